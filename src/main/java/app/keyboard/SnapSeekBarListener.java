/*
 * Snaps a seek bar to three stops and keeps the host's level, level history and change flags in
 * step. A drag pushes the previous level onto previousLevels and notes the progress. Each change
 * snaps and sends the level to the controller, and the drag's end raises the change flags.
 */
package app.keyboard;

import android.widget.SeekBar;

/**
 * Handles all events occurring in the seekbar
 */
final class SnapSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final DialogHost owner;
	final int startValue;
    /**
     * Progress when the drag began. It is compared at the end of the drag to decide whether the
     * progress changed.
     */
    int lastProgress;
	
	SnapSeekBarListener(DialogHost owner, int startValue) {
		this.owner = owner;
		this.startValue = startValue;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		owner.seekProgress = seekBar.getProgress();
		if (owner.level != -1)
			owner.setLevelChanged(true);
        if (lastProgress != seekBar.getProgress())
            owner.setProgressChanged(true);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
        lastProgress = seekBar.getProgress();
		if (owner.level == -1)
			owner.previousLevels.add(startValue);
		else
			owner.previousLevels.add(owner.level);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int progressUpdate;
		// Up to 25 snaps to 0 (level 0), 26 to 74 to 50 (level 1), 75 or more to 100 (level 2).
		// For example, 60 becomes 50 and level 1.
		if (progress <= 25) {
			progressUpdate = 0;
		} else if (progress > 25 && progress < 75) {
			progressUpdate = 50;
		} else {
			progressUpdate = 100;
		}
		if (progressUpdate < 50) {
			owner.level = 0;
		} else if (progressUpdate == 50) {
			owner.level = 1;
		} else {
			owner.level = 2;
		}
		seekBar.setProgress(progressUpdate);
		owner.controller.setLevel(owner.level);
	}

}
