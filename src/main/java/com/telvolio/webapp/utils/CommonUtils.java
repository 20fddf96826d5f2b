package com.telvolio.webapp.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.modes.PhoneInfoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens, the browsers and the page bridge.
 */
public class CommonUtils {

    /**
     * 86,400,000 ms. It is long, so numDays * DAY_MS cannot overflow int.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    // ---------- text and numbers ----------

    /** True when the text has something other than blanks. */
    public static boolean isStringValid(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** An integer, optionally negative, that Integer.parseInt can read. */
    public static boolean isNumeric(String text) {
        // At most nine digits, so parseInt never overflows: "999999999" passes, while "1234567890"
        // is rejected even though it fits. A leading "+" is rejected.
        return text != null && text.matches("-?\\d{1,9}");
    }

    // ---------- colours and alpha ----------

    /** A colour Color.parseColor reads: "#RRGGBB", "#AARRGGBB" or a colour name. */
    public static boolean isValidColor(String color) {
        if (!isStringValid(color)) {
            return false;
        }
        try {
            // Throws IllegalArgumentException for unknown names and malformed hex.
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The colour with its alpha replaced by alpha (0–255); transparent when color is not a colour. */
    public static int colorWithAlpha(String color, int alpha) {
        if (!isValidColor(color)) {
            return Color.TRANSPARENT;
        }
        // Alpha is clamped first; e.g. "#FF0000" with 128 gives 0x80FF0000, and 300 counts as 255.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (Color.parseColor(color) & 0x00FFFFFF);
    }

    /** An alpha as the config and the page write it: a number from 0 (clear) to 1 (opaque). */
    public static boolean isAlphaFormat(String alpha) {
        // Accepts "1", "0.5", "1." and ".5"; rejects "-0.1" and "1e0". "2" passes the pattern but
        // fails the range check.
        if (alpha == null || !alpha.trim().matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            return false;
        }
        float value = Float.parseFloat(alpha.trim());
        return value >= 0 && value <= 1;
    }

    /** A 0–1 alpha as the 0–255 text views take ("0.5" gives "128"); "" when it is not a 0–1 alpha. */
    public static String convertAlpha(String alpha) {
        if (!isAlphaFormat(alpha)) {
            return "";
        }
        // "0.5" gives 127.5, which rounds to 128; "1" gives 255.
        return String.valueOf(Math.round(Float.parseFloat(alpha.trim()) * 255));
    }

    /** A 0–255 alpha text. */
    public static boolean isValidAlpha(String alpha) {
        // "256" fails; "007" passes as 7.
        return alpha != null && alpha.matches("\\d{1,3}") && Integer.parseInt(alpha) <= 255;
    }

    // ---------- screen ----------

    public static int dpToPx(Context context, float dp) {
        // The 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Shows a short toast; from any thread (the page bridge calls it off the main thread). */
    public static void showToast(final Context context, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding a closing activity.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows at once, keeping call order; other threads post it,
        // because a toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MainThreadHandler.getInstance().post(show);
        }
    }

    /** Dark status bar icons (for a light bar) when light is true, light icons otherwise. */
    @SuppressWarnings("deprecation")
    public static void setLightStatusBar(Window window, boolean light) {
        // Below Android 6 there is no light status bar, so nothing changes there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                // The mask limits the change to the light-status-bar bit and leaves the other
                // appearances as they are.
                controller.setSystemBarsAppearance(light ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light bit changes; the other visibility flags are kept.
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The screen's requested orientation in the page's codes (as WebFragment.onCreenOrientation takes
     * them): "0" sensor, "1" portrait, "2" landscape, "3" reverse landscape; "" when none is set.
     */
    public static String getScreenOrientation(Context context) {
        if (!(context instanceof Activity)) {
            return "";
        }
        // Any other orientation, unspecified included, gives "".
        switch (((Activity) context).getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                return "0";
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return "1";
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return "2";
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return "3";
            default:
                return "";
        }
    }

    /** Brightness of this screen only, value 0–255. */
    public static void setScreenBrightness(Activity activity, String value) {
        if (!isNumeric(value)) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window brightness runs from 0 to 1: "128" gives about 0.5, "300" is clamped to 1, and
        // "-5" to 0.
        params.screenBrightness = Math.max(0, Math.min(255, Integer.parseInt(value))) / 255f;
        activity.getWindow().setAttributes(params);
    }

    /** The system brightness, value 0–255 (needs the write-settings grant, which Bridge asks for). */
    public static void setSystemBrightness(Context context, String value) {
        if (!isNumeric(value)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // Automatic brightness is switched off first, so the value written next is the one the
        // screen uses.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, Math.max(0, Math.min(255, Integer.parseInt(value))));
    }

    /** Brightness 0–255: the screen's own when the page set one, else the system's. */
    public static int getScreenBrightness(Context context) {
        if (context instanceof Activity) {
            float own = ((Activity) context).getWindow().getAttributes().screenBrightness;
            // The window holds -1 when it has no brightness of its own; 0.5 gives 128.
            if (own >= 0) {
                return Math.round(own * 255);
            }
        }
        // 128 when the setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    // ---------- sound ----------

    /** System volume in percent (0–100), as setVolume takes it in 0–1. */
    public static int getVolume(Context context) {
        return volumePercent(context, AudioManager.STREAM_SYSTEM);
    }

    /** Media volume in percent (0–100). */
    public static int getMusicVolume(Context context) {
        return volumePercent(context, AudioManager.STREAM_MUSIC);
    }

    private static int volumePercent(Context context, int stream) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(stream);
        // The guard avoids a division by zero; level 7 of 15 gives 46 (integer division).
        return max <= 0 ? 0 : audio.getStreamVolume(stream) * 100 / max;
    }

    // ---------- app, device and network ----------

    /** Which engine shows pages: the system WebView unless browserType is "1" (X5), as WebFragment picks it. */
    public static boolean isLocalBrowser(Context context) {
        // Any value but "1", null included, means the system WebView.
        return !"1".equals(AppConfig.getInstance(context).browserType);
    }

    /** 0 no network, 1 wifi, 2 mobile data, 3 any other connection. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any other connected type, such as ethernet or VPN, gives 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 means the version could not be read.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The IMEI where Android still gives it (below 10, with the phone permission), else ANDROID_ID. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        String id = null;
        // From Android 10 ordinary apps can no longer read the IMEI, and below that it needs the
        // phone permission, so both are checked first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null; "" when neither id can be read.
        return id == null ? "" : id;
    }

    public static PhoneInfoModel getPhoneInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        PhoneInfoModel info = new PhoneInfoModel();
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.systemVersion = Build.VERSION.RELEASE;
        info.sdkVersion = Build.VERSION.SDK_INT;
        info.deviceId = getDeviceId(context);
        info.screenWidth = metrics.widthPixels;
        info.screenHeight = metrics.heightPixels;
        return info;
    }

    /** The SSID as Android gives it (may be in quotes), or null when not on wifi or it is hidden. */
    @SuppressWarnings("deprecation")
    public static String getWifiSsid(Context context) {
        if (NetworkUtils.getNetworkStatus(context) != 1) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The platform gives "<unknown ssid>" when it cannot read the SSID, e.g. without location
        // permission; that counts as no SSID.
        return ssid == null || "<unknown ssid>".equals(ssid) ? null : ssid;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty name is false without asking the package manager. From Android 11, apps hidden
        // by package visibility also give false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // null when the app is missing or has no launcher entry; then nothing happens.
        if (intent != null) {
            // NEW_TASK lets a non-activity context start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The apps that open web links, the system's default one first. */
    public static List<ResolveInfo> getBrowserList(Context context) {
        PackageManager pm = context.getPackageManager();
        // BROWSABLE plus an http link limits the list to apps that open web pages.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo preferred = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Starts at 1 because index 0 needs no move. With no default set, resolveActivity gives
        // the system chooser, which matches no entry, so the order stays.
        for (int i = 1; preferred != null && i < list.size(); i++) {
            if (list.get(i).activityInfo.packageName.equals(preferred.activityInfo.packageName)) {
                // The entry is removed before it is inserted, so the indexes stay right.
                list.add(0, list.remove(i));
                break;
            }
        }
        return list;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 8 this lists only the app's own services, so only those can be found.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Calendar days from one date to the other (0 on the same day, 1 when to is the next day). */
    public static int daysBetween(Date from, Date to) {
        // Rounding absorbs 23- and 25-hour days at clock changes (23/24 gives 1). The result is
        // negative when to is before from.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (double) DAY_MS);
    }

    private static long startOfDay(Date date) {
        // Uses the default time zone, so day boundaries are local.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // ---------- URLs ----------

    /**
     * Part-config URL pattern: the URL contains the pattern, "*" standing for any run of characters
     * ("mine.html", "a.com/user/*"). Case is ignored.
     */
    public static boolean matchUrl(String pattern, String url) {
        if (pattern == null || url == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        // The -1 keeps trailing empty parts, so a trailing "*" still adds ".*". An empty pattern
        // becomes an empty regex, which matches every URL.
        for (String part : pattern.split("\\*", -1)) {
            if (regex.length() > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        // find, not matches: the pattern may sit anywhere in the URL.
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(url).find();
    }

    /**
     * A regex matching the URL's "scheme://host[:port]" start, so url.split(getSplitRegex(url))[1]
     * is the path and query after the host.
     */
    public static String getSplitRegex(String url) {
        Uri uri = Uri.parse(url);
        String start = uri.getScheme() + "://" + (uri.getHost() == null ? "" : uri.getHost())
                + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
        return Pattern.quote(start);
    }

    public static boolean isImageUrl(String url) {
        return extension(url).matches("png|jpe?g|gif|bmp|webp|ico|svg");
    }

    public static boolean isVideoPath(String path) {
        return extension(path).matches("mp4|3gp|avi|mkv|mov|wmv|flv|rmvb|rm|webm|m4v|mpe?g|ts");
    }

    public static boolean isApk(String name) {
        return "apk".equals(extension(name));
    }

    /** Lower-case extension of a path or URL, query and fragment left out; "" when it has none. */
    private static String extension(String pathOrUrl) {
        if (pathOrUrl == null) {
            return "";
        }
        // Query and fragment go first: "a/b.PNG?x=1" gives "png".
        String path = pathOrUrl.replaceAll("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder or host: "a.com/file" gives "".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The name a download gets: the server's Content-Disposition filename, else the last path segment
     * of the (redirected) URL; "" when neither gives one. Opens a connection: call it off the main thread.
     */
    public static String getFileName(String url) {
        String name = null;
        HttpURLConnection connection = null;
        try {
            // This blocks: up to 5 s to connect and 5 s per read.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Reads both filename="x.pdf" and filename*=UTF-8''x%20y.pdf. A missing header turns
            // into the text "null", which has no filename, so the URL is used instead.
            Matcher m = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)", Pattern.CASE_INSENSITIVE)
                    .matcher(String.valueOf(connection.getHeaderField("Content-Disposition")));
            // connection.getURL() is the URL after any redirect the connection followed.
            name = m.find() ? Uri.decode(m.group(1).trim()) : Uri.parse(connection.getURL().toString()).getLastPathSegment();
        } catch (IOException | RuntimeException e) {
            // On failure the name comes from the URL as given.
            name = Uri.parse(url).getLastPathSegment();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Characters not allowed in file names become "_", including / and \, so the name stays
        // one path part: "a:b.pdf" gives "a_b.pdf".
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    // ---------- files ----------

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Bytes held by a file or a folder and everything in it. */
    public static long getDirSize(File dir) {
        // null or missing gives 0; a folder that cannot be listed adds nothing.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /** Deletes what the app's internal and external cache folders hold that is older than numDays days (0: all). */
    public static void clearCacheFolder(Context context, int numDays) {
        // numDays 0 puts the cutoff at now, so everything goes.
        long before = System.currentTimeMillis() - numDays * DAY_MS;
        clearFolder(context.getCacheDir(), before);
        clearFolder(context.getExternalCacheDir(), before);
    }

    private static void clearFolder(File dir, long before) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Contents go first. A folder then goes only if it is old enough and already
                // empty, since File.delete fails on a folder that still has files.
                clearFolder(file, before);
            }
            // <= lets a cutoff of now take every file.
            if (file.lastModified() <= before) {
                file.delete();
            }
        }
    }

    /** Clears the app's caches, files, saved settings and the pages' cookies. */
    public static void clearAllData(Context context) {
        clearCacheFolder(context, 0);
        // A cutoff of now clears every file.
        clearFolder(context.getFilesDir(), System.currentTimeMillis());
        // Clears only the SpUtils.FILE_NAME preferences; apply writes them in the background.
        context.getSharedPreferences(SpUtils.FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        // Runs in the background; no callback is asked for.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Writes a "data:image/...;base64," (or bare Base64) image to path. */
    public static void saveBase64Image(String data, String path) throws IOException {
        // Without a comma, indexOf gives -1 and the whole text is decoded. data must not be null,
        // and bad Base64 throws IllegalArgumentException.
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /** "jpg", "png", "gif", "bmp" or "webp" from the file's first bytes; "" when it is not an image. */
    public static String getImageType(String path) {
        // 12 bytes reach the WEBP mark at offset 8. A shorter file is read as far as it goes, and
        // an empty one gives -1 here.
        byte[] head = new byte[12];
        int n;
        try {
            InputStream in = new FileInputStream(path);
            try {
                n = in.read(head);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
        if (n >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        String text = new String(head, 0, Math.max(n, 0), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (text.startsWith("\u0089PNG")) {
            return "png";
        }
        if (text.startsWith("GIF8")) {
            return "gif";
        }
        if (text.startsWith("BM")) {
            return "bmp";
        }
        return text.startsWith("RIFF") && text.startsWith("WEBP", 8) ? "webp" : "";
    }

    /**
     * A Uri the page's file chooser can read for a local file: the media store's content Uri when the
     * file is known there (as an image when image is true, else as a video), otherwise a file Uri.
     */
    public static Uri getUriForFile(Context context, String path, boolean image) {
        Uri table = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Looks the file up by its absolute path in the DATA column.
            cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(table, String.valueOf(cursor.getLong(0)));
            }
        } catch (RuntimeException e) {
            // A failed lookup falls through to the file Uri.
            LogUtils.e("media lookup failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Uri.fromFile(new File(path));
    }

    /** A picked image as a file Uri the QR decoder can open; the picked Uri itself when it has no readable file. */
    public static Uri getImageUri(Context context, Uri picked) {
        String path = DownloadDirUtils.getPathFromUri(context, picked);
        // A picked Uri without a readable file path, such as one with no existing file, is
        // returned unchanged.
        return isFileExists(path) ? Uri.fromFile(new File(path)) : picked;
    }
}
