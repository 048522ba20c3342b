/*
 * Routes taps on the candidate view's three image suggestions to the input method's
 * onImageSuggestionClick, passing the SuggestionItem stored under the R.drawable.angry tag key and
 * the view's plain tag as a String.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.R;

final class SuggestionImageClickListener implements View.OnClickListener {

	SuggestionImageClickListener(final CandidateView owner) {
		this.owner = owner;
	}

	final CandidateView owner;

	@Override
	public void onClick(final View view) {

		switch (view.getId()) {

		case R.id.imageSuggOne:

			// A tap is dropped while the slot shows no drawable; ids other than the three cases
			// fall through with no action.
			if (owner.imageOne.getDrawable() != null) {

				owner.ime.onImageSuggestionClick(
						(SuggestionItem) owner.imageOne
								.getTag(R.drawable.angry),
						(String) owner.imageOne.getTag());
			}
			break;

		case R.id.imageSuggTwo:

			if (owner.imageTwo.getDrawable() != null) {

				owner.ime.onImageSuggestionClick(
						(SuggestionItem) owner.imageTwo
								.getTag(R.drawable.angry),
						(String) owner.imageTwo.getTag());
			}
			break;

		case R.id.imageSuggeThree:

			if (owner.imageThree.getDrawable() != null) {

				owner.ime.onImageSuggestionClick(
						(SuggestionItem) owner.imageThree
								.getTag(R.drawable.angry),
						(String) owner.imageThree.getTag());

			}
			break;

		}

	}

}
