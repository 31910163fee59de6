/*
 * Maps one row of the AcCodeLiberay table through xUtils annotations, holding a manufacturer name,
 * a device type and the codeId, codeLibery and codeIndexId strings. It has no logic beyond getters
 * and setters, and being Serializable it can be written to an object stream.
 */
package com.torretix.main.domain;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 空调码库
 */
@Table(name = "AcCodeLiberay")
public class AcCodeLiberay implements Serializable{
	private static final long serialVersionUID = -1318427340170333316L;

    //厂商名称
    @Column(name = "productor")
    private String productor;

	@Column(name = "codeId")
	private String codeId;

	@Column(name = "codeLibery")
	private String codeLibery;

	/**
	 * The only isId column, so codeIndexId is the table's primary key and is the value a row is
	 * identified by.
	 */
	@Column(isId = true, name = "codeIndexId")
	private String codeIndexId;

    //设备类型
    @Column(name = "deviceType")
    private String deviceType;

    public String getProductor() {
        return productor;
    }

    public void setProductor(String productor) {
        this.productor = productor;
    }

    public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeLibery() {
		return codeLibery;
	}

	public void setCodeLibery(String codeLibery) {
		this.codeLibery = codeLibery;
	}

	public String getCodeIndexId() {
		return codeIndexId;
	}

	public void setCodeIndexId(String codeIndexId) {
		this.codeIndexId = codeIndexId;
	}

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
