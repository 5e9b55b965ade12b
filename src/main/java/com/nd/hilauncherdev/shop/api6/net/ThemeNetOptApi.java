/*
 * Builds signed POST requests for the theme shop's action endpoints and turns each JSON reply into
 * result objects for themes, modules, categories, tags, favourites, update checks and coin
 * records. The request methods mostly follow one path: put the query fields into a JSONObject,
 * take its text as the body, add the shared device fields and MD5 signature with
 * addGlobalRequestValue or addMoboGlobalRequestValue, post through ThemeHttpCommon, and parse the
 * body only when the returned header reports success. Device fields are computed once and kept in
 * static fields that every later request reuses. Parse errors are caught rather than thrown; they
 * overwrite the header's result code with 8800 and keep any items already added. A few helpers
 * build image and query URLs or fetch plain text by GET.
 */
package com.nd.hilauncherdev.shop.api6.net;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.apache.commons.codec.digest.DigestUtils;
import com.nd.hilauncherdev.kitset.util.DateUtil;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.HotItem;
import com.nd.hilauncherdev.shop.api6.model.ModuleItem;
import com.nd.hilauncherdev.shop.api6.model.OrderPayItem;
import com.nd.hilauncherdev.shop.api6.model.OrderRechargeItem;
import com.nd.hilauncherdev.shop.api6.model.RankCatItem;
import com.nd.hilauncherdev.shop.api6.model.ResUpdateItem;
import com.nd.hilauncherdev.shop.api6.model.StoreItem;
import com.nd.hilauncherdev.shop.api6.model.TagItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeDailyItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeTagItem;
import com.nd.hilauncherdev.shop.api6.model.TypeItem;
import com.nd.hilauncherdev.shop.shop3.appsoft.ThemeAppDownUtil;
import com.nd.hilauncherdev.shop.shop3.v1class.ThemeResult;
import com.nd.hilauncherdev.shop.util.SUtil;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.filetype.FileType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题服务器接口请求库
 *
 */
public class ThemeNetOptApi {

    /**
     * Log tag used only by getURLContent when it reports the URL that failed to load.
     */
    public static final String TAG = "ThemeNetOptApi";
    /**
     * Checked only in getURLContent, where it decides whether a failed fetch is written to the
     * Android log; the stack trace is printed either way.
     */
    public final static boolean isDebug = true;
    public final static int RECHARGE_BUY_ACT_CODE = 2;// 订单充值并购买操作
    public final static int BUY_ACT_CODE = 3;// 消耗毛爪购买
    public final static int RECHARGE_ACT_CODE = 1;// 毛爪充值
    public static final String CHARSET_UTF_8 = "UTF-8";// 字符集
    public static final String BODY_ENCRYPT_TYPE = "BodyEncryptType";
    public static final String FOREIGN_LAUNCHER_SERVER = "http://shop-api.example/";
    /**
     * 国内Panda Space接口
     */
    public static final String Panda_Space_Inland_Server = "http://inland-api.example/";
    /**
     * 国外Panda Space接口
     */
    public static final String Panda_Space_Foreign_Server = "http://foreign-api.example/";
    public static final String RESULT_CODE = "ResultCode";
    public static final String RESULT_MESSAGE = "ResultMessage";
    /**
     * Panda Space获取主题请求URL
     */
    public static final String THEME_SHOP_THEME_URL = "http://shop-api.example/action.ashx/themeaction/";
    /**
     * Panda Space获取主题资源类型
     */
    public static final int RES_TYPE_MODULE = 50;// 模块
    /**
     * getResTypeByCid returns this value, 2, for a theme file type and RES_TYPE_MODULE, 50, for
     * any other type.
     */
    public static final int RES_TYPE_THEME = 2;// 主题
    public static final int RES_TYPE_FONT = 24;// 字体
    /**
     * 猫爪信息
     */
    public static final String MAOZHUA_INFO = "http://inland-api.example/coin/coindesc.aspx";
    /**
     * MT：客户端类型标识
     */
    public static final String MT = "4";

    /**
     * 服务器请求规定字符串--固定
     */
    private static final String REQUEST_KEY = "REQUEST_KEY_PLACEHOLDER";
    /**
     * Encoded once when the class loads; the same encoded text is sent as the ProtocolVersion
     * field and hashed into every Sign value built by addGlobalRequestValue.
     */
    private static final String ProtocolVersion = ThemeHttpCommon.utf8URLencode("1.0");// 协议版本
    // 以下参数是通用参数，不变内容，而且构造比较耗时，初始化一次即可
    private static String DivideVersion = null;// CompactVersion(原DivideVresion)  是数字理应无需编码，为了统一处理
    /**
     * Encoded phone model from Build.MODEL, cached on first use; the encoded form, not the raw
     * model, is both sent and hashed.
     */
    private static String SupPhone = null;// 手机型号
    /**
     * Encoded Android release string from Build.VERSION.RELEASE, cached on first use and reused by
     * every signed request.
     */
    private static String SupFirm = null;// 系统版本
    /**
     * Encoded value from ThemeLibUtil.getIMEI, cached on first use; it is both sent as a field and
     * part of the signed text.
     */
    private static String IMEI = null;// 手机IMEI
    /**
     * Encoded value from ThemeLibUtil.getIMSI, cached on first use alongside the other device
     * fields.
     */
    private static String IMSI = null;// 手机IMSI
    /**
     * Encoded value from ThemeLibUtil.getCUID, cached on first use; it sits between SessionId and
     * ProtocolVersion in the signed text.
     */
    private static String CUID = null;// CUID
    /**
     * 猫爪相关接口
     */
    private static String getCommonActionUrl(int actionCode) {
        // Foreign-server action URL: for code 2 the result is the foreign base followed by
        // action.ashx/commonaction/2. Only getCoverUrl_2 uses it.
        return Panda_Space_Foreign_Server + "action.ashx/commonaction/" + actionCode;
    }

    private static String getPayActionUrl(int actionCode) {
        // Inland-server pay action URL, used by the coin recharge list (1001) and the coin
        // spending list (1002); for 1001 it ends in action.ashx/payaction/1001.
        return Panda_Space_Inland_Server + "action.ashx/payaction/" + actionCode;
    }
    /**
     * Panda Space Theme相关的接口部分
     *
     * @param actionCode
     */
    private static String getThemeActionUrl(int actionCode) {
        // Appends the code to the inland base plus action.ashx/ThemeAction/, so 4001 ends in
        // ThemeAction/4001. The 2000-series methods use getNewThemeActionUrl instead, which points
        // at a different base.
        return Panda_Space_Inland_Server + "action.ashx/ThemeAction/" + actionCode;
    }

    /**
     * 获取网络请求需要的全局参数
     *
     * @param paramsMap
     * @param ctx
     * @param jsonParams
     */
    private static void addGlobalRequestValue(HashMap<String, String> paramsMap, Context ctx, String jsonParams) {
        // A null map makes the whole method do nothing, so the request would go out with no device
        // fields and no Sign.
        if (paramsMap != null) {
            // Without this, string concatenation would hash the four letters null instead of an
            // empty body; with it, a call that sends no body signs over an empty string.
            if (jsonParams == null)
                jsonParams = "";
            // Any exception while filling the caches is swallowed and the remaining puts are
            // skipped, so the map may have some fields and no Sign; the caller still posts it.
            try {
                // Lazy initialization: each device value is read and URL-encoded only while its
                // cache field is null, so a stored value is never refreshed later in the process.
                if (DivideVersion == null)
                    DivideVersion = ThemeHttpCommon.utf8URLencode(ThemeLibUtil.getDivideVersion(ctx));
                if (SupPhone == null)
                    SupPhone = ThemeHttpCommon.utf8URLencode(Build.MODEL);
                if (SupFirm == null)
                    SupFirm = ThemeHttpCommon.utf8URLencode(Build.VERSION.RELEASE);
                if (IMEI == null)
                    IMEI = ThemeHttpCommon.utf8URLencode(ThemeLibUtil.getIMEI(ctx));
                if (IMSI == null)
                    IMSI = ThemeHttpCommon.utf8URLencode(ThemeLibUtil.getIMSI(ctx));
                if (CUID == null)
                    CUID = ThemeHttpCommon.utf8URLencode(ThemeLibUtil.getCUID(ctx));

                // SessionId is always sent empty here, and the empty string is also what goes into
                // the signed text at its position.
                String sessionID = "";
                // Fixed product id; it is both sent as the PID field and placed first in the
                // signed text, and addMoboGlobalRequestValue passes the same value.
                String pid = "20000019";
                paramsMap.put("PID", pid);
                // PID,MT,CompactVersion(原DivideVresion),SupPhone,SupFirm,IMEI,IMSI,SessionId,CUID,ProtocolVersion,RequestValue + REQUEST_KEY(MD5加密)
                paramsMap.put("MT", MT);
                paramsMap.put("DivideVersion", DivideVersion);// CompactVersion(原DivideVresion)  是数字理应无需编码，为了统一处理
                paramsMap.put("SupPhone", SupPhone);
                paramsMap.put("SupFirm", SupFirm);
                paramsMap.put("IMEI", IMEI);
                paramsMap.put("IMSI", IMSI);
                paramsMap.put("SessionId", sessionID);
                paramsMap.put("CUID", CUID);
                paramsMap.put("ProtocolVersion", ProtocolVersion);

                // The signature is the lowercase hex MD5 of the fields concatenated in a fixed
                // order: PID, MT, DivideVersion, SupPhone, SupFirm, IMEI, IMSI, SessionId, CUID,
                // ProtocolVersion, the body text, then REQUEST_KEY. Because jsonParams is hashed,
                // each caller must pass exactly the text it then posts. Changing the order or any
                // single value gives a different digest.
                String Sign = DigestUtils.md5Hex(pid + MT + DivideVersion + SupPhone + SupFirm + IMEI +
                        IMSI + sessionID + CUID + ProtocolVersion + jsonParams + REQUEST_KEY);

                // Sign is added last, so when an exception hits earlier the map is missing this
                // field while the other fields may already be present.
                paramsMap.put("Sign", Sign);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取封面图片地址
     * @param ctx
     * @return
     */
    public static ServerDetailResult<String> getCoverUrl_2(Context ctx) {
        // Action 2 is sent to the commonaction path on the foreign server, with an empty body that
        // is signed as an empty string.
        int acitonCode = 2;
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String jsonParams = "";
        // 添加公共参数
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getCommonActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerDetailResult<String> themeResult = new ServerDetailResult<String>();
        // detailItem stays null unless the header is OK and the body parses; because optString
        // returns an empty string for a missing CoverUrl, a parsed reply without that key gives an
        // empty string, not null.
        themeResult.detailItem = null;
        if (csResult != null) {
            // The header is attached only when the HTTP layer returned one, so a null csResult
            // leaves the result without a server header.
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                String responseJson = themeResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    themeResult.detailItem = responseObj.optString("CoverUrl");
                } catch (Exception e) {
                    // A body that is not valid JSON replaces the server's result code with 8800,
                    // so callers that check the header see this failure even though the HTTP call
                    // succeeded.
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeResult;
    }

    /**
     * 获取猫爪充值记录
     * @param ctx
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<OrderRechargeItem> getMaoZhuaRechargeList_1001(Context ctx, int pageIndex, int pageSize) {
        // Pages through coin recharge records on the inland pay endpoint; pageIndex and pageSize
        // are sent as PageNo and PageSize.
        int acitonCode = 1001;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageNo", pageIndex);//页码
            jsonObject.put("PageSize", pageSize);//每页数量
            // encodePostData returns its input unchanged, so the signed text and the posted body
            // are the same JSON string.
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The body must be final before this call because it is hashed into Sign; adding a field
        // to jsonObject afterwards would make the posted body differ from the signed one.
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getPayActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<OrderRechargeItem> sr = new ServerResult<OrderRechargeItem>();

        if (csResult != null) {
            sr.setCsResult(csResult);
            if (sr.getCsResult().isRequestOK()) {
                String responseJson = sr.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // The total comes from TotalCount, not from RecordCount, which is what
                    // setResultPageInfo reads for the theme endpoints.
                    sr.getPageInfo().totalRecordNums = responseObj.optInt("TotalCount");
                    // A missing or non-array RechargeList gives null here and the list simply
                    // stays empty while the header stays OK.
                    JSONArray listJson = responseObj.optJSONArray("RechargeList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            // getJSONObject throws when an element is not an object; the catch
                            // then marks the result 8800 but keeps the records added before that
                            // element.
                            JSONObject item = listJson.getJSONObject(i);
                            OrderRechargeItem orItem = new OrderRechargeItem();
                            orItem.coinNumber = item.optInt("CoinNumber");
                            orItem.rechargeTime = item.optString("RechargeTime");
                            sr.itemList.add(orItem);
                        }
                    }
                } catch (Exception e) {
                    sr.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return sr;
    }

    /**
     * 获取猫爪消费记录
     * @param ctx
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<OrderPayItem> getMaoZhuaPayList_1002(Context ctx, int pageIndex, int pageSize) {
        // Pages through coin spending records on the inland pay endpoint; the request shape
        // matches 1001 plus the ShowAll flag.
        int acitonCode = 1002;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageNo", pageIndex);//页码
            jsonObject.put("PageSize", pageSize);//每页数量
            // ShowAll is always sent as 1 for this listing.
            jsonObject.put("ShowAll", 1);//全部显示1
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getPayActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<OrderPayItem> sr = new ServerResult<OrderPayItem>();

        if (csResult != null) {
            sr.setCsResult(csResult);
            if (sr.getCsResult().isRequestOK()) {
                String responseJson = sr.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // As in 1001, the total is read from TotalCount; a missing key yields 0.
                    sr.getPageInfo().totalRecordNums = responseObj.optInt("TotalCount");
                    // Spending records arrive under the ThemeList key; each entry supplies the
                    // resource id, name, type, pay time and coin price.
                    JSONArray listJson = responseObj.optJSONArray("ThemeList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            OrderPayItem orItem = new OrderPayItem();
                            orItem.resid = item.optInt("ResId");
                            orItem.resname = item.optString("Resname");
                            orItem.restype = item.optInt("Restype");
                            orItem.payTime = item.optString("PayTime");
                            orItem.coinPrice = item.optInt("CoinPrice");
                            sr.itemList.add(orItem);
                        }
                    }
                } catch (Exception e) {
                    sr.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return sr;
    }

    /**
     * 验证用户的合法性
     *
     * @param ctx
     * @return
     */
    public static boolean validateUserImei_3003(Context ctx) {
        // Starts false, so a null header, a failed request, a parse error or any CanUse value
        // other than 1 all return false.
        boolean result = false;
        int acitonCode = 3003;
        String jsonParams = "";
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // 通用参数设置
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(
                Panda_Space_Inland_Server + "action.ashx/soonaction/" + acitonCode);

        // Action 3003 is posted to the soonaction path on the inland server with an empty signed
        // body.
        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        // Used only to hold the header so a parse error can mark it 8800; the method returns the
        // boolean, not this object.
        ServerResult<String> serverResult = new ServerResult<String>();

        if (csResult != null) {
            serverResult.setCsResult(csResult);
            if (serverResult.getCsResult().isRequestOK()) {
                String responseJson = serverResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // optInt gives 0 for a missing or non-numeric CanUse, which leaves the result
                    // false.
                    int canUse = responseObj.optInt("CanUse");
                    if (canUse == 1) {
                        result = true;
                    } else if (canUse == 0) {
                        result = false;
                    }
                } catch (Exception e) {
                    serverResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 获取Theme主题分类：直接返回list
     *
     * @param ctx
     * @return
     */
    public static ServerResult<ThemeCataItem> getThemeCataList_4001(Context ctx) {
        // Fetches the flat category list with an empty body; paging is not requested and no page
        // info is set.
        int acitonCode = 4001;
        String jsonParams = "";
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ThemeCataItem> themeCataListResult = new ServerResult<ThemeCataItem>();

        if (csResult != null) {
            themeCataListResult.setCsResult(csResult);
            if (themeCataListResult.getCsResult().isRequestOK()) {
                String responseJson = themeCataListResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // Categories arrive under CatList; each element becomes one ThemeCataItem in
                    // the order the server sent them.
                    JSONArray listJson = responseObj.optJSONArray("CatList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            // An element that is not a JSON object throws from getJSONObject;
                            // earlier categories stay in the list and the header becomes 8800.
                            themeCataListResult.itemList.add(jsonToThemeCataItemForList(item));
                        }
                    }
                } catch (Exception e) {
                    themeCataListResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeCataListResult;
    }

    /**
     * Copies the id, name and cover URL of one category; missing keys give 0 or an empty string
     * instead of failing.
     */
    private static ThemeCataItem jsonToThemeCataItemForList(JSONObject jsonData)
            throws Exception {
        ThemeCataItem themeCataItem = new ThemeCataItem();
        themeCataItem.catId = jsonData.optInt("CatId");
        themeCataItem.catName = jsonData.optString("Name");
        themeCataItem.coverUrl = jsonData.optString("CoverUrl");

        return themeCataItem;
    }

    /**
     * Shared by every theme-list action that uses the inland ThemeAction path; the caller supplies
     * the action code and the already-built body, which is both signed and posted.
     */
    private static ServerResult<ThemeItem> getCommonThemeList(Context ctx, int acitonCode, String jsonParams) {
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ThemeItem> themeListResult = new ServerResult<ThemeItem>();

        if (csResult != null) {
            themeListResult.setCsResult(csResult);
            if (themeListResult.getCsResult().isRequestOK()) {
                // Parsing is skipped on any non-OK header, so the returned itemList is then empty
                // and the page total stays at its default.
                parseThemeList(themeListResult);
            }
        }
        return themeListResult;
    }

    /**
     * Fills the result in place from the header's response text: page total first, then one
     * ThemeItem for each entry of ThemeList.
     */
    private static void parseThemeList(ServerResult<ThemeItem> sr) {
        String responseJson = sr.getCsResult().getResponseJson();
        try {
            JSONObject responseObj = new JSONObject(responseJson);
            // Prefix for relative icon paths; getRealImgUrl adds it to each icon unless the icon
            // is already an absolute http or https address.
            String imgPre = responseObj.optString("ImgPre");//图片地址前缀
            // The page total is set before the list is read, so a broken list element still leaves
            // a correct RecordCount in the page info.
            setResultPageInfo(responseObj, sr.getPageInfo());
            JSONArray listJson = responseObj.optJSONArray("ThemeList");
            if (listJson != null) {
                for (int i = 0; i < listJson.length(); i++) {
                    JSONObject item = listJson.getJSONObject(i);
                    // Exceptions from one element stop the loop; items already added stay and the
                    // catch below marks the header 8800.
                    sr.itemList.add(jsonToThemeItemForList(imgPre, item));
                }
            }
        } catch (Exception e) {
            sr.getCsResult().setResultCode(8800);
            e.printStackTrace();
        }
    }

    /**
     * Lighter mapping without the free flag or prices, used for the daily recommendation lists of
     * action 2010; the icon still gets the image prefix.
     */
    private static ThemeItem jsonToThemeItemForListMobo(String imgPre, JSONObject jsonData)
            throws Exception {
        ThemeItem themeItem = new ThemeItem();
        themeItem.setId(jsonData.optString("ThemeId"));
        themeItem.setName(jsonData.optString("Name"));
        themeItem.setHots(jsonData.optInt("Hot"));
        themeItem.setRating(jsonData.optInt("Star"));
        themeItem.setLargePostersUrl(getRealImgUrl(imgPre, jsonData.optString("Icon")));
        themeItem.setDescript(jsonData.optString("Desc"));
        themeItem.setDownloadUrl(jsonData.optString("DownloadUrl"));

        return themeItem;
    }

    /**
     * Full list mapping used by parseThemeList; compared with jsonToThemeItemForListMobo it also
     * sets the free flag and both price fields.
     */
    private static ThemeItem jsonToThemeItemForList(String imgPre, JSONObject jsonData)
            throws Exception {
        ThemeItem themeItem = new ThemeItem();
        themeItem.setId(jsonData.optString("ThemeId"));
        themeItem.setName(jsonData.optString("Name"));
        themeItem.setHots(jsonData.optInt("Hot"));
        themeItem.setRating(jsonData.optInt("Star"));
        themeItem.setIsFree(jsonData.optInt("Free"));//是否免费标识 1：资费 0：免费
        // The price field holds the promotion price as text: PromationPrice 300 becomes "300", and
        // a missing key becomes "0".
        themeItem.setPrice(jsonData.optInt("PromationPrice") + "");//促销价
        themeItem.setPromationPrice(jsonData.optInt("PromationPrice"));
        themeItem.setLargePostersUrl(getRealImgUrl(imgPre, jsonData.optString("Icon")));
        themeItem.setDescript(jsonData.optString("Desc"));
        themeItem.setDownloadUrl(jsonData.optString("DownloadUrl"));

        return themeItem;
    }

    /**
     * 根据分类ID获取Theme主题列表
     */

    public static ServerResult<ThemeItem> getThemeListByCataId_4002(Context ctx, int catId,
                                                                    int pageIndex, int pageSize) {
        // Lists themes in one category through the shared list path; Mo, CatId, PageIndex and
        // PageSize form the signed body.
        int acitonCode = 4002;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("CatId", catId);//主题的分类Id
            jsonObject.put("PageIndex", pageIndex);//取第几页数据
            jsonObject.put("PageSize", pageSize);//每页取多少条数据
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getCommonThemeList signs and posts the same jsonParams, so the body text must not change
        // after this point.
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 获取排行榜Theme主题列表
     *
     * @param ctx
     * @param iMo
     * @param iSt
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<ThemeItem> getThemeRanking_4003(Context ctx, int iMo, int iSt,
                                                               int SubjectId, int pageIndex, int pageSize) {
        // Ranking list: St picks the ranking type and is sent on every call.
        int acitonCode = 4003;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("St", iSt);//排行榜小类型：1,2,3,4,5,6,7,8  排行榜  1:收藏榜  2:下载榜
            // SubjectId is left out of the body when it is 0, so 0 means no subject filter rather
            // than a subject with id 0.
            if (SubjectId != 0) {
                jsonObject.put("SubjectId", SubjectId);//专题id
            }
            jsonObject.put("PageIndex", pageIndex);//取第几页数据
            jsonObject.put("PageSize", pageSize);//每页取多少条数据
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 获取Theme主题标签/专题列表：直接返回list
     */
    public static ServerResult<ThemeTagItem> getThemeCollection_4004(Context ctx, int placeId, String notInPlaceIds) {
        // Tag or subject list for an ad slot; both filters are optional and an empty JSON object
        // is sent when neither applies.
        int acitonCode = 4004;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // A placeId of 0 sends no PlaceId key at all.
            if (placeId != 0) {
                jsonObject.put("PlaceId", placeId);//广告位ID，不传或为0时一直返回所有的主题标签/专题列表
            }
            // An empty or null id list is left out; otherwise the caller's string is sent
            // unchanged in the pipe-separated form described above.
            if (!StringUtil.isEmpty(notInPlaceIds)) {
                jsonObject.put("NotInPlaceIds", notInPlaceIds);//广告位ID列表，格式如：1|2|5|434，不传或为空字符串是一直返回所有的主题标签/专题列表
            }
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ThemeTagItem> themeTagListResult = new ServerResult<ThemeTagItem>();

        if (csResult != null) {
            themeTagListResult.setCsResult(csResult);
            if (themeTagListResult.getCsResult().isRequestOK()) {
                String responseJson = themeTagListResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // Tags arrive under TagList; entries map one to one onto ThemeTagItem objects.
                    JSONArray listJson = responseObj.optJSONArray("TagList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            themeTagListResult.itemList.add(jsonToThemeTagItemForList(item));
                        }
                    }
                } catch (Exception e) {
                    themeTagListResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeTagListResult;
    }

    /**
     * Copies id, name, description and icon URL; unlike the theme mappings, the icon URL is kept
     * without adding any prefix.
     */
    private static ThemeTagItem jsonToThemeTagItemForList(JSONObject jsonData) {
        ThemeTagItem themeTagItem = new ThemeTagItem();
        themeTagItem.tagId = jsonData.optInt("TagId");
        themeTagItem.tagName = jsonData.optString("Name");
        themeTagItem.tagDesc = jsonData.optString("Desc");
        themeTagItem.iconUrl = jsonData.optString("IconUrl");
        return themeTagItem;
    }

    /**
     * 根据标签ID获取Theme主题列表
     *
     * @param ctx
     * @param tagId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<ThemeItem> getThemeByTagId_4005(Context ctx, int tagId, int pageIndex, int pageSize) {
        // Lists themes for one tag through the shared list path, with the same paging fields as
        // the category list.
        int acitonCode = 4005;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mo", 2);//5自制 默认0，如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("TagId", tagId);//主题标签ID
            jsonObject.put("PageIndex", pageIndex);//取第几页数据
            jsonObject.put("PageSize", pageSize);//每页取多少条数据
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 获取Theme主题更新信息
     */
    public static ServerDetailResult<ResUpdateItem> getResUpdateInfo_4006(Context ctx, String identifier
            , String version, int resType) {
        // Asks whether a newer version exists for one resource, identified by identifier, current
        // version and resource type.
        int acitonCode = 4006;
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Identifier", identifier);
            jsonObject.put("Version", version);
            jsonObject.put("ResType", resType);
            // The JSON text is produced first and then passed through encodePostData, which leaves
            // it unchanged.
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerDetailResult<ResUpdateItem> themeResult = new ServerDetailResult<ResUpdateItem>();

        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                String responseJson = themeResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    ResUpdateItem resUpdateItem = new ResUpdateItem();
                    resUpdateItem.newVersion = responseObj.optString("NewVersion"); // 新版本号
                    resUpdateItem.downloadUrl = responseObj.optString("DownloadUrl"); // 下载链接
                    resUpdateItem.nextCheckTime = responseObj.optString("NextCheckTime");
                    // detailItem is set only when NewVersion is non-empty, so an OK header with a
                    // null detailItem means the server reported no newer version.
                    if (!SUtil.isEmpty(resUpdateItem.newVersion)) {
                        themeResult.detailItem = resUpdateItem;
                    }
                } catch (Exception e) {
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeResult;
    }

    /**
     * 根据搜索字符和restype类型获取主题列表
     */
    public static ServerResult<ThemeItem> getThemeBySearch_4007(Context ctx, String strKey, int pageIndex, int pageSize) {
        // Theme search through the shared list path; the key is sent exactly as given.
        int acitonCode = 4007;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("Key", strKey);//搜索字符串，可以根据主题ID、主题名称、主题分类、Theme作者来查询*
            jsonObject.put("PageIndex", pageIndex);//取第几页数据，默认为1
            jsonObject.put("PageSize", pageSize);//每页取多少条数据，默认为10
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 获取最新Theme主题列表
     *
     * @param ctx
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<ThemeItem> getThemeNew_4008(Context ctx, int pageIndex, int pageSize) {
        // Newest themes through the shared list path, paged by PageIndex and PageSize.
        int acitonCode = 4008;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("PageIndex", pageIndex);//取第几页数据
            jsonObject.put("PageSize", pageSize);//每页取多少条数据
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 获取Theme主题每日推荐列表
     *
     * @param sDay          格式：yyyyMMdd
     * @param mo            0=ALL,2=theme,4=theme可定制
     * @param mustHasNumber 显示置顶主题的数量
     */
    public static ServerResult<ThemeItem> getThemeDailyRecomment_4009(Context ctx, String sDay,
                                                                      int mo, int mustHasNumber) {
        // Daily recommendations on the inland path, parsed as a flat ThemeItem list by the shared
        // list parser.
        int acitonCode = 4009;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // sDay is passed through as given; the method does not check or reformat it.
            jsonObject.put("Day", sDay);//格式：yyyyMMdd
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("MustHasNumber", mustHasNumber);//显示置顶主题的数量
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 获取个人Theme主题详细信息
     */
    public static ServerDetailResult<ThemeDetail> getThemeDetail_4010(Context ctx, String themeId) {
        // Fetches full details for one theme; the body carries only ThemeId.
        int acitonCode = 4010;
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ThemeId", themeId);
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerDetailResult<ThemeDetail> themeResult = new ServerDetailResult<ThemeDetail>();

        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                String responseJson = themeResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    themeResult.detailItem = jsonToThemeDetail(responseObj);
                    // The id is overwritten with the requested themeId after parsing, so the
                    // detail keeps the caller's id even when the reply omits or changes ThemeId.
                    themeResult.detailItem.setId(themeId);
                } catch (Exception e) {
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeResult;
    }

    /**
     * Mobo
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    private static ThemeDetail jsonToThemeDetail_Mobo(JSONObject jsonData)
            throws JSONException {
        // Mapping for the 2005 detail reply, which uses lowercase keys; it sets fewer fields than
        // jsonToThemeDetail and no rating, price or status.
        ThemeDetail themeDetail = new ThemeDetail();

        themeDetail.setAuthor(jsonData.optString("author"));
        themeDetail.setDescript(jsonData.optString("desc"));
        themeDetail.setDownloads(jsonData.optString("downloadnum"));
        themeDetail.setDownloadUrl(jsonData.optString("downloadurl"));
        ArrayList<String> previewImgUrlList = new ArrayList<String>();
        JSONArray jArray = jsonData.optJSONArray("imgs");
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                // getString throws for a missing element; the exception leaves this method and the
                // caller marks the result 8800.
                previewImgUrlList.add(jArray.getString(i));
            }
        }
        themeDetail.setPreviewList(previewImgUrlList);
        // The first image doubles as the single preview URL; with no images the preview URL is
        // left unset.
        if (previewImgUrlList.size() > 0) {
            themeDetail.setPreviewurl(previewImgUrlList.get(0));
        }
        themeDetail.setName(jsonData.optString("name"));
        themeDetail.setSize(jsonData.optString("size"));
        return themeDetail;
    }

    /**
     * Mapping for the inland 4010 detail reply with capitalized keys; image URLs are stored as
     * sent, with no prefix joined.
     */
    private static ThemeDetail jsonToThemeDetail(JSONObject jsonData)
            throws JSONException {
        ThemeDetail themeDetail = new ThemeDetail();

        //1主题返回的字段：  ThemeId	Name	Star	Hot	CateName	Author	Version	Size	Desc	Icon	Imgs	DownloadUrl	IsCollect	Free	ResStatus
        themeDetail.setId(jsonData.optString("ThemeId"));
        themeDetail.setName(jsonData.optString("Name"));
        themeDetail.setRating(jsonData.optInt("Star"));
        themeDetail.setHots(jsonData.optInt("Hot"));
        themeDetail.setCname(jsonData.optString("CateName"));
        themeDetail.setAuthor(jsonData.optString("Author"));
        // Version is read as an integer, so a non-numeric value becomes 0.
        themeDetail.setVersion(jsonData.optInt("Version"));
        themeDetail.setSize(jsonData.optString("Size"));

        themeDetail.setDescript(jsonData.optString("Desc"));
        themeDetail.setTags(jsonData.optString("Tags"));
        ArrayList<String> previewImgUrlList = new ArrayList<String>();
        JSONArray jArray = jsonData.optJSONArray("Imgs");
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                previewImgUrlList.add(jArray.getString(i));
            }
        }
        // The icon is stored raw here, unlike list items, which join ImgPre through getRealImgUrl.
        themeDetail.setLargePostersUrl(jsonData.optString("Icon"));
        themeDetail.setPreviewList(previewImgUrlList);
        themeDetail.setDownloadUrl(jsonData.optString("DownloadUrl"));
        themeDetail.setIsCollect(jsonData.optInt("IsCollect"));
        themeDetail.setIsFree(jsonData.optInt("Free"));//是否免费标识 1：资费 0：免费
        // As in the list mapping, the price text is the promotion price, for example 150 becomes
        // "150".
        themeDetail.setPrice(jsonData.optInt("PromationPrice") + "");//促销价
        themeDetail.setPromationPrice(jsonData.optInt("PromationPrice"));
        themeDetail.setResStatus(jsonData.optInt("ResStatus"));//资源状态  0：审核中 1：正在用  2：审核通过  3：审核被拒
        themeDetail.setDownloads(jsonData.optString("DownloadNum"));

        return themeDetail;
    }

    /**
     * 获取Theme主题分类：直接返回list
     *
     * @param ctx
     * @return
     */
    public static ServerResult<ThemeCataItem> getThemeCataNew_4011(Context ctx) {
        // Fetches the two-level category tree with an empty signed body.
        int acitonCode = 4011;
        String jsonParams = "";
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        // 通用参数设置
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);
        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ThemeCataItem> listResult = new ServerResult<ThemeCataItem>();

        if (csResult != null) {
            listResult.setCsResult(csResult);
            if (listResult.getCsResult().isRequestOK()) {
                String responseJson = listResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // Top-level groups arrive under ParentCatList; each is turned into a category
                    // holding its own children.
                    JSONArray listJson = responseObj.optJSONArray("ParentCatList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            listResult.itemList.add(jsonToThemeParentCataItemForList(item));
                        }
                    }
                } catch (Exception e) {
                    listResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return listResult;
    }

    /**
     * Reads one parent category and its direct children from CatList; children are built inline,
     * so any CatList nested inside a child is not read.
     */
    private static ThemeCataItem jsonToThemeParentCataItemForList(JSONObject jsonData)
            throws Exception {
        ThemeCataItem themeCataItem = new ThemeCataItem();
        themeCataItem.catId = jsonData.optInt("CatId");
        themeCataItem.catName = jsonData.optString("Name");
        themeCataItem.coverUrl = jsonData.optString("CoverUrl");

        // A missing CatList leaves catList as created by ThemeCataItem, so the parent is still
        // returned with no children.
        JSONArray listJson = jsonData.optJSONArray("CatList");
        if (listJson != null) {
            for (int i = 0; i < listJson.length(); i++) {
                JSONObject item = listJson.getJSONObject(i);
                ThemeCataItem cataItem = new ThemeCataItem();
                cataItem.catId = item.optInt("CatId");
                cataItem.catName = item.optString("Name");
                cataItem.coverUrl = item.optString("CoverUrl");

                themeCataItem.catList.add(cataItem);
            }
        }

        return themeCataItem;
    }

    /**
     * 根据分类ID获取Theme主题列表
     */
    public static ServerResult<ThemeItem> getThemeListByCataNewID_4012(Context ctx, int catId,
                                                                       int pageIndex, int pageSize) {
        // Category theme list on action 4012, built and parsed the same way as 4002.
        int acitonCode = 4012;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("CatId", catId);//主题的分类Id
            jsonObject.put("PageIndex", pageIndex);//取第几页数据
            jsonObject.put("PageSize", pageSize);//每页取多少条数据
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 获取当前用户收藏的主题列表（直接返回完整主题对象）
     *
     * @param ctx
     * @param mo
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<ThemeItem> getThemeStore_4013(Context ctx, int mo, int pageIndex, int pageSize) {
        // Lists the current user's favourite themes through the shared list path.
        int acitonCode = 4013;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("PageIndex", pageIndex);//取第几页数据
            jsonObject.put("PageSize", pageSize);//每页取多少条数据
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 添加Theme主题到个人收藏（当前登录用户）
     */
    public static ServerDetailResult<Boolean> getThemeAddStore_4014(Context ctx, String sThemeId, String nickName) {
        // Adds a theme to favourites; ThemeId and NickName form the signed body.
        int acitonCode = 4014;
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ThemeId", sThemeId);//主体ID
            jsonObject.put("NickName", nickName);//用户昵称
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerDetailResult<Boolean> themeResult = new ServerDetailResult<Boolean>();

        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                try {
                    // Success is taken from the header alone; the reply body is not read, so
                    // detailItem is true for every OK header and stays null otherwise.
                    themeResult.detailItem = true;
                } catch (Exception e) {
                    themeResult.detailItem = false;
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeResult;
    }

    /**
     * 从个人收藏中删除Theme主题（当前登录用户）
     */
    public static ServerDetailResult<Boolean> getThemeRemoveStore_4015(Context ctx, String sThemeId) {
        // Removes a theme from favourites; success is reported the same way as in 4014.
        int acitonCode = 4015;
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ThemeId", sThemeId);
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerDetailResult<Boolean> themeResult = new ServerDetailResult<Boolean>();

        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                try {
                    themeResult.detailItem = true;
                } catch (Exception e) {
                    themeResult.detailItem = false;
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return themeResult;
    }

    /**
     * 获取Res资源类型列表：直接返回list
     *
     * showUserFav=1  返回 拉新分类
     * GetResTopModule=1：返回通用模块
     *
     * @param ctx
     * @return
     */
    public static ServerResult<TypeItem> getResTypeList_4016(Context ctx, int showUserFav, int getResTopModule) {
        // Lists resource types, each with its module list; both switches are optional body fields.
        int acitonCode = 4016;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // Any positive value sends 1, so a showUserFav of 5 sends ShowUserFav 1; 0 or a
            // negative value leaves the key out.
            if (showUserFav > 0) {//ShowUserFav=1  返回 拉新分类
                jsonObject.put("ShowUserFav", 1);
            }
            // Same rule: a positive getResTopModule sends GetResTopModule 1, anything else sends
            // nothing.
            if (getResTopModule > 0) {//GetResTopModule=1：返回通用模块
                jsonObject.put("GetResTopModule", 1);
            }
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();

        // 通用参数设置
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);
        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<TypeItem> listResult = new ServerResult<TypeItem>();

        if (csResult != null) {
            listResult.setCsResult(csResult);
            if (listResult.getCsResult().isRequestOK()) {
                String responseJson = listResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // Types arrive under TypeList; each is parsed with its modules by
                    // jsonToTypeItemForList.
                    JSONArray listJson = responseObj.optJSONArray("TypeList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            listResult.itemList.add(jsonToTypeItemForList(item));
                        }
                    }
                } catch (Exception e) {
                    listResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return listResult;
    }

    /**
     * 解析资源类型项及其包含的模块列表
     *
     * @param jsonData
     * @return
     */
    private static TypeItem jsonToTypeItemForList(JSONObject jsonData)
            throws Exception {
        TypeItem typeItem = new TypeItem();
        typeItem.typeId = jsonData.optInt("TypeId");
        typeItem.typeName = jsonData.optString("Name");
        typeItem.coverUrl = jsonData.optString("CoverUrl");
        typeItem.contentCount = jsonData.optInt("ContentCount");
        typeItem.clientMarker = jsonData.optString("ClientMarker");
        typeItem.usrFavCount = jsonData.optInt("UsrFavCount");
        // Modules for this type come from Items; a missing array leaves moduleList empty.
        JSONArray jArray = jsonData.optJSONArray("Items");
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject item = jArray.getJSONObject(i);
                ModuleItem moduleItem = new ModuleItem();
                moduleItem.moduleId = item.optInt("ModuleId");
                moduleItem.moduleName = item.optString("Name");
                moduleItem.isFree = item.optInt("Free");//是否免费标识 1：资费 0：免费
                // This mapping reads Price, while jsonToModuleItemForList and the 4022 detail read
                // PromationPrice into price.
                moduleItem.price = item.optInt("Price");
                moduleItem.icon = item.optString("Icon");

                typeItem.moduleList.add(moduleItem);
            }
        }

        return typeItem;
    }

    /**
     * 根据分类ID获取模块列表
     *
     * @param ctx
     * @param typeId
     * @param mo
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<ModuleItem> getResListByTypeId_4017(Context ctx, int typeId, int mo, int pageIndex, int pageSize) {
        // Modules of one type, paged, through getCommonModuleList.
        int acitonCode = 4017;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TypeId", typeId);
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonModuleList(ctx, acitonCode, jsonParams);
    }

    /**
     * Full list mapping for one module; the icon is joined with ImgPre through getRealImgUrl.
     */
    private static ModuleItem jsonToModuleItemForList(String imgPre, JSONObject jsonData)
            throws Exception {
        ModuleItem moduleItem = new ModuleItem();
        moduleItem.moduleId = jsonData.optInt("ModuleId");
        moduleItem.moduleName = jsonData.optString("Name");
        moduleItem.themeId = jsonData.optInt("ThemeId");
        moduleItem.type = jsonData.optInt("Type");
        moduleItem.isFree = jsonData.optInt("Free");//是否免费标识 1：资费 0：免费
        // price and promationPrice both receive PromationPrice, so the two fields always match
        // here.
        moduleItem.price = jsonData.optInt("PromationPrice");//促销价
        moduleItem.promationPrice = jsonData.optInt("PromationPrice");
        moduleItem.icon = getRealImgUrl(imgPre, jsonData.optString("Icon"));
        moduleItem.desc = jsonData.optString("Desc");
        moduleItem.downloadUrl = jsonData.optString("DownloadUrl");

        return moduleItem;
    }

    /**
     * Module counterpart of getCommonThemeList: signs and posts the given body to the inland
     * ThemeAction path, then parses only on an OK header.
     */
    private static ServerResult<ModuleItem> getCommonModuleList(Context ctx, int acitonCode, String jsonParams) {
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ModuleItem> themeListResult = new ServerResult<ModuleItem>();

        if (csResult != null) {
            themeListResult.setCsResult(csResult);
            if (themeListResult.getCsResult().isRequestOK()) {
                // A non-OK header skips parsing, leaving an empty list and the default page info.
                parseModuleList(themeListResult);
            }
        }
        return themeListResult;
    }

    /**
     * Reads the prefix and RecordCount first, then maps each ModuleList entry; a bad entry stops
     * the loop and marks 8800.
     */
    private static void parseModuleList(ServerResult<ModuleItem> sr) {
        String responseJson = sr.getCsResult().getResponseJson();
        try {
            JSONObject responseObj = new JSONObject(responseJson);
            String imgPre = responseObj.optString("ImgPre");
            setResultPageInfo(responseObj, sr.getPageInfo());
            // Modules arrive under ModuleList, not ThemeList.
            JSONArray listJson = responseObj.optJSONArray("ModuleList");
            if (listJson != null) {
                for (int i = 0; i < listJson.length(); i++) {
                    JSONObject item = listJson.getJSONObject(i);
                    sr.itemList.add(jsonToModuleItemForList(imgPre, item));
                }
            }
        } catch (Exception e) {
            sr.getCsResult().setResultCode(8800);
            e.printStackTrace();
        }
    }

    /**
     * 获取指定分类当前用户收藏的模块列表（包括字体、图标等的收藏）
     *
     * @param ctx
     * @param typeId
     * @param mo
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<ModuleItem> getResStoreList_4021(Context ctx, int typeId, int mo, int pageIndex, int pageSize) {
        // The user's favourite modules of one type, paged, parsed by the shared module parser.
        int acitonCode = 4021;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TypeId", typeId);
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonModuleList(ctx, acitonCode, jsonParams);
    }

    /**
     * 获取模块详细信息
     */
    public static ServerDetailResult<ModuleItem> getResDetail_4022(Context ctx, int typeId, int moduleId) {
        // Details for one module; TypeId and ModuleId form the signed body.
        int acitonCode = 4022;
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TypeId", typeId);
            jsonObject.put("ModuleId", moduleId);
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerDetailResult<ModuleItem> themeResult = new ServerDetailResult<ModuleItem>();

        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                String responseJson = themeResult.getCsResult().getResponseJson();
                try {
                    JSONObject jsonData = new JSONObject(responseJson);

                    ModuleItem moduleItem = new ModuleItem();
                    // Prefix used below for the icon only; preview images are stored without it.
                    String imgPre = jsonData.optString("ImgPre");
                    moduleItem.moduleId = jsonData.optInt("ModuleId");//模块ID
                    moduleItem.moduleName = jsonData.optString("Name");//模块名称
                    moduleItem.themeId = jsonData.optInt("ThemeId");//主题ID
                    // The type is read from TypeId, while list entries read it from Type.
                    moduleItem.type = jsonData.optInt("TypeId");//模块类型 2：主题，20：壁纸 500：主题图标
                    moduleItem.isFree = jsonData.optInt("Free");//是否免费标识 1：资费 0：免费
                    moduleItem.price = jsonData.optInt("PromationPrice");//价格
                    moduleItem.promationPrice = jsonData.optInt("PromationPrice");//促销价
                    // Each preview string is added as sent; a non-string or missing element throws
                    // and the result is marked 8800 with detailItem still null.
                    JSONArray jArray = jsonData.optJSONArray("Imgs");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            moduleItem.previewList.add(jArray.getString(i));
                        }
                    }
                    // Joins the prefix to a relative icon path; absolute addresses are kept.
                    moduleItem.icon = getRealImgUrl(imgPre, jsonData.optString("Icon"));//模块栏Icon
                    moduleItem.isCollect = jsonData.optInt("IsCollect");//是否收藏
                    moduleItem.desc = jsonData.optString("Desc");//详细描述
                    moduleItem.downloadUrl = jsonData.optString("DownloadUrl");//下载Url
                    moduleItem.resStatus = jsonData.optInt("ResStatus");//用户有无可能购买的记录

                    // detailItem is set only after every field is read, so any parse error leaves
                    // it null.
                    themeResult.detailItem = moduleItem;
                } catch (Exception e) {
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeResult;
    }

    /**
     * 添加模块到个人收藏（当前登录用户）
     *
     * @param ctx
     * @param moduleId typeid=4，可为空
     * @param typeId
     * @param nickName 设置为空
     */
    public static ServerDetailResult<Boolean> getAddResStore_4023(Context ctx, String moduleId, int typeId, String nickName) {
        // Adds a module to favourites; ModuleId is sent as the caller's string, and success comes
        // from the header only, as in 4014.
        int acitonCode = 4023;
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // ModuleId stays a string in the JSON, while TypeId is a number.
            jsonObject.put("ModuleId", moduleId);
            jsonObject.put("TypeId", typeId);
            jsonObject.put("NickName", nickName);
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerDetailResult<Boolean> themeResult = new ServerDetailResult<Boolean>();

        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                try {
                    themeResult.detailItem = true;
                } catch (Exception e) {
                    themeResult.detailItem = false;
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return themeResult;
    }

    /**
     * 从个人收藏中删除模块（当前登录用户）
     * ModuleId需要从其他接口返回的ModuleId
     * ModuleId	String	主题模块对应的Id
     *
     * @param ctx
     * @param moduleId
     */
    public static ServerDetailResult<Boolean> getRemoveResStore_4024(Context ctx, String moduleId) {
        // Removes a module from favourites; only ModuleId is sent and the reply body is not read.
        int acitonCode = 4024;
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ModuleId", moduleId);
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerDetailResult<Boolean> themeResult = new ServerDetailResult<Boolean>();

        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                try {
                    themeResult.detailItem = true;
                } catch (Exception e) {
                    themeResult.detailItem = false;
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return themeResult;
    }

    /**
     * 获取搜索框锁提示关键字列表
     * HotSearchAll = 1	热门搜索词
     * NewSearchAll = 2	新品关键字
     * NewThemeAll = 3	热搜主题
     * RecommendWall = 4	推荐关键字圈
     * ActiveSearchKey = 7	活动关键字
     *
     * @param ctx
     * @param type
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<String> getSearchKey_4025(Context ctx, int type, int pageIndex, int pageSize) {
        // Fetches search keyword suggestions of one kind, paged.
        int acitonCode = 4025;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // Type is sent only when positive; 0 or a negative value leaves it out.
            if (type > 0) {//Type 为0 或不传默认是主题搜索
                jsonObject.put("Type", type);
            }
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);
        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<String> listResult = new ServerResult<String>();

        if (csResult != null) {
            listResult.setCsResult(csResult);
            if (listResult.getCsResult().isRequestOK()) {
                String responseJson = listResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // Keywords arrive as a plain string array under KeyList.
                    JSONArray listJson = responseObj.optJSONArray("KeyList");

                    // The page total is read before the list, so it is set even when KeyList is
                    // missing.
                    setResultPageInfo(responseObj, listResult.getPageInfo());
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            // getString throws for a missing element and stops the loop with
                            // earlier keywords kept.
                            String key = listJson.getString(i);
                            listResult.itemList.add(key);
                        }
                    }
                } catch (Exception e) {
                    listResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return listResult;
    }

    /**
     * 获取Theme商店推荐海报列表：直接返回list
     */
    public static ServerResult<HotItem> getHotImage_4026(Context ctx, int pageIndex, int pageSize) {
        // Fetches promotional poster images, paged; each item gets only a name and an image URL.
        int acitonCode = 4026;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<HotItem> listResult = new ServerResult<HotItem>();

        if (csResult != null) {
            listResult.setCsResult(csResult);
            if (listResult.getCsResult().isRequestOK()) {
                String responseJson = listResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    String imgPre = responseObj.optString("ImgPre");
                    JSONArray listJson = responseObj.optJSONArray("HotImageList");
                    setResultPageInfo(responseObj, listResult.getPageInfo());
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject jsonData = listJson.getJSONObject(i);

                            HotItem hotItem = new HotItem();
                            hotItem.name = jsonData.optString("Name");
                            hotItem.imgUrl = getRealImgUrl(imgPre, jsonData.optString("ImgUrl"));

                            listResult.itemList.add(hotItem);
                        }
                    }
                } catch (Exception e) {
                    listResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return listResult;
    }

    /**
     * 根据关键字搜索模块
     *
     * @param ctx
     * @param typeId
     * @param mo
     * @param sKey
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<ModuleItem> getResSearch_4027(Context ctx, int typeId, int mo,
                                                             String sKey, int pageIndex, int pageSize) {
        // Module search within one type through the shared module parser.
        int acitonCode = 4027;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TypeId", typeId);
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            // Concatenation with an empty string turns a null sKey into the text null, so the Key
            // field is always present.
            jsonObject.put("Key", sKey + "");
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonModuleList(ctx, acitonCode, jsonParams);
    }

    /**
     * 获取用户资源收藏版本状态信息（多个资源类型）
     */
    public static ServerResult<ResUpdateItem> getResUpdate_4028_All(Context ctx, ArrayList<ResUpdateItem> resUpdateList) {
        // Passes the list straight to getResUpdate_4028 with no change.
        return getResUpdate_4028(ctx, resUpdateList);
    }

    /**
     * 批量获取资源更新信息
     *
     * @param ctx
     * @param resUpdateList 信息列表
     * @return
     */
    public static ServerResult<ResUpdateItem> getResUpdate_4028(Context ctx, ArrayList<ResUpdateItem> resUpdateList) {
        // Batch update check: sends each resource's identifier, type and version and returns only
        // the entries the server reports as having a newer version.
        int acitonCode = 4028;
        // 请求参数
        String jsonParams = "";
        try {
            JSONObject res = new JSONObject();
            JSONArray jArray = new JSONArray();
            // The array is put into res before it is filled; JSONObject keeps the reference, so
            // the entries added below still appear when res is converted to text.
            res.put("ResList", jArray);
            // A null list still sends {"ResList":[]}, an empty batch.
            if (resUpdateList != null) {
                for (int i = 0; i < resUpdateList.size(); i++) {
                    ResUpdateItem resItem = resUpdateList.get(i);
                    JSONObject idObj = new JSONObject();
                    idObj.put("Identifier", resItem.identifier);
                    idObj.put("ResType", resItem.resType);
                    // The item's newVersion field carries the caller's current version in the
                    // request; in the reply the same field receives the server's new version.
                    idObj.put("Version", resItem.newVersion);
                    jArray.put(idObj);
                }
            }
            jsonParams = res.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ResUpdateItem> themeResult = new ServerResult<ResUpdateItem>();

        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                String responseJson = themeResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // NextCheckTime is a single top-level value that is copied into every returned
                    // item.
                    String nextCheckTime = responseObj.optString("NextCheckTime");
                    JSONArray listJson = responseObj.optJSONArray("HasNewResList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            ResUpdateItem resUpdateItem = new ResUpdateItem();
                            resUpdateItem.newVersion = item.optString("NewVersion");
                            resUpdateItem.identifier = item.optString("Identifier");
                            resUpdateItem.resType = item.optInt("ResType");
                            resUpdateItem.downloadUrl = item.optString("DownloadUrl");
                            // Each returned item carries the same next-check time, so any one of
                            // them can be used to schedule the next check.
                            resUpdateItem.nextCheckTime = nextCheckTime;
                            themeResult.itemList.add(resUpdateItem);
                        }
                    }
                } catch (Exception e) {
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeResult;
    }

    /**
     * 获取用户收藏列表（所有类型）
     *
     * @param ctx
     * @return
     */
    public static ServerResult<StoreItem> getStoreList_4029(Context ctx, int lastResId) {
        // Fetches the user's favourites across all types, continuing after lastResId.
        int acitonCode = 4029;
        String jsonParams = "";
        // With lastResId 0 or negative the body stays empty and the signature covers an empty
        // string; only positive ids send LastResId.
        if (lastResId > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("LastResId", lastResId);
                jsonParams = jsonObject.toString();
                jsonParams = encodePostData(jsonParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<StoreItem> themeResult = new ServerResult<StoreItem>();

        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                String responseJson = themeResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // HasNext is one top-level flag copied into every item, so callers can read it
                    // from any returned entry; with no items it is not available.
                    int hasNext = responseObj.optInt("HasNext");
                    JSONArray listJson = responseObj.optJSONArray("ResList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            StoreItem storeItem = new StoreItem();
                            storeItem.resId = item.optInt("ResId");
                            storeItem.resType = item.optInt("ResType");
                            storeItem.favTime = item.optString("FavTime");
                            storeItem.hasNext = hasNext;
                            themeResult.itemList.add(storeItem);
                        }
                    }
                } catch (Exception e) {
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return themeResult;
    }

    /**
     * 获取排行榜分类列表：直接返回list
     *
     * @param ctx
     * @return
     */
    public static ServerResult<RankCatItem> getRankCatList_4030(Context ctx) {
        // Fetches ranking categories with an empty signed body; no page info is set.
        int acitonCode = 4030;
        String jsonParams = "";
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));
        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);

        ServerResult<RankCatItem> themeResult = new ServerResult<RankCatItem>();
        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                String responseJson = themeResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // Categories arrive under RankCatList and are mapped field by field, with
                    // missing values defaulting to 0 or an empty string.
                    JSONArray listJson = responseObj.optJSONArray("RankCatList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            RankCatItem rankCatItem = new RankCatItem();
                            rankCatItem.rCatType = item.optInt("RCatType");
                            rankCatItem.catSubId = item.optInt("CatSubId");
                            rankCatItem.firstThemeIcon = item.optString("FirstThemeIcon");
                            rankCatItem.cataTitle = item.optString("CataTitle");
                            themeResult.itemList.add(rankCatItem);
                        }
                    }
                } catch (Exception e) {
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeResult;
    }

    /**
     * 获取标签列表：CataId为0返回热门标签
     *
     * @param ctx
     * @return
     */
    public static ServerResult<TagItem> getTagList_4031(Context ctx, int cataId) {
        // Tag list for theme categories; a cataId of 0 or less omits CataId, which the method
        // comment describes as returning hot tags.
        int acitonCode = 4031;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            if (cataId > 0) {
                jsonObject.put("CataId", cataId);
            }
            // CataType is always 2 in this request.
            jsonObject.put("CataType", 2);
            jsonParams = jsonObject.toString();
            jsonParams = encodePostData(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getThemeActionUrl(acitonCode));
        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);

        ServerResult<TagItem> themeResult = new ServerResult<TagItem>();
        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                String responseJson = themeResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    JSONArray listJson = responseObj.optJSONArray("TagList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            TagItem tagItem = new TagItem();
                            tagItem.tagId = item.optInt("TagId");
                            tagItem.tagName = item.optString("TagName");
                            tagItem.cataId = item.optInt("CataId");
                            tagItem.iconUrl = item.optString("IconUrl");
                            themeResult.itemList.add(tagItem);
                        }
                    }
                } catch (Exception e) {
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeResult;
    }

    /**
     * 根据标签列表获取Theme主题列表
     *
     * @param ctx
     * @param tagIds
     * @param mo
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<ThemeItem> getThemeListByTagIds_4032(Context ctx, String tagIds, int mo, int pageIndex, int pageSize) {
        // Themes matching a list of tag ids, paged, through the shared list path; tagIds is sent
        // as the caller gives it.
        int acitonCode = 4032;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TagIds", tagIds);//标签id 列表
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("PageIndex", pageIndex);//取第几页数据
            jsonObject.put("PageSize", pageSize);//每页取多少条数据
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 猜你喜欢
     *
     * @param ctx
     * @param mo
     * @param number
     * @return
     */
    public static ServerResult<ThemeItem> getGuessLike_4034(Context ctx, int mo, int number) {
        // Recommended themes; Number limits how many are returned and no paging fields are sent.
        int acitonCode = 4034;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            // Number is sent as given, with no check on its range.
            jsonObject.put("Number", number);
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 获取相似主题列表
     */
    public static ServerResult<ThemeItem> getSameLike_4035(Context ctx, String themeId, int mo) {
        // Themes similar to one theme, through the shared list path.
        int acitonCode = 4035;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is turned into text by concatenation, so a null themeId is sent as the text
            // null.
            jsonObject.put("ThemeId", themeId + "");
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * 根据作者获取主题列表
     *
     * @param ctx
     * @param author
     * @param mo
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<ThemeItem> getThemeListByAuthor_4037(Context ctx, String author, int mo, int pageIndex, int pageSize) {
        // Themes by one author, paged, through the shared list path.
        int acitonCode = 4037;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Author", author);
            jsonObject.put("Mo", 2);//如果为0或者不传，只返回普通主题，2：只返回免费主题，4：只返回付费主题
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonThemeList(ctx, acitonCode, jsonParams);
    }

    /**
     * Only the total record count is taken from the reply; a missing RecordCount sets it to 0.
     */
    private static void setResultPageInfo(JSONObject responseObj, PageInfo pageInfo) {
        pageInfo.totalRecordNums = responseObj.optInt("RecordCount");
    }

    private static String getRealImgUrl(String imgPre, String imgUrl) {
        String result = imgPre + imgUrl;
        if (imgUrl != null && imgUrl.toLowerCase().startsWith("http")) {
            result = imgUrl;
        }
        return result;
    }

    /**
     * 获取指定路径的网络文本数据
     *
     * @param surl
     * @return
     */
    public static String getURLContent(String surl) {
        // Fetches a URL by GET and returns the body with line breaks removed; any failure returns
        // null.
        String content = null;
        InputStream is = null;
        try {
            // encodePostData returns its input, so the URL is used exactly as passed.
            surl = encodePostData(surl);
            URL url = new URL(surl);
            HttpURLConnection httpUrl = (HttpURLConnection) url
                    .openConnection();
            // Only the connect wait is limited, to 10,000 ms.
            httpUrl.setConnectTimeout(10000);
            is = httpUrl.getInputStream();
            // InputStreamReader without a charset uses the platform default to decode the bytes.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            // readLine drops the line terminators, so a two-line body "a" and "b" comes back as
            // "ab".
            while (true) {
                String line = br.readLine();
                if (line == null)
                    break;
                else
                    sb.append(line);
            }
            // Closing the reader closes the underlying stream too; the finally block closes the
            // stream again.
            br.close();
            content = sb.toString();
        } catch (Exception e) {
            // On failure the URL is logged under TAG when isDebug is set, and content stays null.
            if (isDebug) Log.e(TAG, "getURLContent:" + surl);
            e.printStackTrace();
        } finally {
            // Runs on both success and failure so the stream is closed even when reading fails; an
            // error on close is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * 将另外的属性拼接到URL串中
     *
     * @param sb
     * @param key
     * @param values
     */
    public static void appendAttrValue(StringBuffer sb, String key,
                                       String... values) {
        // Returns without change when the key already appears after ? or &, so an existing value
        // is never replaced or duplicated.
        if (sb.indexOf("?" + key + "=") != -1 || sb.indexOf("&" + key + "=") != -1) {
            return;
        }
        for (String value : values) {
            if (sb.indexOf("?") == -1)
                sb.append("?");
            else
                sb.append("&");
            sb.append(key).append("=").append(value);
        }
    }

    /**
     * 对皮肤Url 图片名称进行URLEncoder Encode 转换
     *
     * @param imageUrl
     * @return
     */
    public static String encodeImageUrl(String imageUrl) {
        // Encodes only the file-name part of an image URL and keeps the part before it as given;
        // on an encoding error the original URL is returned.
        String result = imageUrl;
        String imageName = Global.getPicNameFromUrlWithSuff(imageUrl);
        // Removes the name to get the prefix; String.replace removes every occurrence of the name
        // in the URL.
        String imageUrlPre = imageUrl.replace(imageName, "");
        try {
            imageName = URLEncoder.encode(imageName, ThemeNetOptApi.CHARSET_UTF_8);
            // URLEncoder writes a space as +, so each + is turned into %20: "my pic.png" becomes
            // "my%20pic.png".
            imageName = imageName.replaceAll("\\+", "%20");
            result = imageUrlPre + imageName;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 以POST方式提交的数据的编码处理，当前原样返回
     *
     * @param value
     * @return
     */
    private static String encodePostData(String value) {
        // Identity: every body passed through here is signed and posted unchanged.
        return value;
    }

    /**
     * 根据模块类型获取资源类型：主题返回RES_TYPE_THEME，其余返回RES_TYPE_MODULE
     *
     * @param cid
     * @return
     */
    public static int getResTypeByCid(String cid) {
        // The module type string is mapped to a download file type; only FileType.FILE_THEME
        // counts as a theme.
        FileType downType = ThemeAppDownUtil.ModuleTypeToFileType(cid);
        int resType = RES_TYPE_THEME;
        // Any other file type gives 50: a theme yields 2, every other type yields 50.
        if (downType != FileType.FILE_THEME) {
            resType = RES_TYPE_MODULE;
        }
        return resType;
    }

    public static String getNewThemeActionUrl(int acitonCode) {
        // Appends the code to THEME_SHOP_THEME_URL with no separator, so 2001 ends in
        // themeaction/2001.
        return THEME_SHOP_THEME_URL + acitonCode;
    }

    /**
     * 获取排行榜主题列表
     *
     * @param ctx
     * @param pageIndex
     * @return
     */
    public static ThemeResult getRankingThemeItemList_2001(Context ctx, int pageIndex) {
        // Ranking list on the newer endpoint, signed by addMoboGlobalRequestValue and returned as
        // a ThemeResult rather than a ServerResult.
        int acitonCode = 2001;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // This endpoint uses lowercase keys; st is always 8 and the page size always 10.
            jsonObject.put("mo", 2);
            jsonObject.put("st", 8);
            jsonObject.put("pageindex", pageIndex);
            jsonObject.put("pagesize", 10);
            jsonParams = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The signature for this body is built by the other ThemeHttpCommon class, with the same
        // pid as the inland requests.
        addMoboGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getNewThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        // Header and list are set only on success; on failure the ThemeResult keeps whatever
        // defaults its class gives.
        ThemeResult result = new ThemeResult();

        if (csResult != null) {
            result.setCsResult(csResult);
            if (result.getCsResult().isRequestOK()) {
                String responseJson = result.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);

                    // The list and the total use lowercase keys here, unlike the capitalized keys
                    // of 2013.
                    JSONArray themesJson = responseObj.optJSONArray("themelist");
                    int recordcount = responseObj.optInt("recordcount");

                    // A new PageInfo is created and attached instead of filling an existing one.
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.totalRecordNums = recordcount;
                    result.setPageInfo(pageInfo);

                    //解析子项（偶然会为null）
                    ArrayList<ThemeItem> themeItemList = new ArrayList<ThemeItem>();
                    if (themesJson != null) {
                        for (int j = 0; j < themesJson.length(); j++) {
                            JSONObject themeitem = themesJson.getJSONObject(j);
                            ThemeItem item = new ThemeItem();
                            item.setId(themeitem.optString("ThemeId"));
                            item.setName(themeitem.optString("Name"));
                            item.setLargePostersUrl(themeitem.optString("Icon"));
                            item.setPrice(themeitem.optString("Price"));
                            item.setHots(themeitem.optInt("Hot"));
                            item.setDownloads(themeitem.optString("DownloadNum"));
                            item.setDownloadUrl(themeitem.optString("DownloadUrl"));
                            item.setSize(themeitem.optString("Size"));

                            themeItemList.add(item);
                        }
                    }
                    // The list is attached even when empty, so a parsed reply without themelist
                    // yields an empty list rather than none.
                    result.setListTheme(themeItemList);

                } catch (Exception e) {
                    result.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 根据搜索字符和restype类型获取主题列表
     * @param ctx
     * @param strKey
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ServerResult<ThemeItem> getThemeBySearch_2002(Context ctx, String strKey, int pageIndex, int pageSize) {
        // Search on the newer endpoint; results are mapped inline, without the image prefix.
        int acitonCode = 2002;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", strKey);//搜索字符串，可以根据主题ID、主题名称、主题分类、Theme作者来查询*
            jsonObject.put("restype", 20004);//主题的restype为20004
            jsonObject.put("pageindex", pageIndex);//取第几页数据，默认为1
            jsonObject.put("pagesize", pageSize);//每页取多少条数据，默认为10
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Signed over the exact body text that is posted below.
        addMoboGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getNewThemeActionUrl(acitonCode));
        ServerResultHeader csResult = httpCommon.getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ThemeItem> themeListResult = new ServerResult<ThemeItem>();

        if (csResult != null) {
            themeListResult.setCsResult(csResult);
            if (themeListResult.getCsResult().isRequestOK()) {
                String responseJson = themeListResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // The total is read from RecordCount while the list key is the lowercase
                    // themelist.
                    setResultPageInfo(responseObj, themeListResult.getPageInfo());

                    JSONArray listJson = responseObj.optJSONArray("themelist");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            ThemeItem themeItem = new ThemeItem();
                            themeItem.setId(item.optString("ThemeId"));
                            themeItem.setName(item.optString("Name"));
                            themeItem.setHots(item.optInt("Hot"));
                            themeItem.setRating(item.optInt("Star"));
                            // Icons are stored as sent; this reply is not joined with any prefix.
                            themeItem.setLargePostersUrl(item.optString("Icon"));
                            themeItem.setDescript(item.optString("Desc"));
                            themeItem.setDownloadUrl(item.optString("DownloadUrl"));

                            themeListResult.itemList.add(themeItem);
                        }
                    }
                } catch (Exception e) {
                    themeListResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return themeListResult;
    }

    /**
     * 获取个人Theme主题详细信息
     */
    public static ServerDetailResult<ThemeDetail> getMoboThemeDetail_2005(Context ctx, String themeId) {
        // Theme details from the newer endpoint; the lowercase reply is mapped by
        // jsonToThemeDetail_Mobo.
        int acitonCode = 2005;
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("themeid", themeId);//主题ID
            // The JSON text is used directly; encodePostData would return the same string.
            jsonParams = jsonObject.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        addMoboGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getNewThemeActionUrl(acitonCode));
        ServerResultHeader csResult = httpCommon.getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerDetailResult<ThemeDetail> themeResult = new ServerDetailResult<ThemeDetail>();

        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                String responseJson = themeResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    themeResult.detailItem = jsonToThemeDetail_Mobo(responseObj);
                    // As in 4010, the requested id replaces whatever id came from the reply.
                    themeResult.detailItem.setId(themeId);
                } catch (Exception e) {
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return themeResult;
    }

    /**
     * 获取Theme主题每日推荐列表
     *
     * @param startDate yyyy-MM-dd
     */
    public static ServerResult<ThemeDailyItem> getThemeDailyRecomment_2010(Context ctx, String startDate) {
        // Fills in page 1 and size 10; since startDate is a String this goes to the String
        // overload, which parses the date.
        return getThemeDailyRecomment_2010(ctx, startDate, 1, 10);
    }

    /**
     * Daily recommendations grouped by day; startDate is a millisecond timestamp sent as
     * startdate.
     */
    public static ServerResult<ThemeDailyItem> getThemeDailyRecomment_2010(
            Context ctx, long startDate, int pageIndex, int pageSize) {
        int acitonCode = 2010;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startdate", startDate);//Ticks
            jsonObject.put("restype", 20004);//主题的restype为20004
            // Always asks for 6 pinned themes, whatever page is requested.
            jsonObject.put("musthasnumber", 6);//显示置顶主题的数量
            jsonObject.put("pageindex", pageIndex);
            jsonObject.put("pagesize", pageSize);
            jsonParams = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addMoboGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getNewThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ThemeDailyItem> themeListResult = new ServerResult<ThemeDailyItem>();
        themeListResult.setCsResult(csResult);
        if (themeListResult.getCsResult().isRequestOK()) {
            try {
                String responseJson = themeListResult.getCsResult().getResponseJson();
                JSONObject responseObj = new JSONObject(responseJson);
                String imgPre = responseObj.optString("ImgPre");//图片地址前缀
                JSONArray listJson = responseObj.optJSONArray("List");
                if (listJson != null) {
                    for (int i = 0; i < listJson.length(); i++) {
                        JSONObject item = listJson.getJSONObject(i);
                        // Day is read as milliseconds and formatted by DateUtil.dateToStrShort; a
                        // missing Day gives 0.
                        long day = item.optLong("Day");
                        JSONArray themeListJson = item.optJSONArray("Themes");
                        // A day without a Themes array is skipped and adds no entry.
                        if (themeListJson != null) {
                            ThemeDailyItem themeDailyItem = new ThemeDailyItem();
                            themeDailyItem.day = DateUtil.dateToStrShort(new Date(day));
                            // The day entry is added before its themes are parsed, so an error
                            // inside the inner loop leaves a day with only some of its themes.
                            themeListResult.itemList.add(themeDailyItem);
                            for (int j = 0; j < themeListJson.length(); j++) {
                                JSONObject theme = themeListJson.getJSONObject(j);
                                themeDailyItem.themes.add(jsonToThemeItemForListMobo(imgPre, theme));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                themeListResult.getCsResult().setResultCode(8800);
                e.printStackTrace();
            }
        }

        return themeListResult;
    }

    /**
     * 获取每日推荐列表，startDate解析失败时从3天前开始
     *
     * @param startDate yyyy-MM-dd
     */
    public static ServerResult<ThemeDailyItem> getThemeDailyRecomment_2010(Context ctx,
                                                                           String startDate, int pageIndex, int pageSize) {
        // Same request as the millisecond overload, after turning the yyyy-MM-dd text into a
        // timestamp.
        int acitonCode = 2010;
        String jsonParams = "";
        // Default start is three days before now: 3 x 24 x 60 x 60 x 1000 = 259,200,000 ms, which
        // still fits in an int.
        long start = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000;
        try {
            // When parsing throws, the three-day default stays in start and the request still goes
            // out.
            start = DateUtil.strToDateShort(startDate).getTime();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startdate", start);//Ticks
            jsonObject.put("restype", 20004);//主题的restype为20004
            jsonObject.put("musthasnumber", 6);//显示置顶主题的数量
            jsonObject.put("pageindex", pageIndex);
            jsonObject.put("pagesize", pageSize);
            jsonParams = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addMoboGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getNewThemeActionUrl(acitonCode));

        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ThemeDailyItem> themeListResult = new ServerResult<ThemeDailyItem>();
        themeListResult.setCsResult(csResult);
        if (themeListResult.getCsResult().isRequestOK()) {
            try {
                String responseJson = themeListResult.getCsResult().getResponseJson();
                JSONObject responseObj = new JSONObject(responseJson);
                String imgPre = responseObj.optString("ImgPre");//图片地址前缀
                JSONArray listJson = responseObj.optJSONArray("List");
                if (listJson != null) {
                    for (int i = 0; i < listJson.length(); i++) {
                        JSONObject item = listJson.getJSONObject(i);
                        long day = item.optLong("Day");
                        JSONArray themeListJson = item.optJSONArray("Themes");
                        if (themeListJson != null) {
                            ThemeDailyItem themeDailyItem = new ThemeDailyItem();
                            themeDailyItem.day = DateUtil.dateToStrShort(new Date(day));
                            themeListResult.itemList.add(themeDailyItem);
                            for (int j = 0; j < themeListJson.length(); j++) {
                                JSONObject theme = themeListJson.getJSONObject(j);
                                themeDailyItem.themes.add(jsonToThemeItemForListMobo(imgPre, theme));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                themeListResult.getCsResult().setResultCode(8800);
                e.printStackTrace();
            }
        }

        return themeListResult;
    }

    /**
     * 获取Theme主题分类：直接返回list
     *
     * @param ctx
     * @return
     */
    public static ServerResult<ThemeCataItem> getThemeCataNew_2011(Context ctx) {
        // Category tree from the newer endpoint, parsed by the same parent mapping as 4011.
        int acitonCode = 2011;
        JSONObject json = new JSONObject();
        try {
            json.put("catatype", 4);//catatype   3:图标分类，4：主题分类，8：电话号码归属地分类
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built outside the try, so even when the put fails the body is the current JSON text, at
        // worst "{}".
        String jsonParams = json.toString();
        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addMoboGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getNewThemeActionUrl(acitonCode));
        ServerResultHeader csResult = httpCommon.getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ThemeCataItem> listResult = new ServerResult<ThemeCataItem>();
        if (csResult != null) {
            listResult.setCsResult(csResult);
            if (listResult.getCsResult().isRequestOK()) {
                String responseJson = listResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // Same ParentCatList layout as 4011, so jsonToThemeParentCataItemForList
                    // handles both.
                    JSONArray listJson = responseObj.optJSONArray("ParentCatList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            listResult.itemList.add(jsonToThemeParentCataItemForList(item));
                        }
                    }
                } catch (Exception e) {
                    listResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return listResult;
    }

    /**
     * 获取标签列表：CataId为0返回热门标签
     *
     * @param ctx
     * @return
     */
    public static ServerResult<TagItem> getTagList_2012(Context ctx, int cataId) {
        // Tag list from the newer endpoint; entries are mapped the same way as 4031.
        int acitonCode = 2012;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // cataid is sent only when positive; catatype is always 4 here.
            if (cataId > 0) {
                jsonObject.put("cataid", cataId);
            }
            jsonObject.put("catatype", 4);//catatype   3:图标分类，4：主题分类，8：电话号码归属地分类
            jsonParams = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 请求参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addMoboGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getNewThemeActionUrl(acitonCode));
        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);

        ServerResult<TagItem> themeResult = new ServerResult<TagItem>();
        if (csResult != null) {
            themeResult.setCsResult(csResult);
            if (themeResult.getCsResult().isRequestOK()) {
                String responseJson = themeResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);
                    JSONArray listJson = responseObj.optJSONArray("TagList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            TagItem tagItem = new TagItem();
                            tagItem.tagId = item.optInt("TagId");
                            tagItem.tagName = item.optString("TagName");
                            tagItem.cataId = item.optInt("CataId");
                            tagItem.iconUrl = item.optString("IconUrl");
                            themeResult.itemList.add(tagItem);
                        }
                    }
                } catch (Exception e) {
                    themeResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return themeResult;
    }

    /**
     * 根据Tag标签列表获取Theme主题列表
     *
     * @param ctx
     * @return
     */
    public static ThemeResult getThemeTagList_2013(Context ctx, String tagids, int pageIndex, int pageSize) {
        // Themes for a pipe-separated set of tag ids, returned as a ThemeResult.
        int acitonCode = 2013;
        JSONObject jsonObject = new JSONObject();
        String jsonParams = "";
        try {
            // The tag id string is sent unchanged in the pipe-separated form shown.
            jsonObject.put("tagids", tagids);//TagId1|TagId2|TagId3
            jsonObject.put("pageindex", pageIndex);
            jsonObject.put("pagesize", pageSize);
            jsonObject.put("restype", 20004);//主题的restype为20004
            jsonParams = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addMoboGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getNewThemeActionUrl(acitonCode));
        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ThemeResult result = new ThemeResult();

        if (csResult != null) {
            result.setCsResult(csResult);
            if (result.getCsResult().isRequestOK()) {
                String responseJson = result.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);

                    // This reply uses capitalized ThemeList and RecordCount, unlike the lowercase
                    // keys of 2001.
                    JSONArray themesJson = responseObj.optJSONArray("ThemeList");
                    int recordcount = responseObj.optInt("RecordCount");

                    PageInfo pageInfo = new PageInfo();
                    pageInfo.totalRecordNums = recordcount;
                    result.setPageInfo(pageInfo);

                    //解析子项（偶然会为null）
                    ArrayList<ThemeItem> themeItemList = new ArrayList<ThemeItem>();
                    if (themesJson != null) {
                        for (int j = 0; j < themesJson.length(); j++) {
                            JSONObject themeitem = themesJson.getJSONObject(j);
                            ThemeItem item = new ThemeItem();
                            item.setId(themeitem.optString("ThemeId"));
                            item.setName(themeitem.optString("Name"));
                            item.setLargePostersUrl(themeitem.optString("Icon"));
                            item.setHots(themeitem.optInt("Hot"));
                            item.setDownloads(themeitem.optString("DownloadNum"));
                            item.setDownloadUrl(themeitem.optString("DownloadUrl"));

                            themeItemList.add(item);
                        }
                    }
                    // Attached even when empty, as in 2001.
                    result.setListTheme(themeItemList);

                } catch (Exception e) {
                    result.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 获取相似影响
     *
     * @param ctx
     * @return
     */
    public static ServerResult<ThemeItem> getSameLike_2021(Context ctx, String themeId) {
        // Similar themes from the newer endpoint; the theme id is sent as resid.
        int acitonCode = 2021;
        String jsonParams = "";
        JSONObject jsonObject = new JSONObject();
        try {

            // Concatenation sends a null themeId as the text null.
            jsonObject.put("resid", themeId + "");
            jsonParams = encodePostData(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        addMoboGlobalRequestValue(paramsMap, ctx.getApplicationContext(), jsonParams);

        // 获取请求结果
        ThemeHttpCommon httpCommon = new ThemeHttpCommon(getNewThemeActionUrl(acitonCode));
        ServerResultHeader csResult = httpCommon
                .getResponseAsCsResultPost(paramsMap, jsonParams);
        ServerResult<ThemeItem> themeListResult = new ServerResult<ThemeItem>();

        if (csResult != null) {
            themeListResult.setCsResult(csResult);
            if (themeListResult.getCsResult().isRequestOK()) {
                String responseJson = themeListResult.getCsResult().getResponseJson();
                try {
                    JSONObject responseObj = new JSONObject(responseJson);

                    // Similar themes arrive under Themes; there is no page total in this mapping.
                    JSONArray listJson = responseObj.optJSONArray("Themes");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject item = listJson.getJSONObject(i);
                            ThemeItem themeItem = new ThemeItem();
                            themeItem.setId(item.optString("ThemeId"));
                            themeItem.setName(item.optString("Name"));
                            themeItem.setHots(item.optInt("Hot"));
                            themeItem.setRating(item.optInt("Star"));
                            themeItem.setLargePostersUrl(item.optString("Icon"));
                            themeItem.setDescript(item.optString("Desc"));
                            themeItem.setDownloadUrl(item.optString("DownloadUrl"));

                            themeListResult.itemList.add(themeItem);
                        }
                    }
                } catch (Exception e) {
                    themeListResult.getCsResult().setResultCode(8800);
                    e.printStackTrace();
                }
            }
        }
        return themeListResult;
    }

    /**
     * 获取公共的参数
     *
     * @param paramsMap
     * @param ctx
     * @param jsonParams
     */
    private static void addMoboGlobalRequestValue(HashMap<String, String> paramsMap, Context ctx, String jsonParams) {

        // Same fixed pid as addGlobalRequestValue; the other ThemeHttpCommon class fills the map
        // and signs jsonParams, so callers must pass the exact body they post.
        String pid = "20000019";
        com.nd.hilauncherdev.net.ThemeHttpCommon.addGlobalRequestValue_Mobo(paramsMap, ctx,
                jsonParams, pid);
    }

}
