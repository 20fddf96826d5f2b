package com.telvolio.kioygsf.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享、登录、小程序的结果回调页(微信按包名.wxapi.WXEntryActivity 打开)
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's request or result goes to onReq or onResp; the page finishes right after,
        // so it never stays on screen.
        WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID)).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Pay results arrive here too, through WXPayEntryActivity.
        WechatComponent.onResp(this, resp);
        finish();
    }
}
