package com.telvolio.webapp.service;

import android.content.Context;

import com.baidu.ocr.sdk.a.a_2;
import com.baidu.ocr.sdk.b.e_2;
import com.baidu.ocr.sdk.b.g_2;
import com.baidu.ocr.sdk.b.h_2;
import com.baidu.ocr.sdk.b.i;
import com.baidu.ocr.sdk.b.j;
import com.baidu.ocr.sdk.b.l;
import com.baidu.ocr.sdk.b.m;
import com.baidu.ocr.sdk.b_2;
import com.baidu.ocr.sdk.c_2;

import java.io.File;

/**
 * @Description: 百度AI OCR识别服务类，识别结果或错误信息通过回调返回
 */
public class OcrService {

    /**
     * Every outcome of a recognition, success or failure, ends in this one method, so the receiver
     * cannot tell a JSON result from an error message by the call alone.
     */
    public interface OcrCallback {
        void onResult(String jsonResult);
    }

    /**
     * The file path is wrapped in a File with no existence check, so a bad path only shows up
     * through the error branch.
     */
    public static void recognizeWithOptions(Context context, String imageFilePath, final OcrCallback callback) {
        g_2 param = new g_2();
        param.a(true);
        param.c(true);
        param.b("small");
        param.a(new File(imageFilePath));

        // The param is cast to e_2 to pick the b overload of the client.
        b_2.a(context).b((e_2) param, new c_2<h_2>() {
            @Override
            public void a(h_2 res) {
                String json = res.p();
                callback.onResult(json);
            }

            @Override
            public void a(a_2 error) {
                // Error text goes out through the same onResult as a success result.
                callback.onResult(error.getMessage());
            }
        });
    }

    /**
     * 功能：身份证识别，idCardSide 指定需要识别的正反面
     */
    public static void recognizeIdCard(Context context, String idCardSide, String imageFilePath, final OcrCallback callback) {
        // Unlike the other methods, this success branch drops a null result without any callback,
        // so the caller may never hear back.
        i param = new i();
        param.a(new File(imageFilePath));
        param.a(idCardSide); //需要识别的身份证正反面
        param.a(true);
        // This value is passed on to the SDK as it stands.
        param.a(20);
        b_2.a(context).a(param, new c_2<j>() {
            @Override
            public void a(j result) {
                // A null result gives no callback at all, neither result nor error.
                if (result != null) {
                    String json = result.p();
                    callback.onResult(json);
                }
            }

            @Override
            public void a(a_2 error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public static void recognizeBasicDocument(Context context, String imageFilePath, final OcrCallback callback) {
        com.baidu.ocr.sdk.b.b_2 param = new com.baidu.ocr.sdk.b.b_2();
        param.a(new File(imageFilePath));
        // Same flow as the other methods: a JSON string on success, the error message on failure.
        b_2.a(context).a(param, new c_2<com.baidu.ocr.sdk.b.c_2>() {
            @Override
            public void a(com.baidu.ocr.sdk.b.c_2 result) {
                String json = result.p();
                callback.onResult(json);
            }
            @Override
            public void a(a_2 error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    /**
     * The methods using an l param differ only in which client method they call: a, b, c, d or e.
     */
    public static void recognizeGeneral(Context context, String imageFilePath, final OcrCallback callback) {
        l param = new l();
        param.a(new File(imageFilePath));          // 设置本地图片路径

        b_2.a(context).a(param, new c_2<m>() {
            @Override
            public void a(m result) {
                String json = result.p();
                callback.onResult(json);
            }

            @Override
            public void a(a_2 error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public static void recognizeGeneralBasic(Context context, String imageFilePath, final OcrCallback callback) {
        l param = new l();
        param.a(new File(imageFilePath));          // 设置本地图片路径

        b_2.a(context).b(param, new c_2<m>() {
            @Override
            public void a(m result) {
                String json = result.p();
                callback.onResult(json);
            }

            @Override
            public void a(a_2 error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public static void recognizeAccurateBasic(Context context, String imageFilePath, final OcrCallback callback) {
        l param = new l();
        param.a(new File(imageFilePath));          // 设置本地图片路径
        b_2.a(context).c(param, new c_2<m>() {
            @Override
            public void a(m result) {
                String json = result.p();
                callback.onResult(json);
            }

            @Override
            public void a(a_2 error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public static void recognizeGeneralEnhanced(Context context, String imageFilePath, final OcrCallback callback) {
        l param = new l();
        param.a(new File(imageFilePath));          // 设置本地图片路径
        b_2.a(context).d(param, new c_2<m>() {
            @Override
            public void a(m result) {
                String json = result.p();
                callback.onResult(json);
            }

            @Override
            public void a(a_2 error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public static void recognizeWithDirection(Context context, String imageFilePath, final OcrCallback callback) {
        l param = new l();
        param.a(new File(imageFilePath));          // 设置本地图片路径
        // This is the only method here that adds an extra key and value to the request.
        param.a("detect_direction", "true");       // 检测图片朝向
        b_2.a(context).e(param, new c_2<m>() {
            @Override
            public void a(m result) {
                String json = result.p();
                callback.onResult(json);
            }

            @Override
            public void a(a_2 error) {
                callback.onResult(error.getMessage());
            }
        });
    }
}
