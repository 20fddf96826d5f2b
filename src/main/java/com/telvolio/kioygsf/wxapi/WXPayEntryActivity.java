package com.telvolio.kioygsf.wxapi;

/**
 * 微信支付结果回调页(微信按包名.wxapi.WXPayEntryActivity 打开)，结果同样交给 WechatComponent.onResp
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
