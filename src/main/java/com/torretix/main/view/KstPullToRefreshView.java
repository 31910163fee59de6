/*
 * onInterceptTouchEvent watches each move, and once startsPull sees a pull it records the
 * direction in mPullState and takes the gesture from the list. onTouchEvent then moves the
 * header's top margin by half the finger's travel, clamped at the resting margin so a pull down
 * cannot turn into a pull up or the reverse. On release it either opens the header or footer and
 * calls the listener, or snaps back. mHeaderRefreshing and mFooterLoading block new pulls until
 * the matching finish method runs. Header and footer are added only in onFinishInflate, which
 * Android calls after inflating this view from XML.
 */
package com.torretix.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Vertical container around a list (its AdapterView child) that refreshes on a pull down at the
 * top of the list and loads more on a pull up at the bottom. A header above and a footer below
 * the list (each a spinner) come into view while pulling; the whole content moves through the
 * header's top margin. Past the header's (footer's) height the release calls the listener, and
 * the spinner stays in view until onHeaderRefreshFinish (onFooterLoadFinish).
 */
public class KstPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(KstPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(KstPullToRefreshView view);
	}

	/** A row holding a centred spinner. */
	static class SpinnerRow extends LinearLayout {
		final ProgressBar progressBar;

		SpinnerRow(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			progressBar = new ProgressBar(context);
			addView(progressBar);
		}
	}

	/** The spinner row above the list. */
	public static class HeaderView extends SpinnerRow {
		public HeaderView(Context context) {
			super(context);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

	/** The spinner row below the list. */
	public static class FooterView extends SpinnerRow {
		public FooterView(Context context) {
			super(context);
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private HeaderView mHeaderView;
	private FooterView mFooterView;
	private AdapterView<?> mAdapterView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mPullState = PULL_NONE;
	private boolean mHeaderRefreshing = false;
	private boolean mFooterLoading = false;
	private int mLastMotionY;
	private final int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public KstPullToRefreshView(Context context) {
		this(context, null);
	}

	public KstPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new HeaderView(context);
		mFooterView = new FooterView(context);
		// Measured with unspecified specs before any layout, giving the spinner row's natural
		// height, on which every margin threshold below rests.
		mHeaderViewHeight = measureHeight(mHeaderView);
		mFooterViewHeight = measureHeight(mFooterView);
	}

	private static int measureHeight(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A top margin of minus its height puts the header just above the visible area; 0 shows it
		// whole, and values below minus its height lift the whole column to bring the footer up.
		headerParams.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, headerParams);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// Only the first AdapterView child is used; with none, isListAtTop and isListAtBottom
		// return true, so any pull counts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
				break;
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public HeaderView getHeaderView() {
		return mHeaderView;
	}

	public FooterView getFooterView() {
		return mFooterView;
	}

	public void onHeaderRefreshFinish() {
		mHeaderRefreshing = false;
		setHeaderTopMargin(-mHeaderViewHeight);
	}

	public void onFooterLoadFinish() {
		mFooterLoading = false;
		// The footer comes into view by lifting the header margin, so restoring the header's
		// resting margin also hides the footer.
		setHeaderTopMargin(-mHeaderViewHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning true takes the rest of the gesture from the list and sends it to
				// onTouchEvent; mLastMotionY still holds the down position.
				return startsPull(y - mLastMotionY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				// A move reaching here without a pull state, as when no child took the down event,
				// can still start one.
				if (mPullState == PULL_NONE && !startsPull(y - mLastMotionY)) {
					return true;
				}
				int deltaY = y - mLastMotionY;
				mLastMotionY = y;
				// Half the finger's travel: from rest at -60, a 40-pixel move down gives -40.
				int topMargin = getHeaderTopMargin() + deltaY / 2;
				if (mPullState == PULL_DOWN) {
					setHeaderTopMargin(Math.max(topMargin, -mHeaderViewHeight));
				} else {
					setHeaderTopMargin(Math.min(topMargin, -mHeaderViewHeight));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPullState == PULL_NONE) {
					return true;
				}
				int margin = getHeaderTopMargin();
				// With a 60-pixel header resting at -60, the finger has to travel 120 pixels down
				// to reach 0 and refresh.
				if (mPullState == PULL_DOWN && margin >= 0) {
					mHeaderRefreshing = true;
					setHeaderTopMargin(0);
					// startsPull entered PULL_DOWN only while a refresh listener was set.
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else if (mPullState == PULL_UP && margin <= -(mHeaderViewHeight + mFooterViewHeight)) {
					mFooterLoading = true;
					setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
					mOnFooterLoadListener.onFooterLoad(this);
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
				mPullState = PULL_NONE;
				return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Decides whether a move of dy pixels starts a pull: down at the top of the list, up at its
	 * bottom, and never while a refresh or a load is running.
	 */
	private boolean startsPull(int dy) {
		// Moves shorter than the system touch slop are treated as taps or jitter.
		if (mHeaderRefreshing || mFooterLoading || Math.abs(dy) < mTouchSlop) {
			return false;
		}
		if (dy > 0 && mOnHeaderRefreshListener != null && isListAtTop()) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (dy < 0 && mOnFooterLoadListener != null && isListAtBottom()) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private boolean isListAtTop() {
		// An empty, hidden or absent list counts as being at its top.
		if (mAdapterView == null || mAdapterView.getVisibility() != View.VISIBLE || mAdapterView.getChildCount() == 0) {
			return true;
		}
		// The first item must be shown and its top not scrolled above the list's top padding.
		return mAdapterView.getFirstVisiblePosition() == 0
				&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop();
	}

	private boolean isListAtBottom() {
		if (mAdapterView == null || mAdapterView.getVisibility() != View.VISIBLE || mAdapterView.getChildCount() == 0) {
			return true;
		}
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// The last item must be shown and its bottom inside the list's bottom padding.
		return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the layout params again makes the view lay itself out with the new margin.
		mHeaderView.setLayoutParams(params);
	}
}
