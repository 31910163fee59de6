package com.torretix.main.frames;

import android.content.Intent;
import android.os.Bundle;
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
import com.torretix.main.pojo.ElectricalGroupVo;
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

	private List<ElectricalGroupVo> groupList = new ArrayList<ElectricalGroupVo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_n, container, false);
		listView = (ListView) view.findViewById(R.id.home_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				ElectricalGroupVo vo = groupList.get(pos);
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
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		listView.removeCallbacks(retry);
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	private final Runnable retry = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	private void refresh() {
		// A running sync holds the DAOs' locks in the other order (RoomItemViewActivity also
		// waits): reading now could deadlock, so read again a second later.
		listView.removeCallbacks(retry);
		if ("1".equals(SharedPreferencesUtils.getInstance().getStringValByKey("synchronized", "0"))) {
			listView.postDelayed(retry, 1000);
			return;
		}
		List<ElectricalGroupVo> list = RepearterDaoImpl.getInstance()
				.findElectricalVoListByAccout(SharedPreferencesUtils.getInstance().getUserName());
		groupList = list == null ? new ArrayList<ElectricalGroupVo>() : list;
		List<String> names = new ArrayList<String>();
		for (ElectricalGroupVo vo : groupList) {
			names.add(vo.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Subscriber
	private void onAsyncTaskResult(RefreshRepeaterEvent event) {
		refresh();
	}

	@Subscriber
	private void onAsyncTaskResult(EqumentChangeEvent event) {
		refresh();
	}

	/** The syncs ActivityMain starts after a login and on return from the background. */
	@Subscriber(tag = "relogin_main")
	private void onLoginSyncDone(LocalSyncDoneEvent event) {
		refresh();
	}

	@Subscriber(tag = "backresume")
	private void onResumeSyncDone(LocalSyncDoneEvent event) {
		refresh();
	}
}
