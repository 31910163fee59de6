/*
 * Drop-down grid menu that draws its ActionItems from a live list. addAction, cleanAction and
 * getAction change that list, and show refreshes the adapter and opens the grid under an anchor
 * view. The adapter reads mActionItems on every layout, so edits made between shows appear on the
 * next show. The column count is stored in numColumns and reaches the GridView only inside show
 * while isDirty is true, so a changed count needs setIsDirty(true) before the next show. A tap
 * closes the popup, then passes the tapped item to the listener if one is set.
 */
package com.torretix.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu shown under the title bar's right button: a grid of ActionItems (icon over text),
 * numColumns wide. A tap hands the item and its position to the OnItemOnClickListener and
 * closes the menu.
 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private final Context mContext;
	private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private final GridView mGridView;
	private final BaseAdapter mAdapter;
	private OnItemOnClickListener mItemOnClickListener;
	/**
	 * Starts at one column; isDirty starting true makes the first show apply it.
	 */
	private int numColumns = 1;
	/** True when the column count changed since the grid was last shown. */
	private boolean isDirty = true;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		// Focusable and outside-touchable, so a touch outside the menu closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		mGridView = new GridView(context);
		mGridView.setGravity(Gravity.CENTER);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mActionItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ActionItem item = mActionItems.get(position);
				// 8 dp in pixels: at density 2.0 the padding is 16 px, at 1.5 it is 12 px, with
				// the cast truncating any fraction.
				int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
				// A fresh cell is built on each call, so the icon and title always show the item's
				// current fields.
				LinearLayout cell = new LinearLayout(mContext);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(pad, pad, pad, pad);
				ImageView icon = new ImageView(mContext);
				icon.setImageDrawable(item.mDrawable);
				cell.addView(icon);
				TextView text = new TextView(mContext);
				text.setTextColor(Color.BLACK);
				text.setGravity(Gravity.CENTER);
				text.setText(item.mTitle);
				cell.addView(text);
				return cell;
			}
		};
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closes first, then reports; the item is taken from mActionItems at the clicked
				// position, so it is the same object getAction returns.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		setContentView(mGridView);
	}

	public void addAction(ActionItem action) {
		mActionItems.add(action);
	}

	public void cleanAction() {
		mActionItems.clear();
	}

	public ActionItem getAction(int position) {
		return mActionItems.get(position);
	}

	public void setxnumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * Shows the menu below the anchor with the current items (texts and icons may have changed
	 * through getAction).
	 */
	public void show(View anchor) {
		// Only a pending column change touches the grid here; setxnumColumns on its own leaves
		// isDirty as it was.
		if (isDirty) {
			mGridView.setNumColumns(numColumns);
			isDirty = false;
		}
		mAdapter.notifyDataSetChanged();
		showAsDropDown(anchor);
	}
}
