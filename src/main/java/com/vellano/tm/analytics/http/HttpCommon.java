/*
 * Sends gzip-compressed JSON POST requests, with an MD5 signature, to a statistics server and
 * turns the reply into a result header and a body string. Static helpers gather app and device
 * values such as the package version, phone identifiers and network state. The terminal ID,
 * channel, PID and version are stored in SharedPreferences and also held in static fields that
 * serve as a per-process cache. getResponseAsCsResultPost takes a header map like the one
 * addGlobalRequestValue fills, plus a JSON body, and sends them on a fresh client that has a retry
 * handler. Its response handler writes the ResultCode, ResultMessage and BodyEncryptType headers
 * and the decoded body into this instance's single ServerResultHeader, which later calls on the
 * same instance reuse.
 */
package com.vellano.tm.analytics.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.bba.common.util.CommonParam;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpCommon {

	/**
	 * The retry handler compares this against the execution count, so one request is attempted at
	 * most three times in all.
	 */
	public static final int MAX_REQUEST_RETRY_COUNTS = 3;
	public static final int RETRY_SLEEP_TIME = 2000;

	public static final String POST = "POST";
	public static final String GET = "GET";

	// 编码
	public static final String CHARSET_UTF_8 = "UTF-8";

	public static final String RESULT_CODE = "ResultCode"; // 返回的服务器端数据（包含未成功时的提示消息）
	public static final String RESULT_MESSAGE = "ResultMessage";
	// Body加密方式
	public static final String BODY_ENCRYPT_TYPE = "BodyEncryptType";
	
    
	/**
	 * These device fields start as null and getJSONObjectStr fills each one the first time it
	 * runs; after that they keep their values for the life of the process.
	 */
	public static String DUID=null;
	public static String IMEI=null;
	public static String IMSI=null;
	public static String Resolution=null;
	public static String SupPhone=null;
	public static String SupFirm=null;
	
	public static final int ENCRYPT_TYPE_NONE = 0; // 不加密
	public static final int ENCRYPT_TYPE_GZIP = 1; // GZIP加密
	public static final String REQUEST_KEY = "YOUR_REQUEST_KEY";
	public static final String UPLOAD_SITE="http://stat.analytics.example";
    public static final String UPLOAD_TERMINAL_INFO_URL =UPLOAD_SITE+"/action/commonaction/7";
	public static final String UPLOAD_STAT_URL =UPLOAD_SITE+"/action/commonaction/5";
	/******************************** 1.标签 ********************************/
	public static int BUFFER_SIZE=2*1024; //每次缓存的容量
	public static String MT="4";
	private static int PID=0;

	private static String Channel="";
	/**
	 * This holds shared static state that addGlobalRequestValue overwrites on every call with "10"
	 * or "30", so the last caller in the process decides its value.
	 */
	public static String NetMode="0"; // 网络模式
	/**
	 * utf8URLencode leaves characters 0 to 255 unchanged, so this stays "1.1", and
	 * getResponseAsCsResultPost therefore takes its gzip branch.
	 */
	public static final String ProtocolVersion = utf8URLencode("1.1");
	
	
	public static final String PREFS_NAME = "91loginprefs";
	public static final String PREF_TERMINAL_ID = "pref_terminal_id"; // 地址
	public static final String PREF_CHANNEL_ID = "pref_channel_id"; // Channel
	public static final String PREF_PID = "pref_pid"; // PID
	public static final String PREF_DIVIDE_VERSION = "pref_devide_version"; // DivideVersion
	/**
	 * mTerminalID and DivideVersion cache the preference values, with the empty string meaning not
	 * yet loaded, so their getters read the preferences again on each call while the stored value
	 * is still empty.
	 */
	private static String mTerminalID = "";
	private static String DivideVersion = "";
	
    private static final int SOCKET_TIME_OUT = 30000; // 设置等待数据超时时间，单位毫秒
    private static final int CONNECTION_TIME_OUT = 5000; // 设置连接超时时间，单位毫秒
	private String encoding = CHARSET_UTF_8;
	/**
	 * This one result object belongs to the instance: each POST resets its network-problem flag
	 * and overwrites its fields, and the response handler writes into it from inside
	 * client.execute.
	 */
	private ServerResultHeader csResult = new ServerResultHeader();
	private String url;
	
	public HttpCommon(String url) {
		// Characters above 255 in the URL are percent-encoded as UTF-8 before HttpPost parses it,
		// and plain ASCII URLs pass through unchanged.
		this.url = utf8URLencode(url);
	}
	
	public static String getTerminalID(Context context) {
		// The cached value is used only when it is non-empty, so a stored empty ID gets read from
		// the preferences again on every call.
		if (!TextUtils.isEmpty(mTerminalID)) {
			return mTerminalID;
		}
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_MULTI_PROCESS);
		mTerminalID = pre.getString(PREF_TERMINAL_ID, "");
		return mTerminalID;
	}
	
	public static void setTerminalID(Context context, String id) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_MULTI_PROCESS);
		// commit writes to disk synchronously, so the new value is already saved before the cache
		// is updated and this method returns.
		pre.edit().putString(PREF_TERMINAL_ID, id).commit();
		mTerminalID = id;
	}
	
	public static String getChannelID(Context context) {
		if (!TextUtils.isEmpty(Channel)) {
			return Channel;
		}
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_MULTI_PROCESS);
		Channel = pre.getString(PREF_CHANNEL_ID, "");
		return Channel;
	}
	
	public static void setChannelID(Context context, String channel) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_MULTI_PROCESS);
		pre.edit().putString(PREF_CHANNEL_ID, channel).commit();
		Channel = channel;
	}
	
	public static int getPID(Context context) {
		// Zero counts as unset here, so a stored PID of zero is never cached and the preference is
		// read again on every call.
		if (PID != 0) {
			return PID;
		}
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_MULTI_PROCESS);
		PID = pre.getInt(PREF_PID, 0);
		return PID;
	}

	public static void setPID(Context context, int pid) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_MULTI_PROCESS);
		pre.edit().putInt(PREF_PID, pid).commit();
		PID = pid;
	}
	
	public static String getDivideVersion(Context context) {
		if (!TextUtils.isEmpty(DivideVersion)) {
			return DivideVersion;
		}
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_MULTI_PROCESS);
		DivideVersion = pre.getString(PREF_DIVIDE_VERSION, "");
		return DivideVersion;
	}
	
	public static void setDivideVersion(Context context, String dv) {
		SharedPreferences pre = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_MULTI_PROCESS);
		pre.edit().putString(PREF_DIVIDE_VERSION, dv).commit();
		DivideVersion = dv;
	}
	
	public static String getApkVersion(Context context) {
		// The stored version wins, and the package versionName is used only while nothing is
		// stored yet, for example before resetDevideVersion has run.
		String ver = HttpCommon.getDivideVersion(context);
		if (TextUtils.isEmpty(ver)) {
			ver = getVersionFromPkgInfo(context);
		}
		return ver;
	}
	
	public static void init(Context ctx, int pid, String channel) {
        // 仅在尚未保存时写入PID和Channel
        if (HttpCommon.getPID(ctx) == 0 && pid > 0) {
            HttpCommon.setPID(ctx, pid);
            Log.e("initinitinit", "setPID:"+pid);
        }
        if (TextUtils.isEmpty(HttpCommon.getChannelID(ctx)) && !TextUtils.isEmpty(channel)) {
            HttpCommon.setChannelID(ctx, channel);
            Log.e("initinitinit", "setChannelID:"+channel);
        }
    }
	
	public static void resetDevideVersion(Context ctx) {
        String devideVersion = HttpCommon.getVersionFromPkgInfo(ctx);
        String oldVer = HttpCommon.getDivideVersion(ctx);
        // On first run the stored value is empty, so a versionName of "2.0" differs from it: the
        // new version is saved and the terminal ID is cleared. If getVersionFromPkgInfo fails it
        // returns "", which equals an empty stored value, and nothing changes.
        if (!devideVersion.equals(oldVer)) {
            // Version变了的话，保存新版本并重置TerminalID
            Log.e("resetDevideVersion", "Version:"+devideVersion);
            HttpCommon.setDivideVersion(ctx, devideVersion);
            HttpCommon.setTerminalID(ctx, "");
        }
    }
	
	private HttpRequestRetryHandler mReqRetryHandler = new HttpRequestRetryHandler() {

		@Override
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			// executionCount counts attempts made so far, so a third failure returns false and
			// ends the retries.
			if (executionCount >= MAX_REQUEST_RETRY_COUNTS) {
				// 超过最大请求次数则不再请求
				return false;
			}
			// A dropped connection with no response is retried for every request type, POST
			// included, up to the limit.
			if (exception instanceof NoHttpResponseException) {
				// 服务器断链异常，重试
				return true;
			}
			if (exception instanceof SSLHandshakeException) {
				// SSL握手异常不重试
				return false;
			}
			HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			// HttpPost carries an entity, so apart from the NoHttpResponseException case above,
			// other IO failures on this class's POSTs are never retried.
			boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
			
			// 判断请求是否可重试，若可以，则重试
			if (idempotent) {
				return true;
			}
			return false;
		}
	};

	public DefaultHttpClient getDefaultHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIME_OUT);
		// A new client is built for each call, and abortConnection shuts down its connection
		// manager, so no connections carry over between requests.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		httpClient.setHttpRequestRetryHandler(mReqRetryHandler);
		return httpClient;
	}

	/**
	 * 关闭连接
	 * 
	 * @param hrb
	 * @param httpclient
	 */
	public void abortConnection(HttpRequestBase hrb, HttpClient httpclient) {
		if (hrb != null) {
			// abort is called first to cancel any request still in progress, then shutdown closes
			// the pooled connections; after this the client can't be used again.
			hrb.abort();
		}
		if (httpclient != null) {
			httpclient.getConnectionManager().shutdown();
		}
	}

	public static String utf8URLencode(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// Latin-1 characters, spaces among them, are copied as they are and only characters
			// above 255 are percent-encoded. For example, U+4E2D becomes the UTF-8 bytes E4 B8 AD
			// and so "%E4%B8%AD".
			if (ch >= 0 && ch <= 255) {
				result.append(ch);
			} else {
				byte b[] = new byte[0];
				try {
					b = Character.toString(ch).getBytes("UTF-8");
				} catch (Exception ex) {
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					if (k < 0) {
						// Java bytes are signed, so 0xE4 is read as -28 and adding 256 gives 228,
						// which prints as "E4". UTF-8 bytes of multibyte characters are always
						// 0x80 or above, so they always yield two hex digits.
						k += 256;
					}
					result.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return result.toString();
	}

	/**
	 * 获得Http结果对象的公共部分
	 * 
	 * @param httpResponse
	 */
	private void getCommonServerResult(HttpResponse httpResponse) {
		Header head = null;
		// ResultCode
		head = httpResponse.getFirstHeader(RESULT_CODE);
		// A header that is missing leaves the field holding whatever it already had, which can
		// include a value left over from an earlier request on this instance.
		if (head != null) {
			csResult.setResultCode(StrToInt(head.getValue()));
		}
		// ResultMessage
		head = httpResponse.getFirstHeader(RESULT_MESSAGE);
		if (head != null) {
			csResult.setResultMessage(decodeHeadResultMessage(head.getValue()));
		}
		// BodyEncryptType
		head = httpResponse.getFirstHeader(BODY_ENCRYPT_TYPE);
		if (head != null) {
			// A non-numeric header gives -1 through StrToInt, which matches neither encrypt type,
			// so the response handler then returns null.
			csResult.setBodyEncryptType(StrToInt(head.getValue()));
		}
	}

	/**
	 * 对ResultMessage进行Decode
	 * 
	 * @param srcMessage
	 * @return
	 */
	private String decodeHeadResultMessage(String srcMessage) {
		String retStr = srcMessage;
		try {
			// The single-argument decode uses the platform default charset, and if decoding
			// throws, the raw header text is kept.
			retStr = URLDecoder.decode(srcMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	/**
	 * 转换字符串为整型
	 * 
	 * @param sStr
	 * @return
	 */
	private int StrToInt(String sStr) {
		// -1 is the value returned when the input is null, empty or not a number.
		int result = -1;
		try {
			result = Integer.parseInt(sStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static  String getVersionFromPkgInfo(Context context) {
		String version = "";
		try {
			PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// If the lookup fails, the empty string is returned in its place.
			version = packageinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static String getIMEI(Context context) {  
        if (context == null)   
            return "91";   
        String imei;  
        try{  
        	TelephonyManager telephonyManager = (TelephonyManager) context  
                    .getSystemService(Context.TELEPHONY_SERVICE);  
            // Without phone-state permission getDeviceId throws a SecurityException, which is
            // caught, so the "91" fallback is returned.
            imei = telephonyManager.getDeviceId();   
            if (imei != null && !"".equals(imei))  
                return imei;  
            return "91";      
        }catch (Exception e) {  
            e.printStackTrace();  
        }  
        return "91";  
    }  
      
    public static String getIMSI(Context context) {  
        if (context == null)  
            return "91";  
        String imsi;  
        try{  
            TelephonyManager telephonyManager = (TelephonyManager) context  
                    .getSystemService(Context.TELEPHONY_SERVICE);  
            imsi = telephonyManager.getSubscriberId();  
            if (imsi != null && !"".equals(imsi))  
                return imsi;  
            return "91";  
              
        }catch (Exception e) {  
            e.printStackTrace();  
        }  
        return "91";  

    }  
    
    public static String getCUID(Context context) {
		String result = "";
		try {
			// Any exception gives the empty string, which getJSONObjectStr then URL-encodes and
			// caches as DUID.
			result = CommonParam.getCUID(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
    
    public static boolean isNetworkAvailable(Context context) {  
        boolean ret = false;  
        if (context == null)  
            return ret;  
        ConnectivityManager manager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (manager == null)  
            return ret;  
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();  
          
        // The result is true only when there is an active network that is both available and
        // connected, and a null context or service gives false.
        if (activeNetwork != null && activeNetwork.isAvailable()  
                && activeNetwork.isConnected())  
            ret = true;  
        return ret;  
    }  
    
    public static boolean isWifiEnable(Context context) {  
        if (context == null)   
            return false;   
        try{  
            Object obj = context.getSystemService(Context.WIFI_SERVICE);  
              
            if (obj == null)   
                return false;   
            WifiManager wifiManager = (WifiManager) obj;  
            // This tells whether the Wi-Fi radio is switched on, not whether Wi-Fi is connected or
            // is the active network.
            return wifiManager.isWifiEnabled();  
        }catch (Exception e) {  
            e.printStackTrace();  
        }  
        return false;         
    }  
    
	public static void addGlobalRequestValue(
			HashMap<String, String> paramsMap, Context context, String body) {
		try {
			if (paramsMap == null)
				return;
			if (body == null)
				body = "";

			boolean wifiable = HttpCommon.isWifiEnable(context);
			if (wifiable) {
				NetMode = "10";
			} else {
				NetMode = "30";
			}
			// Terminal ID
			final String tId = HttpCommon.getTerminalID(context);

			paramsMap.put("NetMode", NetMode);
			paramsMap.put("ProtocolVersion", ProtocolVersion);
			paramsMap.put("TerminalID", tId);

	        StringBuilder builder = new StringBuilder();
	        // The signed text joins the net mode, protocol version, terminal ID, body and request
	        // key with no separators. With Wi-Fi on, an empty terminal ID and body "{}", the text
	        // is "101.1{}" followed by the key, and md5Hex turns it into 32 lowercase hex
	        // characters.
	        builder.append(NetMode).append(ProtocolVersion).append(tId).append(body);

			builder.append(REQUEST_KEY);

			String Sign = DigestUtils.md5Hex(builder.toString());

			// Any exception is swallowed, so the map may hold only some of these entries and no
			// Sign.
			paramsMap.put("Sign", Sign);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getJSONObjectStr(Context context) {
		String result = null;
		try {
			
			if (SupPhone == null) {
				// Model and OS release go through utf8URLencode, which keeps Latin-1 characters,
				// while DUID below uses URLEncoder, which also encodes spaces and reserved ASCII
				// characters.
				SupPhone = utf8URLencode(Build.MODEL);
			}
			if (SupFirm == null) {
				SupFirm = utf8URLencode(Build.VERSION.RELEASE);
			}
			if (IMEI == null) {
				IMEI = utf8URLencode(HttpCommon.getIMEI(context));
			}
			if (IMSI == null) {
				IMSI = utf8URLencode(HttpCommon.getIMSI(context));
			}
			
			if (DUID == null) {
				DUID = URLEncoder.encode(HttpCommon.getCUID(context), "UTF-8");
			}

			JSONObject json = new JSONObject();
			json.put("SupPhone", SupPhone);
			json.put("SupFirm", SupFirm);
			json.put("Platform", 4);
			json.put("Channel", HttpCommon.getChannelID(context));
			json.put("DivideVersion", HttpCommon.getApkVersion(context));
			json.put("Duid", DUID);
			json.put("Pid", HttpCommon.getPID(context));
			json.put("Imsi",IMSI);
			json.put("Imei", IMEI);
			// If anything above throws, result stays null, and callers get null in place of a JSON
			// string.
			result = json.toString();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

	public ServerResultHeader getResponseAsCsResultPost(HashMap<String, String> headerParamsMap, String jsonBody) {

		// The flag is cleared at the start because csResult is reused, so a failure from an
		// earlier call can't leak into this one.
		csResult.setbNetworkProblem(false);
		String response = null;
		HttpPost request = null;
		HttpClient client = null;

		try {
			request = new HttpPost(url);
			if (headerParamsMap != null) {
				// 增加头信息
				Set<String> headerKey = headerParamsMap.keySet();
				for (String key : headerKey) {
					request.addHeader(key, headerParamsMap.get(key));
				}
			}

			if (jsonBody != null) {
				if(ProtocolVersion.equals("1.0")){
					StringEntity entity = new StringEntity(jsonBody, HTTP.UTF_8);
					request.setEntity(entity);
				}else if (ProtocolVersion.equals("1.1")) {
					// The body is compressed as UTF-8 bytes. encryptGZIP returns null for an empty
					// string, so only a non-empty body yields compressed content.
					ByteArrayEntity byteArrayEntity = new ByteArrayEntity(encryptGZIP(jsonBody.getBytes("UTF-8")));
					request.setEntity(byteArrayEntity);
				}
			}

			client = getDefaultHttpClient();
			// 发送请求
			response = client.execute(request, mResponseHandler);
		} catch (Exception e) {
			csResult.setbNetworkProblem(true);
			e.printStackTrace();
		} finally {
			// This runs whether or not the request succeeded. On failure, response is still null,
			// and null is what gets stored as the response JSON.
			abortConnection(request, client);
			// 取得返回的字符串
			csResult.setResponseJson(response);
		}
		return csResult;
	}

	/**
	 * 
	 * 获取返回内容
	 */
	private ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

			// Any status other than 200 yields null and counts as a failed request.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				getCommonServerResult(response); // 获得Http结果对象的公共部分
				int encryptType = csResult.getBodyEncryptType(); // 加密类型

				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					if (encryptType == ENCRYPT_TYPE_NONE) {
						String resultStr;
						try {
							resultStr = new String(EntityUtils.toByteArray(entity), encoding);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							// This fallback decodes with the platform default charset.
							resultStr = new String(EntityUtils.toByteArray(entity));
						}
						entity.consumeContent(); // 将Entity里的内容消耗掉，否则可能会出异常
						return resultStr;
					} else if (encryptType == ENCRYPT_TYPE_GZIP) {
						InputStream inputStream = null;
						BufferedInputStream stream = null;
						String resultStr = "";
						try {
							inputStream = entity.getContent();
							stream = new BufferedInputStream(inputStream);
							// Marking two bytes and resetting after the peek leaves the header
							// unread, so GZIPInputStream still sees the full gzip header.
							stream.mark(2);
							byte[] header = new byte[2];
							int result = stream.read(header);
							stream.reset();
							int headerData = getShort(header, 0);
							// The body is decompressed only when it really starts with the gzip
							// magic, even if the header says GZIP; otherwise the buffered stream
							// is read as plain text. A body shorter than two bytes leaves
							// header[1] at zero and is read as plain text.
							if (result != -1 && headerData == GZIPInputStream.GZIP_MAGIC) {
								inputStream = new GZIPInputStream(stream);
							} else {
								inputStream = stream;
							}
							resultStr = parse(entity, inputStream, encoding);
						} catch (UnsupportedEncodingException e) {
							resultStr = parse(entity, inputStream, "ISO-8859-1");
							e.printStackTrace();
						} catch (Exception e) {
							// Any other failure is only logged, and this branch then returns ""
							// instead of null.
							e.printStackTrace();
						} finally {
							entity.consumeContent(); // 将Entity里的内容消耗掉，否则可能会出异常
							if (inputStream != null) {
								inputStream.close();
							}
							if (stream != null) {
								stream.close();
							}
						}
						return resultStr;
					}
				}
			} else {
				csResult.setbNetworkProblem(true);
			}
			return null;
		}
	};
	
	private static String parse(final HttpEntity entity, InputStream instream, String charset)
            throws IOException, ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }

        String result = "";
        if (instream != null) {
            // An unknown length arrives as -1 and gives the default initial capacity of 4096. The
            // buffer only sizes itself from this and grows as needed while the loop reads.
            if (entity.getContentLength() > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
            }
            int i = (int) entity.getContentLength();
            if (i < 0) {
                i = 4096;
            }
            final Reader reader = new InputStreamReader(instream, charset);

            final CharArrayBuffer buffer = new CharArrayBuffer(i);
            try {
                final char[] tmp = new char[1024];
                int l;
                while ((l = reader.read(tmp)) != -1) {
                    buffer.append(tmp, 0, l);
                }
            } finally {
                reader.close();
            }
            result = buffer.toString();
        }
        return result;
    }
	
	private static int getShort(byte[] b, int off) {
        // The two bytes are read little-endian, low byte first. A gzip stream begins with 0x1F
        // then 0x8B, which gives 0x8B1F, the value of GZIPInputStream.GZIP_MAGIC.
        return (b[off + 1] & 0xFF) << 8 | b[off] & 0xFF;
    }

	/**
	 * GZIP加密
	 *
	 * @param inBuffer
	 * @return
	 */
	public static byte[] encryptGZIP(byte[] inBuffer) {
		byte[] outBuffer = null;
		// Null or zero-length input returns null, and so does a failure during compression.
		if (inBuffer != null && inBuffer.length != 0) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream zipOut = new GZIPOutputStream(out);
				zipOut.write(inBuffer);
				// Closing the GZIP stream writes the trailer, so the bytes must be taken only
				// after this close; toByteArray taken earlier would give an incomplete stream.
				zipOut.close();
				outBuffer = out.toByteArray();
				out.flush();
				out.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return outBuffer;
	}
}
