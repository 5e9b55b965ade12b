/*
 * Prepares the Robolectric application for tests. It starts the test server, marks external
 * storage mounted, clears static state left over from earlier tests, and wires bindService for the
 * download service and the host launcher's theme service to ready instances. tap and waitFor drive
 * the main looper from a test, because Robolectric runs posted work only when the looper is idled.
 */
package com.nd.hilauncherdev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.shop.shop3.appsoft.ThemeAppDownUtil;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.util.ButtonUtils;
import com.nd.hilauncherdev.shop.util.ShopNetTool;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadServerService;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import launcher.HostLauncher;
import stubserver.StubServer;

/**
 * Plays the host's part for tests and the start runners: starts the stand-in server, creates the
 * app's own services and registers their binders, as Android would on bindService.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        // The device's sd card is mounted (downloads are refused without one).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Statics are cleared before the service is built, so nothing created afterwards is wiped.
        newProcess();
        // Created through its lifecycle, so onCreate restores any saved tasks.
        DownloadServerService service = Robolectric.buildService(DownloadServerService.class).create().get();
        // Binding to this component then hands out the service's LocalBinder, which
        // onServiceConnected receives as it would on a device.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadServerService.class), service.onBind(null));
        return app;
    }

    /**
     * Statics of the app's process, which Robolectric keeps from one test to the next: each application starts
     * without them (ThemeAppDownUtil's one connection binds afresh, the download records open its own database,
     * the last toast and the last click hold nothing back, and no animation of an earlier test, whose frames the
     * main looper dropped, holds up the main thread's animation frames).
     */
    public static void newProcess() throws Exception {
        reset(ThemeAppDownUtil.class, "mConnection", null);
        reset(LocalAccessor.class, "instance", null);
        reset(ShopNetTool.class, "lastToastResId", 0);
        reset(ButtonUtils.class, "lastClickTime", 0L);
        ValueAnimator.clearAllAnimations();
    }

    private static void reset(Class<?> owner, String field, Object value) throws Exception {
        // getDeclaredField finds fields of that exact class only, private ones included. A renamed
        // field throws and fails the setup.
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // A null target sets a static field. Boxed values are unboxed for primitive fields, for
        // example 0L for the long field.
        f.set(null, value);
    }

    /**
     * Installs the host launcher stand-in: its package in the package manager and its
     * LocalThemeService for the service Intent, as Android would bind it.
     */
    public static HostLauncher.LocalThemeService installLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        // Must be the package BaseConfig names, because the service Intent below is limited to
        // that package.
        info.packageName = BaseConfig.PKG_NAME;
        shadowOf(app.getPackageManager()).installPackage(info);
        HostLauncher.LocalThemeService service = new HostLauncher.LocalThemeService();
        // Binding with this action, limited to that package, then yields the returned service
        // object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(HostLauncher.LOCAL_THEME_SERVICE).setPackage(BaseConfig.PKG_NAME),
                new ComponentName(BaseConfig.PKG_NAME, HostLauncher.LOCAL_THEME_SERVICE), service);
        return service;
    }

    /** A tap as the window delivers it: down and up at the view's centre, dispatched to the root of its window. */
    public static void tap(View view) {
        // Idles first, so pending layout has run and the view has its size and position.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a 100x40 view at (20, 300) is tapped at (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sent to the root, so the whole dispatch path, including parents that may intercept, sees
        // the event.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the up event posted, such as the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Checks every 10 ms and idles the looper each time so posted results arrive. The
        // condition runs on the test thread.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        // Reached only when 15 s pass without the condition holding.
        Assert.fail("timed out waiting for " + what);
    }
}
