/*
 * Part of the stand-in server (see StubServer): the JSON answers of the theme-shop API
 * (action.ashx/ThemeAction|themeaction|commonaction/{code}), each computed from
 * ShopData and the request body. Body keys are read in any case; answers use each code's own key
 * casing. Every theme is free (Free 0, PromationPrice 0, Price "0").
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class ShopActions {

    private final ShopData data;
    private final JSONObject req;

    private ShopActions(ShopData data, JSONObject req) {
        this.data = data;
        this.req = req;
    }

    /** The answer to one action code, or null for a code the stand-in does not serve. */
    static JSONObject answer(ShopData data, int code, JSONObject req) throws JSONException {
        return new ShopActions(data, req).answer(code);
    }

    private JSONObject answer(int code) throws JSONException {
        List<JSONObject> all = new ArrayList<>(data.themes);
        switch (code) {
            case 2:
                return obj("CoverUrl", data.url(data.shop.optString("Cover")));
            case 4003: // 排行：St 2 下载榜，其余按热度
                all.sort(ShopData.byInt(num("St") == 2 ? "DownloadNum" : "Hot"));
                return themeList(all);
            case 4005:
                return themeList(hot(data.byTags(Set.of(num("TagId")))));
            case 4007:
                return themeList(hot(data.search(str("Key"))));
            case 2002:
                return list2xxx("RecordCount", "themelist", hot(data.search(str("Key"))), "Hot", "Star", "Desc");
            case 4008:
                all.sort(Comparator.comparing((JSONObject t) -> t.optString("Added")).reversed());
                return themeList(all);
            case 4032:
                return themeList(hot(data.byTags(ShopData.parseIds(str("TagIds")))));
            case 4035:
                return themeList(data.related(str("ThemeId")));
            case 2001: // 免费排行：按下载次数
                all.sort(ShopData.byInt("DownloadNum"));
                JSONObject ranking = list2xxx("recordcount", "themelist", all, "Price", "Hot", "DownloadNum", "Size");
                return ranking.put("imgpre", data.imgPre);
            case 2005:
                return detail(data.theme(str("ThemeId")));
            case 2010:
                return daily();
            case 2011:
                return obj("ParentCatList", absolute(data.shop.optJSONArray("Categories")));
            case 2012:
            case 4031:
                return tagList(num("CataId"));
            case 2013:
                return list2xxx("RecordCount", "ThemeList", hot(data.byTags(ShopData.parseIds(str("TagIds")))),
                        "Hot", "DownloadNum");
            case 2021:
                return list2xxx(null, "Themes", data.related(str("ResId")), "Hot", "Star", "Desc");
            case 4004:
                return collections();
            case 4025:
                JSONArray keys = data.shop.optJSONObject("SearchKeys").optJSONArray(String.valueOf(num("Type")));
                List<String> words = keys == null ? new ArrayList<>() : ShopData.strings(keys);
                return obj("RecordCount", words.size(), "KeyList", new JSONArray(pageOf(words)));
            case 4026:
                JSONArray hotImages = data.shop.optJSONArray("HotImages");
                List<Object> images = new ArrayList<>();
                for (int i = 0; i < hotImages.length(); i++) {
                    images.add(hotImages.opt(i));
                }
                return obj("ImgPre", data.imgPre, "RecordCount", images.size(), "HotImageList", new JSONArray(pageOf(images)));
            case 4028:
                return resUpdates();
            default:
                return null;
        }
    }

    private String str(String key) {
        for (Iterator<String> it = req.keys(); it.hasNext();) {
            String k = it.next();
            if (k.equalsIgnoreCase(key)) {
                return req.optString(k);
            }
        }
        return "";
    }

    private int num(String key) {
        String s = str(key);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private <T> List<T> pageOf(List<T> all) {
        return ShopData.page(all, num("PageIndex"), num("PageSize"));
    }

    private static List<JSONObject> hot(List<JSONObject> list) {
        list.sort(ShopData.byInt("Hot"));
        return list;
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** ThemeAction list envelope: relative icons under ImgPre. */
    private JSONObject themeList(List<JSONObject> all) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject t : pageOf(all)) {
            items.put(item(t, false, "Hot", "Star", "Free", "PromationPrice", "Desc"));
        }
        return obj("ImgPre", data.imgPre, "RecordCount", all.size(), "ThemeList", items);
    }

    /** A themeaction list: absolute icons; paged unless countKey is null. */
    private JSONObject list2xxx(String countKey, String listKey, List<JSONObject> all, String... keys)
            throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject t : countKey == null ? all : pageOf(all)) {
            items.put(item(t, true, keys));
        }
        JSONObject o = obj(listKey, items);
        return countKey == null ? o : o.put(countKey, all.size());
    }

    /** ThemeId, Name, Icon and DownloadUrl plus the named record keys. */
    private JSONObject item(JSONObject t, boolean absoluteIcon, String... keys) throws JSONException {
        String icon = t.optString("Icon");
        JSONObject o = obj("ThemeId", t.optString("ThemeId"), "Name", t.optString("Name"),
                "Icon", absoluteIcon ? data.url(icon) : icon, "DownloadUrl", data.downloadUrl(t));
        for (String k : keys) {
            o.put(k, k.equals("Price") ? "0" : t.opt(k) == null ? 0 : t.opt(k));
        }
        return o;
    }

    private JSONObject detail(JSONObject t) throws JSONException {
        if (t == null) {
            return null;
        }
        JSONArray imgs = new JSONArray();
        for (String img : ShopData.strings(t.optJSONArray("Imgs"))) {
            imgs.put(data.url(img));
        }
        return obj("author", t.optString("Author"), "desc", t.optString("Desc"),
                "downloadnum", String.valueOf(t.optInt("DownloadNum")), "downloadurl", data.downloadUrl(t),
                "imgs", imgs, "name", t.optString("Name"), "size", String.valueOf(t.optLong("Size")));
    }

    /** Days with picks up to startdate, newest first, pagesize days a page; Day is noon of the day. */
    private JSONObject daily() throws JSONException {
        ZoneId zone = ZoneId.systemDefault();
        String start = Instant.ofEpochMilli(Long.parseLong(str("StartDate"))).atZone(zone).toLocalDate().toString();
        TreeSet<String> days = new TreeSet<>(Comparator.reverseOrder());
        for (JSONObject t : data.themes) {
            for (String d : ShopData.strings(t.optJSONArray("DailyDays"))) {
                if (d.compareTo(start) <= 0) {
                    days.add(d);
                }
            }
        }
        JSONArray list = new JSONArray();
        for (String day : pageOf(new ArrayList<>(days))) {
            JSONArray themes = new JSONArray();
            for (JSONObject t : data.themes) {
                if (ShopData.strings(t.optJSONArray("DailyDays")).contains(day)) {
                    themes.put(item(t, false, "Hot", "Star", "Desc"));
                }
            }
            long noon = LocalDate.parse(day).atTime(LocalTime.NOON).atZone(zone).toInstant().toEpochMilli();
            list.put(obj("Day", noon, "Themes", themes));
        }
        return obj("ImgPre", data.imgPre, "List", list);
    }

    private JSONObject tagList(int cataId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject tag : data.tags()) {
            if (cataId <= 0 || tag.optInt("CataId") == cataId) {
                list.put(obj("TagId", tag.optInt("TagId"), "TagName", tag.optString("TagName"),
                        "CataId", tag.optInt("CataId"), "IconUrl", data.url(tag.optString("IconUrl"))));
            }
        }
        return obj("TagList", list);
    }

    /** Topic tags of an ad place (PlaceId), or of every place but NotInPlaceIds ("1|2|5"). */
    private JSONObject collections() throws JSONException {
        int placeId = num("PlaceId");
        Set<Integer> notIn = ShopData.parseIds(str("NotInPlaceIds"));
        JSONArray list = new JSONArray();
        for (JSONObject tag : data.tags()) {
            int place = tag.optInt("PlaceId");
            if ((placeId == 0 || place == placeId) && !notIn.contains(place)) {
                list.put(obj("TagId", tag.optInt("TagId"), "Name", tag.optString("TagName"),
                        "Desc", tag.optString("Desc"), "IconUrl", data.url(tag.optString("IconUrl"))));
            }
        }
        return obj("TagList", list);
    }

    /** Batch update check: each ResList entry (Identifier, ResType, Version) whose theme has a higher Version. */
    private JSONObject resUpdates() throws JSONException {
        JSONArray res = req.optJSONArray("ResList");
        JSONArray list = new JSONArray();
        for (int i = 0; res != null && i < res.length(); i++) {
            JSONObject r = res.getJSONObject(i);
            JSONObject t = data.theme(r.optString("Identifier"));
            if (t != null && r.has("Version") && t.optInt("Version") > r.optInt("Version")) {
                list.put(obj("NewVersion", String.valueOf(t.optInt("Version")), "Identifier", t.optString("ThemeId"),
                        "ResType", r.optInt("ResType"), "DownloadUrl", data.downloadUrl(t)));
            }
        }
        return obj("NextCheckTime", "2016-05-08 00:00:00", "HasNewResList", list);
    }

    /** Category tree with absolute cover URLs. */
    private JSONArray absolute(JSONArray cats) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.optJSONObject(i);
            JSONObject o = obj("CatId", c.optInt("CatId"), "Name", c.optString("Name"),
                    "CoverUrl", data.url(c.optString("CoverUrl")));
            if (c.has("CatList")) {
                o.put("CatList", absolute(c.optJSONArray("CatList")));
            }
            out.put(o);
        }
        return out;
    }
}
