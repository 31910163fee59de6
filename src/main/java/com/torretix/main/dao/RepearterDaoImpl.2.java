package com.torretix.main.dao;

import android.util.Log;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.domain.AssoScenceItemEntity;
import com.torretix.main.domain.Electrical;
import com.torretix.main.pojo.X2AssoSceneVo;
import com.torretix.main.pojo.X2CommandVo;
import com.torretix.main.util.JsonUtils;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Repeater data access. The method shown turns stored association scene items into X2AssoSceneVo
 * groups, one per channel and status pair.
 */
public class RepearterDaoImpl {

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

		// This list is always returned. Groups are appended only after their loop completes
		// without an exception.
		List<X2AssoSceneVo> listX2AssoSceneVo = new ArrayList<X2AssoSceneVo>();
		// These three variables are reassigned at the start of every group, so no command or list
		// carries over from one group to the next.
		X2AssoSceneVo x2AssoScentVo = null;
		X2CommandVo x2CommandVo = null;
		List<X2CommandVo> listX2CommandVo = null;

		try {
			// A null or empty input skips every group, so the method returns an empty list, never
			// null.
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Groups are built in a fixed order: channel 0 with status 0, 255, 2, 1, 99;
				// channel 1 with status 0, 255, 1, 2, 99; channel 2 with status 0, 255; channel 3
				// with status 0, 255. Each group makes its own full pass over the input list.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(0);
				x2AssoScentVo.setStatus(0);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					// Items are matched on the exact channelid/status pair. An item whose pair is
					// not one of the fourteen groups, such as channel 2 with status 1, appears in
					// no group and is dropped without a log entry. Duplicate items are both kept,
					// with consecutive indexes.
					if (tmpvo.getChannelid() == 0 && tmpvo.getStatus() == 0) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						// sleepTime must be a decimal int string. A null, empty or non-numeric
						// value makes Integer.parseInt throw, which loses the whole group.
						x2CommandVo.setDelay(Integer.parseInt(tmpvo
								.getSleepTime()));
						x2CommandVo.setDescription(tmpvo
								.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
						// i counts only the items that matched this group, so indexes in every
						// group run 0, 1, 2 in input order, regardless of position in the input
						// list. For example, input pairs (0,0), (1,0), (0,0) give indexes 0 and 1
						// in group 0/0 and index 0 in group 1/0.
						x2CommandVo.setIndex(i);
						x2CommandVo.setStarttime(tmpvo.getStarttime());
						x2CommandVo.setEndtime(tmpvo.getEndtime());
						x2CommandVo.setWeekday(tmpvo.getWeekday());
						JSONArray jsonArrayCode = new JSONArray();
						// An empty elecSendByte leaves jsonArrayCode as the fresh empty array. The
						// infrared code is then an empty list rather than null, until a later step
						// clears it.
						if (!RemoteUtils.isEmpty(tmpvo
								.getElecSendByte())) {
							jsonArrayCode = JsonUtils.getArray(tmpvo
									.getElecSendByte());
						}

						List<Integer> codeLiberyList = new ArrayList<Integer>();
						// getArray may return null, which the check allows for; in that case the
						// infrared code list stays empty.
						if ((jsonArrayCode != null)
								&& (jsonArrayCode.length() > 0)) {
							for (int loop = 0; loop < jsonArrayCode.length(); loop++) {
								// Infrared code elements follow the same rule as z-wave elements:
								// each must be an int. For example, "[38,0,120]" becomes [38, 0,
								// 120], while an element like 1.5 throws and loses the group.
								codeLiberyList.add(Integer.parseInt(jsonArrayCode.get(loop).toString()));
							}
						}
						// The lookup is keyed on the appliance uuid and on the user name currently
						// stored in SharedPreferencesUtils, so its result depends on that user. It
						// may be null, which only the z-wave condition below guards against.
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), 
								SharedPreferencesUtils.getInstance().getUserName());
						x2CommandVo.setInfraredcode(codeLiberyList);
						// The z-wave command is parsed only when it is non-empty and the appliance
						// was found and is not isEmpty(). Otherwise the infrared code stays in
						// place, and only the major-type check below decides the fields.
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							// Every type except switch key8, switch key9 and zwave air key14 takes
							// this branch. It sets zwavecommand and nulls the infrared code, but
							// leaves zwavecommands as it is.
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
								// The "|" is escaped because split takes a regular expression, and
								// a bare "|" matches the empty string everywhere, which would
								// split between every character. Split discards trailing empty
								// parts, so "[1]|" gives one part. A value made only of
								// separators, such as "||", gives zero parts: neither branch below
								// runs, and the infrared code set above stays until the major-type
								// check.
								String[] splitZwareComm = tmpvo.getZwavecommand().split("\\|");
								// A single part is parsed on its own, so "[5,6]" gives [5, 6].
								// This is the same list the multi-part loop below would build from
								// one part.
								if (splitZwareComm != null && splitZwareComm.length == 1) {
									JSONArray zwavecommandArrayCode = new JSONArray();
									// An empty part is replaced by "[]" so that getArray always
									// gets JSON array text. The null check below still allows for
									// getArray returning null.
									zwavecommandArrayCode = JsonUtils.getArray(RemoteUtils
											.isEmpty(splitZwareComm[0])?"[]":splitZwareComm[0]);
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									if ((zwavecommandArrayCode != null)&& (zwavecommandArrayCode.length() > 0)) {
										for (int loop = 0; loop < zwavecommandArrayCode.length(); loop++) {
											// Every element is turned to text and read with
											// Integer.parseInt, so each must be a whole number in
											// int range. A value such as 1.5 or 3000000000 throws
											// NumberFormatException and ends the group.
											zwavecommandCodeLiberyList.add(Integer.parseInt(zwavecommandArrayCode
															.get(loop).toString()));
										}
									}
									x2CommandVo.setZwavecommand(zwavecommandCodeLiberyList);
									// Any appliance whose z-wave command was parsed loses its
									// infrared code here, whatever its major type. The major-type
									// check below never restores it.
									x2CommandVo.setInfraredcode(null);
								}
								else if(splitZwareComm != null && splitZwareComm.length >= 2){
									// Two or more parts are merged in order into one flat list,
									// and the boundaries between them are not kept. For example,
									// "[1,2]|[3]|[4,5]" gives [1, 2, 3, 4, 5]. An inner empty
									// part, as in "[1]||[2]", is read as "[]" and adds nothing,
									// giving [1, 2].
									List<Integer> zwavecommandCodeLiberyList = new ArrayList<Integer>();
									for (int j = 0; j < splitZwareComm.length; j++) {
										JSONArray zwavecommandArrayCode = new JSONArray();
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
								// For the switch key8, switch key9 and zwave air key14 types,
								// zwavecommands is nulled before zwavecommand is set. The parsing
								// that follows is identical to the other branch.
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
						// tmpElectrical is used here whether or not the z-wave block above ran, so
						// it must be non-null. If the appliance lookup returned null, or its major
						// type is null, this line throws and the catch below drops the whole
						// group, including items already converted. The comparison is
						// case-sensitive: only exactly "zWave" counts as a z-wave appliance.
						if (tmpElectrical.getMajortype().equals("zWave")) {
							// For a zWave appliance whose zwavecommand was empty, or whose
							// Electrical was isEmpty(), the z-wave block was skipped. That command
							// keeps whatever z-wave fields a new X2CommandVo holds, and only the
							// infrared code is removed here.
							x2CommandVo.setInfraredcode(null);
						} else {
							// If the z-wave block above parsed a command, it already set the
							// infrared code to null. A non-zWave appliance that has a zwavecommand
							// therefore ends up with neither an infrared code nor a z-wave command
							// after this step.
							x2CommandVo.setZwavecommand(null);
							x2CommandVo.setZwavecommands(null);
						}
						listX2CommandVo.add(x2CommandVo);
						i++;
					}
				}
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				// A group with no matching items is left out. The result therefore never contains
				// an empty command list and holds only the pairs that occur, in the fixed group
				// order.
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// Each group has its own try block, so a failure loses only that group. The group is
			// added to the result after its loop finishes, so an exception on any one item drops
			// every command of the group, while later groups are still built. Failures include a
			// non-numeric sleep time, a code element that is not an int, and a null appliance at
			// the major-type check.
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 0, status 255. The conversion is the same as for group 0/0 and
				// runs in its own try block, so a failure here does not stop the groups after it.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(0);
				x2AssoScentVo.setStatus(255);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 0 && tmpvo.getStatus() == 255) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// As in group 0/0, a null appliance or major type throws here and drops
						// all of group 0/255.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			// A failure anywhere in group 0/255 is only logged; that group is missing from the
			// result and the next group still runs.
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 0, status 2, placed before status 1 in the result. The conversion
				// is the same as for group 0/0.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(0);
				x2AssoScentVo.setStatus(2);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 0 && tmpvo.getStatus() == 2) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 0/2.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 0, status 1, with the same conversion as group 0/0 except for the
				// extra zwavecommands clearing in its first z-wave branch.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(0);
				x2AssoScentVo.setStatus(1);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 0 && tmpvo.getStatus() == 1) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
									// Only in this channel 0, status 1 group does the branch for
									// types other than key8, key9 and key14 also null
									// zwavecommands. Every other group leaves that field alone in
									// this branch.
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
									// As above, this multi-part case of group 0/1 also nulls
									// zwavecommands, unlike the same branch in the other groups.
									x2CommandVo.setZwavecommands(null);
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
						// A null appliance or major type throws here and drops all of group 0/1.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 0, status 99, the last group for channel 0. The conversion is the
				// same as for group 0/0.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(0);
				x2AssoScentVo.setStatus(99);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 0 && tmpvo.getStatus() == 99) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 0/99.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 1, status 0, the first channel 1 group. The conversion is the same
				// as for group 0/0, and indexes restart at 0.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(1);
				x2AssoScentVo.setStatus(0);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 1 && tmpvo.getStatus() == 0) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 1/0.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 1, status 255. The conversion is the same as for group 0/0.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(1);
				x2AssoScentVo.setStatus(255);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 1 && tmpvo.getStatus() == 255) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
						x2CommandVo.setDelay(Integer.parseInt(tmpvo.getSleepTime()));
						x2CommandVo.setDescription(tmpvo.getElecOpeator());
						x2CommandVo.setDeviceid(tmpvo.getRepeateruuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 1/255.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(1);
				// Within channel 1, status 1 is built before status 2, the reverse of channel 0,
				// where status 2 comes before status 1. The result order follows these blocks.
				x2AssoScentVo.setStatus(1);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 1 && tmpvo.getStatus() == 1) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 1/1.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 1, status 2, built after status 1 for this channel. The conversion
				// is the same as for group 0/0.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(1);
				x2AssoScentVo.setStatus(2);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 1 && tmpvo.getStatus() == 2) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 1/2.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 1, status 99, the last group for channel 1. The conversion is the
				// same as for group 0/0.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(1);
				x2AssoScentVo.setStatus(99);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 1 && tmpvo.getStatus() == 99) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 1/99.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 2, status 0. Channel 2 has only statuses 0 and 255, so items on
				// channel 2 with status 1, 2 or 99 are not converted.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(2);
				x2AssoScentVo.setStatus(0);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 2 && tmpvo.getStatus() == 0) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 2/0.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 2, status 255. The conversion is the same as for group 0/0.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(2);
				x2AssoScentVo.setStatus(255);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 2 && tmpvo.getStatus() == 255) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 2/255.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 3, status 0. Channel 3, like channel 2, has only statuses 0 and
				// 255; no channel above 3 is converted.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(3);
				x2AssoScentVo.setStatus(0);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 3 && tmpvo.getStatus() == 0) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 3/0.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		try {
			if (listAssoScenceItemEntity != null
					&& listAssoScenceItemEntity.size() > 0) {
				// Group channel 3, status 255, the last group built. The conversion is the same as
				// for group 0/0.
				x2AssoScentVo = new X2AssoSceneVo();
				x2AssoScentVo.setChannelid(3);
				x2AssoScentVo.setStatus(255);
				listX2CommandVo = new ArrayList<X2CommandVo>();
				int i = 0;
				for (AssoScenceItemEntity tmpvo : listAssoScenceItemEntity) {
					if (tmpvo.getChannelid() == 3 && tmpvo.getStatus() == 255) {
						x2CommandVo = new X2CommandVo();
						x2CommandVo.setApplianceid(tmpvo
								.getElectricaluuId());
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
						x2CommandVo.setInfraredcode(codeLiberyList);
						Electrical tmpElectrical = ElectricalDaoImpl.getInstance().findElectricalByUuId(tmpvo.getElectricaluuId(), SharedPreferencesUtils.getInstance().getUserName());
						if (!RemoteUtils.isEmpty(tmpvo.getZwavecommand())
								&& (tmpElectrical != null && !tmpElectrical
										.isEmpty())) {
							if (!tmpElectrical.getElectricalType().equals(
									IRemoteConstant.derviceType_switch_key8)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.derviceType_switch_key9)
									&& !tmpElectrical.getElectricalType().equals(
											IRemoteConstant.deviceType_zwave_air_key14)) {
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
						// A null appliance or major type throws here and drops all of group 3/255.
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
				x2AssoScentVo.setCommandlist(listX2CommandVo);
				if (listX2CommandVo.size() > 0) {
					listX2AssoSceneVo.add(x2AssoScentVo);
				}
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}

		// The result holds at most fourteen groups, in block order, each with at least one
		// command.
		return listX2AssoSceneVo;
	}

	
}
