package com.nd.hilauncherdev.kitset.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KitsetUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stringRules() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        assertFalse(StringUtil.isEmpty(" "));
        assertEquals(12, StringUtil.parseInt(" 12", -1));
        assertEquals(-1, StringUtil.parseInt("12a", -1));
        assertEquals(-1, StringUtil.parseInt(null, -1));
        assertEquals("apt", StringUtil.getFileSuffix("/sdcard/a.b/theme.apt"));
        assertEquals("", StringUtil.getFileSuffix("/sdcard/a.b/theme"));
    }

    @Test
    public void shortDatesRoundTripAndRejectGarbage() {
        assertEquals("2026-02-03", DateUtil.dateToStrShort(DateUtil.strToDateShort("2026-02-03")));
        assertNull(DateUtil.strToDateShort("03/02/2026"));
        assertEquals(DateUtil.dateToStrShort(new java.util.Date()), DateUtil.getStringDateShort());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizesOnNormalScreen() {
        assertEquals(96, ScreenUtil.dip2px(app, 48));
        assertEquals(720, ScreenUtil.getCurrentScreenWidth(app));
        assertFalse(ScreenUtil.isUnusual(app));
    }

    @Test
    @Config(qualifiers = "w240dp-h320dp-ldpi")
    public void smallScreenIsUnusual() {
        assertTrue(ScreenUtil.isUnusual(app));
    }

    @Test
    public void desOutputIsUrlSafeHexAndKeyed() throws Exception {
        String a = Des2.encode(Des2.KEY, Des2.DESIV, "Pixel 7".getBytes());
        assertTrue(a.matches("[0-9a-f]{16}"));
        assertEquals(a, Des2.encode(Des2.KEY, Des2.DESIV, "Pixel 7".getBytes()));
        assertNotEquals(a, Des2.encode("OTHERKEY", Des2.DESIV, "Pixel 7".getBytes()));
    }

    @Test
    public void startActivityFromAppContextAddsNewTaskAndSurvivesNoTarget() {
        SystemUtil.startActivity(app, new Intent("no.such.ACTION"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void installedPackagesAndVersions() {
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.dalneno.android.launcher91";
        launcher.versionName = "7.1";
        shadowOf(app.getPackageManager()).installPackage(launcher);
        assertTrue(ApkTools.isApkInstalled(app, "com.dalneno.android.launcher91"));
        assertTrue(AndroidPackageUtils.isPkgInstalled(app, "com.dalneno.android.launcher91"));
        assertFalse(ApkTools.isApkInstalled(app, "com.example.absent"));
        assertEquals("7.1", TelephoneUtil.getVersionName(app, "com.dalneno.android.launcher91"));
        assertEquals("", TelephoneUtil.getVersionName(app, "com.example.absent"));
        assertEquals("1.0", TelephoneUtil.getVersionName(app));
    }

    @Test
    public void networkTypeFollowsConnection() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(TelephoneUtil.NT_WIFI, TelephoneUtil.getNT(app));
        assertTrue(TelephoneUtil.isNetworkAvailable(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(TelephoneUtil.NT_NONE, TelephoneUtil.getNT(app));
        assertFalse(TelephoneUtil.isNetworkAvailable(app));
    }

    @Test
    public void singlePoolRunsInSubmissionOrder() throws Exception {
        final StringBuilder order = new StringBuilder();
        final CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            ThreadUtil.executeOnSingleThreadPool(new Runnable() {
                public void run() {
                    order.append(n);
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("012", order.toString());
    }
}
