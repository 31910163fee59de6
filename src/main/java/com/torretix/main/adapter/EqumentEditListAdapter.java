/*
 * An ArrayAdapter lists Electrical devices for editing. Each row shows the device name, its uuid
 * in a second text view, a delete radio button and a category icon chosen from the major type and
 * electrical type. The adapter, its ArrayAdapter superclass and the caller all share one list
 * object. refresh and refreshNew replace that list's contents in place, and a delete click removes
 * an entry from it unless the device's repeater state, its repeater type or its device type blocks
 * the removal. Rows are recycled through a ViewHolder stored as each view's tag.
 */
package com.torretix.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torretix.main.BaseApplication;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.Repeater;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.tecus.main.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EqumentEditListAdapter extends ArrayAdapter<Electrical> {

	/**
	 * The same list object that was passed to the constructor and to super, so removals and
	 * refreshes here change the caller's list too.
	 */
	private List<Electrical> items;
	/**
	 * Despite the name, this is the layout resource inflated for each row. It must contain the
	 * four view ids that getView looks up.
	 */
	private int textViewId;
	/**
	 * Holds only the holder of the row bound most recently. Each getView call assigns it before
	 * use, so nothing depends on its value between calls.
	 */
	private ViewHolder viewHolder;
	private Context context;
	
	
	public EqumentEditListAdapter(Context context, int textViewId,
			List<Electrical> objects) {
		super(context, textViewId, objects);
		
		this.items = objects;
		this.textViewId = textViewId;
		this.context = context;
		
	}

	/**
	 * Copies objects before clearing items. If the caller passes the adapter's own list, for
	 * example the result of getItems(), clear() would empty objects as well and addAll would add
	 * nothing. With the copy, a 3-item list stays at 3 items.
	 */
	public void refresh(List<Electrical> objects){
		List<Electrical> objectsNew = new ArrayList<Electrical>();
		objectsNew.addAll(objects);
		items.clear();
		items.addAll(objectsNew);
		this.notifyDataSetChanged();
		
		LogUtil.e(this.getClass().getSimpleName()+">>>>refresh"+objects);
	} 
	
	/**
	 * Behaves exactly like refresh; only the log tag differs.
	 */
	public void refreshNew(List<Electrical> objects){
		List<Electrical> objectsNew = new ArrayList<Electrical>();
		objectsNew.addAll(objects);
		items.clear();
		items.addAll(objectsNew);
		this.notifyDataSetChanged();
		
		LogUtil.e(this.getClass().getSimpleName()+">>>>refreshNew"+objects);
	} 


	/**
	 * Returns the live backing list, not a copy. Edits made through it appear once
	 * notifyDataSetChanged runs.
	 */
	public List<Electrical> getItems() {
		return items;
	}
	
	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Electrical getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is just the position, so ids are not stable: after the row at index 2 is removed, the
	 * item that was at index 4 reports id 3.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final Electrical item = items.get(position);
		if(view == null){
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			viewHolder = new ViewHolder();
			// A null root means the layout_ attributes on the layout's root element are not
			// applied against parent.
			view = layoutInflater.inflate(textViewId, null);
			viewHolder.keyText = ((TextView)view.findViewById(R.id.list_item_name));
			viewHolder.value = ((TextView)view.findViewById(R.id.list_item_hideId));
			viewHolder.operatorDelteBtn = ((RadioButton)view.findViewById(R.id.operator_delte_btn));
			viewHolder.list_item_imageleft = ((ImageView) view.findViewById(R.id.list_item_imageleft));
			// Storing the holder as the tag lets recycled views skip the four findViewById
			// lookups.
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		
		viewHolder.keyText.setText(item.getElectricalName());
		viewHolder.value.setText(item.getElectricaluuId());
		// A new listener is attached on every bind and captures this bind's item and position.
		// After a removal, notifyDataSetChanged causes the visible rows to rebind, so their
		// listeners pick up shifted positions.
		viewHolder.operatorDelteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    
				// Deletion is only considered when repeaterState equals 1; any other value shows
				// the not-online toast and leaves the list unchanged.
				if(item.getRepeaterState()!=1){
			        ToastUtil.getInstance().showToast(new WeakReference<Context>(context).get(), context.getString(R.string.t_repetearnotonline));
			    }else {
			        boolean iswifiLock = false;
			        // Only derviceType_doorlock_key5 devices need the repeater lookup, which finds
			        // the repeater by this item's repeater uuid and the stored user name.
			        if(IRemoteConstant.derviceType_doorlock_key5.equals(item.getElectricalType())){
                        Repeater xrepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(item.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
                        // A repeater whose type is 1 marks the lock as iswifiLock, and that blocks
                        // deletion.
                        if(xrepeater.getType()==1){
                            iswifiLock = true;
                        }
                    }
                    if(iswifiLock==true){
                        ToastUtil.getInstance().showToast(context, context.getString(R.string.v_elec_notsupportdelete));
                    }else if(item!=null && "zWave".equals(item.getMajortype()) && (IRemoteConstant.deviceType_zwave_watermeter_key15.equals(item.getElectricalType()) || IRemoteConstant.deviceType_zwave_watermeter_key17.equals(item.getElectricalType()))){
                        ToastUtil.getInstance().showToast(context, context.getString(R.string.v_elec_notsupportdelete));
                    }else if(item!=null && "zWave".equals(item.getMajortype()) && IRemoteConstant.deviceType_zwave_air_key14.equals(item.getElectricalType())){
                        // A zWave air device is blocked when its capability list contains 3. For
                        // example, [1, 3] shows the toast, while [1, 2] falls to the removal
                        // below.
                        if(item.getCapabilityVlist().contains(new Integer(3))){
                            ToastUtil.getInstance().showToast(context, context.getString(R.string.v_elec_notsupportdelete));
                        }else{
                            // Removing by the captured position changes the shared list. The
                            // notify calls then make the list view re-query getCount and rebind
                            // the rows.
                            items.remove(position);
                            notifyDataSetChanged();
                            notifyDataSetInvalidated();
                        }
                    }else{

                        // Every device not caught by the checks above, including infrared and
                        // camera items, is removed immediately once its repeater state is 1.
                        items.remove(position);
                        notifyDataSetChanged();
                        notifyDataSetInvalidated();
                    }
			    }
				
			}
		});
		
		//==== 设置左侧分类图标
		viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.item_icon_conditioninig));
		// The default icon and visibility set just above reset a recycled view, so a row that
		// matches no branch below does not keep the previous row's icon.
		viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		// The branches are tested in order and the first match wins. The major type string
		// separates infrared from zWave, so a type constant paired with an unexpected major type
		// falls through to the default icon.
		if(item.getElectricalType() != null && item.getMajortype().equals("infrared")&& IRemoteConstant.derviceType_ac_key.equals(item.getElectricalType())){//空调
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.item_icon_conditioninig));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("infrared")&& IRemoteConstant.derviceType_tv_key.equals(item.getElectricalType())){//电视
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.item_icon_tv));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("infrared")&& IRemoteConstant.derviceType_stb_key.equals(item.getElectricalType())){//机顶盒
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.item_icon_box));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_smoke_key1.equals(item.getElectricalType())){//烟感设备
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_smoke));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_leakage_key2.equals(item.getElectricalType())){//漏水
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_leaking));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_gas_key3.equals(item.getElectricalType())){//燃气
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_gas));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_magnetometer_key4.equals(item.getElectricalType())){//门磁
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_magnetometer));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.deviceType_zwave_cateye_key18.equals(item.getElectricalType())){//zwave猫眼
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_cateye));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_doorlock_key5.equals(item.getElectricalType())){//智能门锁
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_lock));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.deviceType_zwave_lockcore_key19.equals(item.getElectricalType())){//zwave锁芯
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_lockcore));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_mobile_key6.equals(item.getElectricalType())){
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_mobile));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_switch_key7.equals(item.getElectricalType())){//开关面板,单开关
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_switch1));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_switch_key8.equals(item.getElectricalType())){//双联开关
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_switch2));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_switch_key9.equals(item.getElectricalType())){//三联开关
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_switch3));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_alarmer_key10.equals(item.getElectricalType())){//警号
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_burglar_alarm));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getElectricalType() != null && item.getMajortype().equals("zWave")&& IRemoteConstant.derviceType_socket_key11.equals(item.getElectricalType())){//插座
			viewHolder.list_item_imageleft.setBackgroundDrawable(BaseApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.icon_socket));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getMajortype().equals("zWave")&& IRemoteConstant.deviceType_socket_key12.equals(item.getElectricalType())){//燃气阀
			viewHolder.list_item_imageleft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_gas_valve));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getMajortype().equals("zWave")&& IRemoteConstant.deviceType_wincurtain_key13.equals(item.getElectricalType())){//窗帘
			viewHolder.list_item_imageleft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_curtain));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getMajortype().equals("zWave")&& IRemoteConstant.deviceType_zwave_lightlamp20.equals(item.getElectricalType())){//灯光
			viewHolder.list_item_imageleft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_lamp));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getMajortype().equals("zWave")&& IRemoteConstant.deviceType_zwave_airdete22.equals(item.getElectricalType())){//空气检测仪
			viewHolder.list_item_imageleft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_air_detection));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getMajortype().equals("zWave")&& IRemoteConstant.deviceType_zwave_air_key14.equals(item.getElectricalType())){
			viewHolder.list_item_imageleft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_icon_conditioninig));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getMajortype().equals("zWave")&& IRemoteConstant.deviceType_zwave_watermeter_key15.equals(item.getElectricalType())){//zwave水表
			viewHolder.list_item_imageleft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_watermeter));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getMajortype().equals("zWave")&& IRemoteConstant.deviceType_zwave_watermeter_key17.equals(item.getElectricalType())){
			viewHolder.list_item_imageleft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_watermeter17));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getMajortype().equals("zWave")&& IRemoteConstant.deviceType_zwave_sos_key16.equals(item.getElectricalType())){//SOS
			viewHolder.list_item_imageleft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_sos));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}else if(item.getMajortype().equals("camera")&&IRemoteConstant.derviceType_camera_key1.equals(item.getElectricalType())){//摄像头
			viewHolder.list_item_imageleft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_camera));
			viewHolder.list_item_imageleft.setVisibility(View.VISIBLE);
		}



		// The returned view is either the recycled convertView or the newly inflated one, with its
		// holder already in its tag.
		return view;
	}
   
	/**
	 * Caches one row's name text, uuid text, icon and delete button so that rebinding a recycled
	 * row only sets values and does not search the view tree again.
	 */
	class ViewHolder {
		TextView keyText;
		TextView value;
		ImageView list_item_imageleft;
		RadioButton operatorDelteBtn;
	}

}
