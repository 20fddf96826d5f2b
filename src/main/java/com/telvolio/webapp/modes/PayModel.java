package com.telvolio.webapp.modes;

/**
 * 支付数据：支付类型(WEIXIN/ALIPAY)、订单数据、支付完成后的js回调
 */
public class PayModel {
    private String paytype;
    private String order;
    private String callbackMethod;

    public PayModel(String paytype, String order, String callbackMethod) {
        this.paytype = paytype;
        this.order = order;
        this.callbackMethod = callbackMethod;
    }

    /**
     * Only exactly "WEIXIN" takes the WeChat path in BrowserActions.pay; any other value, "weixin"
     * included, goes to Alipay.
     */
    public String getPaytype() {
        return paytype;
    }

    public String getOrder() {
        return order;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }
}
