/*
 * Records page and resource events in a local database and calls DBUtil.postData when a page ends.
 * Each page start stores its start time as the session id in a concurrent map, and later events
 * for the same page carry that id. All database writes and the HTTP setup run as tasks on
 * ThreadUtil's single-thread pool, so they run in the order they were submitted.
 */
package com.vellano.tm.analytics;

import android.content.ContentValues;
import android.content.Context;

import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.vellano.tm.analytics.data.DataBase;
import com.vellano.tm.analytics.helper.DBUtil;
import com.vellano.tm.analytics.http.HttpCommon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务统计：页面与资源的请求、填充、展现、点击记入数据库，页面关闭时上传该页的记录。
 * 数据库操作与上传都在同一个单线程池里按调用顺序执行。
 */
public class TMAnalytics {

    /** 各页面当前会话的id，即页面启动时间(ms) */
    private static final Map<Integer, Long> sessions = new ConcurrentHashMap<Integer, Long>();

    /**
     * Queued on the same pool as the writes, so it runs before any event submitted after it.
     */
    public static void init(final Context context, final int pid, final String channel) {
        ThreadUtil.executeOnSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                HttpCommon.init(context, pid, channel);
                HttpCommon.resetDevideVersion(context);
            }
        });
    }

    public static void submitPageStartEvent(Context context, int pageId) {
        // The same value is passed as both the session id and the start time.
        long now = System.currentTimeMillis();
        // A second start of the same page replaces the session id, so later events join the new
        // session.
        sessions.put(pageId, now);
        execSQL(context, DBUtil.getPageStartSql(context, pageId, now, now));
    }

    public static void submitRequestEvent(Context context, int pageId, int posId, int resId, int resType) {
        // Request events are always inserted, so each call adds a row. An event for a page that
        // was never started gets session -1.
        execSQL(context, DBUtil.getInsertRequestEventSql(pageId, posId, resId, resType, getSessionId(pageId), 0));
    }

    public static void submitDataFillEvent(Context context, int pageId, int posId, int resId, int resType) {
        long sessionId = getSessionId(pageId);
        // The row is matched by page, position, resource, type and session. It is updated if
        // found, and a new row is inserted only when none matched.
        updateOrInsert(context, DBUtil.getDataFillEventValues(0),
                DBUtil.getUpdateDataFillEventWhereSql(pageId, posId, resId, resType, sessionId),
                DBUtil.getInsertDataFillEventSql(pageId, posId, resId, resType, sessionId, 0));
    }

    public static void submitShowEvent(Context context, int pageId, int posId, int resId, int resType) {
        long sessionId = getSessionId(pageId);
        long now = System.currentTimeMillis();
        // The time is taken here, on the caller's thread, not when the queued task runs.
        updateOrInsert(context, DBUtil.getShowEventValues(now),
                DBUtil.getUpdateShowOrClickEventWhereSql(pageId, posId, resId, resType, sessionId),
                DBUtil.getInsertShowEventSql(pageId, posId, resId, resType, sessionId, 0, now));
    }

    public static void submitClickEvent(Context context, int pageId, int posId, int resId, int resType) {
        long sessionId = getSessionId(pageId);
        long now = System.currentTimeMillis();
        updateOrInsert(context, DBUtil.getClickEventValues(now),
                DBUtil.getUpdateShowOrClickEventWhereSql(pageId, posId, resId, resType, sessionId),
                DBUtil.getInsertClickEventSql(pageId, posId, resId, resType, sessionId, 0, now));
    }

    /** 关闭该页的会话，上传该页的记录 */
    public static void submitPageEndEvent(Context context, int pageId) {
        // Read before removal, so the end row names the session that is ending.
        long sessionId = getSessionId(pageId);
        // Events after this and before the next start of the page go to session -1.
        sessions.remove(pageId);
        execSQL(context, DBUtil.getPageEndSql(pageId, sessionId, System.currentTimeMillis()));
        DBUtil.postData(context, true, pageId);
    }

    /** 没有启动的页面为-1，即表中sessionId的默认值 */
    private static long getSessionId(int pageId) {
        Long sessionId = sessions.get(pageId);
        return sessionId == null ? -1 : sessionId;
    }

    private static void execSQL(Context context, final String sql) {
        // The database instance is fetched on the caller's thread; only the statement runs on the
        // pool.
        final DataBase db = DataBase.getInstance(context);
        ThreadUtil.executeOnSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                db.execSQL(sql);
            }
        });
    }

    /** 改已有的那行，没有时插入一行 */
    private static void updateOrInsert(Context context, final ContentValues values, final String where,
            final String insertSql) {
        final DataBase db = DataBase.getInstance(context);
        ThreadUtil.executeOnSingleThreadPool(new Runnable() {
            @Override
            public void run() {
                // update returns the number of rows changed. 0 means no row matched, for example a
                // show event before any fill event for that resource, so the insert runs instead.
                // Both steps are one task, so no other queued write runs between them.
                if (db.update(DBUtil.Events_Table, values, where, null) <= 0) {
                    db.execSQL(insertSql);
                }
            }
        });
    }
}
