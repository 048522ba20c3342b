/*
 * Custom view that paints a setup-step badge or, when hidden, a thank-you logo. In badge mode it
 * draws an orange circle sized from the view with the step text centred in it, or a smile bitmap
 * in place of both when the step text is ":)". Sizes and positions are worked out separately for
 * portrait and landscape on every draw. Callers set the step text and hide flag through the
 * setters, and onDraw reads them when it next runs.
 */
package app.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.priroto.atx.winkit.R;

public class SmileBadgeView extends View{

	Paint fillPaint;
	Paint textPaint;
	Context context;
	/**
	 * Text shown in the circle; the exact value ":)" switches to the smile bitmap instead.
	 */
	String stepCount = "1";
	/**
	 * When true, onDraw skips the badge and draws the thank-you logo.
	 */
	boolean hideSetUpCount = false;
	/**
	 * Loaded in init; onDraw only measures it, in the landscape logo branch.
	 */
	String titleText;

	public SmileBadgeView(Context context) {
		super(context);
		init(context);
	}
	
	public SmileBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SmileBadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Read only in onDraw, so the change shows on the next draw.
	 */
	public void setHideSetUpCount(boolean hideSetUpCount) {
		this.hideSetUpCount = hideSetUpCount;
	}

	/**
	 * Shared by all three constructors so every inflation path gets the same paints and title.
	 */
	private void init(Context context) {
		fillPaint = new Paint();
		fillPaint.setColor(Color.parseColor("#E3E3E3"));
		fillPaint.setAntiAlias(true);
		this.context = context;
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		titleText = context.getResources().getString(R.string.atx_title_text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(canvas != null)
			super.onDraw(canvas);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Only portrait and landscape are handled; any other value draws nothing in badge mode.
		int orientation = getResources().getConfiguration().orientation;
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		if(!hideSetUpCount) {
			textPaint.setColor(Color.WHITE);
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if(stepCount.equals(":)")) {
					fillPaint.setColor(Color.parseColor("#ff9933"));
					int height = (getHeight() * 40 / 100) * 8 / 5;
					textPaint.setTextSize(height);
					textPaint.setTextAlign(Align.CENTER);
					// The bitmap is drawn at its decoded size, offset by integer halves so it sits
					// in the middle of the view.
					Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.smile);
					int smileWidth = src.getWidth();
					int smileHeight = src.getHeight();
					// Center the bitmap, then restore the canvas origin
					canvas.translate((getWidth()/2 - smileWidth /2),
							(getHeight()/2 - smileHeight /2));
					canvas.drawBitmap(src, new Matrix(), fillPaint);
					canvas.translate(-(getWidth()/2 - smileWidth /2),
							-(getHeight()/2 - smileHeight /2));
				} else {
					textPaint.setColor(Color.WHITE);
					fillPaint.setColor(Color.parseColor("#ff9933"));
					// Radius is 40% of the view height and the text size 8/5 of that; for height
					// 200, radius is 80 and text size 128.
					int radius = getHeight() *  40 / 100;
					int height = (radius) * 8 / 5;
					textPaint.setTextSize(height);
					canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius,
							fillPaint);
					textPaint.setTextAlign(Align.CENTER);
					int stepCountXPos = getWidth() / 2 ;
					// The baseline sits three quarters of the way down; for height 200 it is 150.
					int stepCountYPos = getHeight() / 2
							+ getHeight()/4;
					// The digit "4" is nudged 5 dp left and 10 dp up; at density 2 that is 10 px
					// and 20 px.
					if(stepCount.equalsIgnoreCase("4")) {
						stepCountXPos = (int) (stepCountXPos - 5 * getResources().getDisplayMetrics().density);
						stepCountYPos = (int) (stepCountYPos - 10 * getResources().getDisplayMetrics().density);
					}
					canvas.drawText(stepCount, stepCountXPos, stepCountYPos,
							textPaint);
				}
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				fillPaint.setColor(Color.parseColor("#ff9933"));
				textPaint.setColor(Color.WHITE);
				// Landscape sizes from the width instead; for width 300, radius is 120 and text
				// size 192.
				int radius = getWidth() *  40 / 100;
				int height = (radius) * 8 / 5;
				if(stepCount.equals(":)")) {
					Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.smile);
					int smileWidth = src.getWidth();
					int smileHeight = src.getHeight();
					// Center the bitmap, then restore the canvas origin
					canvas.translate((getWidth()/2 - smileWidth /2),
							(getHeight()/2 - smileHeight /2));
					canvas.drawBitmap(src, new Matrix(), fillPaint);
					canvas.translate(-(getWidth()/2 - smileWidth /2),
							-(getHeight()/2 - smileHeight /2));
				} else {
					textPaint.setColor(Color.WHITE);
					textPaint.setTextSize(height);
					textPaint.setTextAlign(Align.CENTER);
					canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius,
							fillPaint);
					// After this, text coordinates are relative to the view centre, so x 0 means
					// centred.
					canvas.translate(getWidth() / 2, getHeight() / 2);
					fillPaint.setTextAlign(Align.CENTER);
					int stepCountXPos = 0;
					// The baseline is half the measured text width plus 5 px below centre; a 60 px
					// wide string gives 35.
					int stepCountYPos = measureTextWidth(stepCount)/2  + 5;
					if(stepCount.equalsIgnoreCase("4")) {
						stepCountXPos = (int) (stepCountXPos - 5 * getResources().getDisplayMetrics().density);
					}
					canvas.drawText(stepCount, stepCountXPos, stepCountYPos, textPaint);
				}
			}
		} else {
			// The title size and margin are converted from dp to pixels with the display density.
			int titleTextSize = (int) (40 * getResources().getDisplayMetrics().density);
			int marginTop = (int) (10 * getResources().getDisplayMetrics().density);
			Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.thank_you_logo); 
			// The bitmap is scaled to its own dimensions, so its size is unchanged.
			Bitmap scaledSrc = Bitmap.createScaledBitmap(src, src.getWidth(), src.getHeight(), true);
			// The logo's top edge sits a quarter of the way down the view.
			int topYPos = getHeight() / 4;
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(titleTextSize);
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				textPaint.setTextAlign(Align.CENTER);
				canvas.drawBitmap(scaledSrc, (getWidth() - scaledSrc.getWidth()) / 2, topYPos, textPaint);
			} else {
				int leftMarginPx = (int) (30 * getResources().getDisplayMetrics().density);
				int titleTextWidth = (int) textPaint.measureText(titleText);
				textPaint.setTextAlign(Align.CENTER);
				int startXPos = getWidth() / 2;
				// Landscape squeezes the logo to half its width at full height, then centres it
				// horizontally.
				Bitmap halfWidthLogo = Bitmap.createScaledBitmap(src, src.getWidth() / 2, src.getHeight(), true);
				canvas.drawBitmap(halfWidthLogo, (getWidth() - halfWidthLogo.getWidth()) / 2, topYPos, textPaint);
			}
		}
	}

	/**
	 * Uses textPaint's current size, so the result depends on the last setTextSize call.
	 */
	public int measureTextWidth(String text) {
		return (int) textPaint.measureText(text);
	}

	public void setStepCount(String stepCount) {
		this.stepCount  = stepCount;
	}

}
