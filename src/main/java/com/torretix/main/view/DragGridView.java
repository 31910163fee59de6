package com.torretix.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.joanzapata.android.DragElecQuickAdapter;

/**
 * GridView whose cells can be dragged after a long press. While dragging, the cell is drawn under
 * the finger and its place is left empty (when the adapter is a DragElecQuickAdapter). Dropping it
 * out of the grid (up into the head of head_height above it, or below gridview_height) asks for
 * its deletion; dropping it on another cell reports both items.
 */
public class DragGridView extends GridView {

	public interface OnItemDragListener {
		/** Dropped on another cell. */
		void setOnDragEnd(Object from, Object to);

		void setOnStartDrag();

		void setOnEndDrag();

		/** Dropped out of the grid: the item at pos is to be deleted. */
		void setOnDeletePos(int pos);
	}

	private OnItemDragListener onItemDragListener;
	private int head_height;
	private int gridview_height;

	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	/** Last finger position in the grid. */
	private float touchX, touchY;
	/** Finger position inside the dragged cell. */
	private float offsetX, offsetY;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
		this.onItemDragListener = onItemDragListener;
	}

	/** Height in pixels of the head above the grid, where a dropped cell is deleted. */
	public void setHead_height(int head_height) {
		this.head_height = head_height;
	}

	/** Height in pixels of the grid; a cell dropped below it is deleted. */
	public void setGridview_height(int gridview_height) {
		this.gridview_height = gridview_height;
	}

	private void startDrag(View view, int position) {
		dragPosition = position;
		dragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		getParent().requestDisallowInterceptTouchEvent(true);
		setHidePosition(position);
		if (onItemDragListener != null) {
			onItemDragListener.setOnStartDrag();
		}
	}

	private void stopDrag(boolean dropped) {
		int from = dragPosition;
		dragPosition = INVALID_POSITION;
		dragBitmap = null;
		setHidePosition(-9);
		// The list view still holds the press that began the drag; a cancel clears it.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, touchX, touchY, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (onItemDragListener == null) {
			return;
		}
		onItemDragListener.setOnEndDrag();
		if (!dropped) {
			return;
		}
		if ((touchY < 0 && -touchY <= head_height) || touchY > gridview_height) {
			onItemDragListener.setOnDeletePos(from);
		} else {
			int to = pointToPosition((int) touchX, (int) touchY);
			if (to != INVALID_POSITION && to != from) {
				onItemDragListener.setOnDragEnd(getItemAtPosition(from), getItemAtPosition(to));
			}
		}
	}

	private void setHidePosition(int position) {
		if (getAdapter() instanceof DragElecQuickAdapter) {
			((DragElecQuickAdapter<?>) getAdapter()).setHideItem(position);
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchX = ev.getX();
		touchY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				stopDrag(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag(false);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
		}
	}
}
