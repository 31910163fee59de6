package com.torretix.main.pojo;

/**
 * Gson 映射的 X2 数据对象基类
 */
public class X2BaseVo {
}
