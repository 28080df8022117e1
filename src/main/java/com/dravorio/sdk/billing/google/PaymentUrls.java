package com.dravorio.sdk.billing.google;

import com.dravorio.sdk.pay.google.GooglePayManager;

public class PaymentUrls {

    private static final String baseUrl = "https://payment.sdk-host.example";       //线上
    private static final String testBaseUrl = "https://test-payment.sdk-host.example";  //测试服

    /**
     * Read only once, when this class loads; the URL constants below keep that choice even if
     * sandbox mode changes later. The system property dravorio.payment.url, when set, points them at
     * another server.
     */
    private static String resolveBaseUrl() {
        String url = GooglePayManager.getInstance().isSandbox()
                ? testBaseUrl
                : baseUrl;
        return System.getProperty("dravorio.payment.url", url);
    }

    /** 回调验证 */
    public static final String callbackUrl = resolveBaseUrl() + "/payment/callback";
    /** 创建订单 */
    public static final String orderUrl = resolveBaseUrl() + "/payment/order";

}
