/*
 * Does the same job as the system WebView download listener, but for views built on the Tencent X5
 * SDK. Requests are turned into EventBus messages. A disabled download setting shows a toast, and
 * an empty URL does nothing. A blob URL goes out raw under flag1 "blob", and any other URL becomes
 * a "download_file" message.
 */
package com.telvolio.webapp.browser.download;

import android.content.Context;
import android.text.TextUtils;

import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.utils.CommonUtils;
import com.tencent.smtt.sdk.DownloadListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class X5DownloadListener implements DownloadListener {

    private Context context;

    public X5DownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        if(!AppConfig.getInstance(context).downloadEnabled){
            CommonUtils.showToast(context,"没有开启此功能!");
            return ;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The blob check comes before the generic path, so such URLs never reach the download_file
        // message.
        if(url.startsWith("blob")){
            EventBusMessage event_data = new EventBusMessage();
            event_data.flag1 = "blob";
            Map maps = new HashMap<>();
            maps.put("url",url);
            maps.put("callback","");
            event_data.setMapData(maps);
            EventBus.getDefault().post(event_data);
            return;
        }
        EventBusMessage event_data = EventBusMessage.Factory.factory("download_file");
        Map maps = new HashMap<>();
        // The URL is wrapped as a one-element array string, so "x" becomes ["x"]. Only the URL is
        // passed on; the header, type and size arguments are dropped.
        maps.put("data", "["+"\""+url+"\"]");
        maps.put("callback", "");
        maps.put("type","1");
        maps.put("selectOpen","0");
        event_data.setMapData(maps);
        EventBus.getDefault().post(event_data);
    }
}
