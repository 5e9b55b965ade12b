/*
 * Checks theme downloads through ThemeAppDownUtil against StubServer and a DownloadServerService
 * built in the test, looking at the state broadcasts, the files under Global.PACKAPGES_HOME, the
 * notifications and the LocalAccessor records. setUp clears the shared static connection, starts
 * the server and initialises Global. It then registers the service's binder with the shadow
 * application so bindService reaches it, and adds a receiver that collects every
 * ACTION_DOWNLOAD_STATE intent into states. Tests start downloads and then poll states through
 * await, which idles the main looper so that queued broadcasts get delivered.
 * resetSharedConnection runs before each test (called from setUp) and again after it.
 */
package com.nd.hilauncherdev.shop.shop3.appsoft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.AppHost;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.customview.ThemePercentBarView;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadServerService;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Theme downloads through ThemeAppDownUtil as the detail and list screens call it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every download-state broadcast, in arrival order; await scans all of it and the pause test
     * reads its last entry. It is never cleared within a test, so await can match an earlier
     * broadcast for the same id and state.
     */
    private final List<Intent> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Cleared before anything else so that ThemeAppDownUtil binds against this test's
        // application instead of keeping a connection left over from the previous test.
        resetSharedConnection();
        StubServer.start();
        Global.initThemeShopApp(app, null);
        // 宿主的工作：建服务并登记其binder
        DownloadServerService service = Robolectric.buildService(DownloadServerService.class).create().get();
        // Without this registration Robolectric's bindService has no binder to deliver, and
        // ThemeAppDownUtil calls would never reach the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadServerService.class), service.onBind(null));
        // Registered during setup, before any download starts, so that no broadcast from the first
        // download is missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent);
            }
        }, new IntentFilter(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE));
    }

    /** ThemeAppDownUtil keeps one static connection; each test's application binds afresh. */
    @After
    public void resetSharedConnection() throws Exception {
        // Reflection on the private static mConnection; if that field is renamed, every test fails
        // during setup.
        Field f = ThemeAppDownUtil.class.getDeclaredField("mConnection");
        f.setAccessible(true);
        // The target is null because the field is static.
        f.set(null, null);
    }

    /**
     * Polls for up to 15 seconds, idling the main looper every 10 ms round so that broadcasts
     * posted from download threads reach the receiver. It returns the first collected intent whose
     * "identification" and "state" extras both match. A missing state extra reads as -1 and so
     * never matches. On timeout it fails the test; the return null after fail only satisfies the
     * compiler.
     */
    private Intent await(String id, int state) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i : states) {
                if (id.equals(i.getStringExtra("identification")) && i.getIntExtra("state", -1) == state) {
                    return i;
                }
            }
        }
        fail("no state " + state + " for " + id);
        return null;
    }

    /**
     * Fetches the bytes StubServer sends for the URL, so the downloaded file is compared with what
     * the server actually answers rather than with a fixed copy.
     */
    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Looks up the notification posted under the theme id's hashCode, the notification id these
     * tests expect the download code to use; the result is null when none is showing.
     */
    private Notification notification(String id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id.hashCode());
    }

    @Test
    public void detailAndListDownloadTwoThemes() throws Exception {
        // The first theme is started as the detail screen does it, from the detail API's fields
        // through startDownThemeR. The second is started as a list cell does it, with literal
        // values through startDownTheme and a null cid.
        ThemeDetail d = ThemeNetOptApi.getMoboThemeDetail_2005(app, "1001").detailItem;
        ThemeAppDownUtil.startDownThemeR(app, d.getId(), d.getDownloadUrl(), d.getName(), d.getPreviewurl(), d.getCid());
        String url2 = "http://static.themeshop.example/files/1002.apt";
        ThemeAppDownUtil.startDownTheme(app, "1002", url2, "Mountain Mist", "http://static.themeshop.example/img/1002_icon.png", null);

        // Both downloads run at once, and await searches all broadcasts, so the order between the
        // two themes does not matter. Each must give a state 0 broadcast with progress strictly
        // between 0 and 100, then state 3 with progress 100, a file byte-equal to the served one,
        // and the completion notification layout.
        for (String id : new String[] { "1001", "1002" }) {
            int progress = await(id, 0).getIntExtra("progress", -1);
            assertTrue(progress > 0 && progress < 100);
            assertEquals(100, await(id, 3).getIntExtra("progress", -1));
            File file = new File(Global.PACKAPGES_HOME, id + ".apt");
            assertArrayEquals(served("http://static.themeshop.example/files/" + id + ".apt"), Files.readAllBytes(file.toPath()));
            assertEquals(R.layout.theme_shop_v2_v1_download_complete_notify, notification(id).contentView.getLayoutId());
        }

        // 详情页打开时绑定（startDownTheme已解绑），点按钮时读任务
        ThemeAppDownUtil.getThemePath(app, "1001");
        // Idling delivers the connection requested by the call above; only the second call can
        // then read the completed task, with progress 100 and the .apt path.
        shadowOf(Looper.getMainLooper()).idle();
        BaseDownloadInfo info = ThemeAppDownUtil.getThemePath(app, "1001");
        assertEquals(100, info.progress);
        assertEquals(new File(Global.PACKAPGES_HOME, "1001.apt").getPath(), info.getFilePath());

        // 列表的下载记录：下载完成，桌面装好后记下本地ID
        LocalAccessor db = LocalAccessor.getInstance(app);
        // The 1002 record keeps state 3 and its download URL, but it has no local theme ID until
        // one is written.
        assertEquals(3, db.getDowningTaskItem("1002").state);
        assertEquals(url2, db.getDowningTaskItem("1002").downUrl);
        assertNull(db.getThemeIdById("1002"));
        // updateDownTaskItemForNewThemeID links a server id to a local id and getThemeIdById reads
        // it back. deleteDowningTaskByNewThemeID removes a record by its local id, after which
        // getDowningTaskItem returns null.
        db.updateDownTaskItemForNewThemeID("1002", "local-2");
        db.updateDownTaskItemForNewThemeID("1001", "local-1");
        assertEquals("local-2", db.getThemeIdById("1002"));
        assertEquals("local-1", db.getThemeIdById("1001"));
        db.deleteDowningTaskByNewThemeID("local-1");
        assertNull(db.getDowningTaskItem("1001"));

        // 本地列表在重启后仍看到已下载的任务
        DownloadServerService restarted = Robolectric.buildService(DownloadServerService.class).create().get();
        assertEquals(3, restarted.getDownloadTasks().get("1002").getState());
    }

    @Test
    public void deleteOfADownloadAndAMissingFile() throws Exception {
        // 1003 finishes first and is then cancelled. The cancel must broadcast state 2, delete the
        // file, make getThemePath return null and remove the notification.
        ThemeAppDownUtil.startDownThemeR(app, "1003", "http://static.themeshop.example/files/1003.apt", "Summer Sky", null, null);
        await("1003", 3);
        ThemeAppDownUtil.cancel(app, "1003");
        assertEquals("1003", await("1003", 2).getStringExtra("identification"));
        assertFalse(new File(Global.PACKAPGES_HOME, "1003.apt").exists());
        assertNull(ThemeAppDownUtil.getThemePath(app, "1003"));
        assertNull(notification("1003"));

        // A theme whose file is missing ends in state 1 with no file written. Its task stays known
        // to getThemePath, and a notification carries its name as the title.
        ThemeAppDownUtil.startDownThemeR(app, "9999", "http://static.themeshop.example/files/9999.apt", "Gone", null, null);
        await("9999", 1);
        assertFalse(new File(Global.PACKAPGES_HOME, "9999.apt").exists());
        assertEquals(1, ThemeAppDownUtil.getThemePath(app, "9999").getState());
        assertEquals("Gone", notification("9999").extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void pauseStopsARunningDownload() throws Exception {
        // 只接连接不回应的服务器，下载停在等待回应
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("static.themeshop.example"))) {
            // Port 0 in the ServerSocket above picks a free port, with a backlog of 1; the URL
            // points at that port so the download connects but never gets a reply.
            String url = "http://static.themeshop.example:" + silent.getLocalPort() + "/files/1004.apt";
            ThemeAppDownUtil.startDownThemeR(app, "1004", url, "Cat Garden", null, null);
            // Polls for up to 5 seconds, idling the looper, until getThemePath knows the task, so
            // that pause is issued against an existing task. The assertion fails once the time
            // runs out.
            for (long end = System.currentTimeMillis() + 5000; ThemeAppDownUtil.getThemePath(app, "1004") == null; Thread.sleep(10)) {
                assertTrue(System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ThemeAppDownUtil.pause(app, "1004");
            await("1004", 4);
        }
        // After the socket closes, the test waits and idles again so that any late broadcast would
        // arrive. The last state must still be 4, meaning nothing followed the pause, and no .apt
        // file may exist.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, states.get(states.size() - 1).getIntExtra("state", -1));
        assertFalse(new File(Global.PACKAPGES_HOME, "1004.apt").exists());
    }

    @Test
    public void detailScreenProgressBarFillsItsOwnWidth() throws Exception {
        // Opens the real detail screen for 1001 and waits until its detail view is visible.
        Intent open = new Intent(app, ThemeShopV6DetailActivity.class).putExtra("themeid", "1001");
        Activity detail = Robolectric.buildActivity(ThemeShopV6DetailActivity.class, open).setup().get();
        AppHost.waitFor("the detail", () -> detail.findViewById(R.id.themeDetailView).getVisibility() == View.VISIBLE);
        // 暂停在一半的下载：详情页显示进度条
        app.sendBroadcast(new Intent(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE)
                .putExtra("identification", "1001").putExtra("state", 4).putExtra("progress", 50));
        // Idling delivers the broadcast sent by hand just above, state 4 at progress 50, which
        // makes the screen show its progress bar.
        shadowOf(Looper.getMainLooper()).idle();
        ThemePercentBarView bar = detail.findViewById(R.id.downloading_progressBar);
        // A positive left edge means the bar is inset in its parent, so a fill computed from x = 0
        // instead of from the bar's own width would give the wrong size.
        assertTrue(bar.getLeft() > 0);
        // Drawing into an offscreen bitmap runs the view's draw code, which sets the bounds of fg.
        // For example, a 300-pixel bar at 50% must give fg a width of 150.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        Field full = ThemePercentBarView.class.getDeclaredField("fg");
        full.setAccessible(true);
        assertEquals(bar.getWidth() / 2, ((Drawable) full.get(bar)).getBounds().width());
    }
}
