/*
 * Home screen listing the user's rooms and loose appliances by name. A KstThreadO reads the list
 * off the main thread and hands it through mHandler to update(), which replaces groupList and sets
 * a new ArrayAdapter. Clicks index into groupList, so the list and the adapter change together.
 * The fragment rereads the list on every onResume and on each refresh-type bus event. It stays
 * registered with the bus from onCreateView until onDestroyView.
 */
package com.torretix.main.frames;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torretix.main.bus.EqumentChangeEvent;
import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.LocalSyncDoneEvent;
import com.torretix.main.bus.RefreshRepeaterEvent;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.kstTool.WeakHandlerO;
import com.torretix.main.pojo.ElectricalGroupVo;
import com.torretix.main.task.KstThreadO;
import com.torretix.main.task.TaskItemO;
import com.torretix.main.task.TaskObjectListener;
import com.torretix.main.ui.RoomItemViewActivity;
import com.torretix.main.ui.SmarkConfigNewActivity;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.tecus.main.R;

import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the rooms and the appliances outside a room. A room opens RoomItemViewActivity, an
 * appliance its control screen, and the add button the hub setup.
 */
public class FragmentHomeN extends Fragment {

	private ListView listView;

	/**
	 * Row pos of the list view is groupList.get(pos). The list starts empty, so nothing is indexed
	 * before the first load.
	 */
	private List<ElectricalGroupVo> groupList = new ArrayList<ElectricalGroupVo>();

	/**
	 * Created once per fragment and handed to every KstThreadO that refresh() starts.
	 */
	private final Handler mHandler = new WeakHandlerO<FragmentHomeN>(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_n, container, false);
		listView = (ListView) view.findViewById(R.id.home_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				ElectricalGroupVo vo = groupList.get(pos);
				// optFlag 2 marks a room, which is opened by its id. Any other value is treated as
				// an appliance and opened through startControlActivity with the whole vo.
				if (vo.getOptFlag() == 2) {
					Intent intent = new Intent(getActivity(), RoomItemViewActivity.class);
					intent.putExtra("roomId", vo.getId());
					startActivity(intent);
				} else {
					RoomItemViewActivity.startControlActivity(getActivity(), vo);
				}
			}
		});
		view.findViewById(R.id.home_add_repeater).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SmarkConfigNewActivity.class));
			}
		});
		// Unregistered in onDestroyView, so the subscribers are live only while the view exists.
		// If the view is created again later, the fragment registers again.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment comes back to the foreground, so changes made in other
		// screens show up.
		refresh();
	}

	@Override
	public void onDestroyView() {
		// Unregistered before super, so no bus event calls refresh() after the view has been
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Reads the list on a KstThreadO and shows it through mHandler. The read holds
	 * RepearterDaoImpl's lock before it takes the other DAOs', in the order a sync takes them.
	 */
	private void refresh() {
		TaskItemO item = new TaskItemO<List<ElectricalGroupVo>>(this);
		item.setListener(new TaskObjectListener() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> T getObject() {
				// The lock is held only for the query, and it is released when the result is
				// returned.
				synchronized (RepearterDaoImpl.getInstance()) {
					return (T) RepearterDaoImpl.getInstance()
							.findElectricalVoListByAccout(SharedPreferencesUtils.getInstance().getUserName());
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public <T> void update(T obj) {
				// The thread can finish after the fragment has been detached. getActivity() is
				// then null, leaving no context for the adapter, so the result is dropped.
				if (getActivity() == null) {
					return;
				}
				List<ElectricalGroupVo> list = (List<ElectricalGroupVo>) obj;
				// A null result becomes an empty list, so the adapter and later clicks never see
				// null.
				groupList = list == null ? new ArrayList<ElectricalGroupVo>() : list;
				List<String> names = new ArrayList<String>();
				for (ElectricalGroupVo vo : groupList) {
					names.add(vo.getName());
				}
				// A new adapter is built each time. names follows groupList in order, so row pos
				// shows the name of groupList.get(pos).
				listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
			}
		});
		// Each call starts its own thread, so refreshes in quick succession can overlap, and
		// whichever update runs last sets the list.
		new KstThreadO(item, mHandler).start();
	}

	@Subscriber
	private void onAsyncTaskResult(RefreshRepeaterEvent event) {
		// Any untagged RefreshRepeaterEvent triggers a reload; its tabResid is not used.
		refresh();
	}

	@Subscriber
	private void onAsyncTaskResult(EqumentChangeEvent event) {
		// EqumentChangeEvent carries no data, and a full reload picks up the change.
		refresh();
	}

	/** The syncs ActivityMain starts after a login and on return from the background. */
	@Subscriber(tag = "relogin_main")
	private void onLoginSyncDone(LocalSyncDoneEvent event) {
		// Reloads whether or not the sync succeeded; success and resultCode are not read.
		refresh();
	}

	@Subscriber(tag = "backresume")
	private void onResumeSyncDone(LocalSyncDoneEvent event) {
		refresh();
	}

	/** The syncs that pushes and answers to shares start. */
	@Subscriber(tag = "infochanged")
	private void onInfoChangedSyncDone(LocalSyncDoneEvent event) {
		refresh();
	}

	@Subscriber(tag = "receivepush")
	private void onPushSyncDone(LocalSyncDoneEvent event) {
		// As with the other tags, the event's fields are ignored and the whole list is read again.
		refresh();
	}

	@Subscriber(tag = "shareinvitationdeleted")
	private void onShareDeletedSyncDone(LocalSyncDoneEvent event) {
		refresh();
	}

	@Subscriber(tag = "shareinvitationaccepted")
	private void onShareAcceptedSyncDone(LocalSyncDoneEvent event) {
		refresh();
	}
}
