package com.evvinia.unifypay.sdk.net;

/**
 * 支付服务的环境开关：true 为生产环境（银联控件用 "00"），false 为测试环境（"01"）
 */
public class ApiTask {
    /**
     * Static and mutable. It defaults to the test environment.
     */
    public static boolean useProdEnv = false;
}
