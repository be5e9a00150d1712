package com.zenvidex.dhbplugin.util;

/**
 * 类描述：接口请求用到的常量
 */
public class ApiConstants {

    /** 随请求上报的客户端版本号 */
    public static final String VERSION = "3.18.37.00";
}
