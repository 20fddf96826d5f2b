/*
 * Initializes the extension SDK and then the core SDK from an Android context, catching any
 * Throwable from either so one failure neither skips the other nor reaches the caller.
 */
package app.sdkinit;

import android.content.Context;

import com.fht.sflz.SdkCore;
import com.fht.sflz.extension.sdk.ExtensionSdk;

public class SdkInitializer {


    /**
     * 初始化。
     *
     * @param context
     */
    public static void init(Context context) {
        // The core SDK's secret and code arguments are always null here.
        initSdk(context, null, null);
    }

    /**
     * @param context
     * @param appSecret
     * @param code
     */
    private static void initSdk(Context context, String appSecret, String code) {
        // 初始化失败（例如缺少对应的包）则忽略
        try {
            ExtensionSdk.init(context);
        } catch (Throwable e) {
            // 忽略
        }

        // sdk内部接口，失败则忽略
        try {
            SdkCore.init(context, null, appSecret, code);
        } catch (Throwable e) {
            // 忽略
        }
    }
}
