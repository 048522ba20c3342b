/*
 * Implements drag-and-drop reordering of list rows. A touch-down in the left quarter switches to
 * drag mode and snapshots the touched row into a floating ImageView added through the window
 * manager. That view follows the finger, and on release the from and to positions go to the
 * DropListener. dragMode, downPosition, dragOffset and dragView carry state between the events of
 * one gesture. 200 ms after a drag begins, a handler message stops parent views from intercepting
 * the rest of the gesture.
 */
package app.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Handles drag & drop of list items, started by touches in the left quarter of the list
 */
public class DragListView extends ListView {
	/**
	 * Set by a qualifying down and cleared by any action other than down or move; while false,
	 * events get normal ListView handling.
	 */
	boolean dragMode;

	int downPosition;
	int dropPosition;
	/**
	 * Offset that places the floating view at the touched row's top on screen; see the ACTION_DOWN
	 * branch.
	 */
	int dragOffset;

	ImageView dragView;
	DropListener dropListener;
	RemoveListener removeListener;
	DragListener dragListener;
	Handler scrollHandler = new DisallowInterceptHandler(this);

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

    public void setDragListener(DragListener l) {
    	dragListener = l;
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		// Example: in a 400 px wide list, only a down with x below 100 starts a drag.
		if ((action == MotionEvent.ACTION_DOWN) && (x < getWidth() / 4)) {
			dragMode = true;
		}

		if (!dragMode) {
			return super.onTouchEvent(ev);
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downPosition = pointToPosition(x, y);
			if (downPosition != AdapterView.INVALID_POSITION) {
				int pos = downPosition - getFirstVisiblePosition();
				dragOffset = y - getChildAt(pos).getTop();
				// Example: list at screen y 100, touch y 50 (rawY 150), row top 30 gives 20 - 100
				// = -80, so y - dragOffset = 130, the row's screen top.
				dragOffset -= (int) ev.getRawY() - y;
				// Must come after the offset is computed, because startDrag positions the view
				// with dragOffset.
				startDrag(pos, y);
				scrollHandler.sendEmptyMessageDelayed(0, 200);
				updateDragView(x, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			updateDragView(x, y);
			break;
		default:
			// A tap ended within 200 ms leaves no blocking message behind.
			scrollHandler.removeMessages(0);
			requestDisallowInterceptTouchEvent(false);
			dragMode = false;
			// onDrop fires only if both the down and the final point hit rows; otherwise the
			// floating view is still removed but no drop is reported.
			dropPosition = pointToPosition(x, y);
			stopDrag(downPosition - getFirstVisiblePosition());
			if (dropListener != null && downPosition != AdapterView.INVALID_POSITION
					&& dropPosition != AdapterView.INVALID_POSITION) {
				dropListener.onDrop(downPosition, dropPosition);
			}
			// Reassigns the same adapter to rebuild the rows, then returns to the first visible
			// row at its old pixel offset so the list does not jump.
			restoreScrollPosition();
			break;
		}

		return true;
	}

	private void restoreScrollPosition() {
		if(getChildAt(0)!=null) {
			int position=this.getFirstVisiblePosition();
			int top=getChildAt(0).getTop();
			this.setAdapter(this.getAdapter());
			this.setSelectionFromTop(position, top);
		}

	}

	/*
	 * Move the dragview as user moves his finger against the screen
	 */
	private void updateDragView(int x, int y) {
		if (dragView != null) {
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) dragView
					.getLayoutParams();
			layoutParams.x = x;
			layoutParams.y = y - dragOffset;
			WindowManager winMan = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			winMan.updateViewLayout(dragView, layoutParams);
		}
        if (dragListener != null)
        {
        	// Called on every update, including the one right after a drag starts, and always with
        	// a null list.
        	dragListener.onDrag(x, y, null);
        }
	}

	/*
	 * Start the drag of selected item with a cloned view of corresponding list
	 * item
	 */
	private void startDrag(int pos, int y) {
		// Removes any floating view left by an earlier drag before creating a new one.
		stopDrag(pos);
		View item = getChildAt(pos);
		if (item == null) {
			return;
		}
		// The drawing cache must be enabled before getDrawingCache can return the row's image.
		item.setDrawingCacheEnabled(true);

		if (dragListener != null)
        {
        	dragListener.onStartDrag(item);
        }

		// Create a copy of the drawing cache
		Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = y - dragOffset;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

		// Behaviour of the drag
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;

		Context context = getContext();
		ImageView view = new ImageView(context);
		view.setImageBitmap(bitmap);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The image is added as its own window so it can move over the list; the not-touchable
		// flag lets touches keep reaching the list underneath.
		windowManager.addView(view, layoutParams);

		dragView = view;
	}

	/*
	 * Stop the drag of selected item
	 */
	private void stopDrag(int pos) {
		if (dragView != null) {
			if (dragListener != null)
            {
                if(getChildAt(pos)!=null)
			        dragListener.onStopDrag(getChildAt(pos));
            }
			dragView.setVisibility(GONE);
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			wm.removeView(dragView);

			dragView.setImageDrawable(null);
			// Clearing the reference makes later stopDrag calls no-ops.
			dragView = null;
		}
	}

	/*
	 * The callback registered to the class to notifiy about the drop event to
	 * listener
	 */
	public interface DropListener {
		void onDrop(int from, int to);
	}

	public interface RemoveListener {
	}

	/**
	 * onStartDrag gets the row before its image is captured, onDrag gets each finger update, and
	 * onStopDrag gets the row at the end if it is still visible.
	 */
	public interface DragListener {
        void onStartDrag(View itemView);
        void onDrag(int x, int y, ListView listView);
        void onStopDrag(View itemView);
    
    }
}
