/*
 * Builds theme shop request URLs and turns the server's XML replies into theme models. Query
 * templates are filled with String.format and passed through checkValidUrl, which appends the
 * global device parameters and prefixes the foreign server base; the result is fetched with
 * Global.getURLContent. Lists and details are parsed with ElementX, and daily recommendations with
 * a DOM parser. Some methods instead delegate to ThemeNetOptApi and copy its ThemeResult into a
 * ServerResult. Failures mostly surface as empty lists, null results or a network-problem flag
 * rather than as exceptions.
 */
package com.nd.hilauncherdev.shop.shop3.v1class;

import android.content.Context;

import com.nd.hilauncherdev.kitset.util.ChannelUtil;
import com.nd.hilauncherdev.kitset.util.TelephoneUtil;
import com.nd.hilauncherdev.payment.sessionmanager.SessionManage;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.TagItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeRecomment;
import com.nd.hilauncherdev.shop.api6.net.PageInfo;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.ndcomplatform.NdComPlatformShopTool;
import com.nd.hilauncherdev.shop.util.DomXml;
import com.nd.hilauncherdev.shop.util.ElementX;
import com.nd.hilauncherdev.shop.util.payment.space.HttpRemoteRequest;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProtocolController {
		 public static final String Panda_Space_Server = "";
		 public static final String Panda_Space_Inland_Server = "http://inland.themeshop.example/";
		 public static final String Panda_Space_Foreign_Server = "http://foreign.themeshop.example/";

	public static final String THEMESETTING = "theme_setting";
	/**
	 * The URL templates are static, so the TelephoneUtil.getIMEI value is read once, when the
	 * class initializes, and Global.getContext() must already be usable at that point.
	 */
	private static final String PANDAHOME_RANKING_THEME_URL = Panda_Space_Server
			+ "theme.ashx?mt=4&st=%s&mo=%s&ps=%s&pi=%s&imei="
			+ TelephoneUtil.getIMEI(Global.getContext());
	private static final String PANDAHOME_THEME_DETAIL_URL = Panda_Space_Server
			+ "theme.ashx/ThemeDetail?mt=4&themeid=%s&imei="
			+ TelephoneUtil.getIMEI(Global.getContext());
	private static final String PANDAHOME_DAYLY_RECOMMENT_NEW_THEME_URL = Panda_Space_Server
			+ "theme.ashx/NewRecommned?mt=4&day=%s&imei="
			+ TelephoneUtil.getIMEI(Global.getContext());
	private static final String PANDAHOME_CATEGORY_THEME_URL = Panda_Space_Server
			+ "theme.ashx?mt=4&cid=%s&ps=%s&pi=%s&imei="
			+ TelephoneUtil.getIMEI(Global.getContext());
	private static final String PANDAHOME_CATEGORY_FOREIGN_URL = Panda_Space_Foreign_Server
			+ "Theme.ashx/ThemeCat?mt=4&tfv=40000&qt=101&imei="
			+ TelephoneUtil.getIMEI(Global.getContext());
	private static final String PANDAHOME_THEME_SEARCH = Panda_Space_Server
			+ "theme.ashx?mt=4&kw=%s&ps=%s&pi=%s&imei="
			+ TelephoneUtil.getIMEI(Global.getContext());

	public static ThemeResult getRankingThemeItemList(int page, int pageSize) {
		return ThemeNetOptApi.getRankingThemeItemList_2001(
				Global.getContext(), page);
	}

	/**
	 * Fetches the URL, maps result/pageinfo to a PageInfo and maps each child of result/data to a
	 * ThemeItem. Only a null reply sets the network-problem flag; a reply missing result or data
	 * yields an empty list with no flag.
	 */
	private static ThemeResult getResultByUrl(String url) {
		ThemeResult result = new ThemeResult();
		String content = Global.getURLContent(url, "utf-8");
		ArrayList<ThemeItem> themeItemList = new ArrayList<ThemeItem>();
		if (content != null) {
			ElementX result_node = ElementX.parse(content, null);
			ElementX pageinfo = null;
			ElementX data = null;
			// Each lookup is null-guarded, so a partial document falls through to an empty Vector
			// instead of throwing.
			result_node = (result_node == null ? null : result_node
					.getChild("result"));
			pageinfo = (result_node == null ? null : result_node
					.getChild("pageinfo"));
			data = (result_node == null ? null : result_node.getChild("data"));
			Vector<ElementX> data_node = (data == null ? new Vector<ElementX>()
					: data.getChildren());
			if (pageinfo != null) {
				result.setPageInfo(getPageInfo(pageinfo));
			}
			for (int i = 0; i < data_node.size(); i++) {
				ElementX tempE = data_node.get(i);
				themeItemList.add(parseElement(tempE));
			}
			result.setListTheme(themeItemList);
			return result;
		}
		result.setbNetworkProblem(true);
		result.setListTheme(themeItemList);
		return result;
	}

	/**
	 * 给排行专用的 排行专用的接口
	 */
	public static String checkValidUrlForRanking(String url) {
		// Same steps as checkValidUrl but without the hide-charge check, so "&mo=2" is never added
		// here.
		StringBuffer sb = new StringBuffer(url);
		addGlobalRequestValue(Global.getContext(), sb);
		url = sb.toString();
		url = Panda_Space_Foreign_Server + url + "&NewTheme=1";
		return url;
	}

	/**
	 * 向请求中附加版本、固件、网络、渠道、机型和厂商等全局参数
	 * 
	 * @param ctx
	 * @param sb
	 */
	public static void addGlobalRequestValue(Context ctx, StringBuffer sb) {
		// Nothing is appended when either argument is null; otherwise the values go through
		// HttpRemoteRequest.appendAttrValue in this fixed order.
		if (sb != null && ctx != null) {
			SessionManage.getSessionId();
			HttpRemoteRequest.appendAttrValue(sb, "DivideVersion",
					TelephoneUtil.getVersionName(ctx, ctx.getPackageName()));
			HttpRemoteRequest.appendAttrValue(sb, "supfirm",
					TelephoneUtil.getFirmWareVersion());
			HttpRemoteRequest.appendAttrValue(sb, "nt",
					TelephoneUtil.getNT(ctx));
			HttpRemoteRequest.appendAttrValue(sb, "chl",
					ChannelUtil.getChannel(ctx));

			// Machine name and manufacturer are URL-encoded first, since they can contain spaces
			// and other reserved characters.
			HttpRemoteRequest.appendAttrValue(sb, "SupPhone",
					encodeAttrValue(TelephoneUtil.getMachineName()));
			HttpRemoteRequest.appendAttrValue(sb, "company",
					encodeAttrValue(TelephoneUtil.getManufacturer()));
		}
	}

	public static PageInfo getPageInfo(ElementX data) {
		PageInfo data_result = new PageInfo();
		// Each text field is converted with Global.paseInt; the four tags fill total records, page
		// size, current page and page count.
		data_result.totalRecordNums = Global.paseInt(data.getChildText(
				"recordnum", null));
		data_result.pagesize = Global.paseInt(data.getChildText("pagesize",
				null));
		data_result.currentPageNum = Global.paseInt(data.getChildText(
				"pageindex", null));
		data_result.totalPages = Global.paseInt(data.getChildText("pagenum",
				null));
		return data_result;
	}

	/**
	 * Encodes as UTF-8 form data, then turns "+" into "%20"; for example "Galaxy S" gives
	 * "Galaxy+S" and then "Galaxy%20S". The value + "" step turns null into the text "null" before
	 * encoding, and an encoding failure returns "".
	 */
	public static String encodeAttrValue(String value) {
		String returnValue = "";
		try {
			returnValue = URLEncoder.encode(value + "", "UTF-8").replaceAll(
					"\\+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Reads one item element from a theme list reply; diggnum and starnum must hold integer text,
	 * because they go through Integer.valueOf.
	 */
	private static ThemeItem parseElement(ElementX e) {
		ThemeItem rs = new ThemeItem();
		String id = e.getChildText("id", null);
		rs.setId(id);

		// The literal text "&#183;" in names is shown as a hyphen.
		String name = e.getChildText("name", null).replace("&#183;", "-");
		rs.setName(name);

		String largeIconUrl = e.getChildText("largepostersurl", null);
		rs.setLargePostersUrl(largeIconUrl);

		String price = e.getChildText("coinprice", null);
		rs.setPrice(price);

		String hits = e.getChildText("diggnum", null);
		rs.setHots(Integer.valueOf(hits));

		rs.setRating(Integer.valueOf(e.getChildText("starnum", null)));
		rs.setDownloads(e.getChildText("downnum", null));
		rs.setDownloadUrl(e.getChildText("downloadurl", null));

		return rs;
	}

	/**
	 * 根据主题ID获取主题详情
	 */
	public static ThemeDetail getThemeDetailByThemeId(String id,
			boolean ignoreLanguage) {
		String url = String.format(PANDAHOME_THEME_DETAIL_URL, id + "");
		String content = Global.getURLContent(checkValidUrl(url,
				ignoreLanguage), "utf-8");
		return parseThemeDetail(content);
	}

	/**
	 * Returns null only for a null reply. Any parse failure after the object exists is printed,
	 * and the partly filled ThemeDetail is returned with the fields set before the failing step.
	 */
	private static ThemeDetail parseThemeDetail(String content) {
		ThemeDetail rs = null;
		if (content != null) {
			rs = new ThemeDetail();
			try {
				// Expects the path result/data/item; a missing node throws here and leaves every
				// field unset.
				ElementX item = ElementX.parse(content, null).getChild("result")
						.getChild("data").getChild("item");

				rs.setId(item.getChildText("id", null));
				rs.setDescript(item.getChildText("descript", null));

				String name = item.getChildText("name", null).replace("&#183;",
						"-");
				rs.setName(name);

				// 服务端返回的大小以KB为单位
				rs.setSize(Integer.valueOf(Integer.valueOf(
						item.getChildText("size", "0")).intValue()
						* 1024) + "");

				rs.setDownloads(item.getChildText("downnum", null));

				rs.setAuthor(item.getChildText("author", null));
				rs.setDownloadUrl(item.getChildText("downloadurl", null));
				rs.setLargePostersUrl(item.getChildText("largepostersurl", ""));
				rs.setPrice(item.getChildText("coinprice", null));
				rs.setCid(item.getChildText("cid", null));
				rs.setPreviewurl(item.getChildText("previewurl", null));
				rs.setRating(Integer.valueOf(item.getChildText("starnum", "0")));
				rs.setCommentUrl(item.getChildText("commenturl", null));
				rs.setAuthorLogo(item.getChildText("authorlogo", null));
				rs.setCid(item.getChildText("cid", null));
				rs.setVersion(Integer.valueOf(item.getChildText("version", "0")));
				rs.setResStatus(Integer.valueOf(item.getChildText("resstatus",
						"0")));

				// Preview URLs are the text of each child of preview, kept in document order; with
				// no preview node the list is empty.
				ArrayList<String> previewImgUrlList = new ArrayList<String>();
				ElementX preViewList = item.getChild("preview");
				if (preViewList != null) {
					Vector<ElementX> data_node = preViewList.getChildren();
					for (int i = 0; i < data_node.size(); i++) {
						ElementX tempE = data_node.get(i);
						previewImgUrlList.add(tempE.getText());
					}
				}
				rs.setPreviewList(previewImgUrlList);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return rs;
	}

	/**
	 * Passes a null context, which the main overload replaces with Global.getContext().
	 */
	public static String checkValidUrl(String url, boolean ignorelanguage) {
		return checkValidUrl(null, url, ignorelanguage);
	}

	/**
	 * 附加全局请求参数并拼接主题服务器地址
	 */
	public static String checkValidUrl(Context ctx, String url,
			boolean ignorelanguage) {
		// The global parameters are appended to the filled template before the server base is
		// prefixed, so the template must already carry its "?" and its own parameters.
		StringBuffer sb = new StringBuffer(url);
		addGlobalRequestValue(ctx == null ? Global.getContext() : ctx,
				sb);
		url = sb.toString();

		// 免费站产生
		if (NdComPlatformShopTool.isHideChargeTheme(Global.getContext())) {
			url = url + "&mo=2";
		}
		url = Panda_Space_Foreign_Server + url + "&NewTheme=1";

		return url;
	}

	public static ArrayList<ThemeRecomment> getDailyRecommentThemeNew(
			String dataStr) {
		ArrayList<ThemeRecomment> listThemeRecomment = new ArrayList<ThemeRecomment>();
		ThemeRecomment recommentThemeDaily = null;
		String url = String.format(PANDAHOME_DAYLY_RECOMMENT_NEW_THEME_URL,
				dataStr);
		// This request always passes true for the language flag.
		String content = Global.getURLContent(checkValidUrl(url, true), "utf-8");
		if (content != null) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// Entity references are kept unexpanded in the parsed tree.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(new ByteArrayInputStream(content
						.getBytes("utf-8")));
				Element root = dom.getDocumentElement();
				// getElementsByTagName matches item elements at any depth below the root, in
				// document order.
				NodeList nodelist = root.getElementsByTagName("item");

				for (int i = 0; i < nodelist.getLength(); i++) {
					recommentThemeDaily = parseThemeRecommentNode(nodelist
							.item(i));
					listThemeRecomment.add(recommentThemeDaily);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listThemeRecomment;
	}

	private static ThemeRecomment parseThemeRecommentNode(Node item) {
		ThemeRecomment rs = new ThemeRecomment();

		rs.setId(DomXml.getChildText(item, "id"));
		String name = DomXml.getChildText(item, "name");
		// An empty or missing name becomes ""; otherwise the literal "&#183;" is shown as a
		// hyphen, as in parseElement.
		name = (!Global.isEmpty(name) ? name.replace("&#183;", "-") : "");
		rs.setName(name);

		String downloadUrl = checkNodeValue(DomXml.getChildText(item,
				"downloadurl"));
		if (downloadUrl != null) {
			try {
				// Download URLs arrive URL-encoded and are decoded here; a decode failure stores
				// "" instead.
				downloadUrl = URLDecoder.decode(downloadUrl, "utf-8");
			} catch (Exception e) {
				downloadUrl = "";
			}
		}
		rs.setDownloadUrl(downloadUrl);

		rs.setLargePostersUrl(checkNodeValue(DomXml.getChildText(item,
				"largepostersurl")));
		rs.setPrice(checkNodeValue(DomXml.getChildText(item, "coinprice")));
		rs.setRecommentDate(checkNodeValue(DomXml.getChildText(item,
				"updatetime")));

		return rs;
	}

	/**
	 * Turns null and "" into "", so the setters that use it never receive null.
	 */
	private static String checkNodeValue(String nodeValue) {
		if (nodeValue == null || nodeValue.equals(""))
			return "";
		return nodeValue;
	}

	/**
	 * 获取分类类目
	 */
	public static ServerResult<TagItem> getThemeCategoryList() {
		ServerResult<TagItem> result = new ServerResult<TagItem>();
		String content = Global.getURLContent(PANDAHOME_CATEGORY_FOREIGN_URL,
				"utf-8");
		if (content != null && !"".equals(content)) {
			ElementX result_node = ElementX.parse(content, null);
			ElementX data = null;
			result_node = (result_node == null ? null : result_node
					.getChild("result"));
			data = (result_node == null ? null : result_node.getChild("data"));
			Vector<ElementX> data_node = (data == null ? new Vector<ElementX>()
					: data.getChildren());
			for (int i = 0; i < data_node.size(); i++) {
				ElementX tempE = data_node.get(i);
				TagItem tagItem = new TagItem();
				// tagId defaults to 0 when id is absent; every tag is filed under category 37, the
				// same single category that jsonToThemeOverseasCataItemList returns.
				tagItem.tagId = Integer.valueOf(tempE.getChildText("id", "0"));
				tagItem.tagName = tempE.getChildText("name", null);
				tagItem.cataId = 37;
				tagItem.iconUrl = tempE.getChildText("coverurl", null);
				result.itemList.add(tagItem);
			}
			// Success is marked even when the data node yields no tags; only a null or empty reply
			// is marked as failed.
			result.setoverseasCsResult();
		} else {
			result.setoverseasCsResultfalse();
		}
		return result;
	}

	/**
	 * Builds a fixed one-entry category list (id 37, empty name and cover) without any network
	 * call and marks it as a successful overseas result.
	 */
	public static ServerResult<ThemeCataItem> jsonToThemeOverseasCataItemList() {
		ServerResult<ThemeCataItem> listResult = new ServerResult<ThemeCataItem>();
		ThemeCataItem themeCataItem = new ThemeCataItem();
		themeCataItem.catId = 37;
		themeCataItem.catName = "";
		themeCataItem.coverUrl = "";
		listResult.itemList.add(themeCataItem);
		listResult.setoverseasCsResult();
		return listResult;
	}

	/**
	 * 根据分类标签ID获取对应主题列表
	 * 
	 * @param catagoryId
	 *            分类标签ID
	 * @param pageIndex
	 *            分页索引
	 * @param pageSize
	 *            分页大小
	 */
	public static ServerResult<ThemeItem> getCatagoryThemeList(
			String catagoryId, int pageIndex, int pageSize) {
		// A null id returns null rather than an empty result, so callers must check for null.
		if (catagoryId == null) {
			return null;
		}
		ServerResult<ThemeItem> listResult = new ServerResult<ThemeItem>();
		// The listing comes from ThemeNetOptApi; its list, page info and status are copied into a
		// ServerResult.
		ThemeResult result = ThemeNetOptApi.getThemeTagList_2013(
				Global.getContext(), catagoryId, pageIndex, pageSize);
		listResult.itemList = result.getListTheme();
		listResult.setPageInfo(result.getPageInfo());
		listResult.setCsResult(result.getCsResult());
		return listResult;
	}

	public static ThemeResult getCategoryThemeItemList(int page, int pageSize,
			String pid) {
		// Argument order matches the template's cid, ps and pi slots; for example pid "5",
		// pageSize 20 and page 1 fill cid=5&ps=20&pi=1.
		String url = String.format(PANDAHOME_CATEGORY_THEME_URL, pid, ""
				+ pageSize, "" + page);
		url = ProtocolController.checkValidUrl(url, false);
		return getResultByUrl(url);
	}

	public static ServerResult<ThemeItem> query(int page, int pageSize,
			String query) {
		// A null or empty query returns null without sending any request.
		if (query == null || query.equals("")) {
			return null;
		}
		ServerResult<ThemeItem> themeListResult = new ServerResult<ThemeItem>();
		// The keyword is encoded first so that spaces and reserved characters cannot break the
		// query string; for example "dark blue" becomes "dark%20blue".
		query = encodeAttrValue(query);
		String url = String.format(PANDAHOME_THEME_SEARCH, query
				+ "", "" + pageSize, page + "");
		ThemeResult result = getResultByUrl(checkValidUrl(url, false));
		themeListResult.itemList = result.getListTheme();
		themeListResult.setPageInfo(result.getPageInfo());
		themeListResult.setCsResult(result.getCsResult());
		return themeListResult;
	}

}
