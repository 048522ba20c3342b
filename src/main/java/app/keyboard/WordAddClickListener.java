package app.keyboard;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTMyDictionary;

public final class WordAddClickListener implements View.OnClickListener
{
  final KPTMyDictionary dictionary;
  final EditText wordInput;
  final TextView messageView;

  public WordAddClickListener(KPTMyDictionary dictionary, EditText wordInput, TextView messageView)
  {
    this.dictionary = dictionary;
    this.wordInput = wordInput;
    this.messageView = messageView;
  }

  @Override
  public void onClick(View view)
  {
    // Wrapped in an array because addPersonalWords takes a String array.
    String[] words = new String[1];
    words[0] = wordInput.getText().toString();

    if ((words == null) || words[0].equals("") || (KPTMyDictionary.getCore(dictionary) == null))
    {
      messageView.setTextColor(Color.RED);
      messageView.setVisibility(View.VISIBLE); //set the visibility of the text view to visible
      // Shown for empty input and also when the core is not available.
      messageView.setText(dictionary.getResources().getString(R.string.T110_UI_STRING_ERROR_MESSAGE_2));
    }
    else
    {
      // Lowercased before the validity check, so the check sees only the lowercase form.
      words[0] = words[0].toLowerCase();
      if (!KPTMyDictionary.getCore(dictionary).addPersonalWords(words))
      {
        messageView.setTextColor(Color.RED);
        messageView.setVisibility(View.VISIBLE); //set the visibility of the text view to visible
        messageView.setText(dictionary.getResources().getString(R.string.UI_STRING_ERROR_MESSAGE_1_110));
        // An invalid word also clears the input field.
        wordInput.setText("");
      }
      else
      {
        // The dialog closes first, then a fresh WordTask is created and run each time, and only
        // after that is saveUserIfLoaded called.
        KPTMyDictionary.getDialog(dictionary).dismiss();
        dictionary.wordTask = dictionary.new WordTask();
        dictionary.wordTask.execute();
        KPTMyDictionary.getCore(dictionary).saveUserIfLoaded();
      }
    }
  }
}
