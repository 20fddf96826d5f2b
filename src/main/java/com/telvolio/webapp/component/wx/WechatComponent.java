package com.telvolio.webapp.component.wx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.helper.ShareHelper;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.BrowserActions;
import com.telvolio.webapp.utils.CommonUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 微信分享、支付、登录、打开小程序(微信 OpenSDK)；结果由 wxapi.WXEntryActivity/WXPayEntryActivity 交给 onResp
 */
public class WechatComponent {
    /**
     * onResp is static and called from the wxapi result activities, so the state it needs lives in
     * static fields. The last constructed component sets owner and the secret. A later login or
     * openXCX call replaces the stored callbacks and listener.
     */
    private static Activity owner;
    private static String appSecretForLogin;
    private static String loginForward;
    private static String loginCallback;
    private static LoginListener loginListener;
    private static String miniProgramCallback;
    private final Activity activity;
    private final IWXAPI api;

    public WechatComponent(Activity activity, String appId, String appSecret) {
        this.activity = activity;
        owner = activity;
        appSecretForLogin = appSecret;
        // The appId is registered with WeChat at construction, before any sendReq on this api.
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static WechatComponent factory(Activity activity, String appId, String appSecret) {
        return new WechatComponent(activity, appId, appSecret);
    }

    /**
     * Only shows a toast when WeChat is missing; each caller sends its own failure answer.
     */
    private boolean installed() {
        if (api.isWXAppInstalled()) {
            return true;
        }
        CommonUtils.showToast(activity, "您还未安装微信客户端");
        return false;
    }

    /**
     * Compares SHARE_MEDIA names case-insensitively. Unknown names and null fall back to the chat
     * session scene.
     */
    private static int scene(String platform) {
        if (SHARE_MEDIA.WEIXIN_CIRCLE.toString().equalsIgnoreCase(platform)) {
            return SendMessageToWX.Req.WXSceneTimeline;
        }
        if (SHARE_MEDIA.WEIXIN_FAVORITE.toString().equalsIgnoreCase(platform)) {
            return SendMessageToWX.Req.WXSceneFavorite;
        }
        return SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * 分享链接(type 0)或图片(type 1, 网络地址或本地路径)
     */
    public void share(SHARE_MEDIA platform, String title, String content, String targetUrl, String imageUrl, int type) {
        if (!installed()) {
            ShareHelper.getInstance(activity).answer("0");
            return;
        }
        if (type == 1) {
            // The image object starts empty; send() replaces it with one built from the loaded
            // bitmap, or answers "0" if none loads.
            send(new WXMediaMessage(new WXImageObject()), imageUrl, scene(platform.toString()));
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;
            send(message(webpage, title, content), imageUrl, scene(platform.toString()));
        }
    }

    public void shareMusic(String platform, String title, String description, String actionUrl, String thumbUrl, String musicUrl) {
        if (!installed()) {
            ShareHelper.getInstance(activity).answer("0");
            return;
        }
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = actionUrl;
        music.musicDataUrl = musicUrl;
        send(message(music, title, description), thumbUrl, scene(platform));
    }

    public void shareVideo(String platform, String title, String description, String actionUrl, String thumbUrl) {
        if (!installed()) {
            ShareHelper.getInstance(activity).answer("0");
            return;
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = actionUrl;
        send(message(video, title, description), thumbUrl, scene(platform));
    }

    /**
     * 分享小程序到微信会话，封面图兼作低版本微信打开的网页
     */
    public void shareApplet(String appid, String appSecret, String originalId, String path, String title, String coverUrl) {
        if (!installed()) {
            ShareHelper.getInstance(activity).answer("0");
            return;
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.userName = originalId;
        miniProgram.path = path;
        miniProgram.webpageUrl = coverUrl;
        // Always shared to the chat session with an empty description. coverUrl serves both as the
        // fallback web page and as the thumbnail source.
        send(message(miniProgram, title, ""), coverUrl, SendMessageToWX.Req.WXSceneSession);
    }

    private static WXMediaMessage message(WXMediaMessage.IMediaObject object, String title, String description) {
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = description;
        return message;
    }

    /**
     * 在子线程取图片(网络地址或本地路径)作缩略图后发给微信；分享图片时图片本身也由此取得
     */
    private void send(final WXMediaMessage message, final String thumbUrl, final int scene) {
        // Runs on a worker thread because URL.openStream does network I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                // Load failures are only logged. The message then goes out without a thumbnail,
                // except image shares, which answer "0".
                try {
                    if (thumbUrl != null && thumbUrl.startsWith("http")) {
                        InputStream in = new URL(thumbUrl).openStream();
                        thumb = BitmapFactory.decodeStream(in);
                        in.close();
                    } else if (thumbUrl != null) {
                        thumb = BitmapFactory.decodeFile(thumbUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (message.mediaObject instanceof WXImageObject) {
                    if (thumb == null) {
                        ShareHelper.getInstance(activity).answer("0");
                        return;
                    }
                    message.mediaObject = new WXImageObject(thumb);
                }
                if (thumb != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Squeezed to 120x120 without keeping the aspect ratio and saved as JPEG at
                    // quality 85. The full bitmap is still what an image share sends.
                    Bitmap.createScaledBitmap(thumb, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 85, out);
                    message.thumbData = out.toByteArray();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Made unique per send from the current millisecond time.
                req.transaction = "share" + System.currentTimeMillis();
                req.message = message;
                req.scene = scene;
                api.sendReq(req);
            }
        }).start();
    }

    /**
     * 客户端下单并签名后调起微信支付(金额单位为分)，结果以 PAY 广播回调页面
     */
    public void pay(final String payAppId, final String attach, final String body, final String totalFee, final String outTradeNo,
                    final String mchId, final String apiKey, String picUrl) {
        // "-1" is the failure code the page receives, the same as for any exception below.
        if (!installed()) {
            BrowserActions.payResult(activity, "-1");
            return;
        }
        final String notifyUrl = activity.getString(R.string.WX_PAY_NOTIFY_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // TreeMap keeps keys in ascending order, which sign() depends on and which
                    // also orders the XML elements.
                    Map<String, String> order = new TreeMap<>();
                    order.put("appid", payAppId);
                    order.put("mch_id", mchId);
                    // 32 hex characters: a random UUID with its four hyphens removed.
                    order.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
                    order.put("body", body);
                    order.put("attach", attach);
                    order.put("out_trade_no", outTradeNo);
                    order.put("total_fee", totalFee);
                    order.put("spbill_create_ip", "127.0.0.1");
                    order.put("notify_url", notifyUrl);
                    order.put("trade_type", "APP");
                    // sign is put in last, so it is never part of its own signature input.
                    order.put("sign", sign(order, apiKey));
                    StringBuilder xml = new StringBuilder("<xml>");
                    for (Map.Entry<String, String> entry : order.entrySet()) {
                        // Every value is wrapped in CDATA, so characters such as & and < in body
                        // or attach need no escaping.
                        xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                                .append("]]></").append(entry.getKey()).append('>');
                    }
                    xml.append("</xml>");
                    Request request = new Request.Builder().url("https://api.mch.weixin.qq.com/pay/unifiedorder")
                            .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), xml.toString())).build();
                    // A blocking call, allowed here because this is a worker thread. Network
                    // errors and a missing body land in the catch and report "-1".
                    String answer = new OkHttpClient().newCall(request).execute().body().string();
                    Map<String, String> payParams = new TreeMap<>();
                    payParams.put("appid", payAppId);
                    payParams.put("partnerid", mchId);
                    payParams.put("prepayid", xmlValue(answer, "prepay_id"));
                    payParams.put("package", "Sign=WXPay");
                    payParams.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                    // Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
                    payParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    // TreeMap accepts null values, so a reply without prepay_id is caught here and
                    // answers "-1" without calling WeChat.
                    if (payParams.get("prepayid") == null) {
                        BrowserActions.payResult(activity, "-1");
                        return;
                    }
                    // The same signing rule as the order, applied to the sorted client parameters.
                    payParams.put("sign", sign(payParams, apiKey));
                    api.sendReq(payReq(payParams));
                } catch (Exception e) {
                    e.printStackTrace();
                    BrowserActions.payResult(activity, "-1");
                }
            }
        }).start();
    }

    /**
     * 用服务端签好的订单(appid, partnerid, prepayid, noncestr, timestamp, package, sign)调起微信支付
     */
    public void payOrder(String orderJson) throws Exception {
        if (!installed()) {
            BrowserActions.payResult(activity, "-1");
            return;
        }
        JSONObject json = new JSONObject(orderJson);
        Map<String, String> params = new HashMap<>();
        // Missing keys become empty strings, and malformed JSON throws to the caller. The server's
        // sign is passed through unchanged.
        for (String key : new String[]{"appid", "partnerid", "prepayid", "noncestr", "timestamp", "package", "sign"}) {
            params.put(key, json.optString(key));
        }
        api.sendReq(payReq(params));
    }

    private static PayReq payReq(Map<String, String> params) {
        PayReq req = new PayReq();
        req.appId = params.get("appid");
        req.partnerId = params.get("partnerid");
        req.prepayId = params.get("prepayid");
        req.nonceStr = params.get("noncestr");
        req.timeStamp = params.get("timestamp");
        req.packageValue = params.get("package");
        req.sign = params.get("sign");
        return req;
    }

    /**
     * sorted must iterate in ascending key order. Empty and null values are skipped, then the key
     * is appended. Example: {appid=a, body=, mch_id=m} with key k hashes "appid=a&mch_id=m&key=k".
     */
    private static String sign(Map<String, String> sorted, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("key=").append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
        // %032X pads with leading zeros, so a digest starting with zero bytes still gives 32
        // uppercase hex digits.
        return String.format("%032X", new BigInteger(1, digest));
    }

    private static String xmlValue(String xml, String name) {
        // name goes into the pattern unescaped, so it must contain no regex metacharacters. The
        // CDATA wrapper is optional: both "<prepay_id><![CDATA[wx1]]></prepay_id>" and
        // "<prepay_id>wx1</prepay_id>" give "wx1". The result is null when the tag is absent.
        Matcher matcher = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * 打开小程序，返回的 extMsg 回调给 callbackName
     *
     * @param type 0 正式版, 1 开发版, 2 体验版
     */
    public void openXCX(String originalId, String path, int type, String callbackName) {
        // Without WeChat nothing is sent, and callbackName is never answered.
        if (!installed()) {
            return;
        }
        miniProgramCallback = callbackName;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId;
        req.path = path;
        req.miniprogramType = type;
        api.sendReq(req);
    }

    /**
     * 微信授权登录，成功后把 openid 与用户信息交给 listener
     */
    public void login(String forwardUrl, String callbackMethod, LoginListener listener) {
        if (!installed()) {
            listener.loginError("未安装微信");
            return;
        }
        loginForward = forwardUrl;
        loginCallback = callbackMethod;
        loginListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    /**
     * 微信返回的结果(由 wxapi 下的回调页交来)
     */
    public static void onResp(Context context, BaseResp resp) {
        // Dispatches by response type: pay, auth, mini program, and anything else as a share
        // result.
        if (resp instanceof PayResp) {
            BrowserActions.payResult(context, String.valueOf(resp.errCode));
        } else if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Uses the WX_APP_ID resource, not the appId given to the constructor. Success
                // reaches the listener later, from fetchUser.
                fetchUser(context.getString(R.string.WX_APP_ID), ((SendAuth.Resp) resp).code);
            } else if (loginListener != null) {
                loginListener.loginError(resp.errStr);
            }
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            ShareHelper.postToPage(owner, miniProgramCallback, ((WXLaunchMiniProgram.Resp) resp).extMsg);
        } else if (owner != null) {
            ShareHelper.getInstance(owner).answer(resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : "0");
        }
    }

    private static void fetchUser(final String appId, final String code) {
        // Captured now, so the reply goes to the listener current when the code arrived.
        final LoginListener listener = loginListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    JSONObject token = new JSONObject(client.newCall(new Request.Builder().url(
                            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + appSecretForLogin
                                    + "&code=" + code + "&grant_type=authorization_code").build()).execute().body().string());
                    // getString throws on an error reply without openid, and that message goes to
                    // loginError.
                    final String openId = token.getString("openid");
                    JSONObject user = new JSONObject(client.newCall(new Request.Builder().url(
                            "https://api.weixin.qq.com/sns/userinfo?access_token=" + token.getString("access_token")
                                    + "&openid=" + openId).build()).execute().body().string());
                    final Map<String, Object> userInfo = new HashMap<>();
                    userInfo.put("nickname", user.optString("nickname"));
                    // 1 gives 男 and 2 gives 女. Anything else, including a missing field that
                    // optInt reads as 0, gives 未知.
                    userInfo.put("sex", user.optInt("sex") == 1 ? "男" : user.optInt("sex") == 2 ? "女" : "未知");
                    userInfo.put("head_imgurl", user.optString("headimgurl"));
                    userInfo.put("city", user.optString("city"));
                    userInfo.put("access_token", token.getString("access_token"));
                    // Both outcomes are delivered on owner's main thread.
                    owner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.loginSuccess(0, loginForward, loginCallback, SHARE_MEDIA.WEIXIN, openId, userInfo);
                        }
                    });
                } catch (final Exception e) {
                    owner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.loginError(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
