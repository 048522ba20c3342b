/*
 * Task that resolves a display name for a social account and posts it to the activity's UI handler
 * in the given Message's obj field. For Facebook it runs a Graph request for "me" and builds the
 * name from the JSON, falling back to the caller's name on failure. For Twitter it reads the name
 * from the activity's Twitter client. Any other learn id posts nothing.
 */
package app.keyboard;

import android.os.Message;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.priroto.atx.winkit.settings.KPTLearnFromActivity;
import com.priroto.atx.winkit.util.AccountType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class SocialProfileFetcher implements Runnable {
	final Message message;
	final KPTLearnFromActivity activity;
	final String fallbackName;
	final int learnId;

	public SocialProfileFetcher(KPTLearnFromActivity learnFromActivity, int learnId, Message msg, String userName) {
		this.activity = learnFromActivity;
		this.learnId = learnId;
		this.message = msg;
		this.fallbackName = userName;
	}

	public void run() {
		if (this.learnId == AccountType.eFACEBOOK.learnId) {

			StringBuffer userNameBuffer = new StringBuffer();
			try {
				Session localSession = Session.getActiveSession();
				Action blockingRequest = new Action(localSession, "me", null, HttpMethod.GET, null);

				// Only the first response in the returned list is read.
				List<GraphResponse> users = Action.execute(new ObservableItemList(blockingRequest));
				String userNameJson = users.get(0).getGraphObject().getInnerJSONObject().toString();
				JSONObject user = Util.parseJson(userNameJson);
				// Order matters. If "name" exists it ends the loop at once. Otherwise first,
				// middle and last names are joined with spaces, and email is used only when
				// none of them is present.
				String nameElements[] = new String[] { "name", "first_name", "middle_name", "last_name", "email" };
				// Example: first_name "Ann" and last_name "Lee", plus an email field, give "Ann
				// Lee". When email is reached the buffer is not empty, so email only ends the
				// loop.
				for (String element : nameElements) {
					// opt returns null only for absent keys, so each field handled below is known
					// to exist.
					if (user.opt(element) != null) {
						if (("email".equalsIgnoreCase(element))
								|| ("name".equalsIgnoreCase(element))) {
							if (userNameBuffer.length() == 0)
								userNameBuffer.append(user.getString(element));
							break;
						} else if (("first_name".equalsIgnoreCase(element))
								|| ("middle_name".equalsIgnoreCase(element))
								|| ("last_name".equalsIgnoreCase(element))) {
							if (userNameBuffer.length() > 0)
								userNameBuffer.append(' ');
							userNameBuffer.append(user.getString(element));
						}

					}
				}
			} catch (JSONException jex) {
				// JSON and Facebook errors, and a failed request (no graph object), fall back to
				// the caller's name.
				userNameBuffer = null;
			} catch (FacebookError ferror) {
				userNameBuffer = null;
			} catch (NullPointerException failedRequest) {
				userNameBuffer = null;
			}

			// Null marks a failed fetch. An object with none of the name fields still succeeds and
			// posts an empty string.
			if (userNameBuffer == null) {
				this.message.obj = this.fallbackName;
			} else {
				this.message.obj = userNameBuffer.toString();
			}
			KPTLearnFromActivity.getUiHandler(this.activity).sendMessage(this.message);
		} else if (this.learnId == AccountType.eTWITTER.learnId) {
			this.message.obj = KPTLearnFromActivity.getTwitter(this.activity).getUserName();
			KPTLearnFromActivity.getUiHandler(this.activity).sendMessage(this.message);
		}
	}

}
