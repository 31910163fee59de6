/*
 * Feeds an expandable list in which each group is one X2NotifiyMsgGroupVo, shown as a report-date
 * header, and each child is one X2NotifiyMsgItemVo notification row. For a row, getChildView picks
 * a left or right row layout from the item's device type, major type and message. It puts a
 * coloured name looked up by phone number first, and getConvertNotifyMessage then appends the
 * device name and localized wording for the message. It also sets the time part of the report
 * time, an event icon and a divider. While optFlag is 1, a delete button posts a
 * NotificationMsgEvent with code 1 on the default EventBus; an edit button posting code 2 becomes
 * visible only for door-lock-open rows that pass an ownership check. groupNotifyMsgList and
 * optFlag are read by every callback, so refrestGroupStudentList replaces both and then calls
 * notifyDataSetChanged.
 */
package com.torretix.main.adapter;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.NotificationMsgEvent;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Repeater;
import com.torretix.main.pojo.X2NotifiyMsgGroupVo;
import com.torretix.main.pojo.X2NotifiyMsgItemVo;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.SpannableUtils;
import com.torretix.tecus.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Group and child ids are plain positions and hasStableIds reports false, so an id only has
 * meaning for the list contents at the time it was handed out.
 */
public class ExpandNotifyMsgAdapter extends BaseExpandableListAdapter {

	/**
	 * Used to get the system inflater, colours and localized strings, and passed to
	 * RemoteUtils.isZh to choose the word separator.
	 */
	private Context mContext;
	/**
	 * Held by reference from the constructor, not copied: refrestGroupStudentList clears and
	 * refills this same list object, so the caller's list changes with it.
	 */
	private List<X2NotifiyMsgGroupVo> groupNotifyMsgList;
	/**
	 * Inflater used only for group headers; getChildView asks mContext for the system inflater
	 * instead.
	 */
	private LayoutInflater mlayoutInflater;
	// 1=编辑模式,显示删除/更新按钮
	private int optFlag;

	/**
	 * optFlag 1 turns on the per-row delete button and allows the door-lock edit button; any other
	 * value hides both buttons on every row.
	 */
	public ExpandNotifyMsgAdapter(Context context,
			List<X2NotifiyMsgGroupVo> xgroupNotifyMsgList, int optFlag) {
		mlayoutInflater = LayoutInflater.from(context);
		mContext = context;
		groupNotifyMsgList = xgroupNotifyMsgList;
		this.optFlag = optFlag;
	}

	/**
	 * Replaces the groups and the mode flag, then redraws. glist is copied into a temporary list
	 * before groupNotifyMsgList is cleared, so passing the adapter's own list still works:
	 * clearing first would also empty glist and leave nothing to add back.
	 */
	public void refrestGroupStudentList(List<X2NotifiyMsgGroupVo> glist,
			int optFlag) {
		// 重新加载数据
		List<X2NotifiyMsgGroupVo> glistNew = new ArrayList<X2NotifiyMsgGroupVo>();
		// Set before notifyDataSetChanged so the rows rebuilt by the redraw already see the new
		// mode.
		this.optFlag = optFlag;
		glistNew.addAll(glist);
		groupNotifyMsgList.clear();

		groupNotifyMsgList.addAll(glistNew);

		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Looks the item up by the two positions; positions outside the lists make List.get throw.
		return groupNotifyMsgList.get(groupPosition).getListX2NotifiyMsgItemVo()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's position alone, so children at the same position in different
		// groups share an id; this matches hasStableIds returning false.
		return childPosition;
	}

	/**
	 * Counts every notification item across all groups, e.g. groups holding 3 and 2 items give 5.
	 * A null or empty group list gives 0; each group's item list must be non-null.
	 */
	public int getAllMsgSize() {
		int countNum = 0;
		if (groupNotifyMsgList != null && groupNotifyMsgList.size() > 0) {
			for (X2NotifiyMsgGroupVo vo : groupNotifyMsgList) {
				countNum += vo.getListX2NotifiyMsgItemVo().size();
			}
		}

		return countNum;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// Adds nothing to the base class behaviour.
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Builds one notification row on every call, in a fixed order: choose the layout, bind the
	 * child views, set both buttons from optFlag, build the message text, set the time, pick the
	 * icon and set the divider. The icon step may turn the edit button visible again, so it has to
	 * run after the button reset.
	 */
	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		LogUtil.e("getChildView===groupPosition="+groupPosition+" childPosition="+childPosition);
		
		// The group's size is read here so the divider under the group's last row can be hidden.
		int groupitemSize = groupNotifyMsgList.get(groupPosition)
				.getListX2NotifiyMsgItemVo().size();
		// item and childPosition are final so the click listeners created below can still read
		// them after this method returns.
		final X2NotifiyMsgItemVo item = groupNotifyMsgList
				.get(groupPosition).getListX2NotifiyMsgItemVo().get(childPosition);

		// isManOpt 为 true 时使用左侧布局
		boolean isManOpt = false;

		// First pass on the device type: the derviceType_smoke_key1, derviceType_leakage_key2 and
		// derviceType_gas_key3 zWave types keep the right layout, the other listed zWave types and
		// derviceType_camera_key1 with major type camera ask for the left one, and any other type
		// stays on the right.
		if ((IRemoteConstant.derviceType_smoke_key1.equals(item.getDevicetype()) && "zWave"
				.equals(item.getMajortype()))
				|| (IRemoteConstant.derviceType_leakage_key2.equals(item
						.getDevicetype()) && "zWave".equals(item
						.getMajortype()))
				|| (IRemoteConstant.derviceType_gas_key3.equals(item
						.getDevicetype()) && "zWave".equals(item
						.getMajortype()))) {
			isManOpt = false;

		} else if (IRemoteConstant.derviceType_magnetometer_key4.equals(item
				.getDevicetype())
				&& "zWave".equals(item.getMajortype())) {
			isManOpt = true;

		} else if (IRemoteConstant.deviceType_zwave_cateye_key18.equals(item
				.getDevicetype())
				&& "zWave".equals(item.getMajortype())) {
			isManOpt = true;
		} else if (IRemoteConstant.derviceType_doorlock_key5.equals(item
				.getDevicetype())
				&& "zWave".equals(item.getMajortype())) {
			isManOpt = true;
		} else if (IRemoteConstant.deviceType_zwave_lockcore_key19.equals(item
				.getDevicetype())
				&& "zWave".equals(item.getMajortype())) {
			isManOpt = true;
		} else if (IRemoteConstant.derviceType_mobile_key6.equals(item
				.getDevicetype())
				&& "zWave".equals(item.getMajortype())) {
			isManOpt = true;
		} else if (IRemoteConstant.derviceType_camera_key1.equals(item
				.getDevicetype())
				&& "camera".equals(item.getMajortype())) {
			isManOpt = true;
		}

		// Inflating with the parent and attachToRoot false gives the row the parent's layout
		// params without adding it to the parent; the list view adds the returned row itself.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder viewHolder = new ViewHolder();
 

		// Second pass on the message overrides the first one: each message listed here forces the
		// right layout. For example, a derviceType_magnetometer_key4 zWave item with message
		// dooropen stays on the left layout, while the same device with unalarmdooropen moves to
		// the right.
		if (item.getMessage().equals("tampleralarm")) {
			isManOpt = false;

		} else if (item.getMessage().equals("lowbattery")) {
			isManOpt = false;

		} else if (item.getMessage().equals("remoteoffline")) {
			isManOpt = false;

		} else if (item.getMessage().equals("malfunction")) {
			isManOpt = false;

		} else if (item.getMessage().equals("remoteonline")) {
			isManOpt = false;

		} else if (item.getMessage().equals("recovery")) {
			isManOpt = false;
		} else if (item.getMessage().equals("unalarmtampleralarm")) {
			isManOpt = false;

		} else if (item.getMessage().equals("unalarmsmoke")) {
			isManOpt = false;

		} else if (item.getMessage().equals("unalarmgasleak")) {
			isManOpt = false;

		} else if (item.getMessage().equals("unalarmwaterleak")) {
			isManOpt = false;

		} else if (item.getMessage().equals("arm")) {
			isManOpt = false;

		} else if (item.getMessage().equals("inhomearm")) {
			isManOpt = false;

		} else if (item.getMessage().equals("disarm")) {
			isManOpt = false;

		} else if (item.getMessage().equals("schedulearm")) {
			isManOpt = false;

		} else if (item.getMessage().equals("unalarmmovein")) {
			isManOpt = false;

		} else if (item.getMessage().equals("unalarmdooropen")) {
			isManOpt = false;

		} else if (item.getMessage().equals("unalarmdoorlockopen")) {
			isManOpt = false;

		}

		else if (item.getMessage().equals("smoke")) {
			isManOpt = false;

		} else if (item.getMessage().equals("gasleak")) {
			isManOpt = false;

		} else if (item.getMessage().equals("waterleak")) {
			isManOpt = false;

		} else if (RemoteUtils.isEmpty(item.getDevicetype())) {
			isManOpt = false;

		}

		View itemView;
		if (isManOpt) {
			itemView = inflater.inflate(R.layout.notify_list_item_left,
					parent, false);
		} else {
			itemView = inflater.inflate(R.layout.notify_list_item_right,
					parent, false);
		}
		// Both row layouts must hold all six ids looked up here; a missing id leaves a null field,
		// and the later setText or setVisibility call on it would throw.
		viewHolder.textView_message = (TextView) itemView
				.findViewById(R.id.textView_message);
		viewHolder.textView_time = (TextView) itemView
				.findViewById(R.id.textView_time);
		viewHolder.item_event_image = (ImageView) itemView
				.findViewById(R.id.item_event_image);

		viewHolder.operator_delete_btn = (RadioButton) itemView
				.findViewById(R.id.operator_delete_btn);

		viewHolder.item_iv_line_down = (ImageView) itemView
				.findViewById(R.id.item_iv_line_down);

		viewHolder.operator_edit_btn = (RadioButton) itemView
				.findViewById(R.id.operator_edit_btn);

		itemView.setTag(viewHolder);

		// Edit mode: delete is always shown and posts code 1 with the item's notification id. The
		// edit button gets a listener for code 2 but stays invisible here; only the door-lock
		// branch further down can make it visible.
		if (optFlag == 1) {
			viewHolder.operator_delete_btn.setVisibility(View.VISIBLE);
			// Each listener captures its own item, so a click reports the notification id of the
			// row it was built for.
			viewHolder.operator_delete_btn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtil.e("你点击删除了position="+childPosition+"  item.getDevicetype="+item.getDevicetype());
							EventBus.getDefault().post(
									new NotificationMsgEvent(item.getNotificationid(),1));
						}
					});

			viewHolder.operator_edit_btn.setVisibility(View.INVISIBLE);
			viewHolder.operator_edit_btn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtil.e("你点击编辑了position="+childPosition+"  item.getDevicetype="+item.getDevicetype());
							EventBus.getDefault().post(
									new NotificationMsgEvent(item.getNotificationid(),2));
						}
					});
		} else {
			// Outside edit mode both buttons are hidden and their listeners dropped.
			viewHolder.operator_delete_btn.setVisibility(View.INVISIBLE);
			viewHolder.operator_delete_btn.setOnClickListener(null);

			viewHolder.operator_edit_btn.setVisibility(View.INVISIBLE);
			viewHolder.operator_edit_btn.setOnClickListener(null);

		}

		//名字颜色
		String user_name= RemoteUtils.getInstance().readNameByPhone(item.getUnalarmphonenumber());
		// Starts empty; the sender name is appended first so it leads the line, and
		// getConvertNotifyMessage appends the remaining pieces after it.
		SpannableUtils spannableUtils = new SpannableUtils("");
		// These two spans are passed on so every person name and every device name in the line
		// gets its own colour.
		ForegroundColorSpan userColor = new ForegroundColorSpan(
				mContext.getResources().getColor(R.color.color_username));
		ForegroundColorSpan deviceColor = new ForegroundColorSpan(
				mContext.getResources().getColor(R.color.color_devicename));
		
		// Falls back from the name stored for the unalarm phone number to the raw number, then to
		// an empty string when both are empty; e.g. a number with no stored name is shown as the
		// number itself.
		if(RemoteUtils.isEmpty(user_name)){
			if(RemoteUtils.isEmpty(item.getUnalarmphonenumber())){
				user_name="";
			}else {
				user_name=item.getUnalarmphonenumber();
			}
		} 
		// Appended before any message text, in the user colour.
		spannableUtils.addSpanableString(user_name, userColor);
		
		// getConvertNotifyMessage appends to the same spannableUtils and returns it; the text from
		// its toStringB is what the TextView shows.
		viewHolder.textView_message.setText(getConvertNotifyMessage(
				spannableUtils, userColor, deviceColor,
				item.getName(), item.getMessage(),
				item.getDevicetype(),item.getAppendmessage()).toStringB());

		// Shows only the part of sysReportTime after its first T; see getTimeStr for the null and
		// no-T cases.
		viewHolder.textView_time.setText(getTimeStr(item.getSysReportTime()));

			// iserror records that a message-based icon has already been set; while it stays
			// false, the device-type chain below chooses the icon instead.
			boolean iserror = false;

			// Message-first icon chain: these messages get the same icon whatever the device, e.g.
			// lowbattery from a lock shows the battery icon, not a lock icon. gohome and goout
			// match only when the device type is empty. A message that matches none of these
			// leaves the icon to the device-type chain.
			if (item.getMessage().equals("tampleralarm")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.message_demolition);

			} else if (item.getMessage().equals("lowbattery")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.message_battery_empty);

			} else if (item.getMessage().equals("remoteoffline")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.message_iremote_offline);

			} else if (item.getMessage().equals("malfunction")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.message_device_fault);

			} else if (item.getMessage().equals("remoteonline")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.message_iremote_online);

			} else if (item.getMessage().equals("recovery")) {
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.message_device_ok);
				iserror = true;
			}

			else if (RemoteUtils.isEmpty(item.getDevicetype())
					&& item.getMessage().equals("gohome")) {
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.message_enter_red);
				iserror = true;
			} else if (RemoteUtils.isEmpty(item.getDevicetype())
					&& item.getMessage().equals("goout")) {
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.message_leave);
				iserror = true;
			} else if (item.getMessage().equals("arm")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.scene_away_from_home_green);
			} else if (item.getMessage().equals("disarm")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.disarm_red);
			} else if (item.getMessage().equals("inhomearm")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.scene_at_home_green);
			}
			// Relieve
			else if (item.getMessage().equals("unalarmmovein")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.icon_police2);
			} else if (item.getMessage().equals("unalarmdooropen")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.icon_police2);
			} else if (item.getMessage().equals("unalarmdoorlockopen")) {
				iserror = true;
				viewHolder.item_event_image
						.setBackgroundResource(R.drawable.icon_police2);
			}

			

			// The divider under a row is hidden for the last child of its group; e.g. with 3 items
			// only childPosition 2 loses its divider.
			if (childPosition == groupitemSize - 1) {
				viewHolder.item_iv_line_down.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.item_iv_line_down.setVisibility(View.VISIBLE);
			}
			// Device-type icon chain, used only when no message icon was set. Inside each device
			// branch the message picks a red or green variant and an unmatched message takes the
			// branch's last case; a device type listed in no branch gets no icon from this method.
			if (!iserror) {
				// For the smoke, leakage and gas zWave types, the matching alarm message and
				// disabledevice take the red icon; enabledevice and every other message take the
				// green one.
				if (IRemoteConstant.derviceType_smoke_key1.equals(item
						.getDevicetype()) && "zWave".equals(item
						.getMajortype())) {
					if (item.getMessage().equals("smoke")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_smoke_red);
					} else if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_smoke_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_smoke_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_smoke_green);
					}
				} else if (IRemoteConstant.derviceType_leakage_key2.equals(item
						.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					if (item.getMessage().equals("waterleak")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_leaking_red);
					} else if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_leaking_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_leaking_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_leaking_green);
					}
				} else if (IRemoteConstant.derviceType_gas_key3.equals(item
						.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					if (item.getMessage().equals("gasleak")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_gas_red);
					} else if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_gas_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_gas_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_gas_green);
					}
				} else if (IRemoteConstant.derviceType_magnetometer_key4
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					if (item.getMessage().equals("dooropen")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_magnetometer_red);
					} else if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_magnetometer_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_magnetometer_green);
					}
					// Relieve
					else if (item.getMessage().equals("unalarmdooropen")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.icon_police2);
					}

					else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_magnetometer_green);
					}
				} else if (IRemoteConstant.deviceType_zwave_cateye_key18
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					// Only disabledevice is red here; every other message gives the green cateye
					// icon.
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_cateye_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_cateye_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_cateye_green);
					}

				} else if (IRemoteConstant.derviceType_doorlock_key5
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					// On a door-lock open event the edit button is turned on only if edit mode is
					// on, the item's appendjson edit field equals lockusername, and
					// isRepeaterOwner accepts the saved user name against the owner account of
					// this device's repeater.
					if (item.getMessage().equals("doorlockopen")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lock_red);
						
						//设置更新按钮，要判断权限
						if(optFlag==1 && item.getAppendjson().getEdit().equals("lockusername")){
							// Finds the repeater by the item's device id and the saved user name;
							// its owner account is read on the next line, so the lookup has to
							// return a record.
							Repeater xrepeater=RepearterDaoImpl.getInstance().findRepeaterByUUid(item.getDeviceid(), SharedPreferencesUtils.getInstance().getUserName());
							// If the owner check fails, the button keeps the state set earlier in
							// edit mode: invisible, with the code-2 listener attached.
							if(RemoteUtils.getInstance().isRepeaterOwner(SharedPreferencesUtils.getInstance().getUserName(), xrepeater.getOwnerAccount())){
								viewHolder.operator_edit_btn.setVisibility(View.VISIBLE);
								viewHolder.operator_edit_btn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
										LogUtil.e("你点击编辑了position="+childPosition+"  item.getDevicetype="+item.getDevicetype());
										EventBus.getDefault().post(
												new NotificationMsgEvent(item.getNotificationid(),2));
									}
								});
							}
						}else{
							// Outside edit mode, or when the edit field is not lockusername, the
							// button is hidden and its listener removed.
							viewHolder.operator_edit_btn.setVisibility(View.INVISIBLE);
							viewHolder.operator_edit_btn.setOnClickListener(null);
						}
						
					} else if (item.getMessage().equals("disabledevice")) {
						// Other door-lock messages: disabledevice, passworderror5times,
						// bulliedopenlock and lockkeyerror are red; unalarmbulliedopenlock,
						// enabledevice and any message not listed are green.
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lock_red);
					} else if (item.getMessage().equals("passworderror5times")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lock_red);
					} else if (item.getMessage().equals("bulliedopenlock")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lock_red);
					} else if (item.getMessage()
							.equals("unalarmbulliedopenlock")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lock_green);
					} else if (item.getMessage().equals("lockkeyerror")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lock_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lock_green);
					} else if (item.getMessage().equals("unalarmdoorlockopen")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.icon_police2);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lock_green);
					}

				}

				else if (IRemoteConstant.deviceType_zwave_lockcore_key19
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					// Follows the same message-to-colour rules as the door-lock branch, using the
					// lockcore drawables and without the edit button.
					if (item.getMessage().equals("doorlockopen")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lockcore_red);
					} else if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lockcore_red);
					} else if (item.getMessage().equals("passworderror5times")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lockcore_red);
					} else if (item.getMessage().equals("bulliedopenlock")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lockcore_red);
					} else if (item.getMessage()
							.equals("unalarmbulliedopenlock")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lockcore_green);
					} else if (item.getMessage().equals("lockkeyerror")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lockcore_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lockcore_green);
					} else if (item.getMessage().equals("unalarmdoorlockopen")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.icon_police2);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_lockcore_green);
					}

				} else if (IRemoteConstant.derviceType_mobile_key6
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					// For derviceType_mobile_key6: moveout, enabledevice and unalarmtampleralarm
					// give the green icon; disabledevice and any other message, movein included,
					// give red.
					if (item.getMessage().equals("moveout")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_mobile_green);
					} else if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_mobile_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_mobile_green);
					}

					else if (item.getMessage().equals("unalarmmovein")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.icon_police2);
					} else if (item.getMessage() != null
							&& item.getMessage().equals("unalarmtampleralarm")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_mobile_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_mobile_red);
					}
				}

				else if (IRemoteConstant.derviceType_switch_key7.equals(item
						.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					// The switch, socket, camera and water-meter branches that follow share one
					// pattern: enabledevice is green, while disabledevice and any other message
					// are red.
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_switch1_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_switch1_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_switch1_red);

					}
				} else if (IRemoteConstant.derviceType_switch_key8.equals(item
						.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_switch2_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_switch2_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_switch2_red);

					}
				} else if (IRemoteConstant.derviceType_switch_key9.equals(item
						.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_switch3_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_switch3_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_switch3_red);

					}

				} else if (IRemoteConstant.derviceType_alarmer_key10
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					// For derviceType_alarmer_key10, every message, enabledevice included, maps to
					// the same red icon.
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_burglar_alarm_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_burglar_alarm_red);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_burglar_alarm_red);

					}

				} else if (IRemoteConstant.derviceType_socket_key11
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_socket_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_socket_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_socket_red);

					}
				} else if (IRemoteConstant.deviceType_socket_key12
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					// deviceType_socket_key12 rows use the gas_valve drawables.
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_gas_valve_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_gas_valve_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_gas_valve_red);

					}
				}

				else if (IRemoteConstant.derviceType_camera_key1
						.equals(item.getDevicetype())
						&& "camera".equals(item.getMajortype())) {
					// This is the only icon branch that matches on the camera major type rather
					// than zWave.
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_camera_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_camera_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_camera_red);

					}
				} else if (IRemoteConstant.deviceType_zwave_watermeter_key15
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.watermeter_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.watermeter_green);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.watermeter_red);
					}
				} else if (IRemoteConstant.deviceType_zwave_watermeter_key17
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.watermeter_red17);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.watermeter_green17);
					} else {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.watermeter_red17);
					}
				} else if (IRemoteConstant.deviceType_zwave_sos_key16
						.equals(item.getDevicetype())
						&& "zWave".equals(item.getMajortype())) {
					// For deviceType_zwave_sos_key16: enabledevice and unalarmsos give green,
					// while disabledevice, sos and anything else give red; sos and unalarmsos are
					// compared in lower case, so SOS also matches.
					if (item.getMessage().equals("disabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_sos_red);
					} else if (item.getMessage().equals("enabledevice")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_sos_green);
					}  

					//sos事件通知
					else if (item.getMessage().toLowerCase().equals("sos")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_sos_red);
					} else if (item.getMessage().toLowerCase().equals("unalarmsos")) {
						viewHolder.item_event_image
								.setBackgroundResource(R.drawable.message_sos_green);
					}
					else { 
						viewHolder.item_event_image
									.setBackgroundResource(R.drawable.message_sos_red);
					}
				}
			}
			


		// The row is newly inflated on each call and carries its ViewHolder as its tag.
		return itemView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the same item list as getChild, so a count and an index always refer to the same
		// list.
		return groupNotifyMsgList.get(groupPosition).getListX2NotifiyMsgItemVo()
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNotifyMsgList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A group list with no groups gives an empty view; the list itself must be non-null.
		return groupNotifyMsgList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Like the child ids, the group id is only the position.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header view is built on each call; its text is the group's report date passed
		// through RemoteUtils.formatDateS.
		X2NotifiyMsgGroupVo x2NotifiyMsgGroupVo = groupNotifyMsgList
				.get(groupPosition);
		LogUtil.e("getGroupView==groupStudentVo:"
				+ x2NotifiyMsgGroupVo.getReportdate() + " groupPosition="
				+ groupPosition);

 		// With a null parent, the root layout params from the header's XML are not applied during
 		// inflation.
 		View v = mlayoutInflater.inflate(R.layout.expand_notifymsg_group, null);

		GroupNHolder groupNHolderX = new GroupNHolder();

		groupNHolderX.mGroupName = (TextView) v
				.findViewById(R.id.textview_search_date);
		v.setTag(groupNHolderX);

		groupNHolderX.mGroupName.setText(RemoteUtils.getInstance().formatDateS(
				x2NotifiyMsgGroupVo.getReportdate()));

		v.setTag(groupNHolderX);

		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which move when refrestGroupStudentList replaces the data, so they
		// are reported as not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every row is selectable, so a child click listener on the list receives taps on it.
		return true;
	}

	/**
	 * Tag holder for a group header: only the date TextView.
	 */
	class GroupNHolder {
		TextView mGroupName;
	}

	/**
	 * Tag holder for a notification row; its fields match the ids looked up in getChildView.
	 */
	class ViewHolder {
		TextView textView_message;
		TextView textView_time;
		ImageView item_event_image;
		ImageView item_iv_line_down;
		RadioButton operator_delete_btn;
		RadioButton operator_edit_btn;
	}

	/**
	 * Returns the text after the first T, e.g. abcTxyz gives xyz. With no T, indexOf gives -1, so
	 * substring(0) returns the whole string; null gives an empty string.
	 */
	private String getTimeStr(String dateStr) {
		return dateStr == null ? "" : dateStr
				.substring(dateStr.indexOf("T") + 1);
	}

	/**
	 * Returns the text before the first T, e.g. abcTxyz gives abc. The input needs a T: with none,
	 * substring gets an end index of -1 and throws StringIndexOutOfBoundsException.
	 */
	private String getDateStr(String dateStr) {
		return dateStr == null ? "" : dateStr.substring(0,
				dateStr.indexOf("T"));
	}

	/**
	 * 根据消息类型把用户名、设备名和描述文字追加到 spannableUtils
	 */
	public SpannableUtils getConvertNotifyMessage(
			SpannableUtils spannableUtils, ForegroundColorSpan userColor,
			ForegroundColorSpan deviceColor, String deviceName, String message,
			String devicetype, String appendmessage) {
		// enOpt is the separator put between appended pieces. It is a space by default and empty
		// when RemoteUtils.isZh reports the context as Chinese; e.g. the device name, then enOpt,
		// then the alarm text.
		String enOpt = " ";
	    if( RemoteUtils.isZh(mContext)){
	    	enOpt="";
	    }
	    

		// Branches are tested in order and the first match wins. Up to unalarmbulliedopenlock's
		// predecessors the early names are compared exactly; from sos onward the message is
		// lower-cased first, so mixed-case forms of those later names match too. Each branch only
		// appends pieces.
		if (message.equals("tampleralarm")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext
					.getString(R.string.v_Tamperproofalarm));
			
		} else if (message.equals("smoke")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext
					.getString(R.string.v_Alarm));
			
		} else if (message.equals("gasleak")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext
					.getString(R.string.v_Alarm));

		} else if (message.equals("waterleak")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext
					.getString(R.string.v_Alarm));

		} else if (message.equals("doorlockclose")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext
					.getString(R.string.v_doorclose));
			
		} else if (message.equals("doorlockopen")) {

			// appendmessage is treated as a phone number. With no stored name, the line is the raw
			// value, the device, then the open text; with a name, the order is the name, the open
			// text, then the device.
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);
				spannableUtils.addSpanableString(deviceName, deviceColor);
				spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_dooropen));

			} else {
				spannableUtils.addSpanableString(userName, userColor);
				spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_dooropen)+enOpt);
				spannableUtils.addSpanableString(deviceName, deviceColor);
			}

		} else if (message.equals("movein")) {
			// movein and moveout put the action text before the device name and end with the
			// sensing-area text, with no separator before it.
			spannableUtils.addSpanableString(mContext.getString(R.string.v_comein)+enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getString(R.string.v_Sensingarea));

		} else if (message.equals("moveout")) {
			spannableUtils.addSpanableString(mContext.getString(R.string.v_leftout)+enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getString(R.string.v_Sensingarea));
			
		} else if (message.equals("dooropen")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_open));

		} else if (message.equals("doorclose")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_close));
			
		}

		else if (message.equals("unalarmtampleralarm")) {
			// The unalarm variants start with the relieve text with no separator after it, then
			// the device, then enOpt and the alarm text.
			spannableUtils.addSpanableString(mContext.getString(R.string.v_Relieve));
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_Tamperproofalarm));
			
		} else if (message.equals("unalarmsmoke")) {
			spannableUtils.addSpanableString(mContext.getString(R.string.v_Relieve));
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_Alarm));
			
		} else if (message.equals("unalarmgasleak")) {
			spannableUtils.addSpanableString(mContext.getString(R.string.v_Relieve));
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_Alarm));
			
		} else if (message.equals("unalarmwaterleak")) {
			spannableUtils.addSpanableString(mContext.getString(R.string.v_Relieve));
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_Alarm));
			
		}

		else if (message.equals("lowbattery")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_lowbattery));
			
		} else if (message.equals("remoteoffline")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext
					.getString(R.string.v_networkfailure));

		} else if (message.equals("malfunction")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext
					.getString(R.string.v_failure));

		} else if (message.equals("remoteonline")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext
					.getString(R.string.v_remoteonline));

		} else if (message.equals("recovery")) {
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(enOpt+mContext
					.getString(R.string.v_equrecovery));

		} else if (RemoteUtils.isEmpty(devicetype)
				&& message.equals("gohome")) {
			// gohome and goout match only when devicetype is empty, and here deviceName is used as
			// a phone number: a stored name is shown in the user colour, otherwise deviceName
			// itself in the device colour. When a device type is set, these messages fall through
			// to the last branch.
			String userName = RemoteUtils.getInstance().readNameByPhone(
					deviceName);
			spannableUtils.addSpanableString(RemoteUtils.isEmpty(userName) ? deviceName
					: userName, RemoteUtils.isEmpty(userName) ? deviceColor
					: userColor);
			spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_gohome));
			
		} else if (RemoteUtils.isEmpty(devicetype)
				&& message.equals("goout")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					deviceName);
			spannableUtils.addSpanableString(RemoteUtils.isEmpty(userName) ? deviceName
					: userName, RemoteUtils.isEmpty(userName) ? deviceColor
					: userColor);
			spannableUtils.addSpanableString(enOpt+mContext.getString(R.string.v_lefthome));

		} else if (message.equals("disabledevice")) {
			// Branches on appendmessage being empty, not on the looked-up name. Empty puts the
			// disable text first and then the device; otherwise the person (stored name or raw
			// value) comes first, then the text, then the device.
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(appendmessage)) {
				spannableUtils.addSpanableString(mContext
						.getString(R.string.v_disabledevice));
				spannableUtils.addSpanableString(deviceName, deviceColor);
			} else {
				spannableUtils.addSpanableString(RemoteUtils.isEmpty(userName) ? appendmessage
						: userName, userColor);
				spannableUtils.addSpanableString(enOpt+mContext
						.getString(R.string.v_disabledevice));
				spannableUtils.addSpanableString(deviceName, deviceColor);

			}
		} else if (message.equals("enabledevice")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			// Same shape as disabledevice, with enOpt also placed after the enable text so the
			// device name stays separate.
			if (RemoteUtils.isEmpty(appendmessage)) {
				spannableUtils.addSpanableString(mContext
						.getString(R.string.v_enabledevice)+enOpt);
				spannableUtils.addSpanableString(deviceName, deviceColor);
			} else {
				spannableUtils.addSpanableString(RemoteUtils.isEmpty(userName) ? appendmessage
						: userName, userColor);
				spannableUtils.addSpanableString(enOpt+mContext
						.getString(R.string.v_enabledevice)+enOpt);
				spannableUtils.addSpanableString(deviceName, deviceColor);

			}
		}

		else if (message.equals("doorbellring")) {
			// With appendmessage empty, the line is the device followed by the ring text;
			// otherwise the person is put in front of the device.
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(appendmessage)) {
				spannableUtils.addSpanableString(deviceName, deviceColor);
				spannableUtils.addSpanableString(enOpt+mContext
						.getString(R.string.v_notify_doorbellring));
			} else {
				spannableUtils.addSpanableString(RemoteUtils.isEmpty(userName) ? appendmessage
						: userName, userColor);
				spannableUtils.addSpanableString(deviceName, deviceColor);
				spannableUtils.addSpanableString(enOpt+mContext
						.getString(R.string.v_notify_doorbellring));

			}
		}

		else if (message.equals("disarm")) {
			// disarm, inhomearm and arm share one shape: the stored name for appendmessage or else
			// appendmessage itself, a separator, the device name, then the mode text with no
			// separator before it.
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);
			}
			// enOpt as its own piece separates the person and the device in English and adds
			// nothing in Chinese.
			spannableUtils.addSpanableString(enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils
					.addSpanableString(mContext.getResources().getString(
							R.string.v_Disarm));

		} else if (message.equals("inhomearm")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);
			}
			spannableUtils.addSpanableString(enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getResources().getString(
					R.string.v_athome_alarm));
			
		} else if (message.equals("arm")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);
			}
			spannableUtils.addSpanableString(enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getResources().getString(
					R.string.v_goout_alarm));
			
		} else if (message.toLowerCase().equals("sos")) {
			// Same shape as arm, ending with the v_sso_running text; any letter case of sos
			// reaches this branch.
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);
			}
			spannableUtils.addSpanableString(enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getResources().getString(
					R.string.v_sso_running));
			
			
		}else if (message.toLowerCase().equals("unalarmsos")) {
			// The name is looked up first, but the branch below is chosen by whether appendmessage
			// is empty, as in doorbellring.
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			
			if (RemoteUtils.isEmpty(appendmessage)) {
				spannableUtils.addSpanableString(deviceName, deviceColor);
				spannableUtils.addSpanableString(enOpt+mContext
						.getString(R.string.v_sso_cancel));
				
			} else {
				spannableUtils.addSpanableString(RemoteUtils.isEmpty(userName) ? appendmessage
						: userName, userColor);
				spannableUtils.addSpanableString(deviceName, deviceColor);
				spannableUtils.addSpanableString(enOpt+mContext
						.getString(R.string.v_sso_cancel));
				

			}
			
			
		}  else if (message.toLowerCase().equals("passworderror5times")) {
			// passworderror5times and lockkeyerror, and their unalarm forms below, use the arm
			// shape with a lock-specific closing text.
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);
			}
			spannableUtils.addSpanableString(enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getResources().getString(
					R.string.v_lockpwderr5time));
			
		}else if (message.toLowerCase().equals("lockkeyerror")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);
			}
			spannableUtils.addSpanableString(enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getResources().getString(
					R.string.v_illegalkey));
			
		}

		else if (message.toLowerCase().equals("unalarmpassworderror5times")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);

			}
			spannableUtils.addSpanableString(enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getResources().getString(
					R.string.v_unalarmpassworderror5times));
			
		} else if (message.toLowerCase().equals("unalarmlockkeyerror")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);

			}
			spannableUtils.addSpanableString(enOpt);

			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getResources().getString(
					R.string.v_unalarmlockkeyerror));
			
		}

		else if (message.toLowerCase().equals("unalarmmovein")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);

			}

			// The relieve and come-in texts are joined into one piece after the person, then the
			// device, then the sensing-area and alarm texts joined into one piece.
			spannableUtils.addSpanableString(mContext
					.getString(R.string.v_Relieve)+mContext.getString(R.string.v_comein)+enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext
					.getString(R.string.v_Sensingarea)+ mContext.getResources().getString(
							R.string.v_Alarm));
			
		}

		else if (message.toLowerCase().equals("unalarmdooropen")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);

			}

			// unalarmdooropen and unalarmdoorlockopen build the same text: the person, the relieve
			// text, the device, then the open and alarm texts joined.
			spannableUtils.addSpanableString(mContext
					.getString(R.string.v_Relieve)+ enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext
					.getString(R.string.v_open)+mContext.getResources()
					.getString(R.string.v_Alarm));
			
		}

		else if (message.toLowerCase().equals("unalarmdoorlockopen")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);

			}

			spannableUtils.addSpanableString(mContext
					.getString(R.string.v_Relieve)+ enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext
					.getString(R.string.v_open)+mContext.getResources()
					.getString(R.string.v_Alarm));
			
		}

		else if (message.toLowerCase().equals("bulliedopenlock")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);

			}
			spannableUtils.addSpanableString(enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getResources().getString(
					R.string.v_duress_alarm));
			
		} else if (message.toLowerCase().equals("unalarmbulliedopenlock")) {
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);

			}
			// Same duress text as bulliedopenlock, but with the relieve text in front of the
			// device instead of a bare separator.
			spannableUtils.addSpanableString(mContext
					.getString(R.string.v_Relieve)+ enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);
			spannableUtils.addSpanableString(mContext.getResources().getString(
					R.string.v_duress_alarm));
			
		} else {
			// Any other message shows only the person and the device with no event text; e.g. an
			// unknown message gives the stored name or appendmessage, enOpt, then deviceName.
			String userName = RemoteUtils.getInstance().readNameByPhone(
					appendmessage);
			if (RemoteUtils.isEmpty(userName)) {
				spannableUtils.addSpanableString(appendmessage, userColor);

			} else {
				spannableUtils.addSpanableString(userName, userColor);

			}
			spannableUtils.addSpanableString(enOpt);
			spannableUtils.addSpanableString(deviceName, deviceColor);

		}

		// Returns the same instance it received, now holding all the appended pieces.
		return spannableUtils;

	}
}
