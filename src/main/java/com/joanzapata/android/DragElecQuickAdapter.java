package com.joanzapata.android;

import android.content.Context;

import java.util.List;

/**
 * The project's own QuickAdapter for a DragGridView: remembers the cell being dragged, which
 * convert() draws invisible while the drag lasts.
 */
public abstract class DragElecQuickAdapter<T> extends QuickAdapter<T> {
	/** Position of the cell hidden during a drag; -9 means none. */
	protected int mHidePosition = -9;

	public DragElecQuickAdapter(Context context, int layoutResId, List<T> data) {
		super(context, layoutResId, data);
	}

	public void setHideItem(int hidePosition) {
		mHidePosition = hidePosition;
		notifyDataSetChanged();
	}
}
