package com.telvolio.webapp.eventbus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.WebViewUtils;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.UploadChooserDialog;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.service.DownloadFileExcutorService;
import com.telvolio.webapp.utils.BrowserActions;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.ScreenshotObserverHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The page's side of the event bus: registered while its WebFragment is the visible page, it runs
 * what the nav and tab buttons, the left menu, the browser clients and the bridge post for the
 * page (share, scan, clear cache, history, uploads, downloads, image viewer, location, motion
 * sensors, screenshots). The hooks of the other pages are unregistered meanwhile (ContainerFragment),
 * and a page under another screen (WebActivity over the main screen) lets the events pass.
 */
public class WebFragmentHook implements HookLifecycle {
    private WebFragment fragment;
    /**
     * Set by the latest download request and used for every later js_download result.
     */
    private String downloadCallback;
    private String screenshotCallback;

    private LocationManager locationManager;
    private Location lastLocation;
    private String locationCallback;
    /**
     * True when the page asked to keep getting fixes (get_location type above 0).
     */
    private boolean keepReportingLocation;

    private SensorManager sensorManager;
    private SensorCallback accelerometer;
    private SensorCallback gyroscope;

    @Override
    public void onCreateActivity(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onCreateFragment(Fragment fragment) {
        this.fragment = (WebFragment) fragment;
        // A fragment created without onCreateActivity gets the managers from its own activity.
        if (locationManager == null) {
            onCreateActivity(fragment.getActivity());
        }
        // Registers only once: EventBus throws on a second registration.
        if (!isResit()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestory() {
        // ContainerFragment may already have unregistered this hook while another page was shown.
        if (isResit()) {
            EventBus.getDefault().unregister(this);
        }
        onStop();
    }

    @Override
    public void resume() {
    }

    /**
     * The motion sensors report only while the page is shown.
     */
    @Override
    public void onStop() {
        // stopSensor returns null, so both fields end cleared.
        accelerometer = stopSensor(accelerometer);
        gyroscope = stopSensor(gyroscope);
    }

    public boolean isResit() {
        return EventBus.getDefault().isRegistered(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(String event) {
        // Only the resumed page acts. Every other registered hook drops the event.
        if (fragment == null || fragment.getActivity() == null || !fragment.isResumed()) {
            return;
        }
        switch (event) {
            case "share":
                getShare();
                break;
            case "qrzxing":
                BrowserActions.scanQrCode(fragment.getActivity(), AppConfig.getInstance(fragment.getActivity()).qrCallbackName);
                break;
            case "clearCache":
                BrowserActions.clearCache(fragment.getActivity(), fragment.getBrowser(), 0);
                break;
            case "goForward":
                fragment.goForward();
                break;
            case "goBack":
                if (fragment.canGoback()) {
                    fragment.goBack();
                }
                break;
            case "reload":
                fragment.reload();
                break;
            case "upload_file_single":
            case "upload_file_multiple":
                // The fragment is both the chooser's listener and its cancel listener. A cancel
                // answers the upload with nothing.
                UploadChooserDialog dialog = new UploadChooserDialog(fragment.getActivity(), fragment);
                dialog.setOnCancelListener(fragment);
                dialog.show();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMessage message) {
        if (message == null || TextUtils.isEmpty(message.flag1) || fragment == null || fragment.getActivity() == null
                || !fragment.isResumed()) {
            return;
        }
        switch (message.flag1) {
            case "download_file":
            case "download_file_path":
                download(message.getMapData());
                break;
            case "blob":
                // A blob URL cannot be fetched from here, so the page reads it and sends the data
                // back.
                readBlob((String) message.getMapData().get("url"));
                break;
            case "js_download":
                onDownloaded(message);
                break;
            case "showImages":
                // Type 2: flage2 is the picture's number, counting from 1.
                showWebImage(message.getArgs(), (List<String>) message.getObject(), message.flage2, 2);
                break;
            case "get_location":
                locationCallback = (String) message.getObject();
                // A missing or 0 flage2 answers once. A larger value keeps reporting until
                // get_location_cancel.
                keepReportingLocation = message.flage2 != null && message.flage2 > 0;
                // A fix already known answers at once, before any new update arrives.
                if (lastLocation != null) {
                    reportLocation(lastLocation);
                }
                // Without the permission this only asks for it. The callback stays set, so a grant
                // reports to it.
                initLocation();
                break;
            case "get_location_cancel":
                stopLocation();
                break;
            case "startAccelerate":
                accelerometer = startSensor(accelerometer, Sensor.TYPE_ACCELEROMETER, (String) message.getObject());
                break;
            case "stopAccelerate":
                accelerometer = stopSensor(accelerometer);
                break;
            case "startGyro":
                gyroscope = startSensor(gyroscope, Sensor.TYPE_GYROSCOPE, (String) message.getObject());
                break;
            case "stopGyro":
                gyroscope = stopSensor(gyroscope);
                break;
            case "screenshort":
                // flage2 == 1 starts listening; any other value, null included, stops.
                listenScreenshots(message.flage2 != null && message.flage2 == 1, (String) message.getObject());
                break;
            case "screenshotTaken":
                // Screenshots taken while nothing listens are dropped.
                if (!TextUtils.isEmpty(screenshotCallback)) {
                    JavaScriptUtils.postJsInWebView(fragment.getActivity(), fragment.getBrowser(),
                            JavaScriptUtils.geneciCallbackFunction(screenshotCallback, (String) message.getObject()));
                }
                break;
        }
    }

    /**
     * While the page listens, each screenshot calls its callback with the picture's path. The
     * observer lives on the activity (WebFragment.onResume registers it again, MainActivity.onPause
     * drops it).
     */
    private void listenScreenshots(boolean listen, String callback) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        // The flag lives on the activity, which reads it when it registers the observer again on
        // resume.
        activity.startScreenshort = listen;
        screenshotCallback = listen ? callback : null;
        // Registers only when no observer exists, and unregisters only one that does, so repeated
        // calls are harmless.
        if (listen && activity.contentObserver == null) {
            activity.contentObserver = ScreenshotObserverHelper.register(activity);
        } else if (!listen && activity.contentObserver != null) {
            ScreenshotObserverHelper.unregister(activity.getContentResolver(), activity.contentObserver);
            activity.contentObserver = null;
        }
    }

    /**
     * Shares the page as it is: its title, its description meta tag and its address.
     */
    public void getShare() {
        ViewGroup browser = fragment.getBrowser();
        // The browser is always one of the two kinds; its title comes from that kind's own getter.
        String title = browser instanceof X5Browser ? ((X5Browser) browser).getTitle() : ((LocalBrowser) browser).getTitle();
        String url = fragment.getUrl();
        String description = AppConfig.getInstance(fragment.getActivity()).getDescription();
        // With no description meta tag the title doubles as the text. The address serves as both
        // URLs.
        BrowserActions.shareByPlatform(fragment.getActivity(), new ShareItem(title, TextUtils.isEmpty(description) ? title : description, url, url, ""), 0);
    }

    /**
     * Starts the service with the extras it reads: type 1 (path absolute, empty = default folder)
     * or 2 (path under the storage root), the URLs, and which of them shows its progress and opens.
     * Type 3 carries the data of a blob the page read, saved here.
     */
    private void download(Map map) {
        List<String> urls = new ArrayList<>();
        String data = (String) map.get("data");
        try {
            // "data" is a JSON array of URLs or one plain URL. '["a","b"]' gives two URLs; text
            // that is not an array is used whole as one URL.
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            urls.add(data);
        }
        // Every request replaces the callback, so earlier downloads report to the newest one.
        downloadCallback = (String) map.get("callback");
        String type = (String) map.get("type");
        if ("3".equals(type)) {
            for (String dataUrl : urls) {
                saveDataUrl(dataUrl);
            }
            return;
        }
        String select = (String) map.get("selectOpen");
        Intent intent = new Intent(fragment.getActivity(), DownloadFileExcutorService.class);
        // Any type other than "2", a missing one included, becomes 1.
        intent.putExtra("type", "2".equals(type) ? 2 : 1);
        // selectOpen must be all digits, otherwise 0: "2" gives 2, while "-1" or "x" give 0.
        intent.putExtra("select", select != null && select.matches("\\d+") ? Integer.parseInt(select) : 0);
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        intent.putExtra("path", (String) map.get("path"));
        fragment.getActivity().startService(intent);
    }

    /**
     * A blob URL lives only in the page, so the page reads it and hands it back as a data URL.
     */
    private void readBlob(String url) {
        // JSONObject.quote turns the URL into a quoted, escaped JS string literal.
        String js = "javascript:(function(){var x=new XMLHttpRequest();x.open('GET'," + JSONObject.quote(url) + ",true);"
                + "x.responseType='blob';x.onload=function(){if(this.status==200){var r=new FileReader();"
                + "r.onloadend=function(){window.local_telvolio_obj.getBase64FromBlobData(r.result);};"
                + "r.readAsDataURL(this.response);}};x.send();})()";
        JavaScriptUtils.postJsInWebView(fragment.getActivity(), fragment.getBrowser(), js);
    }

    private void saveDataUrl(String dataUrl) {
        Activity activity = fragment.getActivity();
        // A null value, one with no comma, or one not starting with "data:" is skipped without a
        // toast.
        int comma = dataUrl == null ? -1 : dataUrl.indexOf(',');
        if (comma < 0 || !dataUrl.startsWith("data:")) {
            return;
        }
        // "data:image/png;base64,..." gives mime "image/png" and extension "png". An unknown mime
        // leaves the file without an extension.
        String mime = dataUrl.substring(5, comma).split(";")[0];
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        // Saved under a folder named after the package at the storage root.
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getPackageName());
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        try {
            CommonUtils.saveBase64Image(dataUrl, file.getAbsolutePath());
            CommonUtils.showToast(activity, "已保存到" + file.getAbsolutePath());
        } catch (IOException | IllegalArgumentException e) {
            CommonUtils.showToast(activity, "保存失败");
        }
    }

    /**
     * Tells the page how a download ended, and opens the file the page chose to open.
     */
    private void onDownloaded(EventBusMessage message) {
        if (!TextUtils.isEmpty(downloadCallback)) {
            // Example answer: {"code":1,"path":"/x/y.zip"}. The path is quoted and escaped as a
            // JSON string.
            String result = "{\"code\":" + message.flage2 + ",\"path\":" + JSONObject.quote((String) message.getObject()) + "}";
            JavaScriptUtils.postJsInWebView(fragment.getActivity(), fragment.getBrowser(),
                    JavaScriptUtils.geneciCallbackFunction(downloadCallback, result));
        }
        File file = message.getMapData() == null ? null : (File) message.getMapData().get("file");
        // .apk files are never opened here.
        if (file != null && !file.getName().endsWith(".apk")) {
            Activity activity = fragment.getActivity();
            // A content URI with a read grant lets the viewing app read the app's file.
            Uri uri = FileProvider.getUriForFile(activity, WebViewUtils.fileProviderAuthority(activity), file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime == null ? "*/*" : mime)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Started only when some app can handle it, so no ActivityNotFoundException is thrown.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Shows pictures full screen, swiping between them. Type 1: index counts from 0; type 2: it is
     * the picture's number, counting from 1. smallImages, when given, show while the large ones load.
     */
    public void showWebImage(final List<String> images, final List<String> smallImages, int index, int type) {
        if (images == null || images.isEmpty()) {
            return;
        }
        final Activity activity = fragment.getActivity();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_image_viewer);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.imagePager);
        final TextView indexView = (TextView) dialog.findViewById(R.id.imageIndex);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int i) {
                // Tapping a picture closes the viewer.
                ImageView image = new ImageView(activity);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // A thumbnail is used only when smallImages has an entry at that position.
                if (smallImages != null && i < smallImages.size()) {
                    Glide.with(activity).load(images.get(i)).thumbnail(Glide.with(activity).load(smallImages.get(i))).into(image);
                } else {
                    Glide.with(activity).load(images.get(i)).into(image);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int i, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                indexView.setText((i + 1) + "/" + images.size());
            }
        });
        // Clamps into range: with 5 pictures, type 2 and index 0 gives 0, and index 9 gives 4.
        int current = Math.max(0, Math.min(images.size() - 1, type == 2 ? index - 1 : index));
        pager.setCurrentItem(current);
        // Set directly because onPageSelected does not fire when the pager already shows that
        // page, such as page 0.
        indexView.setText((current + 1) + "/" + images.size());
        dialog.show();
    }

    /**
     * Starts following the device's location (asking for the permission first); the page gets
     * it through the callback of its last get_location.
     */
    public void initLocation() {
        Activity activity = fragment.getActivity();
        // onActivityResutlForPermission calls this again once the permission is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, AppConfig.LOCATION_PERMISSION_130);
            return;
        }
        // Removing first keeps repeated calls from stacking listeners on a provider.
        locationManager.removeUpdates(locationListener);
        for (String provider : locationManager.getProviders(true)) {
            Location known = locationManager.getLastKnownLocation(provider);
            // Only the first known fix is fed in; after it lastLocation is set.
            if (known != null && lastLocation == null) {
                locationListener.onLocationChanged(known);
            }
            // An update comes at most every 5000 ms and only after a move of at least 10 m.
            locationManager.requestLocationUpdates(provider, 5000, 10, locationListener);
        }
    }

    public void stopLocation() {
        // Clearing the callback stops the reports. lastLocation is kept for the next request.
        locationCallback = null;
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            reportLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * get_location type 0 answers once; a larger type keeps the page informed until it cancels.
     */
    private void reportLocation(Location location) {
        if (TextUtils.isEmpty(locationCallback) || fragment.getActivity() == null) {
            return;
        }
        // Example: {"latitude":31.2,"longitude":121.4,"accuracy":20.0}.
        String json = "{\"latitude\":" + location.getLatitude() + ",\"longitude\":" + location.getLongitude()
                + ",\"accuracy\":" + location.getAccuracy() + "}";
        JavaScriptUtils.postJsInWebView(fragment.getActivity(), fragment.getBrowser(),
                JavaScriptUtils.geneciCallbackFunction(locationCallback, json));
        if (!keepReportingLocation) {
            locationCallback = null;
        }
    }

    private SensorCallback startSensor(SensorCallback running, int sensorType, String callback) {
        // Only one listener per sensor: a running one is always stopped first.
        stopSensor(running);
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        // No such sensor, or no callback, returns null and nothing reports.
        if (sensor == null || TextUtils.isEmpty(callback)) {
            return null;
        }
        SensorCallback listener = new SensorCallback(callback);
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        return listener;
    }

    /**
     * Always returns null, so the caller can clear its field in one assignment.
     */
    private SensorCallback stopSensor(SensorCallback running) {
        if (running != null) {
            sensorManager.unregisterListener(running);
        }
        return null;
    }

    /**
     * Hands each reading (x, y, z) to the page's callback.
     */
    private class SensorCallback implements SensorEventListener {
        private final String callback;

        SensorCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Example: {"x":0.1,"y":9.8,"z":0.3}.
            String json = "{\"x\":" + event.values[0] + ",\"y\":" + event.values[1] + ",\"z\":" + event.values[2] + "}";
            JavaScriptUtils.postJsInWebView(fragment.getActivity(), fragment.getBrowser(),
                    JavaScriptUtils.geneciCallbackFunction(callback, json));
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * The location permission asked for by initLocation: granted, the location starts.
     */
    @Override
    public boolean onActivityResutlForPermission(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are left for other hooks.
        if (requestCode != AppConfig.LOCATION_PERMISSION_130) {
            return false;
        }
        // An empty result, as from a cancelled request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        } else {
            CommonUtils.showToast(fragment.getActivity(), "没有定位权限");
        }
        return true;
    }
}
