package com.telvolio.webapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvolio.appserver.AppServer;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.ConfirmDialog;
import com.telvolio.webapp.modes.BottomMenuItemModel;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.uiconfig.LayoutItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppConfig config;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // The tests change fields on the AppConfig instance that the activity reads. Those fields
        // are set before launch() so the activity sees them at creation.
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.quitMode = "0";
    }

    @After
    public void tearDown() {
        // Every activity built through start() is paused, stopped and destroyed after each test.
        // Activities built directly with Robolectric.buildActivity are not in this list.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // One second of looper time lets the work posted during setup run before the test reads
        // the screen.
        idle(1);
        return controller;
    }

    private MainActivity launch() {
        return start(MainActivity.class, null).get();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String startedActivity(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so the next call gives the
        // following start or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int dialogsOf(android.app.Activity activity) {
        int count = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context context = dialog.getContext();
            // A dialog's context is often a wrapper around the activity. It is unwrapped until an
            // Activity or a non-wrapper is reached, and the Application unwraps to a non-Activity,
            // so only dialogs tied to this activity are counted.
            while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            count += context == activity ? 1 : 0;
        }
        return count;
    }

    private static boolean quitAsked() {
        // Only the latest dialog is checked. If another dialog is shown after the quit prompt,
        // this reads false.
        return ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    private static void settleDrawer(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        // DrawerLayout advances its slide in computeScroll, which draw() calls. Twenty draws 50 ms
        // apart give one second of frames, enough for the drawer to finish opening.
        for (int i = 0; i < 20; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void selectByJs(MainActivity activity, String clickEvent) {
        // This builds the same model the page's JSON would produce. clickEvent is spliced into the
        // JSON unescaped, so it must not contain a quote.
        activity.changeBottomMenu(new Gson().fromJson("{\"itemId\":1,\"selectId\":1,\"clickEvent\":\"" + clickEvent + "\"}",
                BottomMenuItemModel.class));
        idle(1);
    }

    @Test
    public void launcherShowsNavTitleAndConfiguredTabs() {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navLayout).getVisibility());
        assertFalse(activity.title.getText().toString().isEmpty());
        List<LayoutItem> items = config.navigation.getTabBar().getItems();
        TabWidget tabs = activity.mTabHost.getTabWidget();
        // There is one tab per configured tab-bar item, and the labels must appear in the same
        // order.
        assertEquals(items.size(), tabs.getTabCount());
        for (int i = 0; i < items.size(); i++) {
            TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_title);
            assertEquals(items.get(i).getText(), label.getText().toString());
        }
    }

    @Test
    public void noticeStripShowsTheNoticeOnTheStartThatFetchesIt() throws Exception {
        config.copyrightEnabled = true;
        config.copyrightNoticeEnabled = true;
        // Port 0 lets the system choose a free port. setServerUrl points the app at it before
        // launch.
        AppServer server = new AppServer(0);
        server.start();
        try {
            MainApplication.setServerUrl(RuntimeEnvironment.getApplication(), server.baseUrl());
            MainActivity activity = launch();
            assertEquals(View.VISIBLE, activity.copyright.getVisibility());
            // The notice is fetched off the main thread. Each of up to 100 rounds sleeps 50 ms of
            // real time and then runs 1 s of looper time, about 5 s of wall time at most. The loop
            // ends without failing, so the assertion below reports a missing notice.
            for (int i = 0; i < 100 && AppConfig.noticeTitle.isEmpty(); i++) {
                Thread.sleep(50);
                idle(1);
            }
            assertEquals("春季特惠活动开始啦", activity.copyright.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void interruptedPermissionRequestCountsAsNotGranted() {
        MainActivity activity = launch();
        ShadowWebView page = shadowOf((WebView) activity.getWebFragment().getBrowser());
        String shown = page.getLastLoadedUrl();
        // Each request code is answered with empty arrays, as an interrupted permission request
        // is. None of them may reload the page or start an activity for a result.
        for (int code : new int[]{120, 110, 131, 140, 10127}) {
            activity.onRequestPermissionsResult(code, new String[0], new int[0]);
        }
        idle(1);
        assertEquals(shown, page.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void tabClickChangesThePage() {
        MainActivity activity = launch();
        activity.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        idle(1);
        // Tab tags are "tab" plus the tab's index, so index 1 gives "tab1".
        assertEquals("tab1", activity.mTabHost.getCurrentTabTag());
        assertEquals(config.navigation.getTabBar().getItems().get(1).getUrl(),
                activity.getWebFragment().getArguments().getString("url"));
    }

    @Test
    public void tabFunctionCodesReachTheirAction() {
        MainActivity activity = launch();
        // As the asserts show, "2" opens AboutActivity, "9" opens the left drawer and "8" asks to
        // quit.
        selectByJs(activity, "2");
        assertEquals(AboutActivity.class.getName(), startedActivity(activity));
        selectByJs(activity, "9");
        settleDrawer(activity);
        assertTrue(activity.mDrawerLayout.isDrawerVisible(Gravity.LEFT));
        // Opening the drawer must not bring up the quit prompt by itself.
        assertFalse(quitAsked());
        selectByJs(activity, "8");
        assertTrue(quitAsked());
    }

    @Test
    public void backGoesThroughWebHistoryBeforeQuitting() {
        config.backMode = "0";
        MainActivity activity = launch();
        ShadowWebView page = shadowOf((WebView) activity.getWebFragment().getBrowser());
        // With two history entries, the first back press returns to the first page. Once the
        // history is used up, back presses end at the quit prompt.
        page.pushEntryToHistory("http://127.0.0.1:8089/index.html");
        page.pushEntryToHistory("http://127.0.0.1:8089/index.html?second");
        activity.onBackPressed();
        idle(1);
        assertEquals("http://127.0.0.1:8089/index.html", activity.getWebFragment().getUrl());
        assertFalse(quitAsked());
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(quitAsked());
    }

    @Test
    public void drawerItemsAct() {
        // The added item has action "8" and is appended before launch, so it is last in the
        // drawer's list.
        LayoutItem quit = new LayoutItem();
        quit.setAction("8");
        config.navigation.getLeftConfig().getItems().add(quit);
        MainActivity activity = launch();
        ListView menu = (ListView) activity.findViewById(R.id.listView);
        int about = 0;
        while (!"2".equals(config.navigation.getLeftConfig().getItems().get(about).getAction())) about++;
        // With a null view, position and id are both the list index.
        menu.performItemClick(null, about, about);
        assertEquals(AboutActivity.class.getName(), startedActivity(activity));
        int last = menu.getAdapter().getCount() - 1;
        menu.performItemClick(null, last, last);
        assertTrue(quitAsked());
    }

    @Test
    public void htmlLinkOpensWebActivityOnItsUrl() {
        String url = "http://127.0.0.1:8089/index.html?from=http://other.example/";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.telvolio.kioygsf://url=" + url));
        HtmlOpenApp opener = Robolectric.buildActivity(HtmlOpenApp.class, link).setup().get();
        Intent next = shadowOf(opener).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        // HtmlOpenApp finishes itself once it has handed the link on.
        assertTrue(opener.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = (TextView) about.findViewById(R.id.tv_code);
        // The leading space is part of the shown text.
        assertTrue(version.getText().toString().startsWith(" V1.19.23"));
    }

    @Test
    public void webActivityOpensOnePageWithItsTitleOverTheMainScreen() {
        ActivityController<MainActivity> main = start(MainActivity.class, null);
        // The main screen is paused and stopped, as when another activity comes in front of it.
        main.pause().stop();
        String url = "http://127.0.0.1:8089/index.html?notice";
        Intent open = new Intent(main.get(), WebActivity.class).putExtra("url", url).putExtra("titleText", "公告");
        WebActivity web = start(WebActivity.class, open).get();
        assertEquals("公告", web.title.getText().toString());
        assertEquals(url, web.getWebFragment().getUrl());
        assertNull(web.mTabHost);
        assertNull(web.getFragmentManager().findFragmentByTag("splashFragment"));
        // The loading page styles the host's bars (WebFragment.control); this screen has no tab bar or drawer.
        LocalBrowser page = web.getWebFragment().getLocalBrowser();
        // Progress 100 ends the loading page, which is what makes WebFragment style the host's
        // bars.
        page.getLocalBrowserChromeClient().onProgressChanged(page, 100);
        idle(1);

        // The page's events are run once, by the screen in front; the splash's are the main screen's alone.
        int onWeb = dialogsOf(web), onMain = dialogsOf(main.get());
        EventBusMessage share = new EventBusMessage("shareImage");
        share.setObject(new ShareItem("t", "c", url, url, url));
        EventBus.getDefault().post(share);
        // The share dialog must appear once, on the web screen only.
        assertEquals(onWeb + 1, dialogsOf(web));
        assertEquals(onMain, dialogsOf(main.get()));
        // privacyEnabled is true only for this post. With it, checkUp with first=true shows one
        // dialog on the main screen and none on the web screen.
        config.privacyEnabled = true;
        EventBusMessage checkUp = new EventBusMessage("checkUp");
        checkUp.setMapData(Collections.singletonMap("first", true));
        EventBus.getDefault().post(checkUp);
        config.privacyEnabled = false;
        assertEquals(onWeb + 1, dialogsOf(web));
        assertEquals(onMain + 1, dialogsOf(main.get()));
    }
}
