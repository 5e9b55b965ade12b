package com.nd.hilauncherdev.net;

import android.content.Context;
import android.os.Build;

import com.nd.hilauncherdev.kitset.Analytics.HiAnalytics;
import org.apache.commons.codec.digest.DigestUtils;
import com.nd.hilauncherdev.kitset.util.Des2;
import com.nd.hilauncherdev.kitset.util.TelephoneUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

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
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Launch 网络请求
 */
public class HttpCommonRequest {

	public static final String TAG = "ServerHttpCommon";
	
	public static final int MAX_REQUEST_RETRY_COUNTS = 1;

	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String RESULT_CODE = "ResultCode";
	public static final String RESULT_MESSAGE = "ResultMessage";
	public static final String BODY_ENCRYPT_TYPE = "BodyEncryptType";
	public static final String MT = "4";
	public static final String PID = "117450";

	public static final String CHARSET_UTF_8 = "UTF-8";
	public static int BUFFER_SIZE = 2048;

	private static String DivideVersion; // 客户端版本号
	private static String SupPhone; // 手机型号，DES加密
	private static String SupFirm; // 手机操作系统版本，DES加密
	private static String SessionId = HttpCommonRequest.utf8URLencode(""); // 会话标识
	private static final String ProtocolVersion = HttpCommonRequest.utf8URLencode("1.0"); // 协议版本
	private static final String HEADERVERSON = "2.0"; // 目前是2.0
	private static String IMEI; // 手机IMEI号（DES加密）
	private static String CUID; // 手机唯一识别号
	private static String Language = Locale.getDefault().toString(); // client当前语言信息

	private static final String REQUEST_KEY = "YOUR_REQUEST_KEY"; // 校验码密钥

	private static final int CONNECTION_TIME_OUT = 10000; // 连接超时10秒
	public static final int SOCKET_TIME_OUT = 10000; // 读数超时10秒
	public static final int RETRY_SLEEP_TIME = 2000; // 请求重连暂停2秒

	private ServerResultHeader csResult; // 返回结果

	private String url;
	private String encoding;

	/**
	 * 构造函数
	 */
	public HttpCommonRequest(String url) {
		csResult = new ServerResultHeader();
		encoding = CHARSET_UTF_8;
		this.url = utf8URLencode(url);
	}

	/**
	 * 构造函数 结果内容编码
	 */
	public HttpCommonRequest(String url, String encoding) {
		csResult = new ServerResultHeader();
		this.encoding = encoding;
		this.url = utf8URLencode(url);
	}

	/**
	 * 初始化Client 配置超时时间
	 */
	public DefaultHttpClient getDefaultHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIME_OUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		client.setHttpRequestRetryHandler(mReqRetryHandler);
		return client;
	}

	/**
	 * 终止网络请求
	 */
	public void abortConnection(HttpRequestBase hrb, HttpClient httpclient) {
		if (hrb != null) {
			hrb.abort();
		}
		if (httpclient != null) {
			httpclient.getConnectionManager().shutdown();
		}
	}

	public void setUrl(String url) {
		this.url = utf8URLencode(url);
	}

	/**
	 * 注意 addGlobalRequestValue(Context ctx, StringBuffer sb, String jsonParams)
	 * 不可以在UI线程中执行
	 *
	 * @param headerParamsMap
	 *            添加协议头
	 * @param jsonParams
	 *            数据内容
	 */
	public ServerResultHeader getResponseAsCsResultPost(
			HashMap<String, String> headerParamsMap, String jsonParams) {
		csResult.setbNetworkProblem(false);
		HttpPost hrb = null;
		HttpClient httpclient = null;
		String responseJson = null;
		try {
			hrb = new HttpPost(url);

			if (headerParamsMap != null) {
				for (String key : headerParamsMap.keySet()) {
					hrb.addHeader(key, headerParamsMap.get(key));
				}
			}

			if (jsonParams != null) {
				StringEntity s = new StringEntity(jsonParams, CHARSET_UTF_8);
				hrb.setEntity(s);
			}

			httpclient = getDefaultHttpClient();
			responseJson = httpclient.execute(hrb, mResponseHandler);
		} catch (Exception e) {
			csResult.setbNetworkProblem(true);
			e.printStackTrace();
		} finally {
			this.abortConnection(hrb, httpclient);
		}
		csResult.setResponseJson(responseJson);
		return csResult;
	}

	/**
	 * 注意 addGlobalRequestValue(Context ctx, StringBuffer sb, String jsonParams)
	 * 不可以在UI线程中执行
	 *
	 * @param headerParamsMap
	 *            添加协议头
	 * @param jsonParams
	 *            数据内容
	 */
	public String getResponseAsStringPost(
			HashMap<String, String> headerParamsMap, String jsonParams) {
		csResult.setbNetworkProblem(false);
		HttpPost hrb = null;
		HttpClient httpclient = null;
		String responseJson = null;
		try {
			hrb = new HttpPost(url);

			if (headerParamsMap != null) {
				for (String key : headerParamsMap.keySet()) {
					hrb.addHeader(key, headerParamsMap.get(key));
				}
			}

			if (jsonParams != null) {
				StringEntity s = new StringEntity(jsonParams, CHARSET_UTF_8);
				hrb.setEntity(s);
			}

			httpclient = getDefaultHttpClient();
			responseJson = httpclient.execute(hrb, mResponseHandler);
		} catch (Exception e) {
			csResult.setbNetworkProblem(true);
			e.printStackTrace();
		} finally {
			this.abortConnection(hrb, httpclient);
		}
		csResult.setResponseJson(responseJson);
		return csResult.getResponseJson();
	}

	/**
	 * 网络请求重连机制
	 */
	private HttpRequestRetryHandler mReqRetryHandler = new HttpRequestRetryHandler() {
		@Override
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			boolean retry = false;
			if (executionCount <= HttpCommonRequest.MAX_REQUEST_RETRY_COUNTS) {
				if (exception instanceof NoHttpResponseException) {
					retry = true;// 如果服务器丢掉了连接，那么就重试
				} else if (exception instanceof SSLHandshakeException) {
					retry = false;
				} else {
					HttpRequest request = (HttpRequest) context
							.getAttribute(ExecutionContext.HTTP_REQUEST);
					boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
					if (idempotent) {
						retry = true;// 如果请求被认为是幂等的，那么就重试
					}
				}
			}
			return retry;
		}
	};

	/**
	 * 结果处理 处理Http结果协议，所有的处理项统一接口 获取公共协议结果 处理内容编码 返回压缩内容进行解压
	 */
	private ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				getCommonServerResult(response);// 获取结果协议

				int bodyEncryptType = csResult.getBodyEncryptType();// 返回客户端内容编码协议

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					if (bodyEncryptType == 0) {// 服务端不压缩内容
						String resultString = null;
						byte[] bytes = EntityUtils.toByteArray(entity);
						try {
							resultString = new String(bytes, encoding);
						} catch (UnsupportedEncodingException e) {
							// 编码不支持，使用默认编码重新构建字串
							e.printStackTrace();
							resultString = new String(bytes);
						}
						entity.consumeContent();
						return resultString;
					}
					if (bodyEncryptType == 1) {// gzip 压缩格式
						BufferedInputStream bis = null;
						InputStream content = null;
						String result = "";
						try {
							content = entity.getContent();
							bis = new BufferedInputStream(content);

							bis.mark(2);
							byte[] header = new byte[2];
							int bytesRead = bis.read(header); // read the header
															// of
															// the GZIP stream
							bis.reset(); // reset to the beginning of the stream

							if (bytesRead != -1
									&& getShort(header, 0) == GZIPInputStream.GZIP_MAGIC) {
								content = new GZIPInputStream(bis);
							} else {
								content = bis;
							}
							result = parse(entity, content, encoding);
						} catch (UnsupportedEncodingException e1) {
							// 编码不支持，改用ISO-8859-1重新构建字串
							result = parse(entity, content, "ISO-8859-1");
							e1.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							throw e;
						} finally {
							entity.consumeContent();
							if (content != null) {
								content.close();
							}
							if (bis != null) {
								bis.close();
							}
						}
						return result;
					}
				}
				return null;
			} else {
				csResult.setbNetworkProblem(true);
				return null;
			}
		};
	};

	/**
	 * 保留0x00-0xFF范围内的字符，其余字符按UTF-8字节进行百分号编码
	 */
	public static String utf8URLencode(String text) {
		StringBuffer result = new StringBuffer();

		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);

				if ((ch >= '\u0000') && (ch <= '\u00FF')) {
					result.append(ch);
				} else {
					String cp = text.substring(i, text.offsetByCodePoints(i, 1));
					i += cp.length() - 1;
					byte b[] = new byte[0];
					try {
						b = cp.getBytes(CHARSET_UTF_8);
					} catch (Exception e) {
						e.printStackTrace();
					}
					for (int j = 0; j < b.length; j++) {
						int k = b[j];
						if (k < 0) k += 256;
						result.append("%"
								+ Integer.toHexString(k).toUpperCase());
					}
				}
			}
		}
		return result.toString();
	}

	/**
	 * Reads the given stream of an {@link HttpEntity} and constructs a String
	 * out of it using the specified charset.
	 */
	private static String parse(final HttpEntity entity,
			final InputStream instream, final String charset)
			throws IOException, ParseException {
		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}
		if (instream == null) {
			return "";
		}
		if (entity.getContentLength() > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(
					"HTTP entity too large to be buffered in memory");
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
		return buffer.toString();
	}

	private static int getShort(byte[] buffer, int off) {
		return (buffer[off] & 0xff) | ((buffer[off + 1] & 0xff) << 8);
	}

	private void getCommonServerResult(HttpResponse hr) {
		Header head = hr.getFirstHeader(RESULT_CODE);
		csResult.setResultCode(head != null ? StrToInt(head.getValue()) : 0);
		head = hr.getFirstHeader(RESULT_MESSAGE);
		if (head != null) {
			csResult.setResultMessage(head.getValue());
		}
		head = hr.getFirstHeader(BODY_ENCRYPT_TYPE);
		csResult.setBodyEncryptType(head != null ? StrToInt(head.getValue()) : 0);
	}

	private int StrToInt(String sStr) {
		int re = -1;
		try {
			re = Integer.parseInt(sStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * 添加网络请求参数 addGlobalRequestValue :请在数据请求线程中调用
	 *
	 * @param headerParamsMap
	 *            请求头参数
	 * @param ctx
	 *            上下文
	 * @param jsonParams
	 *            请求数据
	 */
	public static void addGlobalRequestValue(HashMap<String, String> headerParamsMap, Context ctx,
													 String jsonParams) {
		addGlobalRequestValue(headerParamsMap, ctx, jsonParams, PID);
	}

	/**
	 * 同上，产品ID由调用方给出
	 */
	public static void addGlobalRequestValue(HashMap<String, String> headerParamsMap, Context ctx,
													 String jsonParams, String pid) {
		if (null == headerParamsMap) {
			return;
		}

		String tmpJsonParams = "";
		if (jsonParams != null) {
			tmpJsonParams = jsonParams;
		}

		try {
			if (DivideVersion == null) {// 客户端版本号
				DivideVersion = HttpCommonRequest.utf8URLencode(TelephoneUtil
						.getVersionName(ctx));
			}
			if (SupPhone == null) {// 手机型号，DES加密
				SupPhone = Des2.encode(Des2.KEY, Des2.DESIV,
						HttpCommonRequest.utf8URLencode(Build.MODEL)
								.getBytes());
			}
			if (SupFirm == null) {// 手机操作系统版本，DES加密
				SupFirm = Des2.encode(Des2.KEY, Des2.DESIV,
						HttpCommonRequest
								.utf8URLencode(Build.VERSION.RELEASE)
								.getBytes());
			}
			if (IMEI == null) {// 手机IMEI号（DES加密）
				IMEI = Des2.encode(Des2.KEY, Des2.DESIV,
						HttpCommonRequest.utf8URLencode(TelephoneUtil
								.getIMEI(ctx)).getBytes());
			}
			if (CUID == null) {// 唯一标识
				CUID = HttpCommonRequest.utf8URLencode(HiAnalytics.getCUID(ctx));
				CUID = CUID.replace("|", "%7c");
			}

			String channelID = HiAnalytics.getChannel(ctx);

			StringBuilder keyValue = new StringBuilder();
			keyValue.append(pid).append(MT).append(DivideVersion).append(SupPhone)
					.append(SupFirm).append(IMEI).append(SessionId).append(CUID)
					.append(ProtocolVersion).append(channelID).append(Language)
					.append(tmpJsonParams).append(REQUEST_KEY);

			String sign = DigestUtils.md5Hex(keyValue.toString());

			headerParamsMap.put("PID", pid);
			headerParamsMap.put("MT", MT);
			headerParamsMap.put("DivideVersion", DivideVersion);
			headerParamsMap.put("SupPhone", SupPhone);
			headerParamsMap.put("SupFirm", SupFirm);
			headerParamsMap.put("IMEI", IMEI);
			headerParamsMap.put("SessionId", SessionId);
			headerParamsMap.put("CUID", CUID);
			headerParamsMap.put("ProtocolVersion", ProtocolVersion);
			headerParamsMap.put("ChannelID", channelID);
			headerParamsMap.put("Language", Language);
			headerParamsMap.put("HeaderVerson", HEADERVERSON);
			headerParamsMap.put("Sign", sign);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加网络请求参数 addGlobalRequestValue :请在数据请求线程中调用
	 *
	 * @param ctx
	 *            上下文
	 * @param sb
	 *            请求地址
	 * @param jsonParams
	 *            请求数据
	 */
	public static void addGlobalRequestValue(Context ctx, StringBuffer sb,
			String jsonParams) {
		if (null == sb || null == ctx) {
			return;
		}

		String tmpJsonParams = "";
		if (jsonParams != null) {
			tmpJsonParams = jsonParams;
		}

		try {
			if (DivideVersion == null) {// 客户端版本号
				DivideVersion = HttpCommonRequest.utf8URLencode(TelephoneUtil
						.getVersionName(ctx));
			}
			if (SupPhone == null) {// 手机型号，DES加密
				SupPhone = Des2.encode(Des2.KEY, Des2.DESIV,
						HttpCommonRequest.utf8URLencode(Build.MODEL)
								.getBytes());
			}
			if (SupFirm == null) {// 手机操作系统版本，DES加密
				SupFirm = Des2.encode(Des2.KEY, Des2.DESIV,
						HttpCommonRequest
								.utf8URLencode(Build.VERSION.RELEASE)
								.getBytes());
			}
			if (IMEI == null) {// 手机IMEI号（DES加密）
				IMEI = Des2.encode(Des2.KEY, Des2.DESIV,
						HttpCommonRequest.utf8URLencode(TelephoneUtil
								.getIMEI(ctx)).getBytes());
			}
			if (CUID == null) {// 唯一标识
				CUID = HttpCommonRequest.utf8URLencode(HiAnalytics.getCUID(ctx));
				CUID = CUID.replace("|", "%7c");
			}

			String channelID = HiAnalytics.getChannel(ctx);

			StringBuilder keyValue = new StringBuilder();
			keyValue.append(PID).append(MT).append(DivideVersion).append(SupPhone)
					.append(SupFirm).append(IMEI).append(SessionId).append(CUID)
					.append(ProtocolVersion).append(channelID).append(Language)
					.append(tmpJsonParams).append(REQUEST_KEY);

			String sign = DigestUtils.md5Hex(keyValue.toString());

			appendAttrValue(sb, "PID", PID);
			appendAttrValue(sb, "MT", MT);
			appendAttrValue(sb, "DivideVersion", DivideVersion);
			appendAttrValue(sb, "SupPhone", SupPhone);
			appendAttrValue(sb, "SupFirm", SupFirm);
			appendAttrValue(sb, "IMEI", IMEI);
			appendAttrValue(sb, "SessionId", SessionId);
			appendAttrValue(sb, "CUID", CUID);
			appendAttrValue(sb, "ProtocolVersion", ProtocolVersion);
			appendAttrValue(sb, "ChannelID", channelID);
			appendAttrValue(sb, "Language", Language);
			appendAttrValue(sb, "HeaderVerson", HEADERVERSON);
			appendAttrValue(sb, "Sign", sign);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void appendAttrValue(StringBuffer sb, String attr,
			String... values) {
		if (sb.indexOf("?" + attr + "=") == -1
				&& sb.indexOf("&" + attr + "=") == -1) {
			for (String value : values) {
				if (sb.indexOf("?") == -1) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(attr).append("=").append(value);
			}
		}
	}

    public static String encodePostData(String str) {
        return str;
    }
}
