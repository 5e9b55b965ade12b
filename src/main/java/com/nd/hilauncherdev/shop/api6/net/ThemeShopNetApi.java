/*
 * Builds requests for a theme shop's comment service and theme server, sends them, and turns the
 * JSON replies into ThemeShopNetServerResult or ThemeResult objects. Each request starts from a
 * base path made by checkValidUrlForComment or checkValidUrlForTheme. Theme requests then get the
 * shared device and session fields from addGlobalRequestValue, and every request adds its own
 * fields through ThemeNetOptApi.appendAttrValue. Posting a comment goes through
 * getURLContentByPost. When the server answers with code 0, postComment calls getThemeCommentList
 * so that it returns a fresh first page of comments. Parse errors are caught and printed, so
 * callers get back a partly filled result instead of an exception.
 */
package com.nd.hilauncherdev.shop.api6.net;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.commons.codec.digest.DigestUtils;
import com.nd.hilauncherdev.kitset.util.AndroidPackageUtils;
import com.nd.hilauncherdev.kitset.util.ChannelUtil;
import com.nd.hilauncherdev.kitset.util.TelephoneUtil;
import com.nd.hilauncherdev.payment.sessionmanager.SessionManage;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeComment;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.ndcomplatform.LittlePayHelper;
import com.nd.hilauncherdev.shop.shop3.v1class.ThemeResult;
import com.nd.hilauncherdev.shop.util.SUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * All members are static and the class has no mutable fields of its own, so nothing needs to be
 * set up before any method is called.
 */
public class ThemeShopNetApi {

    public static final String TAG = ThemeShopNetApi.class.getSimpleName();
    private static final String PARM_ACTION = "action";
    private static final String PARM_ACTION_BANNER_VALUE = "3";
    private static final String PARM_ACTION_APPPLUG_VALUE = "4";

    /**
     * 追加公共请求参数，参数顺序固定
     */
    public static void addGlobalRequestValue(Context context, StringBuffer sb){
        // If either argument is null, nothing is appended and the caller keeps the URL it passed
        // in.
        if(sb == null || context == null)
            return;

        // A null IMSI or IMEI becomes an empty string, so appendAttrValue is never given null for
        // these two fields.
        String imsi = ThemeLibUtil.getIMSI(context);
        imsi = imsi == null ? "" : imsi;

        String imei = ThemeLibUtil.getIMEI(context);
        imei = imei == null ? "" : imei;

        String sessionID = SessionManage.getSessionId();

        // The fields are appended in a fixed sequence, as the Javadoc requires, and all separator
        // handling is left to appendAttrValue.
        ThemeNetOptApi.appendAttrValue(sb, "mt", ThemeNetOptApi.MT);
        ThemeNetOptApi.appendAttrValue(sb, "tfv", "40000");
        ThemeNetOptApi.appendAttrValue(sb, "imei", imei);
        ThemeNetOptApi.appendAttrValue(sb, "imsi", imsi);
        ThemeNetOptApi.appendAttrValue(sb, "sessionid", sessionID);
        ThemeNetOptApi.appendAttrValue(sb, "projectoption", "50001");
        ThemeNetOptApi.appendAttrValue(sb, "DivideVersion", TelephoneUtil.getVersionName(context, context.getPackageName()));
        ThemeNetOptApi.appendAttrValue(sb, "supfirm", TelephoneUtil.getFirmWareVersion());
        ThemeNetOptApi.appendAttrValue(sb, "nt", TelephoneUtil.getNT(context));
        ThemeNetOptApi.appendAttrValue(sb, "chl", ChannelUtil.getChannel(context));
    }

    private static final String THEME_GET_DATA_LIST = "android/getdata.aspx";
    private static final String CHL_SOFT_GET_DATA = "soft/chlsoft.aspx";
    public static final String LOGIN_URL_PLATFORM = "http://login.example/account.ashx/logon?version=1";
    private static final String GET_Comment_Url_New = "/Service/GetComment.aspx";
    private static final String POST_Comment_Url_New = "/Service/GetData.aspx";

    /**
     * 评论
     * @param actionId 资源ULID
     * @param comment 评论实体
     * @param maxCommentNum 评论成功后重新获取的评论条数
     * @return 服务器返回内容,为评论数据。
     */
    public static ThemeShopNetServerResult<ThemeComment> postComment(String actionId, ThemeComment comment, int maxCommentNum){
    	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String act		= "201";
		String resourceType	= "2";
		String SID		= comment.getSid();
		String userName	= comment.getNickname();
		String SACCOUNT	= comment.getSaccount();
		// The signature is the MD5 hex of SID, then SACCOUNT, then a fixed suffix, joined with no
		// separator. Swapping any two pieces gives a different digest.
		String uinSign = DigestUtils.md5Hex(SID+SACCOUNT+"UIN_SIGN_SALT_PLACEHOLDER");
		params.add(new BasicNameValuePair("act", act));
		params.add(new BasicNameValuePair("ResourceType", resourceType));
		params.add(new BasicNameValuePair("ResourceID", actionId));
		params.add(new BasicNameValuePair("SID", SID));
		params.add(new BasicNameValuePair("UserName", userName));
		params.add(new BasicNameValuePair("SACCOUNT", SACCOUNT));
		// Concatenating with "" means a null content is sent as the text "null" instead of
		// failing.
		params.add(new BasicNameValuePair("Content", comment.getContent() + ""));
		params.add(new BasicNameValuePair("Score", comment.getStarNum()));
		params.add(new BasicNameValuePair("PlatformID", "4"));
		params.add(new BasicNameValuePair("uinSign", uinSign));
		params.add(new BasicNameValuePair("Format", "json"));

		ThemeShopNetServerResult<ThemeComment> result = new ThemeShopNetServerResult<ThemeComment>();
		
		// The fields go out as a UTF-8 URL-encoded form body. The list request below puts its
		// fields in the query string instead.
		String jsonString = getURLContentByPost(
				checkValidUrlForComment(POST_Comment_Url_New),
				params, "utf-8");
		
		// A null reply covers both transport errors and non-200 statuses, because
		// getURLContentByPost returns null for both.
		if(jsonString == null){// 网络出错
			result.setbNetworkProblem(true);
			result.setItemList(new ArrayList<ThemeComment>());
		}else{
			try {
				JSONObject jsonData = new JSONObject(jsonString);
				// getJSONObject, getInt and getString throw when a key is missing. The catch then
				// returns the result with only the fields set before the failure.
				JSONObject jsonResult = jsonData.getJSONObject("result");
				int code = jsonResult.getInt("code");
				String dtls = jsonResult.getString("dtls");

				result.setResultCode(code);
				result.setResultDesc(dtls);

				// A successful post reply carries no comments, so a second request fetches page 1
				// using maxCommentNum as the page size. For example, 10 returns the first ten
				// comments in the server's Order=2 sort.
				if(code == 0){//评论成功
					result.setItemList(getThemeCommentList(actionId, maxCommentNum, 1).getItemList());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
    }
    
    /**
     * 获取主题评论列表
     * @param actionId 资源ULID
     * @param pageSize 每页条数
     * @param pageIndex 页码
     */
	public static ThemeShopNetServerResult<ThemeComment> getThemeCommentList(
			String actionId, int pageSize, int pageIndex) {

		// The list is attached before the request, so a failed request or parse still returns a
		// non-null list. If parsing stops midway, that list keeps the items already added.
		ThemeShopNetServerResult<ThemeComment> result = new ThemeShopNetServerResult<ThemeComment>();
		ArrayList<ThemeComment> itemList = new ArrayList<ThemeComment>();
		result.setItemList(itemList);

		StringBuffer sb = new StringBuffer(checkValidUrlForComment(GET_Comment_Url_New));

		String resourceType	= "2";

		ThemeNetOptApi.appendAttrValue(sb, "ResourceType", resourceType);
		ThemeNetOptApi.appendAttrValue(sb, "ResourceID", actionId);
		ThemeNetOptApi.appendAttrValue(sb, "PageSize", pageSize + "");
		ThemeNetOptApi.appendAttrValue(sb, "PageIndex", pageIndex +"");
		ThemeNetOptApi.appendAttrValue(sb, "Order", "2");
		ThemeNetOptApi.appendAttrValue(sb, "Format", "json");

		String jsonString = Global.getURLContent(sb.toString());
		if(jsonString != null){//网络请求成功

			try {
				JSONObject jsonData = new JSONObject(jsonString);

				// Page info is set before "list" is read. If "list" is missing, the result keeps
				// its paging data and an empty list.
				result.setPageInfo(getCommentPageInfo(jsonData));

				JSONArray listJson = jsonData.getJSONArray("list");
				for(int i = 0; i < listJson.length(); i ++){
					JSONObject item = listJson.getJSONObject(i);
					itemList.add(jsonToThemeComment(item));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

    /**
     * 解析主题Item成ThemeComment实体。
     * @param jsonObj JSONObject对象
     * @return ThemeComment实体。
     * @throws JSONException
     */
    private static ThemeComment jsonToThemeComment(JSONObject jsonObj) throws JSONException{
        // Maps the server's short keys to ThemeComment fields. The id and score are read as ints
        // and stored as strings, so "s":4 becomes "4". Any missing key throws and ends parsing of
        // the whole page.
        ThemeComment themeComment  = new ThemeComment();
        themeComment.setId(jsonObj.getInt("i") + "");
        themeComment.setNickname(jsonObj.getString("un"));
        themeComment.setPublishDate(jsonObj.getString("p"));
        themeComment.setContent(jsonObj.getString("data"));
        themeComment.setStarNum(jsonObj.getInt("s") + "");
        themeComment.setSid(jsonObj.getString("ui"));
        return themeComment;
    }

    /**
     * JSONObject转为PageInfo对象。
     * @param jsonObj
     * @return PageInfo
     */
    private static PageInfo getCommentPageInfo(JSONObject jsonObj){

        // optInt returns 0 for an absent key, so a reply with no paging keys gives all-zero page
        // info instead of an exception.
        PageInfo pageInfo = new PageInfo();
        pageInfo.totalRecordNums = jsonObj.optInt("t");
        pageInfo.pagesize = jsonObj.optInt("ps");
        pageInfo.currentPageNum = jsonObj.optInt("cp");
        pageInfo.totalPages = jsonObj.optInt("tp");
        return pageInfo;
    }

    private static String checkValidUrlForComment(String uri){
    	// The comment paths already begin with '/', so no separator is added here, unlike
    	// checkValidUrlForTheme.
    	return "http://comment.example" + uri;
    }
    
    /**
     * Returns the body text only for HTTP 200. Any other status or any I/O error returns null,
     * which callers read as a network problem.
     */
    public static String getURLContentByPost(String pathUrl,ArrayList<NameValuePair> params,String encode){  
        HttpPost httpRequest =new HttpPost(pathUrl);
        // A new client is made on every call. The finally block shuts down its connection manager
        // after the body has been read, and also after an exception.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {  
            //发出HTTP request  
            httpRequest.setEntity(new UrlEncodedFormEntity(params, encode));  
            HttpResponse httpResponse=httpClient.execute(httpRequest);  
            //取得HTTP response  
            if(httpResponse.getStatusLine().getStatusCode()==200){  
                //若状态码为200,ok  
            	return EntityUtils.toString(httpResponse.getEntity());
            }else{  
                // A non-200 status is only printed to standard output. Control then falls through
                // to return null.
                System.out.println("Error Response"+httpResponse.getStatusLine().toString());  
            }  
        }catch (ClientProtocolException e){  
            e.printStackTrace();
        }catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
        }catch (IOException e){  
            e.printStackTrace();  
        }finally{
            httpClient.getConnectionManager().shutdown();
        }
        
        return null;
	}
    
	private static String checkValidUrlForTheme(String uri) {
		// The slash is added here because theme paths are given without a leading one.
		return "http://theme.example/" + uri;
	}
   
    /**
     * 官网免费聚合主题
	 * @param context
	 * @param resId
	 * @param identifier
	 * @param activityId
	 */
	public static String getChlSoft(Context context, String resId,
			String identifier, String activityId) {
		// Only builds and returns the URL. No request is sent by this method.
		StringBuffer sb = new StringBuffer(
				checkValidUrlForTheme(CHL_SOFT_GET_DATA));
		addGlobalRequestValue(context, sb);
		ThemeNetOptApi.appendAttrValue(sb, "act", "4");
		ThemeNetOptApi.appendAttrValue(sb, "resId", resId+"");
		ThemeNetOptApi.appendAttrValue(sb, "identifier", identifier+"");
		ThemeNetOptApi.appendAttrValue(sb, "activityId", activityId+"");
		
		// These IMSI and IMEI values come from TelephoneUtil, while addGlobalRequestValue uses
		// ThemeLibUtil. Null is again turned into an empty string before hashing.
		String imsi = TelephoneUtil.getIMSI(context);
        imsi = imsi == null ? "" : imsi;

        String imei = TelephoneUtil.getIMEI(context);
        imei = imei == null ? "" : imei;
        // ts is used twice: as an index into LittlePayHelper.tsArray, and as decimal text inside
        // the digest input. The input is identifier, resId, imei, imsi, ts and the looked-up
        // string, in that order. ts is sent with the sign.
        int ts = SUtil.getRandomNumberBetween0To8();
        String tsS = LittlePayHelper.tsArray[ts];
        String sign = DigestUtils.md5Hex(identifier + resId + imei + imsi + ts + tsS);
        
        ThemeNetOptApi.appendAttrValue(sb, "ts", ts+"");
        ThemeNetOptApi.appendAttrValue(sb, "sign", sign);
        // The string concatenation turns a null identifier into "null" before the installed check.
        // The flag is sent as "1" or "0".
        String pkgName = identifier+"";
        ThemeNetOptApi.appendAttrValue(sb, "Installed", AndroidPackageUtils.isPkgInstalled(context, pkgName)?"1":"0");
		
        return sb.toString();
	}
	
	/**
	 * 安装完接口
	 * @param context
	 * @param resId
	 * @param identifier
	 * @param activityId
	 */
	public static String postChlSoftInstallSucc(Context context, String resId,
			String identifier, String activityId) {
		// Uses the same endpoint as getChlSoft, but with act 5 and Ss 3 and no sign or Installed
		// field. It also sends the request itself and returns the raw reply text.
		StringBuffer sb = new StringBuffer(
				checkValidUrlForTheme(CHL_SOFT_GET_DATA));
		addGlobalRequestValue(context, sb);
		ThemeNetOptApi.appendAttrValue(sb, "act", "5");
		ThemeNetOptApi.appendAttrValue(sb, "Ss", "3");
		ThemeNetOptApi.appendAttrValue(sb, "resId", resId+"");
		ThemeNetOptApi.appendAttrValue(sb, "identifier", identifier+"");
		ThemeNetOptApi.appendAttrValue(sb, "activityId", activityId+"");
		
		Log.d("ThemeAppPackageBroadcast", identifier+"");
		String jsonString = Global.getURLContent(sb.toString());
		Log.d("ThemeAppPackageBroadcast", jsonString+"");
		return jsonString;
	}
	public static ThemeResult getTagThemeItemListForUser(
			String eventPostUrl, int page, int pageSize)
	{
		// eventPostUrl must already contain a query string, because paging is joined with '&'. For
		// example, page 2 and pageSize 20 add "&pi=2&ps=20", and the global fields follow after
		// that.
		String url = eventPostUrl+"&pi="+page+"&ps="+pageSize;
		StringBuffer sb = new StringBuffer(url);
		addGlobalRequestValue(Global.getContext(), sb);
		url = sb.toString();
		ThemeResult result = new ThemeResult();
		String jsonString = Global.getURLContent(url, "utf-8");
		ArrayList<ThemeItem> themeItemList = new ArrayList<ThemeItem>();
		// On a network failure the result is flagged and given an empty list.
		if (jsonString == null)// 网络出错
		{
			result.setbNetworkProblem(true);
			result.setListTheme(themeItemList);
		}
		else
		{
			try
			{
				JSONObject jsonData = new JSONObject(jsonString);
				int code=jsonData.getInt("Code");
				// Only code 0 fills in page info and items. Any other code returns the result with
				// neither one set and the network flag left unset.
				if(code==0)
				{
					JSONObject responseObj = jsonData.getJSONObject("Result");
					result.setPageInfo(getThemePageInfo(responseObj));
					// imgPrefix is required, because getString throws if it is absent.
					String imgPrefix = responseObj.getString("imgPrefix");
					JSONArray listJson = responseObj.getJSONArray("items");
					for (int i = 0; i < listJson.length(); i++)
					{
						JSONObject item = listJson.getJSONObject(i);
						// If one item fails to parse, the loop stops and setListTheme is never
						// reached. The returned result then carries no list, even though some
						// items had been parsed.
						themeItemList.add(jsonToThemeItem(item, imgPrefix));
					}
					result.setListTheme(themeItemList);
					return result;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * JSONObject转为PageInfo对象。
	 * 
	 * @param jsonObj
	 *            源JSONObject。
	 * @return PageInfo。
	 */
	private static PageInfo getThemePageInfo(JSONObject jsonObj)
	{

		PageInfo pageInfo = new PageInfo();

		// These paging keys differ from the ones getCommentPageInfo reads, because the theme
		// server uses its own names.
		pageInfo.currentPageNum = jsonObj.optInt("pageIndex");
		pageInfo.pagesize = jsonObj.optInt("pageSize");
		pageInfo.totalPages = jsonObj.optInt("pageCount");
		pageInfo.totalRecordNums = jsonObj.optInt("recordCount");

		return pageInfo;
	}

	/**
	 * 解析主题Item成ThemeItem实体。
	 *
	 * @param jsonObj
	 *            JSONObject对象
	 * @param imgPrefix
	 *            图片地址前缀
	 * @return ThemeItem实体。
	 * @throws JSONException
	 */
	private static ThemeItem jsonToThemeItem(JSONObject jsonObj,
			String imgPrefix) throws JSONException
	{

		ThemeItem themeItem = new ThemeItem();
		
		String id = jsonObj.getString("resId");
		themeItem.setId(id);
		
		String name = jsonObj.getString("name");
		themeItem.setName(name);
		
		String largeIconUrl = jsonObj.getString("icon");
		// The poster URL is plain concatenation, so imgPrefix has to supply any '/' needed between
		// the prefix and the icon path.
		themeItem.setLargePostersUrl(imgPrefix + largeIconUrl);
		
		// The price is stored as the string the server sent, with no numeric parsing.
		String price = jsonObj.getString("price");
		
		themeItem.setPrice(price);
		
		return themeItem;
	}

}
