/*
 * Covers how the shop hands themes to the host launcher. AppHost installs a stub launcher whose
 * LocalThemeService records every call in calls. The tests check several paths: the intent that
 * sends a downloaded .apt to the launcher activity, the reply that maps a server id to a local id,
 * service calls made from a background thread and from a broadcast, the fallbacks when no launcher
 * is present or applying to it is off, and routing to an app store along with the download-tip
 * preference. After each test, a fresh settings object is passed to the API.
 */
package com.nd.hilauncherdev.thirdapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.AppHost;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.shop3.ThemeShopV2AppThemeTool;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop3.down.ThemeShopV2DownloadManager;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.theme.ThemeShopLocalThemeServiceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import launcher.HostLauncher;

/** Applying themes through the host launcher: its activity for a downloaded .apt, its LocalThemeService for installed themes. */
@RunWith(RobolectricTestRunner.class)
public class ApplyThroughLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void defaultSettings() {
        BdLauncherExThemeApi.init(app, new BdLauncherExAppSkinSetting());
    }

    @Test
    public void downloadThenApplyFromTheDetailScreen() throws Exception {
        AppHost.start();
        HostLauncher.LocalThemeService host = AppHost.installLauncher();
        final ThemeShopV6DetailActivity detail = Robolectric.buildActivity(ThemeShopV6DetailActivity.class,
                new Intent(app, ThemeShopV6DetailActivity.class).putExtra("themeid", "1001")).setup().get();
        final Button button = (Button) detail.findViewById(R.id.downprocess_horizontal);
        // The detail loads in the background and is only usable once its view is visible.
        AppHost.waitFor("the detail", () -> detail.findViewById(R.id.themeDetailView).getVisibility() == View.VISIBLE);
        button.performClick();
        // The first click downloads, and the test waits until the same button reads as the apply
        // label.
        AppHost.waitFor("the download", () -> button.isShown() && detail.getString(R.string.theme_shop_theme_apply).equals(button.getText()));

        button.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(BaseConfig.PKG_NAME, "com.nd.hilauncherdev.launcher.Launcher"), started.getComponent());
        // The "from" extra is "aptpath:" followed by the path of 1001.apt under PACKAPGES_HOME,
        // which tells the launcher which package to install.
        assertEquals("aptpath:" + new File(Global.PACKAPGES_HOME, "1001.apt").getPath(), started.getStringExtra("from"));
        assertEquals("1001", started.getStringExtra("serverThemeID"));

        // 桌面装好主题后回复本地ID：静态广播记下，详情页转为已应用
        String localId = HostLauncher.answerAptInstall(app, started);
        // Idling the main looper lets the launcher's reply be handled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(localId, LocalAccessor.getInstance(app).getThemeIdById("1001"));
        // mThemeId is private, so reflection reads it; the detail screen must now hold the local
        // id instead of the server id.
        Field f = ThemeShopV6DetailActivity.class.getDeclaredField("mThemeId");
        f.setAccessible(true);
        assertEquals(localId, f.get(detail));

        // 列表页再点下载：已装好的主题经桌面的LocalThemeService应用
        ThemeDetail item = new ThemeDetail();
        item.setId("1001");
        // The theme is already installed, so downloadTheme is expected to apply it through the
        // service with the local id instead of downloading it again.
        new ThemeShopV2DownloadManager().downloadTheme(detail, item);
        AppHost.waitFor("the apply call", () -> host.calls.contains("applyTheme " + localId));
    }

    @Test
    public void modulesImportsAndThemesFromAnyContextReachTheLauncherService() throws Exception {
        HostLauncher.LocalThemeService host = AppHost.installLauncher();
        // Both calls run in order inside one background task, so the first two entries of calls
        // have a fixed order.
        ThreadUtil.executeMore(() -> {
            ThemeShopLocalThemeServiceUtil.applyModuleWithoutDialogCrossProcess(app, "wallpaper", "w1");
            ThemeShopLocalThemeServiceUtil.importLocalExistTheme(app);
        });
        AppHost.waitFor("two calls", () -> host.calls.size() == 2);
        ThemeShopV2AppThemeTool.ShopV6SendApplyBroadCast(app, "launcher-9");
        AppHost.waitFor("three calls", () -> host.calls.size() == 3);
        // The broadcast path passes "launcher-9" through as the theme id, and it arrives as the
        // third call.
        assertEquals(Arrays.asList("applyModule wallpaper w1", "importLocalExistTheme", "applyTheme launcher-9"), host.calls);
    }

    @Test
    public void withoutTheLauncherItsStorePageIsOffered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No launcher is installed in this test, so appPandaTheme starts nothing and shows the
        // install tip instead.
        BdLauncherExThemeApi.appPandaTheme(activity, "/sdcard/1001.apt", "1001");
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.common_dialog_install_91launcher_tips),
                ((TextView) dialog.findViewById(com.dalneno.android.launcher91.commonlibrary.R.id.common_dialog_content)).getText().toString());
        dialog.findViewById(com.dalneno.android.launcher91.commonlibrary.R.id.common_dialog_left_button).performClick();
        assertFalse(dialog.isShowing());
        // The dialog's left button closes it and opens the store page for the launcher package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + BaseConfig.PKG_NAME),
                shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void anAppThatAppliesNotToTheLauncherBroadcastsTheInstall() {
        AppHost.installLauncher();
        BdLauncherExAppSkinSetting setting = new BdLauncherExAppSkinSetting();
        setting.setApplyToLauncher(false);
        BdLauncherExThemeApi.init(app, setting);
        // With applying to the launcher off, the package goes out as an install_theme broadcast
        // carrying the path and type "1" instead of as an activity start.
        BdLauncherExThemeApi.appPandaTheme(app, "/sdcard/1001.apt", "1001");
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.nd.android.pandadesktop2.install_theme", sent.getAction());
        assertEquals("/sdcard/1001.apt", sent.getStringExtra("path"));
        assertEquals("1", sent.getStringExtra("type"));
    }

    @Test
    public void appSearchOrMarketAndTheDownloadTip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri market = Uri.parse("market://details?id=com.example.app");
        BdLauncherExThemeApi.startAppInBaiduAppSearch(activity, "com.example.app");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(market, intent.getData());
        // Without the app-search package, the market URI goes out with no component, so any
        // handler for it may open it.
        assertNull(intent.getComponent());

        PackageInfo appSearch = new PackageInfo();
        appSearch.packageName = "com.baidu.appsearch";
        // Once that package is present, the same call targets its UrlHandlerActivity with the same
        // URI and asks it to download automatically.
        shadowOf(app.getPackageManager()).installPackage(appSearch);
        BdLauncherExThemeApi.startAppInBaiduAppSearch(activity, "com.example.app");
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.baidu.appsearch", "com.baidu.appsearch.UrlHandlerActivity"), intent.getComponent());
        assertEquals(market, intent.getData());
        assertTrue(intent.getBooleanExtra("AUTODOWNLOAD", false));

        assertTrue(BdLauncherExThemeApi.isDownThemeHit(app));
        BdLauncherExThemeApi.setDownThemeHit(app, false);
        // Reading with a default of true and getting false shows that setDownThemeHit wrote the
        // key.
        assertFalse(app.getSharedPreferences("themeshopdataprefs", 0).getBoolean("isdownthemehit", true));
        assertFalse(BdLauncherExThemeApi.isDownThemeHit(app));
    }
}
