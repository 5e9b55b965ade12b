/*
 * Builds the SQL text and ContentValues that record page and resource events in the events table,
 * and uploads stored events in the background. Inserts are plain formatted strings for
 * DataBase.execSQL. postData reads rows back, groups them by sessionId into one JSON item per
 * session and makes sure a terminal ID exists. It then posts the batch and deletes the sent rows
 * only after the post succeeds. Rows with resId 0 are page records that give a session its time;
 * rows with a resource id become entries in that session's "con" array.
 */
package com.vellano.tm.analytics.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.vellano.tm.analytics.data.DataBase;
import com.vellano.tm.analytics.data.ItemInfo;
import com.vellano.tm.analytics.http.HttpCommon;
import com.vellano.tm.analytics.http.ServerResultHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBUtil {

    public static final String Events_Table = "events";
    /**
     * Columns left out of an insert take these defaults: -1 for posId, netMode, the show times,
     * resType and sessionId, and 0 for resId, sourceId and type. postData relies on them, for
     * example treating resId 0 as a page record and endShowTime <= 0 as still open.
     */
    public static final String createEventTable = "CREATE TABLE IF NOT EXISTS events ("
            + "_id INTEGER PRIMARY KEY," + "pageId INTEGER,"
            + "posId INTEGER NOT NULL DEFAULT -1,"
            + "resId INTEGER NOT NULL DEFAULT 0,"
            + "sourceId INTEGER NOT NULL DEFAULT 0,"
            + "netMode INTEGER NOT NULL DEFAULT -1,"
            + "startShowTime INTEGER NOT NULL DEFAULT -1,"
            + "endShowTime INTEGER NOT NULL DEFAULT -1,"
            + "type INTEGER NOT NULL DEFAULT 0,"
            + "resType INTEGER NOT NULL DEFAULT -1,"
            + "sessionId INTEGER NOT NULL DEFAULT -1);";

    public static final int TYPE_REQUEST = 255;
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_CLICK = 2;
    public static final int TYPE_DATA_FILL = 256;

    /**
     * Produces an insert whose type is the literal TYPE_REQUEST; start and end show times stay -1,
     * so postData reports its showTime as 0.
     */
    public static String getInsertRequestEventSql(final int pageId,
            final int posId, final int resId, final int resType,
            final long sessionId, final int sourceId) {
        return String
                .format("insert into "
                        + Events_Table
                        + "(pageId, posId, resId, resType, sessionId, sourceId, type) values(%d, %d, %d, %d, %d, %d,"
                        + TYPE_REQUEST + ")", pageId, posId, resId, resType,
                        sessionId, sourceId);
    }

    public static String getInsertDataFillEventSql(final int pageId,
            final int posId, final int resId, final int resType,
            final long sessionId, final int sourceId) {
        return String
                .format("insert into "
                        + Events_Table
                        + "(pageId, posId, resId, resType, sessionId, sourceId, type) values(%d, %d, %d, %d, %d, %d,"
                        + TYPE_DATA_FILL + ")", pageId, posId, resId, resType,
                        sessionId, sourceId);
    }

    /**
     * The type and start time are joined into the text rather than passed to format, so only six
     * %d slots match the six arguments; endShowTime stays -1 until a later update closes the row.
     */
    public static String getInsertShowEventSql(final int pageId,
            final int posId, final int resId, final int resType,
            final long sessionId, final long sourceId, final long nowtime) {
        return String
                .format("insert into "
                        + Events_Table
                        + "(pageId, posId, resId, resType, sessionId, sourceId, type, startShowTime) values(%d, %d, %d, %d, %d, %d, "
                        + TYPE_SHOW
                        + ", "
                        + nowtime
                        + ")", pageId, posId, resId, resType, sessionId,
                        sourceId);
    }

    /**
     * Start and end are both set to nowtime, so postData computes showTime 0 for a click: for
     * example 5000 - 5000 = 0, which the clamp reports as 0.
     */
    public static String getInsertClickEventSql(final int pageId,
            final int posId, final int resId, final int resType,
            final long sessionId, final long sourceId, final long nowtime) {
        return String
                .format("insert into "
                        + Events_Table
                        + "(pageId, posId, resId, resType, sessionId, type, sourceId, startShowTime, endShowTime) values(%d, %d, %d, %d, %d, %d, %d, %d, %d)",
                        pageId, posId, resId, resType, sessionId, TYPE_CLICK,
                        sourceId, nowtime, nowtime);
    }

    /**
     * Matches only the TYPE_REQUEST rows of one page, position, resource and resource type within
     * one session. It suits use as the where clause of DataBase.update.
     */
    public static String getUpdateDataFillEventWhereSql(int pageId,
            final int posId, final int resId, final int resType,
            final long sessionId) {
        return String
                .format("pageId = %d and posId = %d and resId = %d and resType = %d and sessionId = %d and type ="
                        + TYPE_REQUEST, pageId, posId, resId, resType,
                        sessionId);
    }

    /**
     * Matches rows of any type that are still open, meaning endShowTime is the default -1 or 0,
     * for one resource slot in one session.
     */
    public static String getUpdateShowOrClickEventWhereSql(final int pageId,
            final int posId, final int resId, final int resType,
            final long sessionId) {
        return String
                .format("pageId = %d and posId = %d and resId = %d and resType = %d and sessionId = %d and endShowTime <= 0",
                        pageId, posId, resId, resType, sessionId);
    }

    /**
     * Stamps endShowTime on every open row of the page in that session, so resource rows left open
     * are closed along with the page row; rows that already have an end time keep it.
     */
    public static String getPageEndSql(final int pageId, final long sessionId,
            final long endShowTime) {
        return String
                .format("update "
                        + Events_Table
                        + " set endShowTime = %d where pageId = %d and sessionId = %d and endShowTime <= 0",
                        endShowTime, pageId, sessionId);
    }

    /**
     * Inserts a row with resId 0, which postData treats as the page record whose startShowTime
     * becomes the session's "time".
     */
    public static String getPageStartSql(Context context, final int pageId,
            final long sessionId, final long startShowTime) {

        // netMode is 5 without network, 10 on Wi-Fi and 30 on any other connection.
        int netMode = 5;
        if (HttpCommon.isNetworkAvailable(context)) {
            if (HttpCommon.isWifiEnable(context)) {
                netMode = 10;
            } else {
                netMode = 30;
            }
        }

        return String
                .format("insert into "
                        + Events_Table
                        + "(pageId, netMode, sessionId, startShowTime) values(%d, %d, %d, "
                        + startShowTime + ")", pageId, netMode, sessionId);

    }

    /**
     * The int passed to the constructor only sets the initial size of the map; only the type and
     * sourceId entries are stored.
     */
    public static ContentValues getDataFillEventValues(int sourceId) {
        ContentValues values = new ContentValues(sourceId);
        values.put("type", TYPE_DATA_FILL);
        values.put("sourceId", sourceId);
        return values;
    }

    public static ContentValues getShowEventValues(long nowTime) {
        ContentValues values = new ContentValues();
        values.put("type", TYPE_SHOW);
        values.put("startShowTime", nowTime);
        return values;
    }

    /**
     * Sets only endShowTime, so a row updated with these values keeps its existing startShowTime.
     */
    public static ContentValues getClickEventValues(long nowTime) {
        ContentValues values = new ContentValues();
        values.put("type", TYPE_CLICK);
        values.put("endShowTime", nowTime);
        return values;
    }

    public static void postData(final Context ctx,
            final boolean isOnRealTime, final int pageId) {
        // All uploads go through one single-thread pool, so two calls never read or delete rows at
        // the same time.
        ThreadUtil.executeOnSingleThreadPool(new Runnable() {
            @Override
            public void run() {

                if (!HttpCommon.isNetworkAvailable(ctx)) {
                    return;
                }

                String whereSql = "";
                Cursor cursor = null;
                Cursor cursor1 = null;
                try {

                    // Stays 1 in real-time mode; only batch mode replaces it with the number of
                    // sessions found.
                    int sessionCount = 1;
                    if (!isOnRealTime) {
                        // Batch mode collects the up to 20 highest session ids, each listed once
                        // through group by.
                        cursor = DataBase
                                .getInstance(ctx)
                                .query("select sessionId from "
                                        + Events_Table
                                        + " group by sessionId order by sessionId desc limit 20");
                        if (cursor == null) {
                            return;
                        }
                        sessionCount = cursor.getCount();
                        if (sessionCount == 0) {
                            return;
                        }

                        // Example: sessions 7, 5 and 3 give "7,5,3," and the trailing comma is cut
                        // to "sessionId in (7,5,3)"; the earlier count check means the string is
                        // never empty here.
                        String sessionIds = "";
                        while (cursor.moveToNext()) {
                            sessionIds += cursor.getLong(0) + ",";
                        }
                        sessionIds = sessionIds.substring(0,
                                sessionIds.length() - 1);
                        cursor.close();
                        cursor = null;
                        whereSql = "sessionId in (" + sessionIds + ")";
                    } else {
                        // Real-time mode uploads every stored row of one page, whatever its
                        // session.
                        whereSql = "pageId = " + pageId;
                    }

                    // The same whereSql later drives the delete, so the delete covers the same
                    // filter as this select.
                    cursor1 = DataBase.getInstance(ctx).query(
                            "select * from " + Events_Table + " where "
                                    + whereSql);
                    if (cursor1 == null || cursor1.getCount() == 0) {
                        return;
                    }

                    // Groups rows per session. HashMap iteration has no defined order, so items
                    // reach the JSON array in arbitrary session order.
                    HashMap<Long, ArrayList<ItemInfo>> itemsBySession = new HashMap<Long, ArrayList<ItemInfo>>();

                    int columnIndex_pageId = cursor1
                            .getColumnIndexOrThrow("pageId");
                    int columnIndex_posId = cursor1
                            .getColumnIndexOrThrow("posId");
                    int columnIndex_resId = cursor1
                            .getColumnIndexOrThrow("resId");
                    int columnIndex_sourceId = cursor1
                            .getColumnIndexOrThrow("sourceId");
                    int columnIndex_netMode = cursor1
                            .getColumnIndexOrThrow("netMode");
                    int columnIndex_startShowTime = cursor1
                            .getColumnIndexOrThrow("startShowTime");
                    int columnIndex_endShowTime = cursor1
                            .getColumnIndexOrThrow("endShowTime");
                    int columnIndex_type = cursor1.getColumnIndexOrThrow("type");
                    int columnIndex_resType = cursor1
                            .getColumnIndexOrThrow("resType");
                    int columnIndex_sessionId = cursor1
                            .getColumnIndexOrThrow("sessionId");

                    while (cursor1.moveToNext()) {
                        long sessionId = cursor1.getLong(columnIndex_sessionId);
                        if (!itemsBySession.containsKey(sessionId)) {
                            itemsBySession.put(sessionId, new ArrayList<ItemInfo>());
                        }
                        ItemInfo item = new ItemInfo();
                        item.sessionId = sessionId;
                        item.pageId = cursor1.getInt(columnIndex_pageId);
                        item.posId = cursor1.getInt(columnIndex_posId);
                        item.sourceId = cursor1.getInt(columnIndex_sourceId);
                        item.resId = cursor1.getInt(columnIndex_resId);
                        item.netMode = cursor1.getInt(columnIndex_netMode);
                        item.startShowTime = cursor1
                                .getLong(columnIndex_startShowTime);
                        item.endShowTime = cursor1
                                .getLong(columnIndex_endShowTime);
                        item.type = cursor1.getInt(columnIndex_type);
                        item.resType = cursor1.getInt(columnIndex_resType);
                        itemsBySession.get(sessionId).add(item);
                    }
                    cursor1.close();
                    cursor1 = null;

                    JSONArray items = new JSONArray();

                    Iterator<Long> it = itemsBySession.keySet().iterator();
                    boolean isFillSessionHasData = false;

                    while (it.hasNext()) {

                        long sessionId = it.next();
                        ArrayList<ItemInfo> sessionItems = itemsBySession.get(sessionId);

                        JSONObject item = new JSONObject();
                        // The head is the first row the cursor returned for the session; since the
                        // select has no order by, this is not necessarily the page record.
                        ItemInfo headItemInfo = sessionItems.get(0);
                        item.put("pId", headItemInfo.pageId);
                        item.put("netMode", headItemInfo.netMode);
                        long showTime = headItemInfo.endShowTime
                                - headItemInfo.startShowTime;
                        // showTime is kept only when it lies between 1 ms and 24 h (86,400,000
                        // ms); for example start 1000 and end 4000 give 3000. Open rows (end -1)
                        // and longer spans report 0.
                        if (showTime <= 0l || showTime > 24 * 3600 * 1000) {
                            item.put("showTime", 0);
                        } else {
                            item.put("showTime", showTime);
                        }

                        // A one-row session gets a "con" array only when that row is a resource
                        // row; a lone page record sends just pId, netMode, showTime and time.
                        if (sessionItems.size() == 1) {
                            long unixTime = getUnixTime(headItemInfo);
                            item.put("time", unixTime);
                            if (headItemInfo.resId != 0) {
                                JSONArray con = new JSONArray();
                                getInnerItemJson(headItemInfo, con);
                                if (headItemInfo.type == TYPE_SHOW) {
                                    isFillSessionHasData = true;
                                }
                                item.put("con", con);
                            }

                        } else {
                            JSONArray con = new JSONArray();
                            boolean hasFindHeadInfo = false;
                            for (ItemInfo itemInfo : sessionItems) {
                                // If several page records share a session, the last one in cursor
                                // order sets "time".
                                if (itemInfo.resId == 0) { // 页信息
                                    hasFindHeadInfo = true;
                                    long unixTime = getUnixTime(itemInfo);
                                    item.put("time", unixTime);
                                } else {
                                    getInnerItemJson(itemInfo, con);
                                    if (itemInfo.type == TYPE_SHOW) {
                                        isFillSessionHasData = true;
                                    }
                                }
                            }

                            // Without a page record, the head row's start time is used as the
                            // session time.
                            if (!hasFindHeadInfo) { // 没有页信息
                                long unixTime = getUnixTime(headItemInfo);
                                item.put("time", unixTime);
                            }
                            item.put("con", con);
                        }

                        items.put(item);
                    }

                    // Cannot be empty at this point, because a non-empty cursor always yields at
                    // least one session item.
                    if (items.length() == 0) {
                        return; // 没有数据，直接退出
                    }
                    // In real-time mode sessionCount is always 1, so this test passes unless Wi-Fi
                    // is on. Off Wi-Fi, the batch is then dropped unless some resource row in it
                    // is a show event, and the rows stay stored.
                    if (isOnRealTime && !HttpCommon.isWifiEnable(ctx)
                            && sessionCount <= 6) {
                        if (!isFillSessionHasData) { // 手机网络下，没有展示记录时不上传
                            return;
                        }
                    }
                    // A terminal ID is fetched once and stored; if the reply lacks "TerminalID",
                    // getString throws, the outer catch ends the run and no events are sent.
                    if (TextUtils.isEmpty(HttpCommon.getTerminalID(ctx))) {

                        String terminalInfo = HttpCommon.getJSONObjectStr(ctx);
                        HashMap<String, String> post = new HashMap<String, String>();
                        HttpCommon.addGlobalRequestValue(post, ctx, terminalInfo);
                        HttpCommon client = new HttpCommon(
                                "http://stats-server.example/action/commonaction/7");
                        ServerResultHeader result = client
                                .getResponseAsCsResultPost(post, terminalInfo);

                        if (result.isRequestOK()) {
                            String resultjson = result.getResponseJson();
                            JSONObject resultObject = new JSONObject(resultjson);
                            String TerminalID = resultObject.getString("TerminalID");
                            if (!TextUtils.isEmpty(TerminalID)) {
                                HttpCommon.setTerminalID(ctx, TerminalID);
                            }
                        } else {
                            // A failed request stores an empty ID, so the check below stops the
                            // upload and the next call asks again.
                            HttpCommon.setTerminalID(ctx, "");
                        }
                    }

                    if (TextUtils.isEmpty(HttpCommon.getTerminalID(ctx))) {
                        return;
                    }

                    // The body is {"items":[...]} with one object per session holding pId,
                    // netMode, showTime, time and, where present, con.
                    JSONObject body = new JSONObject();
                    body.put("items", items);
                    String bodyJson = body.toString();
                    HashMap<String, String> post = new HashMap<String, String>();
                    HttpCommon.addGlobalRequestValue(post, ctx, bodyJson);
                    HttpCommon client = new HttpCommon(
                            "http://stats-server.example/action/commonaction/5");
                    ServerResultHeader result = client
                            .getResponseAsCsResultPost(post, bodyJson);
                    if (!result.isRequestOK()) {
                        Log.e("xxxxxxxxxxxx", "errrrr");
                        return;
                    }
                    // Runs once the upload is taken, using the same filter as the select; a failed
                    // upload keeps the rows for a later call.
                    DataBase.getInstance(ctx).execSQL(
                            "delete from " + DBUtil.Events_Table + " where "
                                    + whereSql);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cursors may still be open when a return or an exception happens mid-way;
                    // they are closed here on every path.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }

                    if (cursor1 != null && !cursor1.isClosed()) {
                        cursor1.close();
                    }
                }

            }

            // Appends one resource entry to con. psId is left out when posId is the default -1 or
            // 0, and resType is left out when it is 0 or below.
            private void getInnerItemJson(ItemInfo itemInfo, JSONArray con)
                    throws JSONException {
                JSONObject json = new JSONObject();
                if (itemInfo.posId > 0) {
                    json.put("psId", itemInfo.posId);
                }
                json.put("resId", itemInfo.resId);
                json.put("type", itemInfo.type);
                if (itemInfo.resType > 0) {
                    json.put("resType", itemInfo.resType);
                }

                json.put("SourceID", itemInfo.sourceId);

                // A missing start time (default -1) is replaced by the current time, so the entry
                // always carries a time.
                if (itemInfo.startShowTime >= 0) {
                    long unixTime = getUnixTime(itemInfo);
                    json.put("time", unixTime);
                } else {
                    json.put("time", getUnixTime(System.currentTimeMillis()));
                }

                // Uses the same 1 ms to 24 h clamp as the session item.
                long showTime = itemInfo.endShowTime
                        - itemInfo.startShowTime;
                if (showTime <= 0l || showTime > 24 * 3600 * 1000) {
                    json.put("showTime", 0);
                } else {
                    json.put("showTime", showTime);
                }

                con.put(json);
            }

            private long getUnixTime(ItemInfo itemInfo) {
                return getUnixTime(itemInfo.startShowTime);
            }

            // Converts milliseconds to seconds by integer division. Any result at or below the
            // lower bound, or at or above the upper bound, becomes the lower bound; for example, a
            // start time of -1 gives 0, which becomes the lower bound.
            private long getUnixTime(long startShowTime) {
                long ret = startShowTime / 1000;
                if (ret <= 1445875200l || ret >= 1893427200l) {
                    // 1445875200 2015-10-27 00:00:00
                    // 1893427200 2030-01-01 00:00:00
                    ret = 1445875200l;
                }

                return ret;
            }
        });
    }

}
