/*
 * Holds one appliance's data as a plain bean with getters and setters, plus nested timers,
 * associated scenes and capabilities. Several getters shield callers from null: the device type
 * reads as an empty string and the list getters return empty lists. Only the scene and capability
 * getters store the list they create, so callers can add to those; the code-library and timer
 * getters hand back a throwaway list. getConvertCapabilityValue builds a JSON array of capability
 * codes from the capability list.
 */
package com.torretix.main.pojo;

import com.torretix.main.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备bean
 */
public class X2ApplianceVo extends X2BaseVo{

	private String name;

	private String applianceid;

	private String majortype;

	private String devicetype;
	
	private String codeid;

	private List<Integer> codelibery = null;

	private List<X2TimingVo> timer = null;

	private int nuid;
	
	private String productorid;
	
	private int codeindex;
	
	private String controlmodeid;
	
	private String applianceuuid;
	
	private int infrareddeviceid;
	
	private int wakeuptype;
	
	private int zwavedeviceid;
	
	private List<X2AssoSceneVo> associationscenelist=null;
	
	private List<X2CapabilityVo> capability=null;//能力值

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApplianceid() {
		return applianceid;
	}

	public void setApplianceid(String applianceid) {
		this.applianceid = applianceid;
	}

	public String getMajortype() {
		return majortype;
	}

	public void setMajortype(String majortype) {
		this.majortype = majortype;
	}

	public String getDevicetype() {
		return devicetype==null?"":devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getCodeid() {
		return codeid;
	}

	public void setCodeid(String codeid) {
		this.codeid = codeid;
	}

	public List<Integer> getCodelibery() {
		// A new empty list is returned each time and is not kept, so items added to it are lost;
		// attach a list with setCodelibery.
		return codelibery==null?new ArrayList<Integer>():codelibery;
	}

	public void setCodelibery(List<Integer> codelibery) {
		this.codelibery = codelibery;
	}

	public int getNuid() {
		return nuid;
	}

	public void setNuid(int nuid) {
		this.nuid = nuid;
	}

	public List<X2TimingVo> getTimer() {
		// Same as the code library: the empty list is not stored, so add timers through setTimer.
		return timer==null?new ArrayList<X2TimingVo>():timer;
	}

	public void setTimer(List<X2TimingVo> timer) {
		this.timer = timer;
	}

	public String getProductorid() {
		return productorid;
	}

	public String getControlmodeid() {
		return controlmodeid;
	}

	public int getCodeindex() {
		return codeindex;
	}

	public String getApplianceuuid() {
		return applianceuuid;
	}

	public List<X2AssoSceneVo> getAssociationscenelist() {
		// Created once and kept in the field, so later calls return the same list and additions
		// stick.
		if(associationscenelist==null){
			associationscenelist=new ArrayList<X2AssoSceneVo>();
		}
		return associationscenelist;
	}

	public void setProductorid(String productorid) {
		this.productorid = productorid;
	}

	public void setControlmodeid(String controlmodeid) {
		this.controlmodeid = controlmodeid;
	}

	public void setCodeindex(int codeindex) {
		this.codeindex = codeindex;
	}

	public void setApplianceuuid(String applianceuuid) {
		this.applianceuuid = applianceuuid;
	}

	public void setAssociationscenelist(List<X2AssoSceneVo> associationscenelist) {
		this.associationscenelist = associationscenelist;
	}

	public int getZwavedeviceid() {
		return zwavedeviceid;
	}

	public void setZwavedeviceid(int zwavedeviceid) {
		this.zwavedeviceid = zwavedeviceid;
	}

	public int getInfrareddeviceid() {
		return infrareddeviceid;
	}

	public void setInfrareddeviceid(int infrareddeviceid) {
		this.infrareddeviceid = infrareddeviceid;
	}

	public int getWakeuptype() {
		return wakeuptype;
	}

	public void setWakeuptype(int wakeuptype) {
		this.wakeuptype = wakeuptype;
	}

	public List<X2CapabilityVo> getCapability() {
		if(capability==null){
			capability=new ArrayList<X2CapabilityVo>();
		}
		return capability;
	}

	public void setCapability(List<X2CapabilityVo> capability) {
		this.capability = capability;
	}

	public String getConvertCapabilityValue() {
		// Goes through getCapability, so a null field becomes a stored empty list and the result
		// is then "[]".
		List<X2CapabilityVo> capabilitys = getCapability();
		List<Integer> capabilitycodes= new ArrayList<Integer>();
		for(X2CapabilityVo capability:capabilitys){
			if(!capabilitycodes.contains(capability.getCapabilitycode())){
				capabilitycodes.add(Integer.valueOf(capability.getCapabilitycode()));
			}
		}
		// Serializes the collected Integer codes with the shared Gson from JsonUtils; capabilities
		// with codes 3 then 5 give the string "[3,5]".
		return JsonUtils.getGson().toJson(capabilitycodes);
	}




}
