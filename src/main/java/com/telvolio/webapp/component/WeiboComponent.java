/*
 * Carries out Weibo sharing and login through a separate library loaded by name and reflection,
 * keeping the last share and login objects in static fields. The callbacks depend on that state:
 * handleWeiboResponse works only after shareSina has built weiboObj, and setLoginResult only after
 * login has built weiboLoginObj. After the library reports a token, handleLoginResult fetches the
 * user profile from the Weibo users API and passes a field map to MainActivity.loginSuccess, along
 * with the forward and callback values stored by login.
 */
package com.telvolio.webapp.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.api.WeiboApi;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.User;
import com.telvolio.webapp.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboComponent {
    private static final String TAG = "weibo";
    /**
     * Set by login and read by handleLoginResult when it reports success; a second login before
     * the first finishes overwrites both values.
     */
    public  static String mforword;
    public  static String mcallback;
    private static Object weiboObj;
    private static Class<?> weiboClass;
    private static Class<?> loginClass;
    private static Object weiboLoginObj;

    /**
     * 微博分享
     */
    public static void shareSina(Activity currentActivity, String thumbData, String title, String desc, String url, String thumbUrl, int thumbDataLength, int displayMode) {
        try {
            weiboClass = Class.forName("com.momo.weimo.WeiboShare");
            // The constructor takes thumbData after thumbUrl and ends with the two ints, which
            // differs from this method's own parameter order, so the arguments are passed
            // reordered.
            Constructor<?> constructor = weiboClass.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class,int.class,int.class);
            weiboObj = constructor.newInstance(title,desc,url,thumbUrl,thumbData,thumbDataLength,displayMode);
            Method shareSinaFUN = weiboClass.getMethod("shareSina", Activity.class);
            shareSinaFUN.invoke(weiboObj,currentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理微博分享回调
     * @param context 上下文
     * @param intent 回调传入的参数
     */
    public static void handleWeiboResponse(Context context, Intent intent) {
        try {
            // Does nothing unless shareSina has already run and set both the class and the share
            // object.
            if (weiboClass!=null && weiboObj != null){
                Method handleWeiboResponse = weiboClass.getMethod("handleWeiboResponse", Context.class, Intent.class);
                handleWeiboResponse.invoke(weiboObj,context,intent);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * 微博登录
     */
    public static void login(Activity currentActivity, String referrerId,String forword,String callback) {
        try {
            loginClass = Class.forName("com.momo.weimo.WeiboLogin");
            Constructor<?> constructor = loginClass.getDeclaredConstructor();
            weiboLoginObj = constructor.newInstance();
            Method loginFun = loginClass.getMethod("login", Activity.class,String.class);
            // The forward and callback values are stored before the login is invoked, so they are
            // in place when the result arrives.
            mforword = forword;
            mcallback = callback;
            loginFun.invoke(weiboLoginObj,currentActivity,referrerId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微博登录回调
     */
    public static void setLoginResult(int requestCode, int resultCode, Intent data) {
        try {
            // The activity result is passed on only if login has already created the login object.
            if (loginClass != null && weiboLoginObj != null){
                Method loginResultListenerFun = loginClass.getMethod("loginResultListener",int.class,int.class,Intent.class);
                loginResultListenerFun.invoke(weiboLoginObj,requestCode,resultCode,data);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微博登录成功后信息处理
     */
    public static void handleLoginResult(final Context currentActivity,String uid,String accessToken,String refreshToken) {
        // A new Retrofit client is built on every call, and the request is queued asynchronously,
        // so the method returns before the profile arrives.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.weibo.com/2/users/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        WeiboApi weiboApi = retrofit.create(WeiboApi.class);
        Call<User> userInfoCall = weiboApi.getUserInfo(uid, accessToken);
        userInfoCall.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                Gson gson = new Gson();
                JSONObject jsonObject = null;
                try {
                    // The typed body is turned back into JSON through Gson so that fields can be
                    // read by name; a missing field throws JSONException and ends in loginError.
                    jsonObject = new JSONObject(gson.toJson(response.body()));
                    Log.d(TAG, "onResponse: userinfo = " + response.body().toString() + "\n" + jsonObject.toString());
                    Map<String, Object> userInfo =new HashMap<>();
                    userInfo.put("nickname",jsonObject.get("screen_name"));
                    String gender = jsonObject.getString("gender");
                    // Gender codes m, f and n map to localized labels; any other value is passed
                    // through as it is.
                    if (gender.equals("m")) {
                        gender = "男";
                    } else if (gender.equals("f")) {
                        gender = "女";
                    } else if (gender.equals("n")) {
                        gender = "未知";
                    }
                    userInfo.put("sex",gender);
                    userInfo.put("head_imgurl",jsonObject.get("avatar_large"));
                    userInfo.put("city",jsonObject.get("location"));
                    userInfo.put("access_token",accessToken);
                    userInfo.put("refreshToken",refreshToken);
                    userInfo.put("userid",uid);
                    // The string form of idstr is the account id given to loginSuccess, with the
                    // access and refresh tokens and the uid kept in the map.
                    LogUtils.log(TAG,jsonObject.get("idstr").toString());
                    ((MainActivity) currentActivity).loginSuccess(0, mforword, mcallback, SHARE_MEDIA.SINA,jsonObject.get("idstr").toString(),userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((MainActivity) currentActivity).loginError("登录失败");
                }
            }

            // Network failures report the throwable's message to MainActivity.loginError; both
            // callbacks cast the context to MainActivity.
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                ((MainActivity) currentActivity).loginError(t.getMessage());
            }
        });
    }





}
