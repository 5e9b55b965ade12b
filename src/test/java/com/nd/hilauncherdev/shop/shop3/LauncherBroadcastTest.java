/*
 * Drives the manifest receiver the way the host does, by sending broadcasts through the
 * Robolectric application and draining the main looper so the receiver runs before the asserts.
 * Static shop state is cleared first, so the receiver must set up its own context and database
 * access. One test checks that install results are stored and that a delete broadcast removes the
 * record. The other checks that an exit broadcast naming this package leaves the process alone,
 * while one naming another package calls System.exit(0).
 */
package com.nd.hilauncherdev.shop.shop3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.Permission;

/** The host's broadcasts to the manifest receiver ThemeShopV3LauncherExAPI, in a process started for them. */
@RunWith(RobolectricTestRunner.class)
public class LauncherBroadcastTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** No shop screen ran in this process: the shop's contexts and download records are not set up. */
    @Before
    public void coldProcess() throws Exception {
        // Reflection clears the three static fields before every test, so state left by an earlier
        // test cannot make the receiver look already set up.
        for (Field f : new Field[] { Global.class.getDeclaredField("context"),
                LocalAccessor.class.getDeclaredField("instance"), BaseConfig.class.getDeclaredField("applicationContext") }) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private void broadcast(String action, String... extras) {
        Intent intent = new Intent(action);
        // Extras are read as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Delivery is queued on the main looper, so without idle() the receiver would not have run
        // when the asserts read the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedIdIsStoredAndItsRecordDeleted() {
        // An empty themeid is sent first; the asserts below show that no record exists afterwards
        // for server id 1002.
        broadcast(ThemeShopV3LauncherExAPI.THEME_APT_INSTALL_RESULT, "serverThemeID", "1002", "themeid", "");
        broadcast(ThemeShopV3LauncherExAPI.THEME_APT_INSTALL_RESULT, "serverThemeID", "1001", "themeid", "launcher-7");
        assertEquals(app, Global.getContext());
        LocalAccessor db = LocalAccessor.getInstance(app);
        assertEquals("launcher-7", db.getThemeIdById("1001"));
        assertEquals(3, db.getDowningTaskItem("1001").state);
        assertNull(db.getDowningTaskItem("1002"));

        broadcast(ThemeShopV3LauncherExAPI.THEME_DELETE_DOWN_LOG_ACTION, "themeid", "launcher-7");
        assertNull(db.getDowningTaskItem("1001"));
    }

    @Test
    public void anotherShopStartingEndsThisOne() {
        SecurityManager before = System.getSecurityManager();
        // checkPermission is empty so installing this manager and all other checks pass; checkExit
        // turns System.exit into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            String pkg = ThemeShopV3LauncherExAPI.THEME_MARKET_EXIT_ACTION_PKGNAME_PARAM;
            // The package name here is the app's own, so no exit is expected; an exception at this
            // point would fail the test.
            broadcast(ThemeShopV3LauncherExAPI.THEME_MARKET_EXIT_ACTION, pkg, app.getPackageName());
            try {
                broadcast(ThemeShopV3LauncherExAPI.THEME_MARKET_EXIT_ACTION, pkg, "com.example.othershop");
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            // The previous manager is restored even when the assert fails, so later tests can exit
            // normally.
            System.setSecurityManager(before);
        }
    }
}
