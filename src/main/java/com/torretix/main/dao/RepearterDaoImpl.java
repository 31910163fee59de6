package com.torretix.main.dao;

import android.util.Log;
import com.torretix.main.domain.AssoScenceItemEntity;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.Repeater;
import com.torretix.main.domain.TimingEntity;
import com.torretix.main.pojo.X2ApplianceVo;
import com.torretix.main.pojo.X2AssoSceneVo;
import com.torretix.main.pojo.X2CapabilityVo;
import com.torretix.main.pojo.X2RemoteVo;
import com.torretix.main.pojo.X2TimeZoneVo;
import com.torretix.main.pojo.X2TimingVo;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Singleton that assembles remote, appliance, scene and timer value objects from the repeater,
 * electrical, scene and timing DAOs.
 */
public class RepearterDaoImpl  {
	private static RepearterDaoImpl repearterDaoImpl = null;
	private static List<Repeater> emptyRepeaterList = new ArrayList<Repeater>();
	private static Repeater emptyRepeater = new Repeater(true);

	private RepearterDaoImpl() {
	}

	public static RepearterDaoImpl getInstance() {

		if (repearterDaoImpl == null) {
			repearterDaoImpl = new RepearterDaoImpl();
		}
		return repearterDaoImpl;
	}

	/*
	 * Builds the remote-device list for an account, with its appliances,
	 * capabilities, associated scenes and timers.
	 */
	public synchronized List<X2RemoteVo> findAllRemoteInfoByAccountX2(
			String account) {

		List<X2RemoteVo> x2RemoteVoList = new ArrayList<X2RemoteVo>();
		// Any exception, such as a NumberFormatException from a non-numeric code, stops the whole
		// build. The caller then gets only the remotes completed before it, never null.
		try {
			List<Repeater> listRepeater = RepearterDaoImpl.getInstance()
					.findRepeaterByAccount(account, account);
			LogUtil.e("=====listRepeater.size:"+listRepeater.size());
			for (Repeater tmpRepeater : listRepeater) {
				X2RemoteVo x2RemoteVo = new X2RemoteVo();
				x2RemoteVo.setName(tmpRepeater.getRepeaterName());
				x2RemoteVo.setDeviceid(tmpRepeater.getRepeateruuId());
				x2RemoteVo.setPhonenumber(account);
				X2TimeZoneVo x2TimeZoneVo = new X2TimeZoneVo();
				x2TimeZoneVo.setZoneid(tmpRepeater.getRepeaterZoneId());
				x2TimeZoneVo.setZonetext(tmpRepeater.getRepeaterZoneText());
				x2RemoteVo.setTimezone(x2TimeZoneVo);
				List<Electrical> listElectrical = ElectricalDaoImpl
						.getInstance().findElectricalByRepeaterUuId(
								tmpRepeater.getRepeateruuId(), account);
				List<X2ApplianceVo> appliancelist = new ArrayList<X2ApplianceVo>();
				for (Electrical tmpElectrical : listElectrical) {
					X2ApplianceVo x2ApplianceVo = new X2ApplianceVo();
					x2ApplianceVo.setApplianceid(tmpElectrical
							.getElectricaluuId());
					x2ApplianceVo.setCodeid(tmpElectrical.getControluuId());

		            JSONArray jsonArrayCode = new JSONArray();
		            // An empty stored code string leaves the array empty, so codelibery becomes an
		            // empty list rather than null.
		            if(!RemoteUtils.isEmpty(tmpElectrical.getControlCodeArray())){
		            	jsonArrayCode = JsonUtils.getArray(tmpElectrical.getControlCodeArray());
		            }
		            List<Integer> codeLiberyList = new ArrayList<Integer>();
		            if(jsonArrayCode!=null && jsonArrayCode.length()>0){
		            	for(int i=0;i<jsonArrayCode.length();i++){
		            		// Elements are parsed through toString, so both JSON numbers and
		            		// numeric strings are accepted.
		            		codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(i).toString()));
		            	}
		            }

					
					x2ApplianceVo.setCodelibery(codeLiberyList);
					x2ApplianceVo.setDevicetype(tmpElectrical
							.getElectricalType());
					x2ApplianceVo.setMajortype(tmpElectrical.getMajortype());
					x2ApplianceVo.setWakeuptype(tmpElectrical.getWakeuptype());
					x2ApplianceVo.setName(tmpElectrical
							.getElectricalName());
					x2ApplianceVo.setNuid(tmpElectrical.getNuid());
					x2ApplianceVo.setControlmodeid(tmpElectrical.getControlmodeid());
					x2ApplianceVo.setProductorid(tmpElectrical.getProductorId());
					x2ApplianceVo.setCodeindex(tmpElectrical.getCodeindex());
					x2ApplianceVo.setApplianceuuid(tmpElectrical.getApplianceuuid());

					List<X2CapabilityVo> listX2CapabilityVo = new ArrayList<X2CapabilityVo>();
					for (Integer uVal : tmpElectrical.getCapabilityVlist()) {
                        X2CapabilityVo tmpX2CapabilityVo = new X2CapabilityVo();
                        tmpX2CapabilityVo.setCapabilitycode(uVal);
                        listX2CapabilityVo.add(tmpX2CapabilityVo);
					}
					x2ApplianceVo.setCapability(listX2CapabilityVo);

					List<AssoScenceItemEntity> listAssoScenceItemEntity = AssoScenceItemDaoImpl
							.getInstance()
							.findAssoScenceItemEntity(
									tmpElectrical.getElectricaluuId(), account);
					List<X2AssoSceneVo> listX2AssoSceneVo = convertAssoScenItem2Vo(listAssoScenceItemEntity);
					x2ApplianceVo.setAssociationscenelist(listX2AssoSceneVo);
					List<X2TimingVo> listX2TimingVo = new ArrayList<X2TimingVo>();

					List<TimingEntity> listTimingEntity = TimingEntityDaoImpl
							.getInstance().findListByelectricaluuId(
									tmpElectrical.getElectricaluuId(), account);
					for (TimingEntity tmpTimingEntity : listTimingEntity) {
						X2TimingVo x2TimingVo = new X2TimingVo();
						x2TimingVo.setDescription(tmpTimingEntity
								.getJosnDataArray());

						// The code is stored as JSON arrays joined by "|", which must be escaped
						// because it is a regex metacharacter. All segments are flattened in
						// order, so "[1,2]|[3]" yields [1, 2, 3].
						String[] splitRicodeComm = tmpTimingEntity
								.getRiCodeArray().split("\\|");
						List<Integer> ricodecommandsList = new ArrayList<Integer>();
						if (splitRicodeComm != null
								&& splitRicodeComm.length >= 1) {
							for (int loop = 0; loop < splitRicodeComm.length; loop++) {
								JSONArray ricodecommandArrayCode = new JSONArray();
								ricodecommandArrayCode = JsonUtils
										.getArray(RemoteUtils
												.isEmpty(splitRicodeComm[loop]) ? "[]"
												: splitRicodeComm[loop]);
								if (ricodecommandArrayCode != null
										&& ricodecommandArrayCode.length() > 0) {
									for (int x = 0; x < ricodecommandArrayCode
											.length(); x++) {
										ricodecommandsList
												.add(Integer
														.parseInt(ricodecommandArrayCode
																.get(x)
																.toString()));
									}
								}
							}
						}

						x2TimingVo.setInfraredcode(ricodecommandsList);
						x2TimingVo.setTime(tmpTimingEntity.getRunTime());
						x2TimingVo.setValid(tmpTimingEntity.getState());
						x2TimingVo.setWeekday(tmpTimingEntity.getLoopRule());

						// Z-Wave commands use the same pipe-joined JSON layout and flattening as
						// the infrared codes above.
						String[] splitZwarecodeComm = tmpTimingEntity
								.getZwavecommand().split("\\|");
						List<Integer> zwarecommandsList = new ArrayList<Integer>();
						if (splitZwarecodeComm != null
								&& splitZwarecodeComm.length >= 1) {
							for (int loop = 0; loop < splitZwarecodeComm.length; loop++) {
								JSONArray zwarecommandArrayCode = new JSONArray();
								zwarecommandArrayCode = JsonUtils
										.getArray(RemoteUtils
												.isEmpty(splitZwarecodeComm[loop]) ? "[]"
												: splitZwarecodeComm[loop]);
								if (zwarecommandArrayCode != null
										&& zwarecommandArrayCode.length() > 0) {
									for (int x = 0; x < zwarecommandArrayCode
											.length(); x++) {
										zwarecommandsList
												.add(Integer
														.parseInt(zwarecommandArrayCode
																.get(x)
																.toString()));
									}
								}
							}
						}
						x2TimingVo.setZwavecommand(zwarecommandsList);
						x2TimingVo.setExecutor(1);
						listX2TimingVo.add(x2TimingVo);
					}
					x2ApplianceVo.setTimer(listX2TimingVo);
					appliancelist.add(x2ApplianceVo);
				}
				x2RemoteVo.setAppliancelist(appliancelist);
				// A remote is added only after all of its appliances are built, so a failure
				// partway through leaves it out entirely.
				x2RemoteVoList.add(x2RemoteVo);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					Log.getStackTraceString(e));
		}
		return x2RemoteVoList;
	}

}
