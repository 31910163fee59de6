/*
 * Reads and writes repeater rows through the xUtils DbManager held by BaseApplication, and
 * assembles account data into the X2 value objects and the SystemConfigTLV used for export and
 * configuration writes. Callers share one instance from getInstance, and most methods synchronize
 * on it, so calls that go back into this class through getInstance re-enter the same lock. The
 * export path starts from the repeaters an account owns, pulls appliances, association scene
 * items, scenes and timers from the other DAO singletons, and turns their JSON-array and
 * pipe-separated code strings into integer lists. Many lookups log a failed query and return the
 * shared emptyRepeater or emptyRepeaterList instead of null. The delete helpers remove timers,
 * scenes, association items, rooms and appliances before the repeater row, and the room helpers
 * derive a room's state and icon list from its items.
 */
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
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.pojo.X2CommandVo;
import com.torretix.main.util.SharedPreferencesUtils;
import com.torretix.main.BaseApplication;
import com.torretix.main.domain.SceneEntity;
import com.torretix.main.domain.SceneItemEntity;
import com.torretix.main.pojo.X2SceneVo;
import com.torretix.main.tlv.SystemConfigTLV;
import com.torretix.main.tlv.TimeZoneTLV;
import com.torretix.main.tlv.TimingOfOperationTLV;
import java.util.Arrays;
import java.util.TimeZone;
import com.torretix.main.domain.RoomEntity;
import com.torretix.main.domain.RoomItemEntity;
import com.torretix.main.pojo.ElectricalGroupVo;
import com.torretix.main.pojo.X2RemoteIpVo;
import com.torretix.main.pojo.X2RoomItemVo;
import com.torretix.main.pojo.X2RoomVo;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import com.torretix.main.domain.Appliancestatus;
import java.util.LinkedList;




/**
 * Holds no instance fields; all data lives in the database, and the only in-memory state is the
 * three static fields below.
 */
public class RepearterDaoImpl  {
	/**
	 * Set on the first call to getInstance and never cleared afterwards.
	 */
	private static RepearterDaoImpl repearterDaoImpl = null;
	/**
	 * Shared fallback that the repeater list lookups return when a query fails or yields null; it
	 * is one static list, so anything a caller adds to it appears in every later fallback result.
	 */
	private static List<Repeater> emptyRepeaterList = new ArrayList<Repeater>();
	/**
	 * Shared placeholder that the single-repeater lookups return when nothing matches; callers
	 * tell it apart with isEmptyRepeater(), and because the same object comes back each time, any
	 * change made to it persists.
	 */
	private static Repeater emptyRepeater = new Repeater(true);

	/**
	 * Private, so instances come only from getInstance.
	 */
	private RepearterDaoImpl() {
	}

	/**
	 * Lazy singleton. The class-level lock stops two threads that call this for the first time at
	 * once from each creating an instance.
	 */
	public static synchronized RepearterDaoImpl getInstance() {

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

		// Filled one repeater at a time inside the try, so an exception partway returns the
		// repeaters already converted rather than an empty list.
		List<X2RemoteVo> x2RemoteVoList = new ArrayList<X2RemoteVo>();
		try {
			// Passing the account as both user and owner keeps only repeaters the account owns;
			// rows whose ownerAccount differs, which deleteShareRepeaterAllSysconfig treats as
			// shared, are left out. The result is never null, because findRepeaterByAccount
			// substitutes emptyRepeaterList.
			List<Repeater> listRepeater = RepearterDaoImpl.getInstance()
					.findRepeaterByAccount(account, account);
			LogUtil.e("=====listRepeater.size:"+listRepeater.size());
			for (Repeater tmpRepeater : listRepeater) {
				X2RemoteVo x2RemoteVo = new X2RemoteVo();
				x2RemoteVo.setName(tmpRepeater.getRepeaterName());
				x2RemoteVo.setDeviceid(tmpRepeater.getRepeateruuId());
				x2RemoteVo.setPhonenumber(account);
				// The zone id and text are copied as stored, with no '+' stripping or default,
				// unlike getSystemConfigTLVForWrite.
				X2TimeZoneVo x2TimeZoneVo = new X2TimeZoneVo();
				x2TimeZoneVo.setZoneid(tmpRepeater.getRepeaterZoneId());
				x2TimeZoneVo.setZonetext(tmpRepeater.getRepeaterZoneText());
				x2RemoteVo.setTimezone(x2TimeZoneVo);
				// Appliances are fetched per repeater uuid under the same account, so every
				// appliance in the output sits under the repeater it belongs to.
				List<Electrical> listElectrical = ElectricalDaoImpl
						.getInstance().findElectricalByRepeaterUuId(
								tmpRepeater.getRepeateruuId(), account);
				List<X2ApplianceVo> appliancelist = new ArrayList<X2ApplianceVo>();
				for (Electrical tmpElectrical : listElectrical) {
					X2ApplianceVo x2ApplianceVo = new X2ApplianceVo();
					x2ApplianceVo.setApplianceid(tmpElectrical
							.getElectricaluuId());
					x2ApplianceVo.setCodeid(tmpElectrical.getControluuId());

		            // Starts as an empty array, so an appliance with no stored control code gets
		            // an empty codelibery list instead of being skipped.
		            JSONArray jsonArrayCode = new JSONArray();
		            if(!RemoteUtils.isEmpty(tmpElectrical.getControlCodeArray())){
		            	jsonArrayCode = JsonUtils.getArray(tmpElectrical.getControlCodeArray());
		            }
		            List<Integer> codeLiberyList = new ArrayList<Integer>();
		            // Both an empty array and a null result from getArray leave codeLiberyList
		            // empty.
		            if(jsonArrayCode!=null && jsonArrayCode.length()>0){
		            	for(int i=0;i<jsonArrayCode.length();i++){
		            		// Each element goes through toString and parseInt, so a stored
		            		// "[12,34]" becomes [12, 34]. A non-integer element throws, and the
		            		// outer catch then ends the whole export with only the earlier
		            		// repeaters.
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

					// Each stored capability integer is wrapped in its own X2CapabilityVo, so a
					// list [3, 7] yields two objects with codes 3 and 7 in that order.
					List<X2CapabilityVo> listX2CapabilityVo = new ArrayList<X2CapabilityVo>();
					for (Integer uVal : tmpElectrical.getCapabilityVlist()) {
                        X2CapabilityVo tmpX2CapabilityVo = new X2CapabilityVo();
                        tmpX2CapabilityVo.setCapabilitycode(uVal);
                        listX2CapabilityVo.add(tmpX2CapabilityVo);
					}
					x2ApplianceVo.setCapability(listX2CapabilityVo);

					// The appliance's association items come back flat; convertAssoScenItem2Vo
					// groups them by channel and status.
					List<AssoScenceItemEntity> listAssoScenceItemEntity = AssoScenceItemDaoImpl
							.getInstance()
							.findAssoScenceItemEntity(
									tmpElectrical.getElectricaluuId(), account);
					// Never null: convertAssoScenItem2Vo returns an empty list when no group has
					// commands.
					List<X2AssoSceneVo> listX2AssoSceneVo = convertAssoScenItem2Vo(listAssoScenceItemEntity);
					x2ApplianceVo.setAssociationscenelist(listX2AssoSceneVo);
					List<X2TimingVo> listX2TimingVo = new ArrayList<X2TimingVo>();

					// Timers are per appliance; each one becomes one X2TimingVo, in the order
					// returned.
					List<TimingEntity> listTimingEntity = TimingEntityDaoImpl
							.getInstance().findListByelectricaluuId(
									tmpElectrical.getElectricaluuId(), account);
					for (TimingEntity tmpTimingEntity : listTimingEntity) {
						X2TimingVo x2TimingVo = new X2TimingVo();
						// The raw JSON data string is passed through unchanged as the description.
						x2TimingVo.setDescription(tmpTimingEntity
								.getJosnDataArray());

						// The infrared field holds JSON arrays joined by '|'. All segments are
						// flattened into one list in order, so "[1,2]|[3]" gives [1, 2, 3].
						// getRiCodeArray must be non-null; a null throws and ends the export at
						// the repeaters finished so far.
						String[] splitRicodeComm = tmpTimingEntity
								.getRiCodeArray().split("\\|");
						List<Integer> ricodecommandsList = new ArrayList<Integer>();
						if (splitRicodeComm != null
								&& splitRicodeComm.length >= 1) {
							for (int loop = 0; loop < splitRicodeComm.length; loop++) {
								JSONArray ricodecommandArrayCode = new JSONArray();
								// An empty segment is replaced by "[]" before parsing, so
								// "[1]||[2]" contributes only 1 and 2.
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

						// The Z-Wave field uses the same '|' and JSON-array layout as the infrared
						// field and is flattened the same way; it also must be non-null.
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
						// A timer may carry both an infrared list and a Z-Wave list, because
						// neither is cleared here based on the appliance type.
						x2TimingVo.setZwavecommand(zwarecommandsList);
						// Timers built by this export are always tagged with executor 1.
						x2TimingVo.setExecutor(1);
						listX2TimingVo.add(x2TimingVo);
					}
					x2ApplianceVo.setTimer(listX2TimingVo);
					appliancelist.add(x2ApplianceVo);
				}
				x2RemoteVo.setAppliancelist(appliancelist);
				x2RemoteVoList.add(x2RemoteVo);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					Log.getStackTraceString(e));
		}
		return x2RemoteVoList;
	}


	/**
	 * Converts the association scene items into X2AssoSceneVo objects, one per
	 * channelid/status pair that has items. Within each group the X2CommandVo
	 * objects are indexed in list order.
	 *
	 * A zwavecommand made of several JSON arrays separated by "|" is merged into
	 * one list. For the switch key8/key9 and zwave air key14 types the
	 * zwavecommands field is cleared as well. Non-zWave appliances keep only the
	 * infrared code, zWave appliances only the zwave command.
	 */
	private List<X2AssoSceneVo> convertAssoScenItem2Vo(
			List<AssoScenceItemEntity> listAssoScenceItemEntity) {

		// Groups are appended in the fixed order of the blocks below, not in the order items
		// arrive, and a group appears only if it has at least one command.
		List<X2AssoSceneVo> listX2AssoSceneVo = new ArrayList<X2AssoSceneVo>();
		// These three holders are reassigned at the start of every block, so nothing carries over
		// from one group into the next.
		X2AssoSceneVo x2AssoScentVo = null;
		X2CommandVo x2CommandVo = null;
		List<X2CommandVo> listX2CommandVo = null;

		// Group channel 0, status 0. Each group runs in its own try, so an exception on one item
		// drops only that group while later groups are still built. Only the 14 channel/status
		// pairs handled in this method are emitted; items with any other pair are never converted.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// The group object is created before any item is known to match; it is thrown away
				// at the end of the block if nothing matched.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(0);
				x2AssoScentVo.setStatus(0);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				// The index restarts at 0 in every group, so the first command of each group has
				// index 0 whatever its position in the input list.
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Each block scans the whole input list, so an item is visited once per block
					// but is converted only by the block whose pair it matches.
					if (tmpvo.getChannelid() == 0 && tmpvo.getStatus() == 0) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// sleepTime is stored as text; "1500" becomes a delay of 1500, while a
						// non-numeric or null value throws and loses this entire group.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						x2CommandVo.setIndex(i);
						// The start time, end time and weekday window are copied unchanged from
						// the item; they are set only on association commands, not on the plain
						// scene commands in findAllSceneByAccountX2.
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						// elecSendByte is parsed only when non-empty; otherwise the command keeps
						// an empty infrared list until the majortype step decides.
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}

						// Elements are parsed one by one, so "[5,6]" yields [5, 6].
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// The appliance is looked up under the user name held in
						// SharedPreferencesUtils, not under a parameter, so the result depends on
						// which account is currently stored.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), 
								SharedPreferencesUtils.getInstance().getUserName());
						// Infrared codes are set first. Both Z-Wave branches and the majortype
						// step below may replace them with null.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Z-Wave parsing happens only when the item has a Z-Wave string and the
						// appliance row exists and is not an empty placeholder. Otherwise the
						// infrared list set above stands until the majortype step.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							// The switch key8, switch key9 and Z-Wave air key14 types take the
							// else branch; all other types fill only the single zwavecommand field
							// and leave zwavecommands as it was.
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// split drops trailing empty strings, so "[1,2]|" counts as one
								// segment and goes to the single-segment branch.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								// Single segment: "[32,1]" becomes zwavecommand [32, 1] and
								// infraredcode is cleared.
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode.length(); loop++) {
											zwavecommandCodeLiberyList.add(Integer.parseInt(zwavecommandArrayCode
															.get(loop).toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										// Empty segments become "[]" before parsing and add
										// nothing to the merged list.
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									// Clearing zwavecommands before setting zwavecommand means a
									// special-type command never carries both fields.
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// Final choice by majortype: "zWave" (exact case) keeps only the Z-Wave
						// fields, and any other majortype keeps only infraredcode. This step runs
						// even when the Z-Wave branch was skipped, so a zWave appliance with no
						// Z-Wave string ends with infraredcode null.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							// Non-Z-Wave appliances drop any Z-Wave codes parsed above, even when
							// the item stored some.
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						// The command is added only after all its fields are settled, and i
						// advances only for added commands, so the indexes in a group run 0, 1, 2
						// without gaps.
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// setCommandlist runs even for an empty list, but the group joins the result only
				// when it has at least one command.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Only this group is lost on an error; the method still goes on to the next group and
			// returns what it has.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 0, status 255, built by the same steps as the first group in its own try,
		// so its failures do not affect the groups before or after it.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(0);
				// The group's status is fixed here to the pair being filtered, not copied from the
				// items.
				x2AssoScentVo.setStatus(255);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Both channelid and status must match, so an item with channel 0 and status
					// 254 is not converted anywhere in this method.
					if (tmpvo.getChannelid() == 0 && tmpvo.getStatus() == 255) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// A delay of "0" parses to 0; an empty string throws and this group is
						// dropped.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						// Indexes count only the channel 0 / status 255 items, so three such items
						// get indexes 0, 1 and 2 even if other items sit between them in the list.
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// In this block the infrared list is set before the appliance lookup; the
						// order does not change the result, because both are set before any branch
						// reads them.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Uses the stored user name rather than the account the caller passed to
						// findAllRemoteInfoByAccountX2.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// A missing appliance row or an empty placeholder skips Z-Wave parsing
						// altogether.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							// Non-special types: one segment or several merged segments all go
							// into zwavecommand.
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// For "[1]|[2]|[3]" the split gives three segments and the merged
								// zwavecommand is [1, 2, 3].
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Switch key8, key9 and Z-Wave air key14 also clear zwavecommands
								// before setting the merged zwavecommand.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									// Order matters only in that infraredcode ends as null
									// whichever branch ran.
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// The majortype step keeps exactly one code family: zWave keeps Z-Wave,
						// anything else keeps infrared.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						// Added in input order, so command order inside the group follows the
						// order of the stored items.
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// An empty status-255 group is not appended to the result.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Logged and skipped; later groups still run.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 0, status 2, independent of the other groups through its own try.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(0);
				// Status 2 groups come after status 255 and before status 1 for channel 0 in the
				// output.
				x2AssoScentVo.setStatus(2);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Only items with channel 0 and status 2 are converted here.
					if (tmpvo.getChannelid() == 0 && tmpvo.getStatus() == 2) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// A delay written as "250" becomes 250. The parse happens before any
						// Z-Wave work, so a bad delay loses the group even for items with valid
						// codes.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						// Zero-based within this group alone.
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// The empty-array start means a missing elecSendByte yields an empty,
						// non-null infrared list before the later steps.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Appliance lookup keyed by the item's appliance uuid under the stored
						// user name.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// Z-Wave codes replace infrared only when both the string and the
						// appliance are present.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// For "[37,1,0]" a single segment is found and zwavecommand
								// becomes [37, 1, 0].
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// The special types put the same parsed codes in zwavecommand and
								// clear zwavecommands.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									// zwavecommands is cleared first for the special types, so no
									// stale list from another path remains.
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// A non-zWave appliance ends with both Z-Wave fields null, even if its
						// item stored a Z-Wave string.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// The group is attached to the result only when at least one item matched.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Only the status 2 group for channel 0 is lost on failure.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 0, status 1, with its own try so an exception here does not stop the
		// remaining groups.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(0);
				// Status 1 is the fourth channel 0 group in the output order.
				x2AssoScentVo.setStatus(1);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Items with channel 0 and status 1 only.
					if (tmpvo.getChannelid() == 0 && tmpvo.getStatus() == 1) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// sleepTime "100" gives delay 100; null throws and the group is dropped.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// Empty when elecSendByte is empty, so non-Z-Wave commands in this group
						// can end with an empty infrared list.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Looked up per item, so a group with three items makes three database
						// queries.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// When the appliance row is missing, the later majortype step reads the
						// same lookup result.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// Single-segment codes such as "[1,1]" go straight into
								// zwavecommand.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									// Unlike the other groups, this group also clears
									// zwavecommands in the non-special single-segment branch, so
									// the only Z-Wave list left is zwavecommand.
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									// The merged multi-segment list likewise clears zwavecommands
									// in this group; "[1]|[2]" leaves zwavecommand [1, 2] and
									// zwavecommands null.
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types follow the same single or merged parse as the
								// other groups.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									// zwavecommands is cleared before the merged list is stored.
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// Final majortype filter: a zWave appliance loses infrared, any other
						// loses both Z-Wave lists.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// The command list is attached before the size check, but empty groups are never
				// returned.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// A failure here skips only this group.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 0, status 99; the last of the channel 0 groups and isolated by its own
		// try.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(0);
				// Status 99 completes the channel 0 order: 0, 255, 2, 1, 99.
				x2AssoScentVo.setStatus(99);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Only channel 0 items with status 99 pass.
					if (tmpvo.getChannelid() == 0 && tmpvo.getStatus() == 99) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// Delay text "30" becomes 30.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						// Index counts only the status 99 items of channel 0.
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// The infrared list is replaced later if Z-Wave codes are parsed or if the
						// appliance's majortype is zWave.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Stored user name is used for the lookup.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// No Z-Wave parsing when the item's Z-Wave string is empty.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// Split on the literal '|' character, escaped because split takes
								// a regular expression.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types clear zwavecommands and store the parsed list in
								// zwavecommand.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// The majortype comparison is case-sensitive, so only an exact "zWave"
						// keeps the Z-Wave fields.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// Attached only if at least one status 99 item exists.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Only this group is dropped on error.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 1, status 0; the channel 1 groups start here in the order 0, 255, 1, 2,
		// 99.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				// Channel 1 is fixed for this group regardless of the item values.
				x2AssoScentVo.setChannelid(1);
				x2AssoScentVo.setStatus(0);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Both fields must match; channel 1 with status 3 is not converted anywhere.
					if (tmpvo.getChannelid() == 1 && tmpvo.getStatus() == 0) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// "200" gives delay 200.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						// Indexes restart for channel 1, so its first command has index 0 even
						// after channel 0 groups were built.
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// The infrared list is kept only for non-zWave appliances.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Per-item appliance lookup under the stored account.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// Requires a non-empty Z-Wave string and a real appliance row.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// One segment "[4,5]" gives zwavecommand [4, 5].
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types also clear zwavecommands.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// Decides by majortype which code family survives.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// Empty groups are not added.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Failure drops only the channel 1 / status 0 group.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 1, status 255, in its own try.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(1);
				// Status 255 for channel 1.
				x2AssoScentVo.setStatus(255);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Channel 1, status 255 items only.
					if (tmpvo.getChannelid() == 1 && tmpvo.getStatus() == 255) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// Delay parsed from text, so "75" gives 75; an unparsable value drops the
						// group.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo.getSleepTime()));
						x2CommandVo.setDescription(tmpvo.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						// Zero-based index within this group.
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// Set before the appliance lookup; replaced when Z-Wave codes are stored.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Stored user name again, not a parameter.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// A missing appliance skips the Z-Wave parsing.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// Single segment goes directly to zwavecommand.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]
											)?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[j]
												)?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types store the parse in zwavecommand after clearing
								// zwavecommands.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]
											)?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[j]
												)?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// A non-zWave appliance keeps only its infrared list.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// Only non-empty groups are returned.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// This group alone is lost on failure.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 1, status 1, with its own try.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(1);
				// Status 1 for channel 1 comes after 255 and before 2 in the output.
				x2AssoScentVo.setStatus(1);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Channel 1, status 1 items only.
					if (tmpvo.getChannelid() == 1 && tmpvo.getStatus() == 1) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// "60" gives delay 60.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// Replaced later by null when Z-Wave codes are stored or when the
						// appliance is zWave.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Lookup per item under the stored account.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// Z-Wave parsing needs both the string and a real appliance row.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// A single segment "[2]" becomes zwavecommand [2].
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]
											)?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[j]
												)?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types clear zwavecommands and set the merged
								// zwavecommand.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]
											)?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[j]
												)?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// Final majortype filter for this group.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// Appended only when non-empty.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Other groups are unaffected by a failure here.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 1, status 2, in its own try.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(1);
				// Status 2 for channel 1.
				x2AssoScentVo.setStatus(2);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Channel 1, status 2 items only.
					if (tmpvo.getChannelid() == 1 && tmpvo.getStatus() == 2) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// "500" gives delay 500.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// Infrared list stands for non-zWave appliances.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Per-item lookup under the stored account.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// Z-Wave codes need a non-empty string and a real appliance row.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// A single segment goes to zwavecommand and infrared is cleared.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]
											)?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[j]
												)?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types clear zwavecommands.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]
											)?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[j]
												)?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// majortype decides the surviving code family.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// Returned only when non-empty.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Only this group is dropped on error.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 1, status 99, the last channel 1 group, in its own try.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(1);
				// Status 99 closes the channel 1 sequence.
				x2AssoScentVo.setStatus(99);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Channel 1, status 99 items only.
					if (tmpvo.getChannelid() == 1 && tmpvo.getStatus() == 99) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// "10" gives delay 10.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// Kept only for non-zWave appliances.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Stored user name again.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// No Z-Wave parse without a Z-Wave string and an appliance row.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// For "[8,0]" zwavecommand becomes [8, 0].
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types clear zwavecommands.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// Final majortype filter.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// Added only when at least one item matched.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Only this group is lost on failure.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 2, status 0. Channel 2 has only status 0 and 255 groups, so its items with
		// status 1, 2 or 99 are not converted.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				// Channel 2 is fixed for this group.
				x2AssoScentVo.setChannelid(2);
				x2AssoScentVo.setStatus(0);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Only channel 2, status 0 items.
					if (tmpvo.getChannelid() == 2 && tmpvo.getStatus() == 0) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// "300" gives delay 300.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						// Zero-based within channel 2 / status 0.
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());

						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// Infrared stays only for non-zWave appliances.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Per-item lookup under the stored account.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// Z-Wave parsing condition as in the other groups.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// A single segment fills zwavecommand.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]
											)?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[j]
												)?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types clear zwavecommands.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]
											)?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// majortype decides which codes survive.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// Empty groups are not returned.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// This group alone is lost on error.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 2, status 255, in its own try.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(2);
				// Status 255 for channel 2.
				x2AssoScentVo.setStatus(255);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Only channel 2, status 255 items.
					if (tmpvo.getChannelid() == 2 && tmpvo.getStatus() == 255) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// "20" gives delay 20.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// Replaced when Z-Wave codes are stored or the appliance is zWave.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Stored user name for the lookup.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// Requires a Z-Wave string and a real appliance row.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// A single segment fills zwavecommand.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types clear zwavecommands.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// Final majortype filter.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// Returned only when non-empty.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Only this group is dropped on failure.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 3, status 0. Like channel 2, channel 3 has only the status 0 and 255
		// groups.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				// Channel 3 is fixed for this group.
				x2AssoScentVo.setChannelid(3);
				x2AssoScentVo.setStatus(0);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Only channel 3, status 0 items.
					if (tmpvo.getChannelid() == 3 && tmpvo.getStatus() == 0) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// "5" gives delay 5.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						// Index restarts at 0 for this group.
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}

						List<Integer> codeLiberyList = new ArrayList<Integer>();

						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// Infrared kept only for non-zWave appliances.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Per-item lookup under the stored account.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// Z-Wave parsing condition as before.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// A single segment fills zwavecommand.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[j]
												)?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types clear zwavecommands.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
												.isEmpty(splitZwareComm[j])?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// majortype decides the surviving codes.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// Added only when non-empty.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Only this group is dropped on error.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// Group channel 3, status 255, the last group built; any item with channel 4 or higher is
		// never converted.
		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(3);
				// Status 255 for channel 3.
				x2AssoScentVo.setStatus(255);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Only channel 3, status 255 items.
					if (tmpvo.getChannelid() == 3 && tmpvo.getStatus() == 255) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// "40" gives delay 40.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}
						List<Integer> codeLiberyList = new ArrayList<Integer>();
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// Replaced when Z-Wave codes are stored or the appliance is zWave.
						x2CommandVo.setInfraredcode(codeLiberyList);
						// Stored user name for the lookup.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						// Requires a Z-Wave string and a real appliance row.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// A single segment fills zwavecommand.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]
											)?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[j]
												)?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							} else {
								// Special types clear zwavecommands.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]
											)?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)
											&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode
												.length(); loop++) {
											zwavecommandCodeLiberyList
													.add(Integer
															.parseInt(zwavecommandArrayCode
																	.get(loop)
																	.toString()));
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
										zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[j]
												)?"[]":splitZwareComm[j]);
										if ((zwavecommandArrayCode != null)
												&& (zwavecommandArrayCode.length() > 0)) {
											for (int loop = 0; loop < zwavecommandArrayCode
													.length(); loop++) {
												zwavecommandCodeLiberyList
														.add(Integer
																.parseInt(zwavecommandArrayCode
																		.get(loop)
																		.toString()));
											}
										}
									}
									x2CommandVo.setZwavecommands(null);
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									x2CommandVo.setInfraredcode(null);
								}
							}
						}
						// Final majortype filter for the last group.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							x2CommandVo.setInfraredcode(null);
						} else {
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				// Added only when non-empty.
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// A failure here still lets the groups already built be returned.
			LogUtil.e(Log.getStackTraceString(e));
		}

		// May be empty, but never null.
		return listX2AssoSceneVo;
	}

	

	/**
	 * 查询红外场景列表
	 *
	 * @param userphoneNumber
	 *            用户账号
	 */
	public synchronized List<X2SceneVo> findAllSceneByAccountX2(String userphoneNumber) {
		// Filled scene by scene inside one try, so an exception returns the scenes already built.
		List<X2SceneVo> x2SceneVoList = new ArrayList<X2SceneVo>();
		try {
			// 查询红外设备，
			List<Electrical> allListElectrical = new ArrayList<Electrical>();
			// Owned repeaters only, because the account is passed as both user and owner.
			List<Repeater> listRepeater = RepearterDaoImpl.getInstance().findRepeaterByAccount(userphoneNumber, userphoneNumber);
			for (Repeater tmpRepeater : listRepeater) {
				// The account's appliances on owned repeaters are collected here and used only as
				// the filter for scene items below.
				List<Electrical> listElectrical = BaseApplication.getInstance().getDbManager().selector(Electrical.class)
						.where("userAccount", "=", userphoneNumber).and("repeateruuId", "=", tmpRepeater.getRepeateruuId()).findAll();
				// findAll may return null for no rows, so null is skipped rather than added.
				if (listElectrical != null && listElectrical.size() > 0)
					allListElectrical.addAll(listElectrical);
			}
			// Scenes are selected by userAccount alone, but their items are later filtered to
			// owned appliances, so scenes made only of shared appliances drop out.
			List<SceneEntity> sceneEntityList = BaseApplication.getInstance().getDbManager().selector(SceneEntity.class)
					.where("userAccount", "=", userphoneNumber).findAll();
			if (sceneEntityList != null && sceneEntityList.size() > 0) {
				for (SceneEntity tmpSceneEntity : sceneEntityList) {
					List<SceneItemEntity> listSceneItemEntityXX = BaseApplication.getInstance().getDbManager().selector(SceneItemEntity.class)
							.where("userAccount", "=", userphoneNumber).and("sceneId", "=", tmpSceneEntity.getSceneId()).findAll();

					List<SceneItemEntity> mySceneItemEntity = new ArrayList<SceneItemEntity>();
					// 先对场景关联的电器进行筛选，已经删除的不再添加到场景关联列表
					if (listSceneItemEntityXX != null && listSceneItemEntityXX.size() > 0) {
						// Each item is kept only if its appliance uuid matches one of the
						// collected appliances; items for deleted appliances or other repeaters
						// are discarded. The scan costs items times appliances comparisons.
						for (SceneItemEntity xmpSceneItemEntity : listSceneItemEntityXX) {
							boolean isSelf = false;
							for (Electrical xmpElectrical : allListElectrical) {
								if (xmpSceneItemEntity.getElectricaluuId().equals(xmpElectrical.getElectricaluuId())) {
									isSelf = true;
									break;
								}
							}
							if (isSelf) {
								mySceneItemEntity.add(xmpSceneItemEntity);
							}
						}
					}

					// A scene whose items were all filtered out is omitted from the result
					// entirely.
					if (mySceneItemEntity.size() > 0) {
						X2SceneVo x2SceneVo = new X2SceneVo();
						// The icon field carries the stored resource id converted to a string.
						x2SceneVo.setIcon(String.valueOf(tmpSceneEntity.getSceneResId()));
						x2SceneVo.setName(tmpSceneEntity.getSceneName());
						x2SceneVo.setPhonenumber(userphoneNumber);
						// 场景序号
						x2SceneVo.setSceneid(tmpSceneEntity.getSceneId());
						List<X2CommandVo> listX2CommandVo = new ArrayList<X2CommandVo>();
						// Indexes follow the filtered item order, so a dropped item leaves no gap.
						int i = 0;
						for (SceneItemEntity scenItem : mySceneItemEntity) {
							X2CommandVo x2CommandVo = new X2CommandVo();
							x2CommandVo.setApplianceid(scenItem.getElectricaluuId());
							// The delay is parsed from text; a bad value throws and ends the whole
							// export, because this method has only the outer try.
							x2CommandVo.setDelay(Integer.parseInt(scenItem.getSleepTime()));
							x2CommandVo.setDescription(scenItem.getElecOpeator());
							// The deviceid comes from the appliance's repeater, not from the scene
							// item.
							Electrical electricalXmp = ElectricalDaoImpl.getInstance().findElectricalByUuId(scenItem.getElectricaluuId(), userphoneNumber);
							x2CommandVo.setDeviceid(electricalXmp.getRepeateruuId());

							x2CommandVo.setIndex(i);
							JSONArray jsonArrayCode = new JSONArray();
							if (!RemoteUtils.isEmpty(scenItem.getElecSendByte())) {
								jsonArrayCode = JsonUtils.getArray(scenItem.getElecSendByte());
							}
							List<Integer> codeLiberyList = new ArrayList<Integer>();
							if (jsonArrayCode != null && jsonArrayCode.length() > 0) {
								for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
									codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
								}
							}
							x2CommandVo.setInfraredcode(codeLiberyList);
							// With no Z-Wave string the command keeps only its infrared codes;
							// there is no majortype filtering here, unlike convertAssoScenItem2Vo.
							if (RemoteUtils.isEmpty(scenItem.getZwavecommand())) {

							} else {

								// A second lookup under the stored user name, which may differ
								// from userphoneNumber.
								Electrical tmpElectrical = ElectricalDaoImpl.getInstance()
										.findElectricalByUuId(scenItem.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());

								if (tmpElectrical != null && !tmpElectrical.isEmpty()) {
									// The types are split differently from convertAssoScenItem2Vo:
									// here the other types fill zwavecommand, while switch key8,
									// key9 and Z-Wave air key14 fill zwavecommands and leave
									// zwavecommand null.
									if (!tmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key8)
											&& !tmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key9)
											&& !tmpElectrical.getElectricalType().equals(IRemoteConstant.deviceType_zwave_air_key14)) {
										String[] splitZwareComm = scenItem.getZwavecommand().split("\\|");
										if (splitZwareComm != null && splitZwareComm.length == 1) {
											JSONArray zwavecommandArrayCode = new JSONArray();
											// 分离出指令来
											zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]) ? "[]" : splitZwareComm[0]);
											// 此处说明是zwave设备指令

											List<Integer> codeLiberyList2 = new ArrayList<Integer>();
											if (zwavecommandArrayCode != null && zwavecommandArrayCode.length() > 0) {
												for (int loop = 0; loop < zwavecommandArrayCode.length(); loop++) {
													codeLiberyList2.add(Integer.parseInt(zwavecommandArrayCode.get(loop).toString()));
												}
											}

											// Single-segment codes for the other types:
											// infraredcode and zwavecommands are null, and
											// zwavecommand holds the list.
											x2CommandVo.setInfraredcode(null);
											x2CommandVo.setZwavecommand(codeLiberyList2);
											x2CommandVo.setZwavecommands(null);
										} else if (splitZwareComm != null && splitZwareComm.length >= 2) {
											List<Integer> zwavecommandsList = new ArrayList<Integer>();
											for (int loop = 0; loop < splitZwareComm.length; loop++) {
												JSONArray zwavecommandArrayCode = new JSONArray();
												zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[loop]) ? "[]" : splitZwareComm[loop]);
												// Empty or unparsable segments are skipped with
												// continue, adding nothing.
												if (zwavecommandArrayCode == null || zwavecommandArrayCode.length() <= 0) {
													continue;
												}
												for (int x = 0; x < zwavecommandArrayCode.length(); x++) {
													zwavecommandsList.add(Integer.parseInt(zwavecommandArrayCode.get(x).toString()));
												}
											}

											x2CommandVo.setZwavecommand(zwavecommandsList);
											x2CommandVo.setInfraredcode(null);
											x2CommandVo.setZwavecommands(null);
										}
									} else {

										String[] splitZwareComm = scenItem.getZwavecommand().split("\\|");
										if (splitZwareComm != null && splitZwareComm.length == 1) {
											JSONArray zwavecommandArrayCode = new JSONArray();
											// 分离出指令来
											zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[0]) ? "[]" : splitZwareComm[0]);
											// 此处说明是zwave设备指令

											List<Integer> codeLiberyList2 = new ArrayList<Integer>();
											if (zwavecommandArrayCode != null && zwavecommandArrayCode.length() > 0) {
												for (int loop = 0; loop < zwavecommandArrayCode.length(); loop++) {
													codeLiberyList2.add(Integer.parseInt(zwavecommandArrayCode.get(loop).toString()));
												}
											}

											// The special types store single-segment codes in
											// zwavecommands, not zwavecommand.
											x2CommandVo.setZwavecommands(codeLiberyList2);
											x2CommandVo.setZwavecommand(null);
											x2CommandVo.setInfraredcode(null);
										} else if (splitZwareComm != null && splitZwareComm.length >= 2) {
											List<Integer> zwavecommandsList = new ArrayList<Integer>();
											for (int loop = 0; loop < splitZwareComm.length; loop++) {
												JSONArray zwavecommandArrayCode = new JSONArray();
												zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils.isEmpty(splitZwareComm[loop]) ? "[]" : splitZwareComm[loop]);
												if (zwavecommandArrayCode == null || zwavecommandArrayCode.length() <= 0) {
													continue;
												}
												for (int x = 0; x < zwavecommandArrayCode.length(); x++) {
													zwavecommandsList.add(Integer.parseInt(zwavecommandArrayCode.get(x).toString()));
												}
											}
											// Only zwavecommands stays non-null for special types.
											x2CommandVo.setZwavecommands(zwavecommandsList);
											x2CommandVo.setZwavecommand(null);
											x2CommandVo.setInfraredcode(null);
										}
									}
								}
							}

							// Every filtered item yields a command, even if its appliance lookup
							// found nothing.
							listX2CommandVo.add(x2CommandVo);
							i++;
						}

						x2SceneVo.setCommandlist(listX2CommandVo);
						x2SceneVoList.add(x2SceneVo);
					}
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return x2SceneVoList;
	}

	/**
	 * 根据 控制器ID获得配置文件实体tlv ,用于写数据 不包括 房间
	 *
	 * @param repeaterUuId
	 * @param userAccount
	 */
	public synchronized SystemConfigTLV getSystemConfigTLVForWrite(String repeaterUuId, String userAccount) {
		// Stays null when the repeater is unknown, so callers must handle a null result.
		SystemConfigTLV systemConfigTLV = null;
		Repeater tmpRepeater = findRepeaterByUUid(repeaterUuId, userAccount);
		// findRepeaterByUUid returns the emptyRepeater placeholder rather than null when nothing
		// is found, so isEmptyRepeater is the check that matters.
		if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
			systemConfigTLV = new SystemConfigTLV(1);
			// 获得手机当前time zone;
			TimeZone timeZone = TimeZone.getDefault();
			TimeZoneTLV timeZoneTLV = new TimeZoneTLV(1);
			// A missing or empty zone id falls back to a time value of 8.
			if (tmpRepeater.getRepeaterZoneId() == null || "".equals(tmpRepeater.getRepeaterZoneId())) {
				timeZoneTLV.setTimeValue(8);
			} else {
				// Strips '+' so "+8" parses as 8; "-5" keeps its sign. The stripped id is written
				// onto the in-memory Repeater, and nothing is saved here.
				if (tmpRepeater.getRepeaterZoneId() != null && !"".equals(tmpRepeater.getRepeaterZoneId())) {
					// 去掉+号后转换成int
					tmpRepeater.setRepeaterZoneId(tmpRepeater.getRepeaterZoneId().replaceAll("\\+", ""));
				}
				// A zone id that is not an integer, such as "5.5", throws from parseInt; the
				// method has no try, so the exception reaches the caller.
				timeZoneTLV.setTimeValue(Integer.parseInt(tmpRepeater.getRepeaterZoneId()));
			}

			// Without stored zone text, the display name of the phone's default time zone is used
			// instead.
			if (tmpRepeater.getRepeaterZoneText() == null || "".equals(tmpRepeater.getRepeaterZoneText())) {
				timeZoneTLV.setTimeID(timeZone.getDisplayName());
			} else {
				timeZoneTLV.setTimeID(tmpRepeater.getRepeaterZoneText());
			}
			// The time zone is always set on a returned TLV; timers are optional.
			systemConfigTLV.setTimeZoneTLV(timeZoneTLV);
			// 查询定时任务信息
			List<TimingEntity> timingEntityList = TimingEntityDaoImpl.getInstance().findListByRepeateruuId(tmpRepeater.getRepeateruuId(), userAccount);

			// With no timers the timing list is never set on the TLV.
			if (timingEntityList != null && timingEntityList.size() > 0) {
				List<TimingOfOperationTLV> timingOfOperationTLVList = new ArrayList<TimingOfOperationTLV>();
				for (TimingEntity timingEntityX : timingEntityList) {
					TimingOfOperationTLV timingOfOperationTLVX = new TimingOfOperationTLV();
					// 设置电器UUID
					timingOfOperationTLVX.setDeviceUUID(timingEntityX.getElectricaluuId());
					// The JSON data string is split on '|' into one entry per segment.
					String[] josnDataSplit = timingEntityX.getJosnDataArray().split("\\|");
					// Arrays.asList returns a fixed-size list backed by the split array.
					timingOfOperationTLVX.setJosnDataList(Arrays.asList(josnDataSplit));

					timingOfOperationTLVX.setLoopRule(timingEntityX.getLoopRule());
					// 红外码或者zware码
					String[] xriCodeSplit = null;
					// Z-Wave codes are used only when the Z-Wave string is longer than 2
					// characters; "[]" has length 2 and so falls back to the infrared codes with
					// zware false.
					if (RemoteUtils.isEmpty(timingEntityX.getZwavecommand()) || timingEntityX.getZwavecommand().length() <= 2) {
						// Infrared code segments are passed on unparsed, one string per '|'
						// segment.
						xriCodeSplit = timingEntityX.getRiCodeArray().split("\\|");
						// 红外码
						timingOfOperationTLVX.setZware(false);
					} else {
						// zware码
						xriCodeSplit = timingEntityX.getZwavecommand().split("\\|");
						timingOfOperationTLVX.setZware(true);
					}
					// split never returns null, so in practice this is always the asList of the
					// chosen segments.
					timingOfOperationTLVX.setRiCodeList(xriCodeSplit == null ? new ArrayList<String>() : Arrays.asList(xriCodeSplit));
					timingOfOperationTLVX.setRunTime(timingEntityX.getRunTime());
					timingOfOperationTLVX.setState(timingEntityX.getState());
					timingOfOperationTLVList.add(timingOfOperationTLVX);
				}
				systemConfigTLV.setTimingOfOperationTLVList(timingOfOperationTLVList);
			}
		}
		return systemConfigTLV;
	}

	/**
	 * Finds the first repeater whose uuid starts with V (SQL LIKE 'V%', which ignores ASCII case
	 * in SQLite by default). Returns null, not the emptyRepeater placeholder, when none is found
	 * or the query fails.
	 */
	public synchronized Repeater findVirtualRepeater(String userAccount, String ownerAccount) {
		try {
			List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager().selector(Repeater.class).where("userAccount", "=", userAccount).and("ownerAccount", "=", ownerAccount)
					.and("ownerAccount", "=", ownerAccount).and("repeateruuId", "like", "V%").findAll();
			return listRepeater != null && listRepeater.size() > 0 ? listRepeater.get(0) : null;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return null;
		}
	}

	/**
	 * Lists every repeater held by the account, owned or shared, except those whose uuid starts
	 * with v or V.
	 */
	public synchronized List<Repeater> findListByAccount(String userAccount) {
		try {
			List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager().selector(Repeater.class).where("userAccount", "=", userAccount).findAll();
			List<Repeater> listRepeaterA = new ArrayList<Repeater>();
			if (listRepeater != null && listRepeater.size() > 0) {
				for (Repeater r : listRepeater) {
					// Lower-cases the first character, so "V12" and "v12" are both excluded; an
					// empty uuid makes charAt throw, and the catch then returns emptyRepeaterList.
					if (!String.valueOf(r.getRepeateruuId().charAt(0)).toLowerCase().equals("v")) {
						listRepeaterA.add(r);
					}
				}
			}
			// Returns a new list, so on success an empty result is a fresh list rather than the
			// shared fallback.
			return listRepeaterA == null ? emptyRepeaterList : listRepeaterA;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return emptyRepeaterList;
		}
	}

	/**
	 * Inserts a new row and returns false instead of throwing on any failure.
	 */
	public synchronized boolean addRepeater(Repeater repeater) {
		try {
			// A null or empty mainKeyId is rejected before saving; the thrown exception is caught
			// below, so the caller sees false.
			if (repeater.getMainKeyId() == null || "".equals(repeater.getMainKeyId())) {
				throw new RuntimeException("设备ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().save(repeater);
			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * Inserts when no repeater with this uuid exists for the stored user name, otherwise
	 * overwrites the existing row.
	 */
	public synchronized boolean addOrUpdateRepeater(Repeater repeater) {
		try {
			// The mainKeyId check runs before the existing id is copied in, so a caller must
			// supply some non-empty id even for an update.
			if (repeater.getMainKeyId() == null || "".equals(repeater.getMainKeyId())) {
				throw new RuntimeException("设备ID不能为空!");
			}
			// Existence is judged by uuid under the stored user name, not by mainKeyId.
			Repeater xmpRepeater = findRepeaterByUUid(repeater.getRepeateruuId(), SharedPreferencesUtils.getInstance().getUserName());
			if (xmpRepeater == null || xmpRepeater.isEmptyRepeater()) {
				BaseApplication.getInstance().getDbManager().save(repeater);
			} else {
				LogUtil.e("" + xmpRepeater.getRepeateruuId() + "控制器已经存在!");
				// The stored main key, remote password and MAC win over the incoming values, so
				// saveOrUpdate targets the existing row and keeps those three fields.
				repeater.setMainKeyId(xmpRepeater.getMainKeyId());
				repeater.setRemotePwd(xmpRepeater.getRemotePwd());
				repeater.setRepeaterMac(xmpRepeater.getRepeaterMac());
				BaseApplication.getInstance().getDbManager().saveOrUpdate(repeater);
			}
			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * saveOrUpdate keyed by mainKeyId; false on any failure.
	 */
	public synchronized boolean updateRepeater(Repeater repeater) {
		try {
			if (repeater.getMainKeyId() == null || "".equals(repeater.getMainKeyId())) {
				throw new RuntimeException("控制器ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().saveOrUpdate(repeater);
			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * Deletes only the repeater row; dependent data is left in place unless a cascade helper is
	 * used.
	 */
	public synchronized boolean deleteRepeater(Repeater repeater) {
		try {
			if (repeater.getMainKeyId() == null || "".equals(repeater.getMainKeyId())) {
				throw new RuntimeException("设备ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().delete(repeater);
			LogUtil.e("删除控制器" + repeater);
			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * Cascades over every repeater the account holds, owned or shared. Inner failures are logged
	 * by the per-repeater method and do not change this method's true result.
	 */
	public synchronized boolean deleteRepeaterAllSysconfig(String userAccount) {
		try {
			List<Repeater> listRepeater = RepearterDaoImpl.getInstance().findRepeaterByAccount(userAccount);
			for (Repeater tmpRepeater : listRepeater) {
				deleteRepeaterAllSysconfig(tmpRepeater, userAccount);
			}
			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * Returns true even when no repeater with that uuid exists.
	 */
	public synchronized boolean deleteRepeaterAllSysconfigByUUId(String userAccount, String repeaterUUID) {
		try {
			Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(repeaterUUID, userAccount);
			if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
				deleteRepeaterAllSysconfig(tmpRepeater, userAccount);
			}

			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * @param repeater    需要删除的控制器
	 * @param userAccount
	 */
	public synchronized boolean deleteRepeaterAllSysconfig(Repeater repeater, String userAccount) {
		// Dependents are removed first and the repeater row last. deleteRepeater's own boolean is
		// ignored, so true here means only that none of these calls threw.
		try {
			// 删除定时数据
			TimingEntityDaoImpl.getInstance().deleteTimingEntityByRepeateruuId(repeater.getRepeateruuId(), userAccount);
			// 删除场景实体
			SceneEntityDaoImpl.getInstance().deleteAllSceneEntityByAccount(repeater.getRepeateruuId(), userAccount);
			// 删除场景关联数据
			AssoScenceItemDaoImpl.getInstance().deleteAllAssoScenceItemEntity(repeater.getRepeateruuId(), userAccount);
			// 删除房间实体
			RoomEntityDaoImpl.getInstance().deleteAllRoomItemEntity(repeater.getRepeateruuId(), userAccount);
			// 删除电器实体
			ElectricalDaoImpl.getInstance().deleteElectricalByRepeaterUuId(repeater.getRepeateruuId(), userAccount);
			// 删除设备
			deleteRepeater(repeater);

			return true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			return false;
		}
	}

    /**
     * Same cascade as deleteRepeaterAllSysconfig, except that room items are not deleted.
     */
    public synchronized boolean deleteRepeaterAllSysconfigEx(Repeater repeater, String
            userAccount) {
        boolean bFlag = false;
        try {
            TimingEntityDaoImpl.getInstance().deleteTimingEntityByRepeateruuId(repeater
                    .getRepeateruuId(), userAccount);
            SceneEntityDaoImpl.getInstance().deleteAllSceneEntityByAccount(repeater.getRepeateruuId(),
                    userAccount);
            AssoScenceItemDaoImpl.getInstance().deleteAllAssoScenceItemEntity(repeater
                    .getRepeateruuId(), userAccount);
            ElectricalDaoImpl.getInstance().deleteElectricalByRepeaterUuId(repeater
                    .getRepeateruuId(), userAccount);

            deleteRepeater(repeater);

            bFlag = true;

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));

        }
        return bFlag;
    }

    /**
     * True when the account owns at least one repeater; a query error is logged and reads as
     * false.
     */
    public synchronized boolean isExistRepeate(String account) {
        boolean bFlag = false;
        try {
            List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class)
                    .where("userAccount", "=", account).and("ownerAccount", "=", account)
                    .findAll();//多个条件时，用and
            if (listRepeater != null && listRepeater.size() > 0) {
                bFlag = true;
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return bFlag;
    }


    /**
     * Like isExistRepeate but counts only repeaters whose status column is 1.
     */
    public synchronized boolean isExistRepeateOnline(String account) {
        boolean bFlag = false;
        try {
            List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class)
                    .where("userAccount", "=", account).and("ownerAccount", "=", account)
                    .and("status", "=", 1)
                    .findAll();//多个条件时，用and
            if (listRepeater != null && listRepeater.size() > 0) {
                bFlag = true;
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return bFlag;
    }


    /**
     * Checks status 1 across all repeaters held by the account, owned or shared.
     */
    public synchronized boolean isExistRepeateInShareOnline(String account) {
        boolean bFlag = false;
        try {
            List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class)
                    .where("userAccount", "=", account)
                    .and("status", "=", 1)
                    .findAll();//多个条件时，用and
            if (listRepeater != null && listRepeater.size() > 0) {
                bFlag = true;
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return bFlag;
    }

    /**
     * Owned, status 1 and on the Wi-Fi SSID that RemoteUtils reports now.
     */
    public synchronized boolean isExistWifiRepeateOnline(String
                                                                 account) {
        boolean bFlag = false;
        try {
            List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class).where("userAccount", "=", account).and
                            ("ownerAccount", "=", account).and
                            ("status", "=", 1)
                    .and("wifiSsId", "=", RemoteUtils.getInstance().getSSid())
                    .findAll();//多个条件时，用and
            if (listRepeater != null && listRepeater.size() > 0) {
                bFlag = true;
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));

        }
        return bFlag;
    }

    /**
     * Returns the first match or the shared emptyRepeater; both a failed query and no match give
     * the placeholder.
     */
    public synchronized Repeater findRepeaterByUUid(String repeaterId, String userAccount) {
        Repeater repeater;
        try {
            LogUtil.e("uuid=" + repeaterId + " userAccount=" + userAccount);
            repeater = BaseApplication.getInstance().getDbManager().selector(Repeater.class)
                    .where("userAccount", "=", userAccount)
                    .and("repeateruuId", "=", repeaterId == null ? "--" : repeaterId)
                    .findFirst();
            if (repeater == null) {
                repeater = emptyRepeater;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            repeater = emptyRepeater;
        }
        return repeater;
    }

    /**
     * Rows matching both the user and owner accounts; never null.
     */
    public synchronized List<Repeater> findRepeaterByAccount(String account,
                                                             String
                                                                     ownerAccount) {
        List<Repeater> listRepeater;
        try {
            listRepeater = BaseApplication.getInstance().getDbManager().selector(Repeater
                    .class)
                    .where("userAccount", "=", account).and("ownerAccount", "=",
                            ownerAccount)
                    .findAll();
            if (listRepeater == null) {
                listRepeater = emptyRepeaterList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            listRepeater = emptyRepeaterList;
        }
        return listRepeater;
    }

    /**
     * The first of the matching rows, or emptyRepeater when none match or the query fails.
     */
    public synchronized Repeater findRepeaterByAccountUUid(String account,
                                                           String
                                                                   ownerAccount, String repeaterUuid) {
        Repeater repeater;
        try {
            List<Repeater> listRepeater = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class)
                    .where("userAccount", "=", account).and("ownerAccount", "=",
                            ownerAccount)
                    .and("repeateruuId", "=", repeaterUuid)
                    .findAll();
            if (listRepeater != null && listRepeater.size() > 0) {
                repeater = listRepeater.get(0);
            } else {
                repeater = emptyRepeater;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            repeater = emptyRepeater;
        }
        return repeater;
    }

    /**
     * Filters by status and, unless type is -1, by type as well; virtual repeaters are removed
     * after the query.
     */
    public synchronized List<Repeater> findRepeaterByAccountType(String account,
                                                                 String
                                                                         ownerAccount, int status, int type) {
        List<Repeater> listRepeater;
        List<Repeater> listRepeaterT;
        try {
            // type -1 means any type
            if (type == -1) {
                listRepeaterT = BaseApplication.getInstance().getDbManager().selector
                        (Repeater
                                .class)
                        .where("userAccount", "=", account).and("ownerAccount", "=",
                                ownerAccount).and("status", "=", status)
                        .findAll();
            } else {
                listRepeaterT = BaseApplication.getInstance().getDbManager().selector
                        (Repeater
                                .class)
                        .where("userAccount", "=", account).and("ownerAccount", "=",
                                ownerAccount).and("status", "=", status).and("type", "=", type)
                        .findAll();
            }


            listRepeater = new ArrayList<>();

            if (listRepeaterT != null && listRepeaterT.size() > 0) {

                // skip virtual repeaters, whose uuid starts with "v"
                for (Repeater re : listRepeaterT) {
                    // Excludes uuids starting with v or V; an empty uuid makes charAt throw, so
                    // the whole call returns emptyRepeaterList.
                    if (!String.valueOf(re.getRepeateruuId().charAt(0)).toLowerCase().equals("v")) {
                        listRepeater.add(re);
                    }
                }
            }

            // When every row was virtual or none matched, the shared emptyRepeaterList is returned
            // instead of the fresh empty list.
            if (listRepeater == null || listRepeater.size() <= 0) {
                listRepeater = emptyRepeaterList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            listRepeater = emptyRepeaterList;
        }
        return listRepeater;
    }


    /**
     * Same filtering as findRepeaterByAccountType without status or type, but an empty result is a
     * fresh list rather than emptyRepeaterList.
     */
    public synchronized List<Repeater> findAllNotVirualRepeaterByAccount(String account,
                                                                         String
                                                                                 ownerAccount) {
        List<Repeater> listRepeater;
        List<Repeater> listRepeaterT;
        try {

            listRepeaterT = BaseApplication.getInstance().getDbManager().selector
                    (Repeater
                            .class)
                    .where("userAccount", "=", account).and("ownerAccount", "=",
                            ownerAccount)
                    .findAll();
            listRepeater = new ArrayList<>();

            if (listRepeaterT != null && listRepeaterT.size() > 0) {

                for (Repeater re : listRepeaterT) {
                    if (!String.valueOf(re.getRepeateruuId().charAt(0)).toLowerCase().equals("v")) {
                        listRepeater.add(re);
                    }
                }
            }

            if (listRepeater == null) {
                listRepeater = emptyRepeaterList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            listRepeater = emptyRepeaterList;
        }
        return listRepeater;
    }

    /**
     * Every repeater the account holds, owned or shared.
     */
    public synchronized List<Repeater> findRepeaterByAccount(String account) {
        List<Repeater> listRepeater;
        try {
            listRepeater = BaseApplication.getInstance().getDbManager().selector(Repeater.class)
                    .where("userAccount", "=", account)
                    .findAll();
            if (listRepeater == null) {
                listRepeater = emptyRepeaterList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            listRepeater = emptyRepeaterList;
        }
        return listRepeater;
    }


    /**
     * Looks up by MAC instead of uuid; a null MAC is replaced by "--", and no match gives
     * emptyRepeater.
     */
    public synchronized Repeater findRepeaterByMacX(String mac, String userAccount) {
        Repeater repeater;
        try {

            repeater = BaseApplication.getInstance().getDbManager().selector(Repeater.class)
                    .where("userAccount", "=", userAccount)
                    .and("repeaterMac", "=", mac == null ? "--" : mac)
                    .findFirst();
            if (repeater == null) {
                repeater = emptyRepeater;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            repeater = emptyRepeater;
        }
        return repeater;
    }

    /**
     * Removes shared scenes and shared repeater data for the account. Returns false only if one of
     * the steps throws; failures inside the per-repeater cascade are logged there and do not show
     * here.
     */
    public synchronized boolean deleteShareRepeaterAllSysconfig(String userAccount,
                                                                List<String>
                                                                        shareAccountList) {


        boolean bFlag = false;
        try {

            // Repeaters held by the account but owned by someone else, plus rows with an empty
            // user account.
            List<Repeater> listRepeater = RepearterDaoImpl.getInstance()
                    .findShareRepeaterByAccount(userAccount, shareAccountList);

            Selector sb = BaseApplication.getInstance().getDbManager().selector
                    (SceneEntity.class);
            // With a non-empty list, only scenes owned by one of those accounts are removed;
            // otherwise every scene owned by another account is.
            if (shareAccountList != null && shareAccountList.size() > 0) {
                sb.where("userAccount", "=", userAccount).and("ownerAccount", "!=",
                        userAccount).and("ownerAccount", "in", shareAccountList);
            } else {
                sb.where("userAccount", "=", userAccount).and("ownerAccount", "!=",
                        userAccount);
            }
            List<SceneEntity> listItem = sb.findAll();
            if (listItem != null && listItem.size() > 0) {
                LogUtil.e("删除情景::::" + listItem.size());
                for (SceneEntity tmpSceneEntity : listItem) {
                    LogUtil.e("删除tmpSceneEntity.getSceneId():" + tmpSceneEntity.getSceneId());
                    // A scene's items are deleted before the scene row, matched on user account
                    // and scene id.
                    BaseApplication.getInstance().getDbManager().delete(SceneItemEntity.class,
                            WhereBuilder.b()
                                    .and("userAccount", "=", userAccount)
                                    .and("sceneId", "=", tmpSceneEntity.getSceneId()));
                    BaseApplication.getInstance().getDbManager().delete(tmpSceneEntity);
                }
            }


            // Repeaters whose owner appears in the list are kept; all the others are cascaded
            // away.
            if (shareAccountList != null && shareAccountList.size() > 0) {
                // keep repeaters that are still shared by one of the given accounts
                for (Repeater tmpRepeater : listRepeater) {
                    boolean isShareFlag = false;
                    for (String account : shareAccountList) {
                        if (account.equals(tmpRepeater.getOwnerAccount())) {
                            isShareFlag = true;
                            break;
                        }
                    }
                    if (!isShareFlag) {
                        deleteRepeaterAllSysconfig(tmpRepeater, userAccount);
                    }
                }
            } else {
                // With no list, every shared repeater is removed along with its data.
                for (Repeater tmpRepeater : listRepeater) {
                    deleteRepeaterAllSysconfig(tmpRepeater, userAccount);
                }
            }
            bFlag = true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
        return bFlag;
    }

    /**
     * Builds the shared list used by deleteShareRepeaterAllSysconfig; a failed query gives
     * emptyRepeaterList.
     */
    private synchronized List<Repeater> findShareRepeaterByAccount(String
                                                                           userAccount,
                                                                   List<String>
                                                                           shareAccountList) {
        List<Repeater> listRepeater;
        try {

            Selector qb = BaseApplication.getInstance().getDbManager().selector
                    (Repeater.class);

            List<Repeater> listRepeaterT;
            if (shareAccountList != null && shareAccountList.size() > 0) {
                LogUtil.e("shareAccountList===" + shareAccountList.size());
                // Keeps rows the account holds but does not own.
                qb.where("userAccount", "=", userAccount).and("ownerAccount", "!=",
                        userAccount);
            } else {
                qb.where("userAccount", "=", userAccount).and("ownerAccount", "!=",
                        userAccount);
                LogUtil.e("shareAccountList===0");
            }
            listRepeaterT = qb.findAll();


            // Rows stored with an empty userAccount are appended as well, so the caller cascades
            // them too.
            List<Repeater> listRepeaterNewTemp = BaseApplication.getInstance().getDbManager()
                    .selector(Repeater.class)
                    .where("userAccount", "=", "")
                    .findAll();

            listRepeater = new ArrayList<>();

            // Null query results are skipped, so the combined list holds only real rows.
            if (listRepeaterT != null) {
                listRepeater.addAll(listRepeaterT);
            }


            if (listRepeaterNewTemp != null) {
                listRepeater.addAll(listRepeaterNewTemp);
            }


            if (listRepeater == null) {
                listRepeater = emptyRepeaterList;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            listRepeater = emptyRepeaterList;
        }
        return listRepeater;
    }

    /**
     * Not synchronized. Uses findListByAccount, which skips virtual repeaters, and then cascades
     * every one of them, owned ones included.
     */
    public void deleteShareRepeaterAllSysconfig(String userAccount, String ownerAccount) {
        try {

            List<Repeater> listRepeater = RepearterDaoImpl.getInstance().findListByAccount
                    (userAccount);

            // Scenes whose owner differs from ownerAccount are removed, items first.
            List<SceneEntity> listItem = BaseApplication.getInstance().getDbManager()
                    .selector(SceneEntity.class)
                    .where("userAccount", "=", userAccount).and("ownerAccount", "!=",
                            ownerAccount)
                    .findAll();
            if (listItem != null && listItem.size() > 0) {
                LogUtil.e("删除情景::::" + listItem.size());
                for (SceneEntity tmpSceneEntity : listItem) {
                    LogUtil.e("删除tmpSceneEntity.getSceneId():" + tmpSceneEntity.getSceneId());
                    BaseApplication.getInstance().getDbManager().delete(SceneItemEntity.class,
                            WhereBuilder.b()
                                    .and("userAccount", "=", userAccount)
                                    .and("sceneId", "=", tmpSceneEntity.getSceneId()));
                    BaseApplication.getInstance().getDbManager().delete(tmpSceneEntity);
                }
            }



            // deleteRepeaterAllSysconfig is called for each listed repeater, whatever its owner.
            for (Repeater tmpRepeater : listRepeater) {
                deleteRepeaterAllSysconfig(tmpRepeater, userAccount);
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }

    }


    /**
     * Updates eight columns on every repeater row with this uuid, across all accounts; errors are
     * only logged.
     */
    public void updateRepeaterRemoteIp(X2RemoteIpVo tmpX2RemoteIpVo) {


        try {
            BaseApplication.getInstance().getDbManager().update(Repeater.class,
                    WhereBuilder.b()
                            .and("repeateruuId", "=", tmpX2RemoteIpVo.getDeviceid())

                    ,
                    new KeyValue("version", tmpX2RemoteIpVo.getVersion()),
                    new KeyValue("iversion", tmpX2RemoteIpVo.getIversion()),
                    new KeyValue("repeaterIp", tmpX2RemoteIpVo.getIp()),
                    new KeyValue("network", tmpX2RemoteIpVo.getNetwork()),
                    new KeyValue("networkintensity", tmpX2RemoteIpVo.getNetworkintensity()),
                    new KeyValue("battery", tmpX2RemoteIpVo.getBattery()),
                    new KeyValue("powertype", tmpX2RemoteIpVo.getPowertype()),
                    new KeyValue("temperature", tmpX2RemoteIpVo.getTemperature())
            );

            LogUtil.e("===更新version====");

        } catch (Exception ex) {
            LogUtil.e(Log.getStackTraceString(ex));
        }
    }

    /**
     * Rooms with no items are left out of the result.
     */
    public List<X2RoomVo> findAllRoomByAccountX2(String userAccount) {
        List<X2RoomVo> listX2RoomVo = new ArrayList<>();
        List<RoomEntity> listRoomEntity = RoomEntityDaoImpl.getInstance()
                .findRoomEntiyListByAccout(userAccount, userAccount);
        if (listRoomEntity != null && listRoomEntity.size() > 0) {

            for (RoomEntity roomEntity : listRoomEntity) {
                X2RoomVo tmpX2RoomVo = new X2RoomVo();
                tmpX2RoomVo.setRoomid(roomEntity.getRoomId());
                tmpX2RoomVo.setName(roomEntity.getName());
                tmpX2RoomVo.setPhonenumber(roomEntity.getPhonenumber());

                List<RoomItemEntity> listRoomEntityItem = RoomEntityDaoImpl.getInstance()
                        .findRoomEntiyItemListByAccoutOwner(userAccount, roomEntity.getRoomId());
                // A room is added only after at least one of its items has been converted.
                if (listRoomEntityItem != null && listRoomEntityItem.size() > 0) {

                    List<X2RoomItemVo> appliancelist = new ArrayList<>();
                    for (RoomItemEntity tmpRoomItemEntity : listRoomEntityItem) {
                        X2RoomItemVo xmX2RoomItemVo = new X2RoomItemVo();
                        xmX2RoomItemVo.setName(tmpRoomItemEntity.getName());
                        xmX2RoomItemVo.setApplianceid(tmpRoomItemEntity.getApplianceid());
                        xmX2RoomItemVo.setDeviceid(tmpRoomItemEntity.getDeviceid());
                        xmX2RoomItemVo.setDevicetype(tmpRoomItemEntity.getDevicetype());
                        xmX2RoomItemVo.setMajortype(tmpRoomItemEntity.getMajortype());
                        xmX2RoomItemVo.setNuid(tmpRoomItemEntity.getNuid());
                        appliancelist.add(xmX2RoomItemVo);
                    }
                    tmpX2RoomVo.setAppliancelist(appliancelist);
                    listX2RoomVo.add(tmpX2RoomVo);
                }
            }
        }
        return listX2RoomVo;
    }

    /**
     * Room items are deleted before the rooms; true only if both deletes finish.
     */
    public boolean deleteAllRoomEntity(String userAccount) {
        boolean bFlag = false;
        try {
            BaseApplication.getInstance().getDbManager().delete(RoomItemEntity.class,
                    WhereBuilder.b()
                            .and("userAccount", "=", userAccount));
            BaseApplication.getInstance().getDbManager().delete(RoomEntity.class, WhereBuilder.b()
                    .and("userAccount", "=", userAccount));

            bFlag = true;
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return bFlag;
    }

    /**
     * Each room item becomes a group entry with optFlag 0 and an empty controluuId.
     */
    public List<ElectricalGroupVo> findRoomEntiyItemListByAccoutAll(String userAccount, String
            roomId) {
        List<ElectricalGroupVo> listAllElectricalGroupVo = new ArrayList<>();
        try {
            List<RoomItemEntity> listRoomItemEntity = RoomEntityDaoImpl.getInstance()
                    .findRoomEntiyItemListByAccoutAll(userAccount, roomId);
            if (listRoomItemEntity != null && listRoomItemEntity.size() > 0) {
                for (RoomItemEntity tmpRoomItemEntity : listRoomItemEntity) {
                    ElectricalGroupVo tmpElectricalGroupVo = new ElectricalGroupVo();
                    tmpElectricalGroupVo.setId(tmpRoomItemEntity.getApplianceid());
                    tmpElectricalGroupVo.setUserAccount(tmpRoomItemEntity.getUserAccount());
                    tmpElectricalGroupVo.setOwnerAccount(tmpRoomItemEntity.getPhonenumber());
                    tmpElectricalGroupVo.setOptFlag(0);
                    tmpElectricalGroupVo.setControluuId("");
                    tmpElectricalGroupVo.setElectricalType(tmpRoomItemEntity.getDevicetype());
                    tmpElectricalGroupVo.setMajortype(tmpRoomItemEntity.getMajortype());
                    tmpElectricalGroupVo.setName(tmpRoomItemEntity.getName());
                    tmpElectricalGroupVo.setNuid(tmpRoomItemEntity.getNuid());

                    // The repeater state is copied only when the repeater exists; otherwise the
                    // value object keeps its default state.
                    Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid
                            (tmpRoomItemEntity.getDeviceid(), userAccount);
                    if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater()) {
                        tmpElectricalGroupVo.setRepeaterState(tmpRepeater.getStatus());
                    }
                    tmpElectricalGroupVo.setRepeateruuId(tmpRoomItemEntity.getDeviceid());
                    listAllElectricalGroupVo.add(tmpElectricalGroupVo);
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return listAllElectricalGroupVo;
    }


	/**
	 * Rooms come first with optFlag 2, followed by appliances in no room with optFlag 0. Returns
	 * null, not a partial list, on any error.
	 */
	public List<ElectricalGroupVo> findElectricalVoListByAccout(String userAccount)
	{
		List<ElectricalGroupVo> listAllElectricalGroupVo = null;
		
		try {
			
			listAllElectricalGroupVo = new ArrayList<ElectricalGroupVo>();
			
			List<RoomItemEntity> listRoomItemEntity = null;
			
			// Appliances and rooms come from the stored user name; userAccount is used only for
			// the repeater lookup at the end.
			List<Electrical> listElectrical = ElectricalDaoImpl.getInstance().findListByAccout(SharedPreferencesUtils.getInstance().getUserName());
			
			List<RoomEntity> listRoomEntity = RoomEntityDaoImpl.getInstance().findRoomListByAccount(SharedPreferencesUtils.getInstance().getUserName());
			
			if (listRoomEntity != null && listRoomEntity.size() > 0)
			{
				// Loaded only when rooms exist; stays null otherwise, and isNotInRoom treats null
				// as not in any room.
				listRoomItemEntity = RoomEntityDaoImpl.getInstance().findRoomItemListByAccount(SharedPreferencesUtils.getInstance().getUserName());
				for(RoomEntity roomEntity : listRoomEntity)
				{
					ElectricalGroupVo tmpElectricalGroupVo = new ElectricalGroupVo();
					tmpElectricalGroupVo.setName(roomEntity.getName());
					tmpElectricalGroupVo.setOptFlag(2);
					tmpElectricalGroupVo.setOwnerAccount(roomEntity.getPhonenumber());
					tmpElectricalGroupVo.setUserAccount(roomEntity.getUserAccount());
					tmpElectricalGroupVo.setId(roomEntity.getRoomId());
					// 1 when every device in the room is fine, -1 otherwise.
					int roomState = getRoomStateFrom(listRoomItemEntity,roomEntity.getRoomId());
					LogUtil.e("roomState = "+roomState+" "+roomEntity.getName());
					tmpElectricalGroupVo.setRepeaterState(roomState);
					// One icon per room item, in item order.
					LinkedList<String> iconList = getIconListFrom(listRoomItemEntity,roomEntity.getRoomId());
					tmpElectricalGroupVo.setIconUriList(iconList);
					listAllElectricalGroupVo.add(tmpElectricalGroupVo);
				}
			}
			
			if (listElectrical != null && listElectrical.size() > 0)
			{
				for(Electrical tmpElectrical : listElectrical)
				{
					// Appliances placed in a room are shown only inside that room entry.
					if (isNotInRoom(tmpElectrical,listRoomItemEntity))
					{
						ElectricalGroupVo tmpElectricalGroupVo = new ElectricalGroupVo();
						tmpElectricalGroupVo.setId(tmpElectrical.getElectricaluuId());
						tmpElectricalGroupVo.setUserAccount(tmpElectrical.getUserAccount());
						tmpElectricalGroupVo.setOwnerAccount(tmpElectrical.getOwnerAccount());
						tmpElectricalGroupVo.setOptFlag(0);
						tmpElectricalGroupVo.setControluuId(tmpElectrical.getControluuId());
						tmpElectricalGroupVo.setElectricalType(tmpElectrical.getElectricalType());
						tmpElectricalGroupVo.setMajortype(tmpElectrical.getMajortype());
						tmpElectricalGroupVo.setName(tmpElectrical.getElectricalName());
						tmpElectricalGroupVo.setNuid(tmpElectrical.getNuid());
						Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(tmpElectrical.getRepeateruuId(),userAccount);
						// findRepeaterByUUid never returns null, so the isEmptyRepeater test
						// decides. Without a real repeater, the appliance's own stored
						// repeaterState is used.
						if (tmpRepeater != null )
						{
							// The repeater's status is written onto the Electrical object before
							// it is copied into the value object.
							if (!tmpRepeater.isEmptyRepeater())
								tmpElectrical.setRepeaterState(tmpRepeater.getStatus());
						}
						tmpElectricalGroupVo.setRepeaterState(tmpElectrical.getRepeaterState());
						tmpElectricalGroupVo.setRepeateruuId(tmpElectrical.getRepeateruuId());
						listAllElectricalGroupVo.add(tmpElectricalGroupVo);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			listAllElectricalGroupVo = null;
		}
		
		return listAllElectricalGroupVo;
	}
	

	// Returns -1 as soon as one device of the room is offline or in an abnormal state, otherwise 1.
	private int getRoomStateFrom(List<RoomItemEntity> listRoomItemEntity,String roomId)
	{
		// Starts at 1; any failing item sets -1 and breaks out of the loop, so the first problem
		// found decides the result.
		int resultState = 1;
		
		try {
			if (listRoomItemEntity != null && roomId != null)
			{
				for(RoomItemEntity roomItem : listRoomItemEntity)
				{
					// Only items of this room are checked.
					if (roomItem.getRoomId().equals(roomId))
					{
						// A missing repeater sets -1 in the else branch below.
						Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(roomItem.getDeviceid(),SharedPreferencesUtils.getInstance().getUserName());
						LogUtil.e("tmpRepeater>>>"+tmpRepeater);
						if (tmpRepeater != null && !tmpRepeater.isEmptyRepeater())
						{
							
							// A repeater status of 0 marks the room -1 without checking its
							// appliances.
							if (tmpRepeater.getStatus() == 0)
							{
								resultState = -1;
								break;
							}
							else
							{
								// When no appliance status row exists, this item is treated as
								// fine.
								Appliancestatus tmpAppliancestatus = AppliancestatusDaoImpl.getInstance().findAppStatusById(SharedPreferencesUtils.getInstance().getUserName(),
										roomItem.getDeviceid(), roomItem.getDevicetype(), roomItem.getNuid());
								LogUtil.e("XXXtmpAppliancestatus="+tmpAppliancestatus);
								if (tmpAppliancestatus != null && !tmpAppliancestatus.isEmpty())
								{
									// An appliance status of -1 marks the room -1 whatever its
									// type.
									if (tmpAppliancestatus.getStatus() == -1)
									{
										resultState = -1;
										break;
									}
									
									if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_magnetometer_key4))
									{
										// Warning status 251 or 255 marks the room -1.
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}									
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_cateye_key18))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}									
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_doorlock_key5))
									{
										// Door locks and lock cores mark the room -1 on warning
										// status 1, 251, 300, 301 or 302.
										if (tmpAppliancestatus.getWarningstatus() == 1 || tmpAppliancestatus.getWarningstatus() == 251 ||
												tmpAppliancestatus.getWarningstatus() == 300 || tmpAppliancestatus.getWarningstatus() == 301 ||tmpAppliancestatus.getWarningstatus() == 302)
										{
											resultState = -1;
											break;
										}									
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_lockcore_key19))
									{
										if (tmpAppliancestatus.getWarningstatus() == 1 || tmpAppliancestatus.getWarningstatus() == 251 ||
												tmpAppliancestatus.getWarningstatus() == 300 || tmpAppliancestatus.getWarningstatus() == 301 ||tmpAppliancestatus.getWarningstatus() == 302)
										{
											resultState = -1;
											break;
										}									
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_mobile_key6))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}									
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_smoke_key1))
									{
										// These three types fail on warning status 251 or 255, and
										// also on any status other than 0.
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255) 
										{
											resultState = -1;
											break;
										}
										if (tmpAppliancestatus.getStatus() != 0)
										{
											resultState = -1;
											break;
										}
										
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_leakage_key2))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}
										if (tmpAppliancestatus.getStatus() != 0)
										{
											resultState = -1;
											break;
										}
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_gas_key3))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}
										if (tmpAppliancestatus.getStatus() != 0)
										{
											resultState = -1;
											break;
										}
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_alarmer_key10))
									{
										// The alarm type also fails when status itself is 255, and
										// on any status other than 0.
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getStatus() == 255
												|| tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}
										if (tmpAppliancestatus.getStatus() != 0)
										{
											resultState = -1;
											break;
										}
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_sos_key16))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getStatus() == 255
												|| tmpAppliancestatus.getWarningstatus() == 255)
										{
											resultState = -1;
											break;
										}
										// The SOS type accepts status 0, 1 or 2.
										if (tmpAppliancestatus.getStatus() != 0 && tmpAppliancestatus.getStatus()!=1 && tmpAppliancestatus.getStatus()!=2)
										{
											resultState = -1;
											break;
										}
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_watermeter_key15))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251)
										{
											resultState = -1;
											break;
										}
										// The two water meter types accept status 0 or 255 and
										// fail on warning status 251.
										if (tmpAppliancestatus.getStatus() != 0 && tmpAppliancestatus.getStatus() != 255)
										{
											resultState = -1;
											break;
										}
									}
									
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_watermeter_key17))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251)
										{
											resultState = -1;
											break;
										}
										if (tmpAppliancestatus.getStatus() != 0 && tmpAppliancestatus.getStatus() != 255)
										{
											resultState = -1;
											break;
										}
									}
									
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_camera_key1)) 
									{
										// cameras have no warning state to check
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_wincurtain_key13)) 
									{
										// Curtains, lamps and the air detector also fail on
										// warning status -1.
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255 || tmpAppliancestatus.getWarningstatus() == -1 )
										{
											resultState = -1;
											break;
										}	
									}
									
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_lightlamp20)) 
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255 || tmpAppliancestatus.getWarningstatus() == -1 )
										{
											resultState = -1;
											break;
										}	
									}
									
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_airdete22))
									{
										if (tmpAppliancestatus.getWarningstatus() == 251 || tmpAppliancestatus.getWarningstatus() == 255
												|| tmpAppliancestatus.getWarningstatus() == -1)
										{
											resultState = -1;
											break;
										}									
									}
									
									// The enablestatus check below is skipped only for the door
									// lock and the lock core; every other type, listed here or
									// not, is checked.
									boolean isZwareOpt = false;
									if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_doorlock_key5))
									{
										isZwareOpt = true;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_lockcore_key19))
									{
										isZwareOpt = true;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_smoke_key1))
									{
										isZwareOpt = false;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_leakage_key2))
									{
										isZwareOpt = false;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_gas_key3))
									{
										isZwareOpt = false;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_magnetometer_key4))
									{
										isZwareOpt = false;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.deviceType_zwave_cateye_key18))
									{
										isZwareOpt = false;
									}
									else if (tmpAppliancestatus.getDevicetype().equals(IRemoteConstant.derviceType_mobile_key6))
									{
										isZwareOpt = false;
									}
									
									if (!isZwareOpt)
									{
										// For example, a smoke sensor with status 0 and warning 0
										// but enablestatus 1 still makes the room -1.
										if (tmpAppliancestatus.getEnablestatus() == 1)
										{
											resultState = -1;
											break;
										}
									}
									
								}
								
							}
						}
						else
						{
							// An item whose repeater row is missing makes the room -1.
							resultState = -1;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception during the scan is logged, and the room reports the state reached so
			// far, which is 1 unless a failing item was already found.
			LogUtil.e(Log.getStackTraceString(e));
		}
		
		
		return resultState;
	}
	
	
	private LinkedList<String> getIconListFrom(List<RoomItemEntity> listRoomItemEntity,String roomId)
	{
		// Null when either argument is null; otherwise a list, possibly empty.
		LinkedList<String> iconList = null;
		
		try {
			if (listRoomItemEntity != null && roomId != null)
			{
				iconList = new LinkedList<String>();
				for(RoomItemEntity roomItem : listRoomItemEntity)
				{
					if (roomItem.getRoomId().equals(roomId))
					{
						// Items of the same type repeat the same icon.
						iconList.add(getIconFromType(roomItem.getMajortype(),roomItem.getDevicetype()));
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
		
		return iconList;
	}
	
	
	/**
	 * The default URI is returned for null arguments and for any majortype and type pair not
	 * matched below.
	 */
	private String getIconFromType(String majortype,String electricalType)
	{
		String defaultIcon = "drawable://2130837994";
		
		if (majortype != null && electricalType != null)
		{
			// Each match needs both the majortype string and the device type. The infrared set-top
			// box URI equals the default, and the infrared AC type shares its URI with the Z-Wave
			// air key14 type.
			if ("infrared".equals(majortype) && IRemoteConstant.derviceType_ac_key.equals(electricalType))
				defaultIcon = "drawable://2130837992";
			else if ("infrared".equals(majortype) && IRemoteConstant.derviceType_tv_key.equals(electricalType))
				defaultIcon = "drawable://2130838015";
			else if ("infrared".equals(majortype) && IRemoteConstant.derviceType_stb_key.equals(electricalType))
				defaultIcon = "drawable://2130837994";
			
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_smoke_key1.equals(electricalType))
				defaultIcon = "drawable://2130838008";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_leakage_key2.equals(electricalType))
				defaultIcon = "drawable://2130838003";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_gas_key3.equals(electricalType))
				defaultIcon = "drawable://2130838000";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_magnetometer_key4.equals(electricalType))
				defaultIcon = "drawable://2130838006";
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_cateye_key18.equals(electricalType))
				defaultIcon = "drawable://2130837997";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_doorlock_key5.equals(electricalType))
				defaultIcon = "drawable://2130838004";
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_lockcore_key19.equals(electricalType))
				defaultIcon = "drawable://2130838005";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_mobile_key6.equals(electricalType))
				defaultIcon = "drawable://2130838007";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_switch_key7.equals(electricalType))
				defaultIcon = "drawable://2130838011";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_switch_key8.equals(electricalType))
				defaultIcon = "drawable://2130838012";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_switch_key9.equals(electricalType))
				defaultIcon = "drawable://2130838013";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_alarmer_key10.equals(electricalType))
				defaultIcon = "drawable://2130837995";
			else if ("zWave".equals(majortype) && IRemoteConstant.derviceType_socket_key11.equals(electricalType))
				defaultIcon = "drawable://2130838009";
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_socket_key12.equals(electricalType))
				defaultIcon = "drawable://2130838001";
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_wincurtain_key13.equals(electricalType))
				defaultIcon = "drawable://2130837998";	
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_lightlamp20.equals(electricalType))
				defaultIcon = "drawable://2130838002";	
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_airdete22.equals(electricalType))
				defaultIcon = "drawable://2130837993";	
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_air_key14.equals(electricalType))
				defaultIcon = "drawable://2130837992";	
			
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_watermeter_key15.equals(electricalType))
				defaultIcon = "drawable://2130838016";
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_watermeter_key17.equals(electricalType))
				defaultIcon = "drawable://2130838017";	
			else if ("zWave".equals(majortype) && IRemoteConstant.deviceType_zwave_sos_key16.equals(electricalType))
				defaultIcon = "drawable://2130838010";	
			
			else if ("camera".equals(majortype) && IRemoteConstant.derviceType_camera_key1.equals(electricalType))
				defaultIcon = "drawable://2130837996";
		
		}
		return defaultIcon;
	}

	
	private boolean isNotInRoom(Electrical tmpElectrical,List<RoomItemEntity> listRoomItemEntity)
	{
		// True unless a room item matches on all five fields.
		boolean isNotInRoomFlag = true;
		// A null appliance or an empty item list counts as not in any room.
		if (tmpElectrical != null && listRoomItemEntity != null && listRoomItemEntity.size() > 0)
		{
			for(RoomItemEntity roomItemEntity:listRoomItemEntity)
			{
				// All five fields must match: nuid, appliance uuid, repeater uuid, device type and
				// majortype.
				if (roomItemEntity.getNuid() == tmpElectrical.getNuid() && roomItemEntity.getApplianceid().equals(tmpElectrical.getElectricaluuId()) 
						&& roomItemEntity.getDeviceid().equals(tmpElectrical.getRepeateruuId()) && roomItemEntity.getDevicetype().equals(tmpElectrical.getElectricalType())
						&& roomItemEntity.getMajortype().equals(tmpElectrical.getMajortype()))
				{
					isNotInRoomFlag = false;
					break;
				}
			}
		}
		return isNotInRoomFlag;
	}
	
}
