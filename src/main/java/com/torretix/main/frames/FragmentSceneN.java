/*
 * Lists the current account's scenes and, on a tap, turns each command of each scene item into a
 * request event on the shared bus. onCreateView loads the scenes once and registers for bus
 * events. execScene builds a TLV body per command through addTlv, frames it with a fresh request
 * id and posts it with the hub's id, IP and MAC. onAsyncTaskResult shows a toast for each scene
 * reply.
 */
package com.torretix.main.frames;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torretix.main.bus.EventBus;
import com.torretix.main.bus.RepeaterRequestEvent;
import com.torretix.main.bus.RepeaterResponseEvent;
import com.torretix.main.dao.ElectricalDaoImpl;
import com.torretix.main.dao.RepearterDaoImpl;
import com.torretix.main.dao.SceneEntityDaoImpl;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.SceneEntity;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.pojo.ResultCheckVo;
import com.torretix.main.tlv.TLVParseUtils;
import com.torretix.main.tlv.TLVServiceImpl;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.util.ToastUtil;
import com.torretix.main.util.XEncryptByteUtil;
import com.torretix.tecus.main.R;

import org.json.JSONArray;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景: the user's scenes. Tapping one sends each of its Z-Wave commands to the appliance's hub
 * as a scene request (30017), which BaseApplication.doExecScene escapes, frames and sends.
 */
public class FragmentSceneN extends Fragment {

	/**
	 * Kept as a field so the click listener indexes the same list the names came from; names are
	 * added in list order, so row pos is scene pos.
	 */
	private List<SceneEntity> sceneList = new ArrayList<SceneEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		String user = SharedPreferencesUtils.getInstance().getUserName();
		sceneList = SceneEntityDaoImpl.getInstance().findAllByAccount(user);
		List<String> names = new ArrayList<String>();
		for (SceneEntity scene : sceneList) {
			names.add(scene.getSceneName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				execScene(sceneList.get(pos));
			}
		});
		// Paired with the unregister in onDestroyView, so replies stop reaching this fragment once
		// its view is gone.
		EventBus.getDefault().register(this);
		return listView;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	private void execScene(SceneEntity scene) {
		String user = SharedPreferencesUtils.getInstance().getUserName();
		for (SceneItemEntity item : SceneEntityDaoImpl.getInstance().findItemBySceneId(scene.getSceneId(), user)) {
			Electrical electrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(item.getElectricaluuId(), user);
			// Items whose appliance is gone or empty, or that have no Z-Wave command, are skipped;
			// the rest of the scene still runs.
			if (electrical == null || electrical.isEmpty() || RemoteUtils.isEmpty(item.getZwavecommand())) {
				continue;
			}
			Repeater repeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(electrical.getRepeateruuId(), user);
			// Several commands are stored in one string joined by '|'; the bar is escaped because
			// split takes a regex, where a bare | matches the empty string and would split into
			// single characters.
			for (String command : item.getZwavecommand().split("\\|")) {
				JSONArray cmd = JsonUtils.getArray(command);
				List<Short> body = new ArrayList<Short>();
				// The body is three TLVs in this order: 0x46 with the command bytes, 0x4F with the
				// single value 3, 0x47 with the appliance's nuid.
				addTlv(body, 0x46, cmd);
				addTlv(body, 0x4F, new JSONArray().put(3));
				addTlv(body, 0x47, new JSONArray().put(electrical.getNuid()));
				short[] bodyBytes = new short[body.size()];
				for (int i = 0; i < bodyBytes.length; i++) {
					bodyBytes[i] = body.get(i);
				}
				// A new request id per command, so each frame gets its own id, also set as
				// clientRequestId on the event.
				short[] requestId = XEncryptByteUtil.getInstance().getClientRequestUUID();
				Short[] frame = TLVServiceImpl.getInstance().toBuilderAddHead2ZwareScence(bodyBytes, requestId[0], requestId[1], user);
				RepeaterRequestEvent request = new RepeaterRequestEvent();
				request.setRequestBusinessId(30017);
				request.setClientRequestId(TLVParseUtils.getInstance().byteArrayToShort(requestId));
				request.setRepeaterUuid(repeater.getRepeateruuId());
				request.setNewMouleIp(repeater.getRepeaterIp());
				request.setMac(repeater.getRepeaterMac());
				request.setRequestData(JsonUtils.getGson().toJson(frame));
				EventBus.getDefault().post(request);
			}
		}
	}

	/** Appends one TLV whose value is the given byte values. */
	private void addTlv(List<Short> body, int tag, JSONArray values) {
		body.add((short) 0x00);
		body.add((short) tag);
		body.add((short) 0x00);
		body.add((short) values.length());
		for (int i = 0; i < values.length(); i++) {
			body.add((short) values.optInt(i));
		}
	}

	@Subscriber
	private void onAsyncTaskResult(RepeaterResponseEvent event) {
		// Only scene replies are handled here; the bus also delivers replies to other requests.
		if (event.getRequestBusinessId() != 30017) {
			return;
		}
		ResultCheckVo result = TLVParseUtils.getInstance().getSocketResult((short[]) event.getResponseData(),
				event.getResponseDataLen(), event.getResponseCode(), "");
		// Success needs both a response code of 1 and tag1 0; anything else shows the failure
		// text. There is one toast per reply, so a scene with several commands can show several.
		ToastUtil.getInstance().showToast(getActivity(), getString(result.getResponseCode() == 1
				&& result.getTag1() == 0 ? R.string.t_opt_success : R.string.t_opt_fail));
	}
}
