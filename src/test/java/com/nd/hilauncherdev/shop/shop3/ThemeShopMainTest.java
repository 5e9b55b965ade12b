/*
 * Starts the shop from its splash activity and then builds the main activity from the intent the
 * splash started, driving real views while StubServer answers the network calls.
 * StubServer.stop/start and failNextShopCall produce network errors on demand. run() polls a
 * condition through AppHost.waitFor and advances the main looper by 10 ms on each poll, so delayed
 * posts and background results are handled while the test waits. Exit paths are checked by a
 * SecurityManager that turns System.exit into an exception; tearDown removes it after each test.
 */
package com.nd.hilauncherdev.shop.shop3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.android.pandahome2.manage.shop.ThemeShopMainActivity;
import com.nd.hilauncherdev.AppHost;
import com.nd.hilauncherdev.kitset.Analytics.HiAnalytics;
import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeRecomment;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ForDailyRecomment;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6LocalList;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.shop6.search.ThemeShopV6ClassifySearchActivity;
import com.nd.hilauncherdev.shop.shop6.themelist.ThemeShopV6ThemeListActivity;
import com.nd.hilauncherdev.shop.util.ThemeShopV6PreferencesUtils;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadServerServiceConnection;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.AnalyticsHandlers;
import stubserver.StubServer;

/** The shop started from its launcher activity: splash, main screen, top bar, Theme and Search tabs, Back. */
@RunWith(RobolectricTestRunner.class)
public class ThemeShopMainTest {

    private Application app;
    /**
     * Set by startMain; the controller is kept so a test can step the main activity through its
     * lifecycle.
     */
    private ActivityController<ThemeShopV2MainActivity> controller;
    private ThemeShopV2MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
    }

    @After
    public void tearDown() {
        // Sets the manager to null rather than restoring an earlier one, so a NoExit installed by
        // a test never outlives that test.
        System.setSecurityManager(null);
    }

    @Test
    public void splashThenMainSkippedInSameProcessAndShowsPrefetchedCoverInNext() throws Exception {
        Activity splash = Robolectric.buildActivity(ThemeShopMainActivity.class).setup().get();
        // The first splash in a process starts nothing right away; startMain then waits for the
        // delayed start.
        assertNull(shadowOf(app).peekNextStartedActivity());
        startMain(splash);
        // 主界面预取封面，记下文件名
        File cover = new File(Global.CACHES_CATEGORY_PIC + ThemeShopV6PreferencesUtils.getLoadingImgName(app));
        // The cover's file name comes from preferences, and the download runs while run() advances
        // the looper.
        run("the cover", cover::isFile);

        splash = Robolectric.buildActivity(ThemeShopMainActivity.class).setup().get();
        // A second splash in the same process finishes at once and starts the main screen
        // directly.
        assertTrue(splash.isFinishing());
        assertStarted(ThemeShopV2MainActivity.class);

        // 退出后新进程再启动：闪屏显示缓存的封面
        ThemeShopV6PreferencesUtils.setPrefsKeyProcess(app, -123);
        splash = Robolectric.buildActivity(ThemeShopMainActivity.class).setup().get();
        // With a different process key stored, the splash stays open and uses the cached cover as
        // its background.
        assertFalse(splash.isFinishing());
        assertTrue(splash.findViewById(R.id.splash_bg).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void topBarSearchAndMenu() throws Exception {
        startShop();
        main.findViewById(R.id.search_img).performClick();
        // Opened from the top bar, the search screen gets an empty search key rather than a
        // missing one.
        assertEquals("", paraObj(assertStarted(ThemeShopV6ClassifySearchActivity.class)).paraMap.get("search_key"));

        menuItem(R.id.version_info_tv).performClick();
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.version_tv);
        assertEquals("Theme Shop VersionV1.0", version.getText().toString());

        AppHost.tap(main.findViewById(R.id.more_img));
        AppHost.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.privacy_policy_tv));
        String policy = "http://static.themeshop.example/appsource/help/wallpaper/privacy-en.html?v=20160330";
        Intent privacy = assertStarted(UserAgreementActivity.class);
        // The started page receives the policy address in the user_agreement_url extra.
        assertEquals(policy, privacy.getStringExtra("user_agreement_url"));
        // 隐私政策页的WebView载入服务器上的页面
        Activity page = Robolectric.buildActivity(UserAgreementActivity.class, privacy).setup().get();
        assertEquals(policy, shadowOf((WebView) page.findViewById(R.id.activity_readme_webview)).getLastLoadedUrl());
        // The same address also resolves through Global.getURLContent to the page the stub server
        // serves.
        assertTrue(Global.getURLContent(policy).contains("<h1>Privacy policy</h1>"));
        // 没有网络时显示错误页；网络恢复后点“刷新”载入
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline load.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        page = Robolectric.buildActivity(UserAgreementActivity.class, privacy).setup().get();
        WebView web = page.findViewById(R.id.activity_readme_webview);
        // Offline, the WebView is never asked to load anything.
        assertNull(shadowOf(web).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(network);
        AppHost.tap(page.findViewById(com.dalneno.android.launcher91.commonlibrary.R.id.common_viewfactory_refresh));
        // After the network comes back, one refresh tap makes the same page load the policy
        // address.
        run("the reload", () -> policy.equals(shadowOf(web).getLastLoadedUrl()));

        menuItem(R.id.more_theme_tv).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from BaseConfig.PKG_NAME and opened with ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=" + BaseConfig.PKG_NAME, store.getDataString());
    }

    @Test
    public void themeTabPagesLoadFromServer() throws Exception {
        startShop();
        // 每日精选：每天一行，滑到底加载下一页
        ListView daily = main.findViewById(R.id.theme_shop_theme_list_daily);
        run("daily picks", () -> daily.getCount() == 2);
        assertEquals("Ocean Blue", text(daily.getChildAt(0), R.id.theme_shop_item_title_1));
        // Each new page adds two rows, so the count goes from 2 to 4.
        dragUp(daily);
        run("the next days", () -> daily.getCount() == 4);

        // 排行：大小与下载次数
        ListView ranking = openPage(1).findViewById(R.id.theme_shop_theme_list_list);
        run("ranking", () -> ranking.getChildCount() > 1);
        assertEquals("Panda Party", text(ranking.getChildAt(0), R.id.theme_shop_item_name));
        assertEquals("2.4MB", text(ranking.getChildAt(0), R.id.theme_shop_item_size));
        // The asserts check the size and download labels exactly as the row formats them.
        assertEquals("Download:30500", text(ranking.getChildAt(0), R.id.theme_shop_down_num));
        // 下载排行第二、三的主题（一个接一个），本地页一行列出下载完成的主题
        View second = ranking.getChildAt(1).findViewById(R.id.grid_item_one);
        // The second and third ranked themes are the two cells of row 1.
        View third = ranking.getChildAt(1).findViewById(R.id.grid_item_two);
        second.findViewById(R.id.downrl).performClick();

        // 分类：点分类打开其标签的主题列表
        GridView categories = openPage(2).findViewById(R.id.theme_shop_category_grid);
        run("categories", () -> categories.getCount() == 3);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        ThemeShopV6ViewParaObj para = paraObj(assertStarted(ThemeShopV6ThemeListActivity.class));
        assertEquals("Scenery", para.title);
        // A category's localKey carries its tag ids joined by commas.
        assertEquals("11,12,13", para.localKey);

        ListView local = openPage(3).findViewById(R.id.theme_shop_theme_list_grid);
        // Only the second theme has been downloaded here, so the local page shows one row.
        run("the downloaded theme", () -> local.getChildCount() == 1);
        third.findViewById(R.id.downrl).performClick();
        // Both downloads share one row, so the wait ends only when the second cell is shown.
        run("the downloaded themes", () -> local.getChildCount() == 1
                && local.getChildAt(0).findViewById(R.id.grid_item_two).isShown());
        assertEquals(1, local.getCount());
        View row = local.getChildAt(0);
        // The two titles are compared as sets because the local page does not keep download order.
        assertEquals(Set.of(text(second, R.id.theme_shop_item_title), text(third, R.id.theme_shop_item_title)),
                Set.of(text(row.findViewById(R.id.grid_item_one), R.id.bdl_theme_shop_item_title),
                        text(row.findViewById(R.id.grid_item_two), R.id.bdl_theme_shop_item_title)));
        // 再回到排行页：不再重建
        assertEquals(1, ((ViewGroup) openPage(1)).getChildCount());
    }

    @Test
    public void categoryPageShowsTheErrorWhenOnlyTheCategoryRequestFails() throws Exception {
        startShop();
        run("daily picks", () -> ((ListView) main.findViewById(R.id.theme_shop_theme_list_daily)).getCount() == 2);
        // 分类（2011）先请求，出错；标签（2012）照常
        StubServer.failNextShopCall();
        View page = openPage(2);
        run("the error view", () -> page.findViewById(R.id.neterror_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchTabWithTheServerDownShowsTheErrorAndRefreshLoads() throws Exception {
        startShop();
        run("daily picks", () -> ((ListView) main.findViewById(R.id.theme_shop_theme_list_daily)).getCount() == 2);
        StubServer.stop();
        try {
            AppHost.tap(main.findViewById(R.id.searchButton));
            run("the error view", () -> main.findViewById(R.id.neterror_layout).isShown());
        } finally {
            // The server is restarted in finally, so the refresh below and later tests still have
            // it.
            StubServer.start();
        }
        AppHost.tap(main.findViewById(R.id.framework_viewfactory_refresh_btn));
        run("the hot keywords", () -> "Star Trail".equals(text(main.getWindow().getDecorView(), R.id.shop_theme_hot_1)));
    }

    @Test
    public void searchTabNeedsKeyword() throws Exception {
        startShop();
        main.findViewById(R.id.searchButton).performClick();
        // With an empty input, searching shows a toast and starts no activity.
        main.findViewById(R.id.search).performClick();
        assertEquals(app.getString(R.string.theme_shop_search_no_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.txtSearchInput)).setText(" ocean ");
        main.findViewById(R.id.search).performClick();
        assertEquals("ocean", paraObj(assertStarted(ThemeShopV6ClassifySearchActivity.class)).paraMap.get("search_key"));
    }

    @Test
    public void backTwiceExitsAndAnotherShopsExitClosesThis() throws Exception {
        startShop();
        System.setSecurityManager(new NoExit());
        // 每次Back都提示，2秒窗口过后重新计
        for (int i = 1; i <= 3; i++) {
            back();
            assertEquals(i, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.theme_shop_v2_tip_back_exit), ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        }
        assertFalse(main.isFinishing());
        back();
        try {
            // A second press inside the window calls System.exit, which NoExit turns into Exit.
            back();
            fail("no exit");
        } catch (NoExit.Exit expected) {
        }
        assertTrue(main.isFinishing());
        // Exiting also clears the preference that marks the shop as loaded in this process.
        assertFalse(ThemeShopV6PreferencesUtils.isLoadedThemeShopProcess(app));

        // The shop is started a second time in the same test, so main now refers to the new
        // activity.
        startShop();
        app.sendBroadcast(new Intent(ThemeShopV3LauncherExAPI.THEME_MARKET_EXIT_ACTION)
                .putExtra(ThemeShopV3LauncherExAPI.THEME_MARKET_EXIT_ACTION_PKGNAME_PARAM, "com.other.themeshop"));
        // 清单里的静态接收者与主界面都收到，各自退出
        for (int i = 0; i < 3; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (NoExit.Exit expected) {
            }
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void startUpAndTabTapReachAnalytics() throws Exception {
        Field impl = HiAnalytics.class.getDeclaredField("sImpl");
        impl.setAccessible(true);
        // The static analytics instance is cleared so events from earlier tests in this JVM are
        // not counted here.
        impl.set(null, null);
        // Requests recorded by earlier tests are dropped, so the counts below start at zero.
        AnalyticsHandlers.clear();
        startShop();
        main.findViewById(R.id.searchButton).performClick();
        // 事件先缓存，下次启动时一起上报
        controller.pause().stop().restart().resume();
        run("the event upload", () -> AnalyticsHandlers.received("/9analytics/2").size() > 0);
        // 两次启动，安装记录每天只报一次
        assertEquals(2, AnalyticsHandlers.received("/9analytics/1").size());
        assertEquals(1, AnalyticsHandlers.received("/9analytics/3").size());
        JSONArray records = new JSONObject(AnalyticsHandlers.received("/9analytics/2").get(0).body).getJSONArray("records");
        boolean tap = false;
        // All uploaded records are scanned for the expected event id and label pair; their order
        // is not relied on.
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            tap |= r.optInt("eventId") == 61700602 && "3".equals(r.optString("label"));
        }
        assertTrue(tap);
    }

    private void startShop() throws Exception {
        startMain(Robolectric.buildActivity(ThemeShopMainActivity.class).setup().get());
    }

    /** 闪屏500毫秒后打开主界面并关闭自己 */
    private void startMain(Activity splash) throws Exception {
        // peekNextStartedActivity leaves the intent in the queue so that assertStarted can take it
        // and build the main activity from it.
        run("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        controller = Robolectric.buildActivity(ThemeShopV2MainActivity.class,
                assertStarted(ThemeShopV2MainActivity.class)).setup();
        main = controller.get();
    }

    private View openPage(int index) {
        ((ViewGroup) main.findViewById(R.id.pagertab)).getChildAt(index).performClick();
        return ((ViewGroup) main.findViewById(R.id.pager)).getChildAt(index);
    }

    private View menuItem(int id) {
        main.findViewById(R.id.more_img).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private void back() {
        // Only ACTION_DOWN is sent; that is enough for each call to count as one Back press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Starts 10 px above the bottom and moves up in ten 50 ms steps of height/12, then lifts at y
     * = 10 after 1000 ms. For a height of 1200 the steps are 100 px, the last move lands at y =
     * 190, and the list is flung toward its end.
     */
    private static void dragUp(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x,
                    list.getHeight() - 10 - i * list.getHeight() / 12f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private Intent assertStarted(Class<? extends Activity> activity) {
        // This takes the intent off the queue, so each started activity can be asserted only once;
        // with nothing started, getComponent throws NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ThemeShopV6ViewParaObj paraObj(Intent intent) {
        // Screens receive their arguments as one serializable object under activity_para_obj.
        return (ThemeShopV6ViewParaObj) intent.getSerializableExtra("activity_para_obj");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 主线程的时钟随等待走动（闪屏延时、下载、图片） */
    private static void run(String what, Callable<Boolean> condition) throws Exception {
        // Each poll advances looper time by 10 ms, which lets timed posts such as the splash delay
        // fire; the timeout is whatever AppHost.waitFor applies.
        AppHost.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.call();
        });
    }

    @Test
    public void dailyPicksRetryAFailedPageAndEndAtTheLastPage() throws Exception {
        startShop();
        // The page view is kept so its wait indicators can be checked after switching tabs.
        View page = ((ViewGroup) main.findViewById(R.id.pager)).getChildAt(0);
        ListView daily = page.findViewById(R.id.theme_shop_theme_list_daily);
        run("daily picks", () -> daily.getCount() == 2);
        // 翻页时网络出错，离线时回到这一页也不一直转圈；网络恢复后再滑到底：请求的还是这一页
        StubServer.stop();
        dragUp(daily);
        settle();
        openPage(1);
        openPage(0);
        run("the picks offline", () -> page.findViewById(R.id.wait_layout).getVisibility() == View.GONE);
        StubServer.start();
        // A one-element array lets the lambda update the time of the next drag, which is repeated
        // at most every 300 ms of wall time until the retried page arrives.
        long[] next = {0};
        run("the next days", () -> {
            if (System.currentTimeMillis() >= next[0]) {
                dragUp(daily);
                next[0] = System.currentTimeMillis() + 300;
            }
            return daily.getCount() == 4;
        });
        // 空的一页是最后一页：加载提示收起；回到这一页时也不再转圈
        while (daily.getLastVisiblePosition() < daily.getCount() - 1) {
            dragUp(daily);
            settle();
        }
        assertEquals(View.GONE, page.findViewById(R.id.wait_layout2).getVisibility());
        openPage(1);
        openPage(0);
        run("the picks again", () -> page.findViewById(R.id.wait_layout).getVisibility() == View.GONE);
        // The empty last page added no rows, so the count stays at 4.
        assertEquals(4, daily.getCount());
    }

    @Test
    public void olderDailyPicksViewRefreshDateAndShorterDay() throws Exception {
        // A plain Activity hosts the view on its own, outside the main screen and its pager.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeShopV6ForDailyRecomment view = new ThemeShopV6ForDailyRecomment(host);
        host.setContentView(view);
        // 首次载入时网络出错：显示错误页，“刷新”重新载入
        StubServer.stop();
        // Called with an empty map and null while the server is down, so the first load fails.
        view.initView(new HashMap<>(), null);
        run("the error view", () -> view.findViewById(R.id.neterror_layout).isShown());
        StubServer.start();
        AppHost.tap(view.findViewById(R.id.framework_viewfactory_refresh_btn));
        ListView list = view.findViewById(R.id.theme_shop_theme_list_daily);
        run("the first day", () -> list.getChildCount() == 1);
        LocalDate today = LocalDate.now();
        View row = list.getChildAt(0);
        // The date label is day/month without zero padding; for March 5 it reads "5/3".
        assertEquals(today.getDayOfMonth() + "/" + today.getMonthValue(), text(row, R.id.time_month));
        assertEquals("Cat Garden", text(row, R.id.theme_shop_item_title_3));
        // 这一行复用给只有两个主题的一天：多出的格子不再显示前一天的主题
        ArrayList<ThemeRecomment> shorter = new ArrayList<>();
        for (String name : new String[]{"Dark Night", "Snow Peak"}) {
            ThemeRecomment theme = new ThemeRecomment();
            theme.setName(name);
            shorter.add(theme);
        }
        view.setDataToListView(shorter, "2016-04-28");
        // Passing the existing row as convertView makes the adapter reuse it for a day with only
        // two themes.
        view.themeRecomAdapter.getView(1, row, list);
        assertEquals("Snow Peak", text(row, R.id.theme_shop_item_title_2));
        // The third cell is hidden, not left holding the earlier day's theme.
        assertFalse(row.findViewById(R.id.theme_layout_3).isShown());
    }

    @Test
    public void localPageBeforeItsBindAndWithoutTheDownloadService() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeShopV6LocalList local = new ThemeShopV6LocalList(host);
        host.setContentView(local);
        // 还未绑定下载服务时一个下载完成
        app.sendBroadcast(new Intent(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE).putExtra("state", 3));
        shadowOf(Looper.getMainLooper()).idle();
        // 首次读任务表时下载服务已断开，读到null：显示没有数据
        local.initView();
        // The service connection is private, so reflection is used to get it.
        Field service = ThemeShopV6LocalList.class.getDeclaredField("mDownloadService");
        service.setAccessible(true);
        DownloadServerServiceConnection connection = (DownloadServerServiceConnection) service.get(local);
        // Holding the connection's monitor keeps the loading worker blocked, so the disconnect
        // happens before the worker reads the task table.
        synchronized (connection) {
            // 连上后载入开始，工作线程等着这把锁；此时服务断开
            shadowOf(Looper.getMainLooper()).idle();
            connection.onServiceDisconnected(null);
        }
        // With the service gone, the worker reads null and the page shows its empty state.
        run("the empty page", () -> local.findViewById(R.id.nodata_layout).isShown());
    }

    /** Runs the main looper for half a second, long enough for a refused request to be answered. */
    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        // Wall-clock time is used, and the looper keeps advancing through run() during the wait.
        run("a moment", () -> System.currentTimeMillis() >= end);
    }

    /** System.exit becomes an exception. */
    private static final class NoExit extends SecurityManager {
        /**
         * A distinct Exit type lets tests catch exactly an exit attempt and not other
         * SecurityExceptions.
         */
        static final class Exit extends SecurityException {
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new Exit();
        }
    }
}
