/*
 * Drives HiAnalytics and BussinessAnalytics against StubServer, then checks what AnalyticsHandlers
 * recorded per path and which rows the events table in DataBase still holds. setUp acts like a
 * fresh process by clearing HiAnalytics.sImpl, then starts the server and clears recorded
 * requests, so request indexes start at 0 in every test. HiAnalytics work runs on the looper of
 * the "9Analytics Thread" and is flushed by idleAnalytics; business work runs on ThreadUtil's
 * single thread pool and is flushed by drainTm. Every assert must come after one of these waits.
 */
package com.nd.hilauncherdev.kitset.Analytics;

import static com.nd.hilauncherdev.kitset.Analytics.BussinessAnalyticsConstant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.vellano.tm.analytics.data.DataBase;
import com.vellano.tm.analytics.http.HttpCommon;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.AnalyticsHandlers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        restartApp();
        StubServer.start();
        AnalyticsHandlers.clear();
    }

    @Test
    public void reportsKeptWhileServerIsDownGoOutOnceWhenItIsBack() throws Exception {
        // The server is down before the first startUp, so the login and the first event cannot be
        // sent and have to be kept.
        StubServer.stop();
        HiAnalytics.startUp(app);
        HiAnalytics.submitEvent(app, AnalyticsConstant.LAUNCHER_BEAUTY_THEME_CATEGORY, "12");
        idleAnalytics();
        // Drops the in-memory instance, so the kept reports can only come back from storage.
        restartApp();
        StubServer.start();
        HiAnalytics.submitEvent(app, AnalyticsConstant.LAUNCHER_BEAUTY_THEME_SEARCH, "1");
        // startUp is called twice on purpose; the checks below need exactly one Login record in
        // the first batch.
        HiAnalytics.startUp(app);
        HiAnalytics.startUp(app);
        HiAnalytics.submitEvent(app, AnalyticsConstant.THEME_SHOP_THEME_DETAIL_PAGE_CLICK, "2");
        idleAnalytics();

        List<AnalyticsHandlers.Received> uploads = AnalyticsHandlers.received("/9analytics/2");
        // Exactly two uploads: a batch of three records starting with the single Login, then one
        // lone event.
        assertEquals(2, uploads.size());
        JSONArray first = new JSONObject(uploads.get(0).body).getJSONArray("records");
        assertEquals(3, first.length());
        assertEquals("Login", first.getJSONObject(0).getString("type"));
        assertEquals(61700605, first.getJSONObject(1).getInt("eventId"));
        assertEquals(61700606, first.getJSONObject(2).getInt("eventId"));
        JSONArray second = new JSONObject(uploads.get(1).body).getJSONArray("records");
        assertEquals(1, second.length());
        assertEquals(61700603, second.getJSONObject(0).getInt("eventId"));
        // 没报出去的安装记录在下次启动时补报，之后不再重发
        assertEquals(1, AnalyticsHandlers.received("/9analytics/3").size());
        // That upload carries one installation record.
        assertEquals(1, json("/9analytics/3", 0).getJSONArray("installations").length());
    }

    @Test
    public void businessPageRunIsStoredThenUploadedAndCleared() throws Exception {
        int page = SEARCH_UP_FROM_DRAWER_PAGE_ID;
        int pos = HISTORY_SEARCH_FROM_DRAWER_POSITION_ID;
        int res = HISTORY_SEARCH_FROM_DRAWER_RESOURCE_ID;
        int type = HISTORY_SEARCH_FROM_DRAWER_RESOURCE_TYPE;
        // init comes before the page and resource events so they have somewhere to be stored.
        BussinessAnalytics.init(app);
        BussinessAnalytics.submitPageStartEvent(app, page);
        BussinessAnalytics.submitRequestEvent(app, page, pos, res, type);
        BussinessAnalytics.submitDataFillEvent(app, page, pos, res, type);
        BussinessAnalytics.submitShowEvent(app, page, pos, res, type);
        BussinessAnalytics.submitClickEvent(app, page, pos, res, type);
        // The events above are stored on the pool, so it is drained before the table is read.
        drainTm();

        // 页面一行，资源一行(请求->填充->展现->点击)
        assertEquals("0,0,-1|1,2,1", rows());

        // Page end sends the stored rows.
        BussinessAnalytics.submitPageEndEvent(app, page);
        drainTm();

        // The first page end also sends exactly one request to /action/commonaction/7, and its Pid
        // is 117450.
        assertEquals(1, AnalyticsHandlers.received("/action/commonaction/7").size());
        assertEquals(117450, json("/action/commonaction/7", 0).getInt("Pid"));
        AnalyticsHandlers.Received upload = AnalyticsHandlers.received("/action/commonaction/5").get(0);
        // The upload carries the terminal id reported by HttpCommon for this application.
        assertEquals(HttpCommon.getTerminalID(app), upload.terminalId);
        JSONObject item = new JSONObject(upload.body).getJSONArray("items").getJSONObject(0);
        assertEquals(page, item.getInt("pId"));
        assertTrue(item.getLong("showTime") >= 0);
        JSONObject con = item.getJSONArray("con").getJSONObject(0);
        assertEquals(pos, con.getInt("psId"));
        assertEquals(res, con.getInt("resId"));
        // type 2 here matches the type column of the resource row "1,2,1" before upload.
        assertEquals(2, con.getInt("type"));
        assertEquals(type, con.getInt("resType"));
        // A successful upload deletes every row.
        assertEquals("", rows());

        // 终端已注册、服务器不在：上传失败，行留着；服务器回来后，下次页面结束时上传并删除
        StubServer.stop();
        BussinessAnalytics.submitPageStartEvent(app, page);
        BussinessAnalytics.submitShowEvent(app, page, pos, res, type);
        BussinessAnalytics.submitPageEndEvent(app, page);
        drainTm();
        // The upload failed, so both rows remain: the page row now has an end time and the
        // resource row has type 1, shown but not clicked.
        assertEquals("0,0,1|1,1,1", rows());
        StubServer.start();
        // A second page end with no new start re-sends the kept rows.
        BussinessAnalytics.submitPageEndEvent(app, page);
        drainTm();
        upload = AnalyticsHandlers.received("/action/commonaction/5").get(1);
        assertEquals(res, new JSONObject(upload.body).getJSONArray("items").getJSONObject(0).getJSONArray("con")
                .getJSONObject(0).getInt("resId"));
        assertEquals("", rows());

        // 服务器出错(500)：行也留着；没有展现就点击的资源，按点击时刻上传，展现时长为0
        AnalyticsHandlers.failStatsUploads = true;
        BussinessAnalytics.submitPageStartEvent(app, page);
        // The one-second pause moves the click into a later second than the page start; clickTime
        // is read in whole seconds before the click, so the uploaded time must be at least that.
        Thread.sleep(1000);
        long clickTime = System.currentTimeMillis() / 1000;
        BussinessAnalytics.submitClickEvent(app, page, pos, res, type);
        BussinessAnalytics.submitPageEndEvent(app, page);
        drainTm();
        // After the 500 response the rows remain; the clicked-but-never-shown resource has type 2
        // and an end time.
        assertEquals("0,0,1|1,2,1", rows());
        AnalyticsHandlers.failStatsUploads = false;
        BussinessAnalytics.submitPageEndEvent(app, page);
        drainTm();
        con = new JSONObject(AnalyticsHandlers.received("/action/commonaction/5").get(2).body)
                .getJSONArray("items").getJSONObject(0).getJSONArray("con").getJSONObject(0);
        assertTrue(con.getLong("time") >= clickTime);
        assertEquals(0, con.getLong("showTime"));
        assertEquals("", rows());
    }

    /** 进程重启：平台统计重新创建，缓存从数据库读 */
    private static void restartApp() throws Exception {
        // Reflection sets the private static sImpl to null, so the next HiAnalytics call creates a
        // new instance that loads its cache from the database.
        java.lang.reflect.Field impl = HiAnalytics.class.getDeclaredField("sImpl");
        impl.setAccessible(true);
        impl.set(null, null);
    }

    /**
     * Parses the body of the index-th request recorded for a path; it throws if fewer were
     * received.
     */
    private static JSONObject json(String path, int index) throws Exception {
        return new JSONObject(AnalyticsHandlers.received(path).get(index).body);
    }

    /** 平台统计的动作都在"9Analytics Thread"上执行，等它做完 */
    private static void idleAnalytics() {
        // Only the looper of the named thread is idled; if that thread does not exist nothing
        // runs, and later asserts fail instead.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("9Analytics Thread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    /** 业务统计的数据库操作与上传都在单线程池里，等它做完 */
    private static void drainTm() throws InterruptedException {
        // The pool has one thread, so the countdown runs only after every task queued before it;
        // waiting is capped at 30 s.
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtil.executeOnSingleThreadPool(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** events表：每行"resId,type,endShowTime>0?1:-1"，以|相隔 */
    private String rows() {
        StringBuilder sb = new StringBuilder();
        // Ordering by _id gives insertion order.
        Cursor c = DataBase.getInstance(app).query("select resId, type, endShowTime from events order by _id");
        while (c.moveToNext()) {
            sb.append(sb.length() > 0 ? "|" : "").append(c.getInt(0)).append(',').append(c.getInt(1))
                    .append(',').append(c.getLong(2) > 0 ? 1 : -1);
        }
        c.close();
        return sb.toString();
    }
}
