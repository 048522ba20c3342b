package app.keyboard;

import android.widget.SeekBar;

final class SeekBarTouchListener implements SeekBar.OnSeekBarChangeListener {
	final DialogHost outer;
	final int scaleOffset;

	SeekBarTouchListener(DialogHost outer, int minValue) {
		this.outer = outer;
		this.scaleOffset = minValue;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		outer.tracking = false;
		// The progress at touch start is pushed onto history before the drag changes it.
		outer.history.add(seekBar.getProgress());
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress starts at zero, so the offset restores the real value: progress 3 with minValue
		// 5 stores 8.
		outer.lowValue = seekBar.getProgress() + scaleOffset;
		if (outer.lowValue != -1) {
			outer.applyValue(true);
		}
		outer.refreshDisplay(true);
	}
}
