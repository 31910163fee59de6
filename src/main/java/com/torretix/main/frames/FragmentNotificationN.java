/*
 * Shows the user's notifications grouped by report day in an expandable list, filtered by one of
 * eight category radio buttons, with pull-down refresh, load-more paging, swipe gestures to step
 * between categories, a title menu (edit mode, clear all, search by day) and a popup for editing
 * one notification's appended text. Each server call is a TaskItemO whose getObject builds and
 * sends a synchronous HTTP request and parses it with Gson, and whose update applies the result; a
 * KstThreadO started with the fragment's handler runs it. The handler's message 111 closes the
 * shared progress dialog. notifyIdIndex picks the request's majortype and devicetype, page and
 * x2NotifiyMsgItemVoList hold the paging state, optFlag is the edit-mode switch handed to the
 * adapter, and EventBus events trigger refresh, delete and edit.
 */
package com.torretix.main.frames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torretix.main.adapter.ExpandNotifyMsgAdapter;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.LoginTimeOutEvent;
import com.torretix.main.bus.NotificationMsgEvent;
import com.torretix.main.bus.ReloadChangeTabEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.kstTool.KstDateUtil;
import com.torretix.main.kstTool.KstDialogUtil;
import com.torretix.main.kstTool.WeakHandler;
import com.torretix.main.pojo.X2HttpResultVo;
import com.torretix.main.pojo.X2NotifiyMsgGroupVo;
import com.torretix.main.pojo.X2NotifiyMsgItemVo;
import com.torretix.main.pojo.X2NotifyMsgResultVo;
import com.torretix.main.pojo.X2ShareResultVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.util.Config;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.NetUtil;
import com.torretix.main.util.PhoneUtil;
import com.torretix.main.util.PopupWindowUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.okhttp.OKHttpXClientUtil;
import com.torretix.main.util.okhttp.OkPersistentCookieStore;
import com.torretix.main.view.ActionItem;
import com.torretix.main.view.GestureListener;
import com.torretix.main.view.KstPullToRefreshView;
import com.torretix.main.view.TitlePopup;
import com.torretix.main.widget.MyDateTimePickerDialog;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 通知
 *
 */
public class FragmentNotificationN extends Fragment implements KstPullToRefreshView.OnHeaderRefreshListener,
		KstPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

	private TextView textview_fragment_top_name;
	private TextView textview_fragment_right_name;

	/**
	 * Day filter sent as the "day" parameter of every list query after
	 * KstDateUtil.change2SysTimeZoneDate. It is empty until the search menu item picks a day, and
	 * it is built as year-month-day joined by dashes with no zero padding.
	 */
	private String searchDate = "";
	/**
	 * Selected category index: -1 for button 1 (all), 1 to 7 for buttons 2 to 8. The switches also
	 * accept 0 and treat it like -1. getSelectmajorType, getSelectdevicetype and the swipe
	 * handlers all read it.
	 */
	private AtomicInteger notifyIdIndex = new AtomicInteger(-1);

	/**
	 * Flat list of every loaded notification across pages. reflushUI regroups it by day into the
	 * adapter. refreshTask and refreshTask1 replace its contents, while searchNotifyList appends
	 * to it and skips items already present by equals.
	 */
	private List<X2NotifiyMsgItemVo> x2NotifiyMsgItemVoList = Collections
			.synchronizedList(new ArrayList<X2NotifiyMsgItemVo>());
	// 删除弹框
	private AlertDialog alertDialog = null;
	/**
	 * Kept so that clearnotification can dismiss a confirmation that is still showing before it
	 * builds a new one.
	 */
	private AlertDialog alertClearDialog = null;
	private KstPullToRefreshView mPullToRefreshView = null;
	/**
	 * Page number for the next searchNotifyList request. refreshTask resets it to 1.
	 * searchNotifyList raises it by one after each non-empty reply, so the value is always one
	 * past the last page received; refreshTask1 sets it to 2 after a non-empty first page.
	 */
	private int page = 1;

	/* 页面显示 */
	LayoutInflater layInflater; // 获取布局文件操作类 
	/**
	 * showPopWin inflates a new view into this field each time, and the confirm button's handler
	 * passes it to closePopup.
	 */
	private View simple_popupView = null;//点击“修改”事件是传递的参数，所以只能声明为全局变量
	private ImageButton imgbtn_close_;
	private EditText edittext_name;
	private Button confrim_btn_cancel;
	private Button confrim_btn_ok;
	private TextView textview_syc_tip;

	/**
	 * Notification chosen by a NotificationMsgEvent with flag 2 for editing. While it is -1,
	 * confirming the popup sends no request. execChangeNickName reads it when the request is
	 * built, not when the popup opens.
	 */
	private int selectNotificationid = -1;

	/**
	 * The checked-change listener on this group is the single place where a category choice
	 * becomes a reload. Clicks, swipes and tab events therefore all go through it.
	 */
	private RadioGroup all_radio_group;
	private RadioButton notifymsg_radio_btn1;
	private RadioButton notifymsg_radio_btn2;
	private RadioButton notifymsg_radio_btn3;
	private RadioButton notifymsg_radio_btn4;
	private RadioButton notifymsg_radio_btn5;
	private RadioButton notifymsg_radio_btn6;
	private RadioButton notifymsg_radio_btn7;
	private RadioButton notifymsg_radio_btn8;
	/**
	 * Scroll container for the category buttons; each selection scrolls it so that the chosen
	 * button stays in view.
	 */
	private HorizontalScrollView repeater_opt_hsview;

	private ExpandableListView mExpandableListView;
	private ExpandNotifyMsgAdapter expandNotifyMsgAdapter;
	private TextView textview_nodata;
	/**
	 * Read per user from SharedPreferences in initData, default 8, and compared against
	 * x_series_zone by getSysTimezones.
	 */
	private int systimezone; // 系统时区
	/**
	 * Offset labels that getSysTimezones looks up by the index at which systimezone matched in
	 * x_series_zone.
	 */
	public String[] x_seriesstrzone;
	public float[] x_series_zone;

	/**
	 * Shared by every background task and by the delayed clicks. onDestroy and onDetach clear its
	 * queue so that no pending work runs against a dead fragment.
	 */
	final Handler hander = new H(this);

	/**
	 * WeakHandler subclass that handles only message 111, which removes the progress dialog.
	 * Several places queue 111 with a delay (6 s on a category change, 4 s on onStart and on a
	 * backward swipe) so that a dialog does not stay up if no response handler removes it. It
	 * calls the enclosing fragment's getActivity rather than using f.
	 */
	private class H extends WeakHandler<Fragment> {
		public H(@NonNull Fragment object) {
			super(object);
		}

		@Override
		protected void onHandleMassage(@NonNull Fragment f, Message msg) {
			switch (msg.what) {
				case 111:
					KstDialogUtil.getInstance().removeDialog(getActivity());
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		LogUtil.e("onCreate:==============" + this);
		layInflater = this.getLayoutInflater(savedInstanceState); // 由于是在fragment中处理，此处可以修改一下，在activity中可以用this供使用
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notification_n,
				container, false);
		// initView must run before initData, because initData sets text, listeners and adapters on
		// the views that initView looks up.
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// When nothing else was saved, puts a single boolean into the bundle so it is never handed
		// back empty; a bundle that already has content is left unchanged.
		if (outState.isEmpty()) {
			outState.putBoolean("bug:fix", true);
		}
	}

	private TextView image_fragment_top_back;
	/**
	 * 1 means edit mode: the right title button shows "done", the back button is visible, and the
	 * value is passed to the adapter so it can draw edit controls. Any other value, 0 by default,
	 * is normal mode.
	 */
	private int optFlag;
	/**
	 * Three-item title menu (modify, clear, search), built in initPopWinData and opened by the
	 * right title button.
	 */
	private TitlePopup titlePopup;

	/**
	 * Only looks up views. Listeners, drawables and adapters are attached afterwards in initData.
	 */
	public void initView(View view) {
		image_fragment_top_back = (TextView) view
				.findViewById(R.id.image_fragment_top_back);
		textview_fragment_top_name = (TextView) view
				.findViewById(R.id.textview_fragment_top_name);
		textview_fragment_right_name = (TextView) view
				.findViewById(R.id.textview_fragment_right_name);
		// 下拉刷新
		mPullToRefreshView = (KstPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		// 无数据时提示
		textview_nodata = (TextView) view.findViewById(R.id.textview_nodata);
		repeater_opt_hsview = (HorizontalScrollView) view
				.findViewById(R.id.repeater_opt_hsview);
		all_radio_group = (RadioGroup) view.findViewById(R.id.all_radio_group);
		notifymsg_radio_btn1 = (RadioButton) view
				.findViewById(R.id.notifymsg_radio_btn1);
		notifymsg_radio_btn2 = (RadioButton) view
				.findViewById(R.id.notifymsg_radio_btn2);
		notifymsg_radio_btn3 = (RadioButton) view
				.findViewById(R.id.notifymsg_radio_btn3);
		notifymsg_radio_btn4 = (RadioButton) view
				.findViewById(R.id.notifymsg_radio_btn4);
		notifymsg_radio_btn5 = (RadioButton) view
				.findViewById(R.id.notifymsg_radio_btn5);
		notifymsg_radio_btn6 = (RadioButton) view
				.findViewById(R.id.notifymsg_radio_btn6);
		notifymsg_radio_btn7 = (RadioButton) view
				.findViewById(R.id.notifymsg_radio_btn7);
		notifymsg_radio_btn8 = (RadioButton) view
				.findViewById(R.id.notifymsg_radio_btn8);

		// 消息列表
		mExpandableListView = (ExpandableListView) view
				.findViewById(R.id.expandablelistview_notify);
	}

	public void initData() {
		// The key includes the logged-in user name, so each user keeps a separate zone. If nothing
		// is stored, 8 is used.
		systimezone = SharedPreferencesUtils.getInstance().getIntValByKey(
				"sys_timezone_"
						+ SharedPreferencesUtils.getInstance().getUserName(),
				8);
		
		x_seriesstrzone = new String[]{"GMT-12:00","GMT-11:00","GMT-10:00","GMT-09:00","GMT-08:00",
				"GMT-07:00","GMT-07:00","GMT-07:00","GMT-06:00","GMT-06:00","GMT-06:00","GMT-06:00","GMT-06:00",
				"GMT-05:00","GMT-05:00","GMT-05:00","GMT-04:30","GMT-04:00","GMT-04:00","GMT-03:30",
				"GMT-03:00","GMT-03:00","GMT-03:00","GMT-03:00","GMT-02:00","GMT-02:00","GMT-01:00",
				"GMT-01:00","GMT","GMT","GMT+01:00","GMT+01:00","GMT+01:00","GMT+01:00",
				"GMT+01:00","GMT+02:00","GMT+02:00","GMT+02:00","GMT+02:00","GMT+02:00","GMT+02:00","GMT+02:00",
				"GMT+02:00","GMT+02:00","GMT+03:00","GMT+03:00","GMT+03:00","GMT+03:00","GMT+03:00","GMT+03:30",
				"GMT+04:00","GMT+04:00","GMT+04:00","GMT+04:30","GMT+05:00","GMT+05:00",
				"GMT+05:30","GMT+05:45","GMT+06:00","GMT+06:00","GMT+06:00",
				"GMT+06:30","GMT+07:00","GMT+07:00","GMT+08:00","GMT+08:00","GMT+08:00","GMT+08:00","GMT+08:00",
				"GMT+09:00","GMT+09:00","GMT+09:00",
				"GMT+09:30","GMT+10:00","GMT+10:00","GMT+10:00","GMT+10:00","GMT+10:00",
				"GMT+11:00","GMT+12:00","GMT+12:00","GMT+12:00","GMT+13:00"
				 };
		
		x_series_zone= new float[]{-12,-11,-10,-9,-8,-7,-7,-7,-6,-6,-6,-6,-6,-5,-5,-5,-4,-4,-3.5f,-3,-3,-3,-3,-2,-2,-1,-1,0,0,1,1,1,1,1,2,2,2,2,2,2,2,3,3,3,3,
				3,4,4,4,4.5f,5,5,5.5f,5.75f,6,6,6,6.5f,7,7,8,8,8,8,8,9,9,9,9.5f,10,10,10,10,10,11,12,12,12,13};
		textview_fragment_top_name.setText(getString(R.string.v_notification));
		searchDate = "";
		// optFlag starts at 0, so a first creation takes the normal-mode branch. The edit-mode
		// branch applies when the view is rebuilt on an instance that was left in edit mode.
		if (optFlag != 1) {
			textview_fragment_right_name
					.setBackgroundResource(R.drawable.rightopt_more_selector);
			textview_fragment_right_name.setText("");
			image_fragment_top_back.setVisibility(View.INVISIBLE);
		} else {
			textview_fragment_right_name.setText(getString(R.string.v_done));
			image_fragment_top_back.setVisibility(View.VISIBLE);
		}
		textview_fragment_right_name.setOnClickListener(this);
		image_fragment_top_back.setOnClickListener(this);

		// The header gesture leads to refreshTask1 and the footer gesture to loadMoreTask, through
		// onHeaderRefresh and onFooterLoad.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterLoadListener(this);

		mPullToRefreshView
				.getHeaderView()
				.setHeaderProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
		mPullToRefreshView
				.getFooterView()
				.setFooterProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));

		// Each of the eight buttons gets its own selector from RemoteUtils.newRadioSelector, built
		// from the normal and focused border drawables.
		notifymsg_radio_btn1
				.setBackgroundDrawable(RemoteUtils.getInstance()
						.newRadioSelector(
								getResources().getDrawable(
										R.drawable.notify_border_nor),
								getResources().getDrawable(
										R.drawable.notify_border_focus)));
		notifymsg_radio_btn2
				.setBackgroundDrawable(RemoteUtils.getInstance()
						.newRadioSelector(
								getResources().getDrawable(
										R.drawable.notify_border_nor),
								getResources().getDrawable(
										R.drawable.notify_border_focus)));
		notifymsg_radio_btn3
				.setBackgroundDrawable(RemoteUtils.getInstance()
						.newRadioSelector(
								getResources().getDrawable(
										R.drawable.notify_border_nor),
								getResources().getDrawable(
										R.drawable.notify_border_focus)));
		notifymsg_radio_btn4
				.setBackgroundDrawable(RemoteUtils.getInstance()
						.newRadioSelector(
								getResources().getDrawable(
										R.drawable.notify_border_nor),
								getResources().getDrawable(
										R.drawable.notify_border_focus)));
		notifymsg_radio_btn5
				.setBackgroundDrawable(RemoteUtils.getInstance()
						.newRadioSelector(
								getResources().getDrawable(
										R.drawable.notify_border_nor),
								getResources().getDrawable(
										R.drawable.notify_border_focus)));
		notifymsg_radio_btn6
				.setBackgroundDrawable(RemoteUtils.getInstance()
						.newRadioSelector(
								getResources().getDrawable(
										R.drawable.notify_border_nor),
								getResources().getDrawable(
										R.drawable.notify_border_focus)));
		notifymsg_radio_btn7
				.setBackgroundDrawable(RemoteUtils.getInstance()
						.newRadioSelector(
								getResources().getDrawable(
										R.drawable.notify_border_nor),
								getResources().getDrawable(
										R.drawable.notify_border_focus)));

		notifymsg_radio_btn8
				.setBackgroundDrawable(RemoteUtils.getInstance()
						.newRadioSelector(
								getResources().getDrawable(
										R.drawable.notify_border_nor),
								getResources().getDrawable(
										R.drawable.notify_border_focus)));
		all_radio_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Queues the fallback removal of the progress dialog 6 s from now.
						// searchNotifyList's response handler also removes it, and whichever runs
						// first closes it.
						hander.sendEmptyMessageDelayed(111, 6000);
						switch (checkedId) {
						case R.id.notifymsg_radio_btn1:
							// "All" has no majortype or devicetype filter, so the index is -1 and
							// the strip scrolls back to its start.
							notifyIdIndex.set(-1);
							repeater_opt_hsview.smoothScrollTo(0, 0);
							// getActivity can be null while the fragment is detached, so the
							// dialog is only posted when an activity exists.
							if (getActivity() != null) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												KstDialogUtil
														.getInstance()
														.showProgressDialog(
																getActivity(),
																0, "");
											}
										});
							}

							// Resets page to 1 and empties the list before the query, so the new
							// category never mixes with rows from the old one.
							refreshTask(true);
							break;
						case R.id.notifymsg_radio_btn2:
							// Index 1 is the first filtered category, but its button sits near the
							// start of the strip, so the strip still scrolls to 0.
							notifyIdIndex.set(1);
							repeater_opt_hsview.smoothScrollTo(0, 0);
							if (getActivity() != null) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												KstDialogUtil
														.getInstance()
														.showProgressDialog(
																getActivity(),
																0, "");
											}
										});
							}
							refreshTask(true);
							break;
						case R.id.notifymsg_radio_btn3:
							notifyIdIndex.set(2);
							// From button 3 onward the strip scrolls by a multiple of a measured
							// button width: 1 for buttons 3 and 4, then 2, 3, 4 and 5 for buttons
							// 5 to 8. With 100 px buttons, button 6 scrolls to x = 300.
							// getMeasuredWidth is 0 before layout, which gives no scroll.
							repeater_opt_hsview.smoothScrollTo(
									notifymsg_radio_btn2.getMeasuredWidth(), 0);
							if (getActivity() != null) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												KstDialogUtil
														.getInstance()
														.showProgressDialog(
																getActivity(),
																0, "");
											}
										});
							}
							refreshTask(true);
							break;
						case R.id.notifymsg_radio_btn4:
							notifyIdIndex.set(3);
							repeater_opt_hsview.smoothScrollTo(
									notifymsg_radio_btn3.getMeasuredWidth(), 0);
							if (getActivity() != null) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												KstDialogUtil
														.getInstance()
														.showProgressDialog(
																getActivity(),
																0, "");
											}
										});
							}
							refreshTask(true);
							break;
						case R.id.notifymsg_radio_btn5:
							notifyIdIndex.set(4);
							repeater_opt_hsview
									.smoothScrollTo(
											notifymsg_radio_btn4
													.getMeasuredWidth() * 2, 0);
							if (getActivity() != null) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												KstDialogUtil
														.getInstance()
														.showProgressDialog(
																getActivity(),
																0, "");
											}
										});
							}
							refreshTask(true);
							break;
						case R.id.notifymsg_radio_btn6:
							notifyIdIndex.set(5);
							repeater_opt_hsview
									.smoothScrollTo(
											notifymsg_radio_btn5
													.getMeasuredWidth() * 3, 0);
							if (getActivity() != null) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												KstDialogUtil
														.getInstance()
														.showProgressDialog(
																getActivity(),
																0, "");
											}
										});
							}
							refreshTask(true);
							break;
						case R.id.notifymsg_radio_btn7:
							notifyIdIndex.set(6);
							repeater_opt_hsview
									.smoothScrollTo(
											notifymsg_radio_btn5
													.getMeasuredWidth() * 4, 0);
							if (getActivity() != null) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												KstDialogUtil
														.getInstance()
														.showProgressDialog(
																getActivity(),
																0, "");
											}
										});
							}
							refreshTask(true);
							break;
						case R.id.notifymsg_radio_btn8:
							notifyIdIndex.set(7);
							repeater_opt_hsview
									.smoothScrollTo(
											notifymsg_radio_btn5
													.getMeasuredWidth() * 5, 0);
							if (getActivity() != null) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												KstDialogUtil
														.getInstance()
														.showProgressDialog(
																getActivity(),
																0, "");
											}
										});
							}
							refreshTask(true);
							break;
						default:							
							break;
						}
					}
				});
		// The menu is 280 dp wide, converted to pixels for the current screen density.
		titlePopup = new TitlePopup(getActivity(),
				PhoneUtil.dip2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT); // 初始化弹出菜单
		// Must run after titlePopup is created, because it fills that instance with items and its
		// click handler.
		initPopWinData();
		// Built from the current list; on a first creation the list is empty, so the adapter
		// starts with no groups.
		expandNotifyMsgAdapter = new ExpandNotifyMsgAdapter(getActivity(),
				changeFromNotifyMsgItemVo(x2NotifiyMsgItemVoList), optFlag);
		mExpandableListView.setAdapter(expandNotifyMsgAdapter);
		// 子控件优先获得焦点，避免列表抢走按钮的点击事件
		mExpandableListView
				.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
					}
				});
		// Returning true consumes group taps, so a group never collapses and all days stay open.
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				LogUtil.e("onGroupClick groupPosition=" + groupPosition);
				return true; // 消费点击，分组不折叠
			}
		});
		// Returning false leaves child taps to the list's default handling; the actions on a row
		// arrive instead as NotificationMsgEvent posts.
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				LogUtil.e("view===" + v);
				return false;
			}
		});
		// A view holds one OnTouchListener, so the gesture listener set a few lines below replaces
		// this one.
		mExpandableListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Groups are expanded one by one; the adapter starts empty, so this loop usually does
		// nothing until reflushUI repeats it.
		for (int i = 0; i < expandNotifyMsgAdapter.getGroupCount(); i++)
			mExpandableListView.expandGroup(i); // 展开所有
		mExpandableListView.setLongClickable(true);
		// Horizontal swipes on the list switch category through MyGestureListener's left and
		// right.
		mExpandableListView
				.setOnTouchListener(new FragmentNotificationN.MyGestureListener(
						getActivity()));
		// The no-data text gets the same gesture listener so that swiping still works when the
		// list is empty and this view is shown instead.
		textview_nodata.setLongClickable(true);
		textview_nodata
				.setOnTouchListener(new FragmentNotificationN.MyGestureListener(
						getActivity()));
		// Passing 999 and true makes reflushUI scroll to the top.
		reflushUI(999, true); // 无页面闪动
		// The first load comes only from the group listener, and RadioGroup fires that listener
		// only when the click changes which button is checked. The 400 ms delay lets the layout
		// finish before the click.
		hander.postDelayed(new Runnable() {
			@Override
			public void run() {
				notifymsg_radio_btn1.performClick();
			}
		}, 400);
	}
	
	/**
	 * Returns the label at the first index whose offset in x_series_zone equals systimezone
	 * exactly, or "GMT+08:00" when no offset matches.
	 */
	private String getSysTimezones() {
		String systemtimezone = "GMT+08:00";// 默认为中国时区
		for (int i = 0; i < x_series_zone.length; i++) {
			if (x_series_zone[i] == systimezone) {
				systemtimezone = x_seriesstrzone[i];
				break;
			}
		}
		return systemtimezone;
	}

	/**
	 * Left swipe: moves to the next category and stops at 7, the last button. -1 jumps straight to
	 * 1, skipping 0. For example, -1 becomes 1 and clicks button 2, 6 becomes 7 and clicks button
	 * 8, and 7 does nothing. The click's listener then sets the same index again and reloads.
	 */
	private void nextnotifymsg() {
		LogUtil.e("下一个" + notifyIdIndex.get());
		if (notifyIdIndex.get() < 7) {
			if (notifyIdIndex.get() == -1) {
				notifyIdIndex.set(1);
			} else {
				notifyIdIndex.set(notifyIdIndex.get() + 1);
			}
			switch (notifyIdIndex.get()) {
			case -1:
			case 0:
				notifymsg_radio_btn1.performClick();
				break;
			case 1:
				notifymsg_radio_btn2.performClick();
				break;
			case 2:
				notifymsg_radio_btn3.performClick();
				break;
			case 3:
				notifymsg_radio_btn4.performClick();
				break;
			case 4:
				notifymsg_radio_btn5.performClick();
				break;
			case 5:
				notifymsg_radio_btn6.performClick();
				break;
			case 6:
				notifymsg_radio_btn7.performClick();
				break;
			case 7:
				notifymsg_radio_btn8.performClick();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Right swipe: steps back one category, but does nothing at -1 or 0. From 1 the index becomes
	 * 0, which clicks button 1, whose listener then resets it to -1. The 4 s message 111 is a
	 * fallback that closes the progress dialog.
	 */
	private void prenotifymsg() {
		LogUtil.e("上一个" + notifyIdIndex.get());
		if (notifyIdIndex.get() != 0 && notifyIdIndex.get() != -1) {
			notifyIdIndex.set(notifyIdIndex.get() - 1);
			hander.sendEmptyMessageDelayed(111, 4000);
			switch (notifyIdIndex.get()) {
			case -1:
			case 0:
				notifymsg_radio_btn1.performClick();
				break;
			case 1:
				notifymsg_radio_btn2.performClick();
				break;
			case 2:
				notifymsg_radio_btn3.performClick();
				break;
			case 3:
				notifymsg_radio_btn4.performClick();
				break;
			case 4:
				notifymsg_radio_btn5.performClick();
				break;
			case 5:
				notifymsg_radio_btn6.performClick();
				break;
			case 6:
				notifymsg_radio_btn7.performClick();
				break;
			case 7:
				notifymsg_radio_btn8.performClick();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取 yyyy-MM-dd字符串
	 * @param dateStr
	 * @return
	 */
	private String getDateStr(String dateStr) {
		// Keeps the text before the first 'T', so a timestamp shaped like YYYY-MM-DDThh:mm:ss
		// gives YYYY-MM-DD. null gives "". A non-null value must contain a 'T', because indexOf
		// returns -1 otherwise and substring(0, -1) throws.
		return dateStr == null ? "" :  dateStr.substring(0,
				dateStr.indexOf("T"));
	}

	/**
	 * Groups items by report day in the order the days first appear, using a linear search of the
	 * groups for each item. For days A, B, A it gives [A: items 1 and 3, B: item 2]. An item
	 * already in its day's group (by equals) is not added again. A null or empty input gives an
	 * empty list.
	 */
	private List<X2NotifiyMsgGroupVo> changeFromNotifyMsgItemVo(
			List<X2NotifiyMsgItemVo> x2NotifiyMsgItemVoList) {
		long start = System.currentTimeMillis();
		List<X2NotifiyMsgGroupVo> newX2NotifiyMsgGroupVoList = new ArrayList<X2NotifiyMsgGroupVo>();
		if (x2NotifiyMsgItemVoList != null && x2NotifiyMsgItemVoList.size() > 0) {
			X2NotifiyMsgGroupVo x2NotifiyMsgGroupVo = null;
			String tmpDateStr;
			for (X2NotifiyMsgItemVo msgItem : x2NotifiyMsgItemVoList) {
				tmpDateStr = getDateStr(msgItem.getSysReportTime());
				x2NotifiyMsgGroupVo = null;
				for (X2NotifiyMsgGroupVo tmpX2NotifiyMsgGroupVo : newX2NotifiyMsgGroupVoList) {
					if (tmpDateStr.equals(tmpX2NotifiyMsgGroupVo
							.getReportdate())) {
						if (!tmpX2NotifiyMsgGroupVo.getListX2NotifiyMsgItemVo()
								.contains(msgItem)) {
							tmpX2NotifiyMsgGroupVo.getListX2NotifiyMsgItemVo()
									.add(msgItem);
						}
						x2NotifiyMsgGroupVo = tmpX2NotifiyMsgGroupVo;
						break;
					}
				}
				if (x2NotifiyMsgGroupVo == null) {
					x2NotifiyMsgGroupVo = new X2NotifiyMsgGroupVo();
					x2NotifiyMsgGroupVo.setReportdate(tmpDateStr);
					x2NotifiyMsgGroupVo.getListX2NotifiyMsgItemVo().add(msgItem);
					newX2NotifiyMsgGroupVoList.add(x2NotifiyMsgGroupVo);
				}
			}
		}
		LogUtil.e("转化耗时:" + (System.currentTimeMillis() - start));
		return newX2NotifiyMsgGroupVoList;
	}

	private void reflushUI(final int delIndex, final boolean isNew) {
		mPullToRefreshView.onHeaderRefreshFinish();
		// Read before the adapter is refilled, so it is the position the user was looking at
		// before the change.
		int lastVisiblePosition = mExpandableListView.getLastVisiblePosition();
		expandNotifyMsgAdapter.refrestGroupStudentList(
				changeFromNotifyMsgItemVo(x2NotifiyMsgItemVoList), optFlag);
		for (int i = 0; i < expandNotifyMsgAdapter.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i); // 展开所有
		}
		// Posted so the selection is applied after the list has laid out the new groups. A
		// delIndex above 20 together with isNew false keeps the earlier last visible position; any
		// other combination scrolls to the top. For example, (25, false) stays in place, while (5,
		// true) and (999, true) jump to the top.
		mExpandableListView.post(new Runnable() {
			@Override
			public void run() {
				mExpandableListView
						.setSelection((delIndex > 20 && !isNew) ? lastVisiblePosition
								: 0); // 滚动到最后的位置
			}
		});
	}
	
	/**
	 * Set by loadMoreTask and cleared in the response handlers of searchNotifyList and
	 * refreshTask1, so a second footer load is ignored while one is running.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Pull-down refresh. It always asks for page 1 and replaces the list only when items come
	 * back, so an empty or failed reply leaves the current rows on screen. It does not remove the
	 * progress dialog, because this path never shows one.
	 */
	private void refreshTask1() {
		TaskItemO item = new TaskItemO(this);
		item.setListener(new TaskObjectListener() {
			@Override
			public <T> void update(T obj) {
				isLoadingMore = false;
				mPullToRefreshView.onHeaderRefreshFinish();
				mPullToRefreshView.onFooterLoadFinish();
				// From the first response on, the list shows textview_nodata whenever the adapter
				// has no groups.
				mExpandableListView.setEmptyView(textview_nodata);
				X2NotifyMsgResultVo x2NotifyMsgResultVo = (X2NotifyMsgResultVo) obj;
				// Result code 0 is success, 10012 means the session expired and posts a
				// LoginTimeOutEvent, and any other code or a null result (request or parse
				// failure) shows the network failure toast.
				if (x2NotifyMsgResultVo != null
						&& x2NotifyMsgResultVo.getResultCode() == 0) {
					if (x2NotifyMsgResultVo.getNotifications() != null
							&& x2NotifyMsgResultVo.getNotifications().size() > 0) {
						x2NotifiyMsgItemVoList.clear();
						x2NotifiyMsgItemVoList.addAll(x2NotifyMsgResultVo
								.getNotifications());
						// Page 1 has just been loaded, so the next footer load asks for page 2.
						page = 2;
					}
					reflushUI(999, true); // 无页面闪动
				} else if (x2NotifyMsgResultVo != null
						&& x2NotifyMsgResultVo.getResultCode() == 10012) {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.v_session_timeout));
					EventBus.getDefault().post(new LoginTimeOutEvent());
				} else {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.v_loadfail_notnet));
				}
			}

			@Override
			public <T> T getObject() {
				// The page is reset before sending, so if the reply has no items, page stays 1 and
				// the next load-more asks for page 1 again.
				page = 1; // 重置页码
				OKHttpXClientUtil hcu = new OKHttpXClientUtil(
						Config.X2_URL_QUERY_NOTIFY,
						OKHttpXClientUtil.METHOD_POST);
				hcu.addParam("day",
						KstDateUtil.change2SysTimeZoneDate(searchDate));
				hcu.addParam("page", String.valueOf(1));
				// Both filters come from notifyIdIndex at the moment the request is built, so a
				// category change during a request affects only later requests.
				hcu.addParam("majortype", getSelectmajorType());
				hcu.addParam("devicetype", getSelectdevicetype());

				// The logged devicetype is the raw index, not the value getSelectdevicetype sends;
				// for button 8 the log shows 7 while "1" is sent.
				LogUtil.e("day==="
						+ KstDateUtil.change2SysTimeZoneDate(searchDate)
						+ "   page===" + 1 + " devicetype="
						+ String.valueOf(notifyIdIndex.get() == -1 ? "" : notifyIdIndex.get()));
				// A new OkPersistentCookieStore is created for every request, here and in each
				// other task.
				OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
				X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);
				LogUtil.e("x2HttpResultVo=" + x2HttpResultVo);
				X2NotifyMsgResultVo vo = null;
				// Status 1 means a response body is available to parse. Any other status leaves vo
				// null, which update treats as a failure.
				if (x2HttpResultVo.getStatus() == 1) {
					vo = JsonUtils.getGson().fromJson(
							x2HttpResultVo.getResponseString(),
							X2NotifyMsgResultVo.class);
				} else {
					LogUtil.e("======获取失败，请检查网络");
				}
				return (T) vo;
			}
		});
		// KstThreadO takes the task and the fragment's handler; each server call in this class is
		// started the same way.
		Thread paThread = new KstThreadO(item, hander);
		paThread.start();
	}

	
	/**
	 * 获取数据（根据日期，类型，）
	 */
	private void searchNotifyList() {
		// Shared by the first load, category changes, date search and footer load-more. It asks
		// for the current page, appends new items, and advances page only when the reply is
		// non-empty.
		TaskItemO item = new TaskItemO(this);
		item.setListener(new TaskObjectListener() {
			@Override
			public <T> void update(T obj) {
				isLoadingMore = false;
				// This path follows a progress dialog shown by the category listener, so the
				// dialog is removed here as well as by the delayed message 111.
				KstDialogUtil.getInstance().removeDialog(getActivity());
				mPullToRefreshView.onFooterLoadFinish();
				mExpandableListView.setEmptyView(textview_nodata);
				X2NotifyMsgResultVo x2NotifyMsgResultVo = (X2NotifyMsgResultVo) obj;
				if (x2NotifyMsgResultVo != null
						&& x2NotifyMsgResultVo.getResultCode() == 0) {
					if (x2NotifyMsgResultVo.getNotifications() != null
							&& x2NotifyMsgResultVo.getNotifications().size() > 0) {
						// contains relies on X2NotifiyMsgItemVo.equals, so an item the server
						// sends again on a later page is not listed twice.
						for(X2NotifiyMsgItemVo tmp: x2NotifyMsgResultVo.getNotifications()){
							if(!x2NotifiyMsgItemVoList.contains(tmp)){
								x2NotifiyMsgItemVoList.add(tmp);
							}
						}
						
						// page now points one past the page received. After the first page it is
						// 2, and the list jumps to the top. After a later page it is 3 or more,
						// and reflushUI(999, false) keeps the last visible position so the new
						// rows appear below it.
						page = page + 1;
						if (page == 2) {
							reflushUI(999, true); // 无页面闪动
						}
						else { // 当page>1，新增的需要使列表显示到下次新增前的位置  
							reflushUI(999, false); // 无页面闪动
						}
					} else {
						// An empty reply on a later page means the end was reached, so the user
						// sees "no more data". An empty first page still redraws, so the cleared
						// list shows the empty view.
						if (page > 1)
							ToastUtil.getInstance().showToast(
									new WeakReference<Context>(getActivity())
											.get(),
									getString(R.string.v_nomore_data));
						if (page == 1) {
							reflushUI(999, true); // 无页面闪动
						}
					}
				} else if (x2NotifyMsgResultVo != null
						&& x2NotifyMsgResultVo.getResultCode() == 10012) {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.v_session_timeout));
					EventBus.getDefault().post(new LoginTimeOutEvent());
				} else {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.v_loadfail_notnet));
				}
			}

			@Override
			public <T> T getObject() {
				OKHttpXClientUtil hcu = new OKHttpXClientUtil(
						Config.X2_URL_QUERY_NOTIFY,
						OKHttpXClientUtil.METHOD_POST);
				hcu.addParam("day",
						KstDateUtil.change2SysTimeZoneDate(searchDate));
				// Sends the page value as it is when the request is built; the response handler
				// increments it only afterwards.
				hcu.addParam("page", String.valueOf(page));
				hcu.addParam("majortype", getSelectmajorType());
				hcu.addParam("devicetype", getSelectdevicetype());

				LogUtil.e("day==="
						+ KstDateUtil.change2SysTimeZoneDate(searchDate)
						+ "   page===" + page + " devicetype="
						+ String.valueOf(notifyIdIndex.get()==-1?"":notifyIdIndex.get()));
				OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
				X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);
				LogUtil.e("x2HttpResultVo=" + x2HttpResultVo);
				X2NotifyMsgResultVo vo = null;
				if (x2HttpResultVo.getStatus() == 1) {
					vo = JsonUtils.getGson().fromJson(
							x2HttpResultVo.getResponseString(),
							X2NotifyMsgResultVo.class);
				} else {
					LogUtil.e("======获取失败，请检查网络");
				}
				return (T) vo;
			}
		});
		Thread paThread = new KstThreadO(item, hander);
		paThread.start();
	}

	/**
	 * Maps the category index to the majortype parameter: "" for -1 and 0, "zWave" for 1 to 6, and
	 * "camera" for 7. An index outside these values also gives "".
	 */
	private String getSelectmajorType() {
		StringBuilder sb = new StringBuilder();
		switch (notifyIdIndex.get()) {
		case -1:
			sb.append("");
			break;
		case 0:
			sb.append("");
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			sb.append("zWave");
			break;
		case 7:
			sb.append("camera");
			break;
		default:
			break;
		}
		return sb.toString();
	}

	/**
	 * Maps the category index to the devicetype parameter: "" for -1 and 0, the index itself for 1
	 * to 6, and "1" for 7. Button 5 (index 4) therefore sends majortype zWave with devicetype "4",
	 * and button 8 sends camera with "1".
	 */
	private String getSelectdevicetype() {
		StringBuilder sb = new StringBuilder();
		switch (notifyIdIndex.get()) {
		case -1:
			sb.append("");
			break;
		case 0:
			sb.append("");
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			sb.append(notifyIdIndex.get());
			break;
		case 7:
			sb.append(1);
			break;
		default:
			break;
		}
		return sb.toString();
	}

	private void initPopWinData() {
		// Cleared first so that a repeated call does not add the three items a second time.
		titlePopup.cleanAction(); // 先清理一下菜单项
		titlePopup.setxnumColumns(3);
		titlePopup.addAction(new ActionItem(getActivity(),
				getString(R.string.v_modify), R.drawable.icon_edit_));
		titlePopup.addAction(new ActionItem(getActivity(),
				getString(R.string.v_clear), R.drawable.icon_delete2));
		titlePopup.addAction(new ActionItem(getActivity(),
				getString(R.string.v_search), R.drawable.icon_search_));
		// Items are told apart by their drawableId rather than by position, so reordering the
		// addAction calls keeps each action intact.
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// Each menu action first checks the network and shows a toast without acting when
				// it is down.
				if (item.drawableId == R.drawable.icon_edit_) {
					if (!NetUtil.isNetworkAvailable()) {
						ToastUtil.getInstance().showToast(
								new WeakReference<Context>(getActivity()).get(),
								getString(R.string.t_netnotconnected));
					} else {
						// Entering edit mode only changes the title bar and redraws with optFlag
						// 1; it sends no request.
						optFlag = 1;
						textview_fragment_right_name
								.setBackgroundResource(R.drawable.rightopt_selector);
						textview_fragment_right_name.setText(getString(R.string.v_done));
						image_fragment_top_back.setVisibility(View.VISIBLE);
						reflushUI(999, true); // 无页面闪动
					}
				} else if (item.drawableId == R.drawable.icon_delete2) {
					if (!NetUtil.isNetworkAvailable()) {
						ToastUtil.getInstance().showToast(
								new WeakReference<Context>(getActivity()).get(),
								getString(R.string.t_netnotconnected));
					} else {
						clearnotification();
					}
				} else if (item.drawableId == R.drawable.icon_search_) {
					if (!NetUtil.isNetworkAvailable()) {
						ToastUtil.getInstance().showToast(
								new WeakReference<Context>(getActivity()).get(),
								getString(R.string.t_netnotconnected));
					} else {
						// Searching leaves edit mode first, then opens the day picker.
						optFlag = 0;
						textview_fragment_right_name
								.setBackgroundResource(R.drawable.rightopt_more_selector);
						textview_fragment_right_name.setText("");
						image_fragment_top_back.setVisibility(View.INVISIBLE);
						new MyDateTimePickerDialog(
								getActivity(),
								new MyDateTimePickerDialog.OnDateTimeSetListener() {
									@Override
									public void onDateTimeSet(int year,
											int monthOfYear, int dayOfMonth) {
										// Built from the picker's values as they arrive, without
										// padding; these strings are compared to detect a change
										// and sent after conversion by KstDateUtil.
										String tmpSearchDate = year + "-"
												+ monthOfYear + "-"
												+ dayOfMonth;
										LogUtil.e("searchDate==" + tmpSearchDate);
										// Picking the same day again does nothing. A different day
										// resets page to 1, empties the list and loads it again;
										// no progress dialog is shown on this path.
										if (!tmpSearchDate.equals(searchDate)) {
											searchDate = tmpSearchDate;
											page = 1;
											x2NotifiyMsgItemVoList.clear();
											searchNotifyList();
										}

									}
								}).show();
					}
				}
			}
		});
	}

	/**
	 * Asks for confirmation and then deletes all notifications on the server. The list here is
	 * emptied only after the server returns code 0.
	 */
	private void clearnotification() {
		if (alertClearDialog != null && alertClearDialog.isShowing()) {
			alertClearDialog.dismiss();
		}
		// The confirming action sits on the negative button slot, labelled with R.string.ok; the
		// positive slot, labelled cancel, only closes the dialog.
		alertClearDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.t_Prompt))
				.setMessage(getString(R.string.t_clearall_confirm))
				.setNegativeButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								TaskItemO item = new TaskItemO(this);
								item.setListener(new TaskObjectListener() {
									@Override
									public <T> void update(T obj) {

										// Code 0 leaves edit mode and empties the local list. Code
										// 10022 shows the message IRemoteConstant gives for that
										// code, 10012 is handled as a session timeout, and
										// anything else shows the clear-failed toast.
										X2NotifyMsgResultVo x2NotifyMsgResultVo = (X2NotifyMsgResultVo) obj;
										if (x2NotifyMsgResultVo != null
												&& x2NotifyMsgResultVo
														.getResultCode() == 0) {
											ToastUtil
													.getInstance()
													.showToast(
															new WeakReference<Context>(
																	getActivity())
																	.get(),
															getString(R.string.t_clear_success));
											// 复位查询状态
											textview_fragment_right_name
													.setBackgroundResource(R.drawable.rightopt_more_selector);
											textview_fragment_right_name
													.setText("");
											image_fragment_top_back
													.setVisibility(View.INVISIBLE);
											optFlag = 0;

											x2NotifiyMsgItemVoList.clear();
											// With 999 and false, reflushUI keeps the last visible
											// position; the list is already empty, so the empty
											// view is shown.
											reflushUI(999, false);
										} else if (x2NotifyMsgResultVo != null
												&& x2NotifyMsgResultVo
														.getResultCode() == 10022) {
											ToastUtil
													.getInstance()
													.showToast(
															new WeakReference<Context>(
																	getActivity())
																	.get(),
															IRemoteConstant.getErrorCodeMsg(String.valueOf(x2NotifyMsgResultVo
																	.getResultCode())));
										} else if (x2NotifyMsgResultVo != null
												&& x2NotifyMsgResultVo
														.getResultCode() == 10012) {
											ToastUtil
													.getInstance()
													.showToast(
															new WeakReference<Context>(
																	getActivity())
																	.get(),
															getString(R.string.v_session_timeout));
											EventBus.getDefault().post(
													new LoginTimeOutEvent());
										} else {
											ToastUtil
													.getInstance()
													.showToast(
															new WeakReference<Context>(
																	getActivity())
																	.get(),
															getString(R.string.t_clear_fail));
										}
									}

									@Override
									public <T> T getObject() {
										// The clear request sends no parameters; it relies on the
										// cookies in the store to identify the user.
										OKHttpXClientUtil hcu = new OKHttpXClientUtil(
												Config.X2_URL_CLEARNOTIFICATION,
												OKHttpXClientUtil.METHOD_POST);
										OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
										X2HttpResultVo x2HttpResultVo = hcu
												.syncConnectNew(cookieStore);
										X2NotifyMsgResultVo vo = null;
										if (x2HttpResultVo.getStatus() == 1) {
											vo = JsonUtils
													.getGson()
													.fromJson(
															x2HttpResultVo
																	.getResponseString(),
															X2NotifyMsgResultVo.class);
										} else {
											LogUtil.e("======获取失败，请检查网络");
										}
										return (T) vo;
									}
								});
								Thread paThread = new KstThreadO(item, hander);
								paThread.start();

							}
						})
				.setPositiveButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		// Neither outside taps nor the back key close the dialog; only its two buttons do.
		alertClearDialog.setCanceledOnTouchOutside(false);
		alertClearDialog.setCancelable(false);
		alertClearDialog.show();
	}

	/**
	 * Receives list actions posted as NotificationMsgEvent: flag 0 reloads the current category
	 * from page 1, flag 1 asks whether to delete the given notification, and flag 2 opens the edit
	 * popup for it. Any exception is logged with its stack trace and not rethrown.
	 */
	@Subscriber
	public synchronized void onAsyncTaskResult(final NotificationMsgEvent event) {
		try {
			LogUtil.e("event>>>>>>>>" + event);
			switch (event.getOptFlag()) {
			case 0: // 刷新列表
				refreshTask(true);
				break;
			case 1: // 删除通知
				// A delete dialog that is still showing is replaced rather than stacked under the
				// new one.
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				alertDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.t_Prompt))
						.setMessage(getString(R.string.t_delete_confirm))
						.setNegativeButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The id is taken from the event captured when this dialog
										// was built, so each dialog deletes its own row.
										deleteNotificationMsg(event
												.getNotificationid());
									}
								})
						.setPositiveButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				break;
				case 2:
					// 编辑按钮
					LogUtil.e("点击了编辑");
					// Stored in a field so that the popup's confirm button and execChangeNickName
					// can use it later.
					selectNotificationid = event.getNotificationid();
					showEdit();
					break;
			default:
				break;
			}

		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	/**
	 * 删除通知
	 * 
	 * @param notificationid
	 */
	private synchronized void deleteNotificationMsg(final int notificationid) {

		// Deletes one notification on the server. After code 0 it removes the first local item
		// with that id and redraws without reloading the list.
		TaskItemO item = new TaskItemO(this);
		item.setListener(new TaskObjectListener() {
			@Override
			public <T> void update(T obj) {

				X2NotifyMsgResultVo x2NotifyMsgResultVo = (X2NotifyMsgResultVo) obj;
				if (x2NotifyMsgResultVo != null
						&& x2NotifyMsgResultVo.getResultCode() == 0) {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.t_delete_success));
					// 1-based position in the flat list, counted until the matching id is found.
					int delIndex = 0;
					for (X2NotifiyMsgItemVo tmpX2NotifiyMsgItemVo : x2NotifiyMsgItemVoList) {
						delIndex ++;
						if (tmpX2NotifiyMsgItemVo.getNotificationid() == notificationid) {
							x2NotifiyMsgItemVoList
									.remove(tmpX2NotifiyMsgItemVo);
							// A row past position 20 keeps the scroll position; an earlier one
							// scrolls to the top. For example, position 25 gives reflushUI(25,
							// false), and position 3 gives reflushUI(3, true).
							reflushUI(delIndex, delIndex<=20);
							// Leaving the for-each right after removing the item is required,
							// since continuing to iterate an ArrayList after a structural change
							// throws ConcurrentModificationException. If no id matches, nothing is
							// removed and no redraw happens.
							break;
						}
					}
				} else if (x2NotifyMsgResultVo != null
						&& x2NotifyMsgResultVo.getResultCode() == 10022) {
					ToastUtil
							.getInstance()
							.showToast(
									new WeakReference<Context>(getActivity())
											.get(),
									IRemoteConstant.getErrorCodeMsg(String
											.valueOf(x2NotifyMsgResultVo
													.getResultCode())));
				} else if (x2NotifyMsgResultVo != null
						&& x2NotifyMsgResultVo.getResultCode() == 10012) {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.v_session_timeout));
					EventBus.getDefault().post(new LoginTimeOutEvent());
				} else {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.t_delete_fail));
				}
			}

			@Override
			public <T> T getObject() {
				OKHttpXClientUtil hcu = new OKHttpXClientUtil(
						Config.X2_URL_DELETE_NOTIFY,
						OKHttpXClientUtil.METHOD_POST);
				hcu.addParam("notificationid", String.valueOf(notificationid));
				OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
				X2HttpResultVo x2HttpResultVo = hcu.syncConnectNew(cookieStore);
				X2NotifyMsgResultVo vo = null;
				if (x2HttpResultVo.getStatus() == 1) {
					vo = JsonUtils.getGson().fromJson(
							x2HttpResultVo.getResponseString(),
							X2NotifyMsgResultVo.class);
				} else {
					LogUtil.e("======获取失败，请检查网络");
				}
				return (T) vo;
			}
		});
		Thread paThread = new KstThreadO(item, hander);
		paThread.start();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.e(getClass().getSimpleName() + " ****onStart()");
		// Queues message 111 so that a progress dialog left from before the fragment stopped is
		// removed 4 s after it starts again.
		hander.sendEmptyMessageDelayed(111, 4000);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Removes the progress dialog whenever the fragment stops, so that it does not stay over
		// another screen.
		KstDialogUtil.getInstance().removeDialog(getActivity());
		LogUtil.e(getClass().getSimpleName() + " onStop()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.ee("=============ondestory()");
		// Unregistering and clearing the handler queue are repeated in onDetach.
		EventBus.getDefault().unregister(this);
		hander.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.e("onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.e("onDetach");
		EventBus.getDefault().unregister(this);
		hander.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onResume() {
		// The button labels are read from resources again on every resume, rather than being set
		// once in initData.
		notifymsg_radio_btn1.setText(getResources().getString(R.string.v_opt_all));
		notifymsg_radio_btn2.setText(getResources().getString(R.string.v_opt_smoke));
		notifymsg_radio_btn3.setText(getResources().getString(R.string.v_opt_Waterleakage));
		notifymsg_radio_btn4.setText(getResources().getString(R.string.v_opt_gas));
		notifymsg_radio_btn5.setText(getResources().getString(R.string.v_opt_Magnetometer));
		notifymsg_radio_btn6.setText(getResources().getString(R.string.v_opt_lock));
		notifymsg_radio_btn7.setText(getResources().getString(R.string.v_opt_mobile));
		notifymsg_radio_btn8.setText(getResources().getString(R.string.v_opt_camera));
		
		LogUtil.e(getClass().getSimpleName() + " onResume 更新列表");
		super.onResume();
	}

	/**
	 * Delivered on a background thread (ThreadMode.ASYNC), so all view work is posted to the UI
	 * thread. Only the layout_bottom_groups tab does anything: it resets the category to "all",
	 * shows a progress dialog and reloads page 1. The other two tab ids are accepted and ignored.
	 */
	@Subscriber(mode = ThreadMode.ASYNC)
	public void onAsyncTaskResult(final ReloadChangeTabEvent event) {
		if (getActivity() != null)
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.e(getClass().getSimpleName() + " ReloadChangeTabEvent()" + event + " tabIndex.get()=");

					int i = event.getTabResid();
					if (i == R.id.layout_bottom_groups1) {
					} else if (i == R.id.layout_bottom_groups2) {
					} else if (i == R.id.layout_bottom_groups) {
						notifyIdIndex.set(-1);
						repeater_opt_hsview.smoothScrollTo(0, 0);
						if (getActivity() != null) {
							// This code already runs on the UI thread, and Activity.runOnUiThread
							// executes the runnable at once there, so the dialog is replaced
							// before the reload starts.
							getActivity().runOnUiThread(
									new Runnable() {
										@Override
										public void run() {
											KstDialogUtil.getInstance()
													.removeDialog(getActivity());
											KstDialogUtil
													.getInstance()
													.showProgressDialog(
															getActivity(), 0,
															"");
										}
									});
						}

						// When button 1 is not checked, setChecked fires the group
						// listener, which loads page 1.
						if (notifymsg_radio_btn1.isChecked())
							refreshTask(true);
						else
							notifymsg_radio_btn1.setChecked(true);
					}
				}
			});
	}

	//修改昵称
	@Override
	public void onClick(View view) {
		// Handles the edit popup's buttons and the two title bar buttons; the other views register
		// through the listeners set in initData.
		switch (view.getId()) {
		case R.id.imgbtn_close_:
			closePopup(simple_popupView);
			break;
		// An empty name shows a toast and leaves the popup open. Otherwise the popup closes at
		// once, while the request, when an id is selected, carries on in the background.
		case R.id.confrim_btn_ok:
			if (edittext_name == null || edittext_name.getText() == null
					|| "".equalsIgnoreCase(edittext_name.getText().toString())) {
				ToastUtil.getInstance().showToast(getActivity(),
						getString(R.string.t_inputname));
			} else {
				if (selectNotificationid != -1) {
					execChangeNickName(edittext_name.getText().toString());
				}
				closePopup(simple_popupView);
			}
			break;
		case R.id.confrim_btn_cancel:
			// closePopup ignores its argument, so passing the button instead of the popup view
			// makes no difference.
			closePopup(view);
			break;
		
		// The back button shows only in edit mode and simply returns to normal mode with a redraw.
		case R.id.image_fragment_top_back:
			optFlag = 0;
			textview_fragment_right_name
					.setBackgroundResource(R.drawable.rightopt_more_selector);
			textview_fragment_right_name.setText("");
			image_fragment_top_back.setVisibility(View.INVISIBLE);
			reflushUI(999, true); // 无页面闪动
			break;
		case R.id.textview_fragment_right_name:
			// Outside edit mode the right button opens the title menu; in edit mode it acts as
			// "done" and returns to normal mode. Both branches restore the normal title bar and
			// redraw.
			if (optFlag != 1) {
				textview_fragment_right_name
						.setBackgroundResource(R.drawable.rightopt_more_selector);
				textview_fragment_right_name.setText("");
				image_fragment_top_back.setVisibility(View.INVISIBLE);
				titlePopup.show(view);
			} else {
				textview_fragment_right_name
						.setBackgroundResource(R.drawable.rightopt_more_selector);
				textview_fragment_right_name.setText("");
				image_fragment_top_back.setVisibility(View.INVISIBLE);
				optFlag = 0;
			}
			reflushUI(999, true); // 无页面闪动
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterLoad(KstPullToRefreshView view) {
		// The argument is not used; the guard and the current page decide what loads.
		loadMoreTask(true);
	}

	@Override
	public void onHeaderRefresh(KstPullToRefreshView view) {
		// Pull-down uses refreshTask1, which keeps the current rows until a reply with items
		// arrives, unlike refreshTask, which empties the list first.
		refreshTask1();
	}
	
	/**
	 *  修改昵称 弹框
	 */
	void showEdit() {
		// Opens the popup for editing the appended text of the notification stored in
		// selectNotificationid.
		showPopWin();
	}
	private PopupWindow simplePopup;
	/**
	 * True only while a popup instance exists and is on screen; onDismissSearchView sets the field
	 * to null after each dismissal.
	 */
	public boolean isShowing() {
		return (simplePopup != null && simplePopup.isShowing());
	}

	public void showPopWin() {
		if (isShowing()) {
			simplePopup.dismiss();
		}
		// NetUtil.checkNet returning -1 is treated as no connection, and then no popup is built.
		int checkNet = NetUtil.checkNet();
		if (checkNet == -1) {
			ToastUtil.getInstance().showToast(
					new WeakReference<Context>(getActivity()).get(),
					R.string.net_not_connect);
		} else {
			// A new popup view is inflated on every call, so the fields for its buttons and edit
			// text always refer to the popup currently open.
			simple_popupView = layInflater.inflate(
					R.layout.simple_1textview_popup, null); // 加载布局文件
			imgbtn_close_ = (ImageButton) simple_popupView
					.findViewById(R.id.imgbtn_close_);
			imgbtn_close_.setOnClickListener(this);
			
			edittext_name = (EditText) simple_popupView
					.findViewById(R.id.edittext_name);
			confrim_btn_cancel = (Button) simple_popupView
					.findViewById(R.id.confrim_btn_cancel);
			confrim_btn_cancel.setText(getString(R.string.cancel));
			confrim_btn_cancel.setOnClickListener(this);

			confrim_btn_ok = (Button) simple_popupView
					.findViewById(R.id.confrim_btn_ok);
			confrim_btn_ok.setOnClickListener(this);
			confrim_btn_ok.setText(getString(R.string.ok));
			textview_syc_tip = (TextView) simple_popupView
					.findViewById(R.id.textview_syc_tip);
			textview_syc_tip.setText(getString(R.string.v_changenickname));

			edittext_name.setHint(getString(R.string.t_inputname));
			edittext_name.setInputType(InputType.TYPE_CLASS_TEXT); // 普通文本输入
			// Limits the entered name to 20 characters; the confirm handler only checks that it is
			// not empty.
			InputFilter[] filterArray = {new InputFilter.LengthFilter(20)};
			edittext_name.setFilters(filterArray);
			edittext_name.setText(""); 

			// The popup fills the screen, with black_bg as the background PopupWindowUtil applies.
			PopupWindowUtil.initPopup(simplePopup = new PopupWindow(
					simple_popupView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT), getResources()
					.getDrawable(R.drawable.black_bg));
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Showing a popup over a finishing activity is skipped; the popup instance
						// is still kept in simplePopup.
						if (!getActivity().isFinishing()) {
							simplePopup.showAtLocation(simple_popupView,
									Gravity.CENTER, 0, 0);
							// The listener routes every dismissal, including the one from
							// closePopup, to onDismissSearchView, which drops the instance.
							simplePopup
									.setOnDismissListener(new PopupWindow.OnDismissListener() {

										@Override
										public void onDismiss() {
											onDismissSearchView();
										}
									});
						}
					}
				});
			}
		}
	}
	
	/**
	 * Called from the popup's dismiss listener. By then the popup is no longer showing, so the
	 * main effect is setting the field to null, which makes isShowing false and lets showPopWin
	 * build a new popup.
	 */
	public void onDismissSearchView() {
		if (simplePopup != null) {
			if (simplePopup.isShowing()) {
				simplePopup.dismiss();
			}
			simplePopup = null;
		}
	}

	/**
	 * Sends the new text for selectNotificationid with the UI language. After code 0 it updates
	 * that item locally and leaves edit mode without reloading. The progress dialog shown before
	 * the thread starts is removed first thing in update.
	 */
	private void execChangeNickName(final String nickName) {
		TaskItemO item = new TaskItemO(this);
		item.setListener(new TaskObjectListener() {
			@Override
			public <T> void update(T obj) {
				KstDialogUtil.getInstance().removeDialog(getActivity());
				X2ShareResultVo x2ShareResultVo = (X2ShareResultVo) obj;
				if (x2ShareResultVo != null && x2ShareResultVo.getResultCode() == 0) {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.v_edit_success));
					// Searched by index so that the 0-based position can be passed to reflushUI.
					// Position 30 gives reflushUI(30, false), which keeps the scroll position, and
					// position 4 scrolls to the top.
					for(int kk=0; kk<x2NotifiyMsgItemVoList.size(); kk++){
						X2NotifiyMsgItemVo tmpX2NotifiyMsgItemVo = x2NotifiyMsgItemVoList.get(kk);
						if (tmpX2NotifiyMsgItemVo.getNotificationid() == selectNotificationid) {
							tmpX2NotifiyMsgItemVo.setAppendmessage(nickName);
							x2NotifiyMsgItemVoList.set(kk, tmpX2NotifiyMsgItemVo);
							// 复位查询状态
							textview_fragment_right_name
							.setBackgroundResource(R.drawable.rightopt_more_selector);
							textview_fragment_right_name
							.setText("");
							image_fragment_top_back
							.setVisibility(View.INVISIBLE);
							optFlag = 0;
							reflushUI(kk, kk<=20);
							break;
						}
					}
				} else if (x2ShareResultVo != null
						&& x2ShareResultVo.getResultCode() == 30311) {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.v_error_code_30311));
				} else if (x2ShareResultVo != null
						&& x2ShareResultVo.getResultCode() == 30512) {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.v_error_code_30512));
				} else if (x2ShareResultVo != null
						&& x2ShareResultVo.getResultCode() == 10012) {
					// A session timeout on this request posts LoginTimeOutEvent without the toast
					// the other requests show.
					EventBus.getDefault().post(new LoginTimeOutEvent());
				} else {
					ToastUtil.getInstance().showToast(
							new WeakReference<Context>(getActivity()).get(),
							getString(R.string.v_opera_fail));
				}
			}

			@Override
			public <T> T getObject() {
				OKHttpXClientUtil hcu = new OKHttpXClientUtil(
						Config.X2_URL_EDIT_LOCKUSERNAME_REQUEST,
						OKHttpXClientUtil.METHOD_POST);
				hcu.addParam("language",
						RemoteUtils.isZh(getActivity()) ? "zh_CN" : "en_US");
				// selectNotificationid is read here, while the request is built, so a later edit
				// event before this point would change which notification is edited.
				hcu.addParam("notificationid", String.valueOf(
						selectNotificationid));
				hcu.addParam("username", nickName);
				OkPersistentCookieStore cookieStore = new OkPersistentCookieStore();
				X2HttpResultVo x2HttpResultVo = hcu
						.syncConnectNew(cookieStore);
				X2ShareResultVo vo = null;
				if (x2HttpResultVo.getStatus() == 1) {
					vo = JsonUtils.getGson().fromJson(
							x2HttpResultVo.getResponseString(),
							X2ShareResultVo.class);
				} else {
					LogUtil.e("======获取失败，请检查网络");
				}
				return (T) vo;
			}
		});
		Thread paThread = new KstThreadO(item, hander);
		// The dialog is shown before the thread starts, so it is already up when update tries to
		// remove it.
		KstDialogUtil.getInstance().showProgressDialog(getActivity(), 0,
				"");
		paThread.start();
	}
	

	/**
	 * The argument is not used; it always acts on simplePopup.
	 */
	public void closePopup(View view) {
		dismissSearchView();
	}

	/**
	 * Dismissing fires the dismiss listener, which sets simplePopup to null through
	 * onDismissSearchView.
	 */
	public void dismissSearchView() {
		if (isShowing()) {
			if (simplePopup != null)
				simplePopup.dismiss();
		}
	}

	/**
	 * 刷新任务
	 */
	public void refreshTask(final boolean isShowLoadView) {
		// isShowLoadView is not used. The list is emptied here, before the request, and
		// searchNotifyList then reloads page 1 and advances page to 2 on a non-empty reply.
		page = 1; // 重置页码
		x2NotifiyMsgItemVoList.clear();
		searchNotifyList();
	}

	/**
	 * 加载更多
	 */
	public void loadMoreTask(boolean isShowLoadView) {
		// A footer load that arrives while one is running is only logged. isShowLoadView is not
		// used.
		if(isLoadingMore){
			LogUtil.e("已经正在加载更多");
		}
		else{
		isLoadingMore = true;
		searchNotifyList();
		}
	}

	// 左右滑动切换通知类型
	private class MyGestureListener extends GestureListener {
		/**
		 * Routes horizontal swipes on the list and on the empty view: left moves to the next
		 * category and right to the previous one, and the return value comes from GestureListener.
		 */
		public MyGestureListener(Context context) {
			super(context);
		}

		@Override
		public boolean left() {
			nextnotifymsg();
			return super.left();
		}

		@Override
		public boolean right() {
			prenotifymsg();
			return super.right();
		}
	}
}
