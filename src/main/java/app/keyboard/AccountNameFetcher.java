/*
 * Finds a display name for a signed-in social account and delivers it as the obj of a Message sent
 * to the account manager activity's handler. run() branches on accountType. For the Facebook id it
 * issues a GET on the "me" path through the active Session, builds a name from fields of the
 * returned JSON, and uses fallbackName on any exception. For the Twitter id it takes the user name
 * from the activity's Twitter object. Any other account type sends nothing.
 */
package app.keyboard;

import android.os.Message;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.priroto.atx.winkit.settings.KPTSocialAccountManagerActivity;
import com.priroto.atx.winkit.util.AccountType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to fetch 'Name' associated with a social account
 */
public final class AccountNameFetcher implements Runnable {
	/**
	 * Set once in the constructor and read by run(); message is changed in place (its obj) before
	 * it is sent.
	 */
	final KPTSocialAccountManagerActivity activity;
	final int accountType;
	final Message message;
	final String fallbackName;

	public AccountNameFetcher(KPTSocialAccountManagerActivity activity,
			int accountType, Message message, String fallbackName) {
		this.activity = activity;
		this.accountType = accountType;
		this.message = message;
		this.fallbackName = fallbackName;
	}

	public void run() {
		if (accountType == AccountType.eFACEBOOK.learnId) {
			// Each row becomes a String used as a JSON key, and the keys are tried in row order.
			final byte nameComponents[][] = new byte[][] { { (byte) 'n',
					(byte) 'a', (byte) 'm', (byte) 'e' },
					{ (byte) 'f', (byte) 'i', (byte) 'r', (byte) 's',
							(byte) 't', (byte) '_', (byte) 'n', (byte) 'a',
							(byte) 'm', (byte) 'e' },
					{ (byte) 'm', (byte) 'i', (byte) 'd', (byte) 'd',
							(byte) 'l', (byte) 'e', (byte) '_', (byte) 'n',
							(byte) 'a', (byte) 'm', (byte) 'e' },
					{ (byte) 'l', (byte) 'a', (byte) 's', (byte) 't',
							(byte) '_', (byte) 'n', (byte) 'a', (byte) 'm',
							(byte) 'e' }, { (byte) 'e', (byte) 'm', (byte) 'a',
							(byte) 'i', (byte) 'l' } };
			// If no key matches, the buffer stays empty and an empty string, not fallbackName, is
			// sent, because only a null buffer selects the fallback.
			StringBuffer fbName = new StringBuffer();
			try {
				Session session = Session.getActiveSession();
				String requestPath = "me";
				Action request = new Action(session,
						requestPath, null, HttpMethod.GET, null);
				ObservableItemList childRequests = new ObservableItemList(
						request);
				// Only the first response of the batch is read.
				GraphResponse response = Action.execute(childRequests).get(0);
				// The graph object is serialized and parsed again into an org.json JSONObject; a
				// null response or graph object raises NullPointerException, which the last
				// handler turns into the fallback.
				JSONObject user = Util.parseJson(response.getGraphObject().getInnerJSONObject().toString());
				for (int i = 0; i < nameComponents.length; i++) {
					String component = new String(nameComponents[i]);
					// opt returns null for absent keys, so missing fields are skipped instead of
					// throwing.
					Object value = user.opt(component);
					if (value != null) {
						// "name" or "email" ends the search, and is used only when no name part
						// came before it; first, middle and last names are joined with spaces.
						if ("email".equalsIgnoreCase(component)
								|| "name".equalsIgnoreCase(component)) {
							if (fbName.length() == 0)
								fbName.append(user.getString(component));
							break;
						} else if ("first_name".equalsIgnoreCase(component)
								|| "middle_name".equalsIgnoreCase(component)
								|| "last_name".equalsIgnoreCase(component)) {
							// Example: parts "Ann" then "Lee" give "Ann Lee"; a space goes only
							// between parts, never in front of the first.
							if (fbName.length() > 0)
								fbName.append(' ');
							fbName.append(user.getString(component));
						}
					}
				}

			} catch (JSONException je) {
				// JSON and Facebook errors, and any other failure such as a failed request, fall
				// back to fallbackName.
				fbName = null;
			} catch (FacebookError e) {
				fbName = null;
			} catch (Exception e) {
				fbName = null;
			}

			if (fbName == null) {
				message.obj = fallbackName;
			} else {
				message.obj = fbName.toString();
			}
			// Both branches send the same Message instance through the handler obtained from the
			// activity.
			KPTSocialAccountManagerActivity.getMessageHandler(activity).sendMessage(message);
		} else if (accountType == AccountType.eTWITTER.learnId) {
			// There is no try here, so an exception from getUserName leaves run() and no message
			// is sent.
			message.obj = KPTSocialAccountManagerActivity.getTwitter(activity).getUserName();
			KPTSocialAccountManagerActivity.getMessageHandler(activity).sendMessage(
					message);
		}
	}
}
