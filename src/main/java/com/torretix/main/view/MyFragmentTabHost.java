package com.torretix.main.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are support fragments shown in a container of the activity. Each tab's
 * fragment is made on its first selection (with the arguments given to addTab) and is then only
 * hidden and shown again, so it keeps its state while other tabs are in front. clearAllTabs also
 * removes the fragments, so tabs added afterwards start with new ones.
 * The layout must hold, inside this view, a TabWidget @android:id/tabs and a FrameLayout
 * @android:id/tabcontent (as TabHost.setup requires).
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private TabInfo mLastTab;

	public MyFragmentTabHost(Context context) {
		super(context);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		setOnTabChangedListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		String tag = tabSpec.getTag();
		// A fragment of this tag left from a saved state would sit beside the new one.
		Fragment restored = mFragmentManager.findFragmentByTag(tag);
		if (restored != null) {
			mFragmentManager.beginTransaction().remove(restored).commitAllowingStateLoss();
			mFragmentManager.executePendingTransactions();
		}
		// Listed before the TabHost may select the new tab.
		mTabs.add(new TabInfo(tag, clss, args));
		addTab(tabSpec);
	}

	@Override
	public void clearAllTabs() {
		if (mFragmentManager != null) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			for (TabInfo info : mTabs) {
				if (info.fragment != null) {
					ft.remove(info.fragment);
				}
			}
			ft.commitAllowingStateLoss();
			mFragmentManager.executePendingTransactions();
		}
		mTabs.clear();
		mLastTab = null;
		super.clearAllTabs();
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = null;
		for (TabInfo info : mTabs) {
			if (info.tag.equals(tabId)) {
				newTab = info;
				break;
			}
		}
		if (newTab == null || newTab == mLastTab) {
			return;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null) {
			ft.hide(mLastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
			ft.add(mContainerId, newTab.fragment, newTab.tag);
		} else {
			ft.show(newTab.fragment);
		}
		mLastTab = newTab;
		ft.commitAllowingStateLoss();
	}
}
