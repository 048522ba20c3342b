/*
 * Acts on the IME's share-options dialog. Index 0 posts the editor's current text to Facebook,
 * index 1 posts it to Twitter, and index 2 opens KPTShareDialog with the text given to the
 * constructor. The first two read text from the editor through the IME's input connection and need
 * network connectivity; otherwise a toast reports no connectivity. Other indices do nothing.
 */
package app.keyboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.Toast;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTShareDialog;

/**
 * KPTAdaptxtIME Listener holding narrow scope-variables<br>
 * passed as arguments of constructor invocation
 */
public final class ImeOptionsDialogListener implements DialogInterface.OnClickListener {
    final KPTAdaptxtIME ime;
    
	/**
	 * Used only by case 2; cases 0 and 1 shadow it with local variables holding the editor's text.
	 */
	final String text;
	final AlarmScheduler helper;
	
	public ImeOptionsDialogListener(KPTAdaptxtIME ime,AlarmScheduler helper,String text) {
		this.ime = ime;
		this.helper = helper;
		this.text = text;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
		case 0:
			ExtractedText extractedText;
			// Both a lost network and a missing input connection lead to the same connectivity
			// toast.
			if (!helper.isNetworkConnected()||KPTAdaptxtIME.getInputConnection(ime)==null) {
				Toast.makeText(
						ime,
						ime.getResources().getString(
								R.string.no_network_connectivity),
						Toast.LENGTH_SHORT).show();
			} else {
				extractedText = KPTAdaptxtIME.getInputConnection(ime).getExtractedText(
						new ExtractedTextRequest(), 0);
				// If no text can be extracted, nothing is posted, the dialog stays open and no
				// message is shown.
				if(extractedText!=null && extractedText.text!=null)
				{
				String text = extractedText.text.toString();
				
				ime.postToFacebook(text);
				
				KPTAdaptxtIME.getDialog(ime).dismiss();}
			}
			break;
	
		case 1:
			if (KPTAdaptxtIME.getInputConnection(ime)!=null && helper.isNetworkConnected()) {
				ExtractedText extText = KPTAdaptxtIME.getInputConnection(ime).getExtractedText( new ExtractedTextRequest(), 0);
				
				if (extText != null && extText.text != null) {
					String text = extText.text.toString();
					ime.postToTwitter(text);
					KPTAdaptxtIME.getDialog(ime).dismiss();
				}
			} else {
				Toast.makeText(
						ime,
						ime.getResources().getString(
								R.string.no_network_connectivity),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			intent = new Intent();
			intent.setClass(ime, KPTShareDialog.class);
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
			// that is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("EXTRACTED_TEXT", text);
			ime.startActivity(intent);
			 
			KPTAdaptxtIME.getDialog(ime).dismiss();
			
			break;
		}
	}
}
