package com.torretix.main.pojo;

/**
 * 上报类请求的应答 (只有 resultCode)
 */
public class X2ReportResultVo extends X2ResultBaseVo {
}
