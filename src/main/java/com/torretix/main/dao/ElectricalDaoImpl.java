/*
 * Reads and writes Electrical rows through the application's xUtils DbManager, with every query
 * scoped to a user account, and cascades device deletions into the timing, scene, association and
 * room DAOs. Callers share one instance, and every data method is synchronized on it, so calls
 * from different threads run one at a time. Lookups catch exceptions: a miss or error yields an
 * Electrical built with true, the shared empty list, or null for the Z-Wave query. Write methods
 * log the error and return false. The scene-list methods walk the account's repeaters, keep those
 * with status 1, and filter each one's devices by major type, electrical type and wake-up type.
 */
package com.torretix.main.dao;

import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.constant.IRemoteConstant;
import com.torretix.main.domain.Electrical;
import com.torretix.main.domain.Repeater;
import com.torretix.main.util.LogUtil;
import com.torretix.main.util.RemoteUtils;
import com.torretix.main.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 
 * 设备数据访问层
 *
 */
public class ElectricalDaoImpl {

	/**
	 * Created on the first getInstance call; the private constructor means all callers share this
	 * one object.
	 */
	private static ElectricalDaoImpl electricalDaoImpl = null;

	/**
	 * Shared empty result for misses and errors. Callers must not add to it, since every later
	 * empty result hands back this same ArrayList.
	 */
	private List<Electrical> emptyElecList;

	private ElectricalDaoImpl() {
		emptyElecList = new ArrayList<Electrical>();
	}

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each creating an instance.
	 */
	public static ElectricalDaoImpl getInstance() {
		if (electricalDaoImpl == null) {
			synchronized (ElectricalDaoImpl.class) {
				if (electricalDaoImpl == null) {
					electricalDaoImpl = new ElectricalDaoImpl();
				}
			}
		}
		return electricalDaoImpl;
	}

	/**
	 * 通过设备id获取设备对象
	 * @param uuid
	 * @param userAccount
	 * @return
	 */
	public synchronized Electrical findElectricalByUuId(String uuid,String userAccount) {
		Electrical electrical = null;
		try {
			// The row must match both the device uuid and the account. findFirst yields null when
			// nothing matches, which is handled just below.
			electrical = BaseApplication.getInstance().getDbManager().selector(Electrical.class).where("electricaluuId", "=", uuid).and("userAccount", "=", userAccount).findFirst();
			LogUtil.e("innnnnner");
			if(electrical==null){
				// On a miss the caller gets a placeholder built with true rather than null. The
				// catch below does the same, so callers cannot tell a miss from a database error.
				electrical = new Electrical(true);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			electrical = new Electrical(true);
		}
		return electrical;
	}
	
	/**
	 * 查询ZWave设备
	 * @param repeateruuid
	 * @param userAccount
	 * @return
	 */
	public synchronized List<Electrical> findZwareElectricalByUuId(String repeateruuid,String userAccount) {
		List<Electrical> electrical = null;
		try {
			// Only rows with nuid above 0 count as Z-Wave devices here. A row with nuid 0 or less
			// is skipped even if it belongs to the repeater.
			electrical = BaseApplication.getInstance().getDbManager().selector(Electrical.class).where("repeateruuId", "=",
					repeateruuid).and("userAccount", "=", userAccount).and("nuid",">",0).orderBy("electricaluuId").findAll();
			 if(electrical==null){
				 electrical = emptyElecList;
			 }
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			// Unlike the other list queries, an error returns null here rather than the shared
			// empty list, so callers must check for null.
			electrical =null;
		}
		return electrical;
	}

	
	/**
	 *获取某个用户下的所有设备
	 * @param userAccount
	 * @return
	 */
	
	public synchronized List<Electrical> findListByAccout(String userAccount) {
		List<Electrical> list = null;
		try {
			// Results are sorted by device uuid, and each device then gets its repeater's status
			// copied into repeaterState.
			list = BaseApplication.getInstance().getDbManager().selector(Electrical.class).where("userAccount", "=", userAccount).orderBy("electricaluuId").findAll();
			if(list!=null&&list.size()>0){
				for(int i=0;i<list.size();i++){
					Electrical tmpElectrical = list.get(i);
					// This is one repeater lookup per device, so an account with 20 devices costs
					// 20 extra queries. A device whose repeater is missing or empty keeps its
					// stored repeaterState.
					Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(tmpElectrical.getRepeateruuId(), userAccount);
					if(tmpRepeater!=null&&!tmpRepeater.isEmptyRepeater()){
						tmpElectrical.setRepeaterState(tmpRepeater.getStatus());
						list.set(i, tmpElectrical);
					}
				}
			}
			 if(list==null){
				 list = emptyElecList;
			 }
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			list = emptyElecList;
		}
		return list;
	}
	
	/**
	 * 始终返回空列表
	 * @param userAccount
	 * @return
	 */
	public synchronized List<Electrical> findListRawByAccount(String userAccount){
		// Ignores the account and always hands back the shared empty list.
		return emptyElecList;
	}
	
	
	/**
	 * Lists devices usable in smart association. Infrared devices are kept only for AC, set-top
	 * box and TV types. Z-Wave devices are kept unless their type is in the exclusion set below.
	 * Repeaters whose status is not 1 contribute nothing.
	 */
	public synchronized List<Electrical> findAssoSceneListByAccout(String userAccount) {
		List<Electrical> allElectrical = null;
		try {
			allElectrical = new ArrayList<Electrical>();
			// If this returns null, the for-each throws, and the catch turns that into the shared
			// empty list.
			List<Repeater> listRepeater = RepearterDaoImpl.getInstance().findRepeaterByAccount(userAccount, userAccount);
			for(Repeater tmpRepeater : listRepeater){
				if(tmpRepeater.getStatus()==1){
					// This query has no orderBy, unlike the sibling methods, so device order
					// within a repeater is whatever the database returns.
					List<Electrical> listElectrical = BaseApplication.getInstance().getDbManager().selector(Electrical.class).where("userAccount", "=", userAccount).and("repeateruuId", "=", tmpRepeater.getRepeateruuId()).findAll();
					if(listElectrical!=null&&listElectrical.size()>0){
						for(Electrical xmpElectrical : listElectrical){
							//智能关联过滤
							//红外设备只显示空调、机顶盒、电视
							//zwave过滤掉烟感、漏水、燃气、门磁、猫眼等设备
							//过滤掉唤醒类型为2的设备
							if ((xmpElectrical.getMajortype().equals("infrared")
									&& (xmpElectrical
											.getElectricalType().equals(IRemoteConstant.derviceType_ac_key)
											|| xmpElectrical
													.getElectricalType()
													.equals(IRemoteConstant.derviceType_stb_key)
											|| xmpElectrical
													.getElectricalType()
													.equals(IRemoteConstant.derviceType_tv_key)))
									|| (xmpElectrical.getMajortype().equals(
											"zWave")
											&& !(IRemoteConstant.derviceType_smoke_key1.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.derviceType_leakage_key2.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.derviceType_gas_key3.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.derviceType_magnetometer_key4.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.deviceType_zwave_cateye_key18.equals(xmpElectrical.getElectricalType())

											|| IRemoteConstant.derviceType_mobile_key6.equals(xmpElectrical.getElectricalType())))&&xmpElectrical.getWakeuptype()!=2) {
								// A device whose major type is null makes the test above throw.
								// The catch then drops every device collected so far and returns
								// the empty list. A null type on an infrared device does the same.
								allElectrical.add(xmpElectrical);
							}
						}
					}
				}
			}
			 if(allElectrical==null){
				 allElectrical = emptyElecList;
			 }
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			// Any failure discards the partial result, so callers see either the full filtered
			// list or nothing.
			allElectrical = emptyElecList;
		}
		return allElectrical;
	}

	/**
	 * 获取除当前设备的关联场景列表
	 * @param userAccount
	 * @param electricaluuId
	 * @return
	 */
	public synchronized List<Electrical> findAssoSceneListByExcludeuuid(String userAccount,String electricaluuId) {
		List<Electrical> allElectrical = null;
		try {
			allElectrical = new ArrayList<Electrical>();
			List<Repeater> listRepeater = RepearterDaoImpl.getInstance().findRepeaterByAccount(userAccount, userAccount);
			for(Repeater tmpRepeater : listRepeater){
				if(tmpRepeater.getStatus()==1){
					// Like findAssoSceneListByAccout, but the given device is left out by the
					// query itself and results are sorted by uuid. The Z-Wave exclusion set below
					// also covers lock core, both water-meter types and SOS.
					List<Electrical> listElectrical = BaseApplication.getInstance().getDbManager().selector(Electrical.class).where("userAccount", "=", userAccount).and("repeateruuId", "=", tmpRepeater.getRepeateruuId()).and("electricaluuId", "!=", electricaluuId).orderBy("electricaluuId").findAll();
					if(listElectrical!=null&&listElectrical.size()>0){
						for(Electrical xmpElectrical : listElectrical){
							//智能关联过滤
							//红外设备只显示空调、机顶盒、电视
							//zwave过滤掉烟感、漏水、燃气、门磁、猫眼、锁芯、水表、SOS等设备
							//过滤掉唤醒类型为2的设备
							if ((xmpElectrical.getMajortype().equals("infrared")
									&& (xmpElectrical
											.getElectricalType().equals(IRemoteConstant.derviceType_ac_key)
											|| xmpElectrical
											.getElectricalType()
											.equals(IRemoteConstant.derviceType_stb_key)
											|| xmpElectrical
													.getElectricalType()
													.equals(IRemoteConstant.derviceType_tv_key)))
									|| (xmpElectrical.getMajortype().equals(
											"zWave")
											&& !(
											IRemoteConstant.derviceType_smoke_key1.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.derviceType_leakage_key2.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.derviceType_gas_key3.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.derviceType_magnetometer_key4.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.deviceType_zwave_cateye_key18.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.deviceType_zwave_lockcore_key19.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.derviceType_mobile_key6.equals(xmpElectrical.getElectricalType())

											|| IRemoteConstant.deviceType_zwave_watermeter_key15.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.deviceType_zwave_watermeter_key17.equals(xmpElectrical.getElectricalType())
											|| IRemoteConstant.deviceType_zwave_sos_key16.equals(xmpElectrical.getElectricalType())))&&xmpElectrical.getWakeuptype()!=2) {
								// Devices are appended repeater by repeater, so the list is sorted
								// by uuid only within each repeater's block.
								allElectrical.add(xmpElectrical);
							}
						}
					}
				}
			}
			if(allElectrical==null){
				allElectrical = emptyElecList;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			allElectrical = emptyElecList;
		}
		return allElectrical;
	}
	
	
	
	
	/**
	 * 查询可以用作场景的电器列表
	 * @param userAccount
	 * @return
	 */
	public synchronized List<Electrical> findSceneListByAccout(String userAccount) {
		List<Electrical> allElectrical = null;
		try {
			allElectrical = new ArrayList<Electrical>();
			List<Repeater> listRepeater = RepearterDaoImpl.getInstance().findRepeaterByAccount(userAccount, userAccount);
			for(Repeater tmpRepeater : listRepeater){
				if(tmpRepeater.getStatus()==1){
					// Unlike the association lists, Z-Wave devices here pass only if their type is
					// on an allow-list: door lock, three switch types, two socket types, curtain,
					// light and air. Any new Z-Wave type stays hidden until it is added there.
					List<Electrical> listElectrical = BaseApplication.getInstance().getDbManager().selector(Electrical.class).where("userAccount", "=", userAccount).and("repeateruuId", "=", tmpRepeater.getRepeateruuId()).orderBy("electricaluuId").findAll();
					if(listElectrical!=null&&listElectrical.size()>0){
						for(Electrical xmpElectrical : listElectrical){
							//红外设备只显示空调、机顶盒、电视
							//zwave只显示门锁、开关、插座、窗帘、灯和空调
							//过滤掉唤醒类型为2的设备
							if ((xmpElectrical.getMajortype().equals("infrared")
									&& ( xmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_ac_key)
											|| xmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_stb_key)
											|| xmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_tv_key)))
									|| (xmpElectrical.getMajortype().equals("zWave")
											&& (xmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_doorlock_key5)
													|| xmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key7)
													|| xmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key8)
													|| xmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_switch_key9)
													|| xmpElectrical.getElectricalType().equals(IRemoteConstant.derviceType_socket_key11)
													|| xmpElectrical.getElectricalType().equals(IRemoteConstant.deviceType_socket_key12)
													|| xmpElectrical.getElectricalType().equals(IRemoteConstant.deviceType_wincurtain_key13)
													|| xmpElectrical.getElectricalType().equals(IRemoteConstant.deviceType_zwave_lightlamp20)
													|| xmpElectrical.getElectricalType().equals(IRemoteConstant.deviceType_zwave_air_key14)))&&xmpElectrical.getWakeuptype()!=2) {
								allElectrical.add(xmpElectrical);
							}
						}
					}
				}
			}
			 if(allElectrical==null){
				 allElectrical = emptyElecList;
			 }
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			allElectrical = emptyElecList;
		}
		return allElectrical;
	}
	
	/**
	 * 添加设备信息
	 * @param electrical
	 * @return
	 */
	public synchronized boolean addElectrical(Electrical electrical) {
		boolean flag = false;
		try {
			// The key check throws inside the try, so a missing or empty mainKeyId is logged and
			// reported as false without touching the database.
			if (electrical.getMainKeyId() == null
					|| "".equals(electrical.getMainKeyId())) {
				throw new RuntimeException("设备ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().save(electrical);
			flag = true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}
	
	/**
	 * Inserts the device, or overwrites the stored row with the same device uuid. The lookup uses
	 * the account saved in SharedPreferences, not the entity's own userAccount.
	 */
	public synchronized boolean addOrUpdateElectrical(Electrical electrical) {
		boolean flag = false;
		try {
			if (electrical.getMainKeyId() == null
					|| "".equals(electrical.getMainKeyId())) {
				throw new RuntimeException("设备ID不能为空!");
			}
			
			// findElectricalByUuId is synchronized on this same instance. Java locks are
			// reentrant, so this nested call does not block.
			Electrical xmpElectrical = findElectricalByUuId(electrical.getElectricaluuId(),SharedPreferencesUtils.getInstance().getUserName());
			// Covers both a null result and the placeholder object that findElectricalByUuId
			// returns on a miss or error.
			if(xmpElectrical==null||xmpElectrical.isEmpty()){
				BaseApplication.getInstance().getDbManager().save(electrical);
			}else{
				LogUtil.e("本地已经有转电器");
				
				// Taking the stored row's key makes saveOrUpdate write over that row instead of
				// adding a second row for the same device uuid.
				electrical.setMainKeyId(xmpElectrical.getMainKeyId());
				BaseApplication.getInstance().getDbManager().saveOrUpdate(electrical);
			}
			flag = true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}

	/**
	 * 更新设备信息
	 * @param electrical
	 * @return
	 */
	public synchronized boolean updateElectrical(Electrical electrical) {
		boolean flag = false;
		try {
			if (electrical.getMainKeyId() == null
					|| "".equals(electrical.getMainKeyId())) {
				// Same guard as addElectrical. Here saveOrUpdate then writes by the entity's
				// mainKeyId.
				throw new RuntimeException("设备ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().saveOrUpdate(electrical);
			flag = true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}

	/**
	 * 删除一个设备
	 * @param electrical
	 * @return
	 */
	public synchronized boolean deleteElectrical(Electrical electrical) {
		boolean flag = false;
		try {
			if (electrical.getElectricaluuId() == null
					|| "".equals(electrical.getElectricaluuId())) {
				// This guard checks the device uuid, not mainKeyId; a missing uuid returns false
				// before any delete runs.
				throw new RuntimeException("设备ID不能为空!");
			}
			BaseApplication.getInstance().getDbManager().delete(electrical);
			flag = true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}

	/**
	 * 表格查询
	 * @param repeaterUuid
	 * @param userAccount
	 * @return
	 */
	public synchronized List<Electrical> findElectricalByRepeaterUuId(
			String repeaterUuid,String userAccount) {
		List<Electrical> list = null;
		try {
			list = BaseApplication.getInstance().getDbManager().selector(Electrical.class)
					.where("repeateruuId", "=", repeaterUuid).and("userAccount", "=", userAccount).orderBy("electricaluuId")
					.findAll();
			// Same repeater-status enrichment as findListByAccout, limited to one repeater's
			// devices.
			if(list!=null&&list.size()>0){
				for(int i=0;i<list.size();i++){
					Electrical tmpElectrical = list.get(i);
					Repeater tmpRepeater = RepearterDaoImpl.getInstance().findRepeaterByUUid(tmpElectrical.getRepeateruuId(), userAccount);
					if(tmpRepeater!=null&&!tmpRepeater.isEmptyRepeater()){
						tmpElectrical.setRepeaterState(tmpRepeater.getStatus());
						list.set(i, tmpElectrical);
					}
				}
			}
			if(list==null){
				 list = emptyElecList;
			 }
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			list = emptyElecList;
		}
		return list;
	}

	/**
	 * 某个中继器设备是否已经添加
	 * 
	 * @param repeaterUuid
	 * @param account
	 * @return
	 */
	public synchronized boolean isExistElectricalRepeaterUuid(String repeaterUuid,String account) {
		boolean flag = false;
		try {
			// 通过帐号查询
			if (BaseApplication
					.getInstance().getDbManager().selector(Electrical.class)
					.where("repeateruuId", "=", repeaterUuid).and("userAccount", "=", account).count() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}
	
	
	/**
	 * 根据中继器uuid删除所有设备
	 * @param repeaterUuid
	 * @param userAccount
	 * @return
	 */
	public synchronized boolean deleteElectricalByRepeaterUuId(String repeaterUuid,String userAccount) {
		boolean flag = false;
		try {
			BaseApplication
					.getInstance()
					.getDbManager()
					.delete(Electrical.class,
							WhereBuilder.b("repeateruuId", "=", repeaterUuid)
											.and("userAccount", "=", userAccount));
			LogUtil.e("删除所有的设备"+repeaterUuid);
			// Device rows are removed before their timing entries. If the timing call throws, the
			// devices are already gone and the method still returns false.
			TimingEntityDaoImpl.getInstance().deleteTimingEntityByRepeateruuId(repeaterUuid, userAccount);
			flag = true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}
	
	/**
	 * 根据设备uuid删除设备及其关联数据
	 * @param elecUUid
	 * @param userAccount
	 * @return
	 */
	public synchronized boolean deleteElectricalByElecUuId(String elecUUid,String userAccount) {
		boolean flag = false;
		try {
			BaseApplication
					.getInstance()
					.getDbManager()
					.delete(Electrical.class,
							WhereBuilder.b("electricaluuId", "=", elecUUid)
											.and("userAccount", "=", userAccount));
			// The cleanup calls run in sequence with no transaction. If one throws, the device row
			// and any earlier cleanups stay deleted and the method returns false.
			SceneEntityDaoImpl.getInstance().deleteAllSceneEntityByElecUuId(elecUUid, userAccount);
			AssoScenceItemDaoImpl.getInstance().deleteAssoScenceItemEntity(elecUUid, userAccount);
			AssoScenceItemDaoImpl.getInstance().deleteAssoScenceItemEntitySelf(elecUUid, userAccount);
			TimingEntityDaoImpl.getInstance().deleteTimingEntityByElecUuId(elecUUid, userAccount);
			RoomEntityDaoImpl.getInstance().deleteRoomItemEntityByElecUuId(userAccount, elecUUid);
			flag = true;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}
	
	
	/**
	 * 根据ZWave设备的nuid来删除相关联的设备
	 * @param userAccount
	 * @param repeateruuId
	 * @param nuid
	 * @return
	 */
	public synchronized boolean deleteElectricalByNuid(String userAccount,String repeateruuId,int nuid) {
		boolean flag = false;
		try {
			// findFirst means only one device with this nuid is removed, even if several rows
			// match. No match returns false and deletes nothing.
			Electrical tmpElectrical = BaseApplication.getInstance().getDbManager().selector(Electrical.class).where("userAccount", "=", userAccount).and("repeateruuId", "=", repeateruuId).and("nuid", "=", nuid).findFirst();
			if(tmpElectrical!=null){
				// Timing entries are cleared by the device's uuid before the row itself is
				// deleted.
				TimingEntityDaoImpl.getInstance().deleteTimingEntityByElecUuId(tmpElectrical.getElectricaluuId(), userAccount);
				BaseApplication.getInstance().getDbManager().delete(tmpElectrical);
				flag = true;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}
	
	
	
	
	/**
	 * 判断电器名称是否存在
	 * @param electricaluuId
	 * @param elecName
	 * @param userAccount
	 * @return
	 */
	public synchronized boolean isExsitElecName(String electricaluuId,String elecName,String userAccount) {
		boolean flag = false;
		
		try {
			Selector qb =  BaseApplication.getInstance().getDbManager().selector(Electrical.class);
			// With a device id, that device is excluded, so only other rows with this name count.
			// Without one, any row of the account with this name counts. A query error returns
			// false.
			if(!RemoteUtils.isEmpty(electricaluuId)){
				qb.where("electricalName", "=", elecName).and("electricaluuId","!=",electricaluuId)
				.and("userAccount", "=", userAccount);
			}else{
				qb.where("electricalName", "=", elecName)
				.and("userAccount", "=", userAccount);
			}
			
			
			if (qb.count() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}
	
	
	
	/**
	 * 判断摄像头uuid是否已被其他电器使用
	 * @param electricaluuId
	 * @param camerUUid
	 * @param userAccount
	 * @return
	 */
	public synchronized boolean isExsitElecCamerUUid(String electricaluuId,String camerUUid,String userAccount) {
		boolean flag = false;
		
		try {
			Selector qb =  BaseApplication.getInstance().getDbManager().selector(Electrical.class);
			// Same pattern as isExsitElecName, applied to the camera uuid column. With a device
			// uuid, true means a different device of this account already uses the camera. Without
			// one, any device of the account counts.
			if(!RemoteUtils.isEmpty(electricaluuId)){
				qb.where("applianceuuid", "=", camerUUid).and("electricaluuId", "!=", electricaluuId)
				.and("userAccount", "=", userAccount);
			}else{
				qb.where("applianceuuid", "=", camerUUid)
				.and("userAccount", "=", userAccount);
			}
			
			if (qb.count() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		return flag;
	}
	
}
