package app.keyboard;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
	final DialogHost outer;
	final int scaleOffset;

	SeekBarProgressListener(DialogHost outer, int minValue) {
		this.outer = outer;
		this.scaleOffset = minValue;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The preview follows the drag live, shifted by minValue: progress 4 with minValue 10
		// previews 14.
		outer.previewHolder.setPreviewValue(scaleOffset + progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		outer.history.add(seekBar.getProgress());
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The value is only stored and applied when the touch ends.
		outer.maxValue = seekBar.getProgress() + scaleOffset;
		if (outer.maxValue != -1) {
			outer.applyValue(true);
		}
		outer.refreshDisplay(true);

	}
}
