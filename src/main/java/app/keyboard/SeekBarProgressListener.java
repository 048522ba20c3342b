/*
 * Seek bar listener for a height value. Progress plus the minimum is shown live in the preview;
 * for example, minimum 50 and progress 20 gives 70. Touch start records the old progress in
 * history, and release stores and applies the new value, then refreshes the display.
 */
package app.keyboard;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
	final DialogHost host;
	final int scaleOffset;

	SeekBarProgressListener(DialogHost host, int minValue) {
		this.host = host;
		this.scaleOffset = minValue;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		host.preview.setPreviewValue(scaleOffset + progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		host.history.add(seekBar.getProgress());
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		host.heightValue = seekBar.getProgress() + scaleOffset;
		if (host.heightValue != -1) {
			host.applyValue(true);
		}
		host.refreshDisplay(true);

	}
}
