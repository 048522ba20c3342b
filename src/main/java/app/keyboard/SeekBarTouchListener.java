/*
 * Seek bar listener for a transparency value that ignores live progress. Touch start clears the
 * host's tracking flag and records the old progress. Release stores progress plus the minimum,
 * applies it and refreshes the display.
 */
package app.keyboard;

import android.widget.SeekBar;

final class SeekBarTouchListener implements SeekBar.OnSeekBarChangeListener {
	final DialogHost host;
	final int scaleOffset;

	SeekBarTouchListener(DialogHost host, int minValue) {
		this.host = host;
		this.scaleOffset = minValue;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		host.tracking = false;
		host.history.add(seekBar.getProgress());
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		host.transparencyValue = seekBar.getProgress() + scaleOffset;
		if (host.transparencyValue != -1) {
			host.applyValue(true);
		}
		host.refreshDisplay(true);
	}
}
