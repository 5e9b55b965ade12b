/*
 * Part of the stand-in server (see StubServer): the theme-shop servers (shop API, comments, images, theme files).
 * Serves, from the data in stubs/data/shop (ShopData):
 *   POST /action.ashx/{ThemeAction|themeaction|commonaction}/{code}  JSON API (ShopActions), with the
 *        ResultCode and BodyEncryptType headers; an unknown theme or code gives ResultCode 1; once after
 *        StubServer.failNextShopCall, status 500 with no body
 *   GET  /Service/GetComment.aspx?ResourceID=&PageSize=&PageIndex=     comments, newest first
 *   GET  /eventplan.ashx?planid=&pi=&ps=                               an event plan's theme list
 *   GET  /theme.ashx/ThemeDetail?themeid=                              a theme's detail in XML; 404 for an unknown theme
 *   GET  /img/{name}                                                   the data's PNG images
 *   GET  /appsource/help/{path}                                        the help pages (privacy policy)
 *   GET  /files/{themeId}.apt                                          the theme packages
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class ShopHandlers {

    /** Whether the next JSON API call answers 500. */
    static final AtomicBoolean FAIL_NEXT = new AtomicBoolean();

    private ShopHandlers() {
    }

    static void register(HttpServer server) {
        final ShopData data;
        try {
            data = new ShopData(new File("stubs/data/shop"));
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/shop", e);
        }
        server.createContext("/action.ashx/", handler(ex -> {
            if (FAIL_NEXT.getAndSet(false)) {
                send(ex, 500, "text/plain", new byte[0]);
                return;
            }
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject answer = ShopActions.answer(data, Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)),
                    body.trim().isEmpty() ? new JSONObject() : new JSONObject(body));
            ex.getResponseHeaders().set("ResultCode", answer == null ? "1" : "0");
            ex.getResponseHeaders().set("BodyEncryptType", "0");
            json(ex, answer == null ? new JSONObject() : answer);
        }));
        server.createContext("/Service/GetComment.aspx", handler(ex -> {
            Map<String, String> q = query(ex);
            JSONArray all = data.comments.optJSONArray(q.getOrDefault("resourceid", ""));
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; all != null && i < all.length(); i++) {
                list.add(all.optJSONObject(i));
            }
            list.sort((a, b) -> b.optString("p").compareTo(a.optString("p")));
            int size = Integer.parseInt(q.get("pagesize"));
            int index = Integer.parseInt(q.get("pageindex"));
            json(ex, ShopActions.obj("t", list.size(), "ps", size, "cp", index,
                    "tp", size <= 0 ? 0 : (list.size() + size - 1) / size,
                    "list", new JSONArray(ShopData.page(list, index, size))));
        }));
        server.createContext("/eventplan.ashx", handler(ex -> {
            Map<String, String> q = query(ex);
            JSONArray plan = data.shop.optJSONObject("EventPlans").optJSONArray(q.getOrDefault("planid", ""));
            if (plan == null) {
                json(ex, ShopActions.obj("Code", 1));
                return;
            }
            List<String> ids = ShopData.strings(plan);
            int size = Integer.parseInt(q.get("ps"));
            int index = Integer.parseInt(q.get("pi"));
            JSONArray items = new JSONArray();
            for (String id : ShopData.page(ids, index, size)) {
                JSONObject t = data.theme(id);
                items.put(ShopActions.obj("resId", id, "name", t.optString("Name"), "icon", t.optString("Icon"), "price", "0"));
            }
            json(ex, ShopActions.obj("Code", 0, "Result", ShopActions.obj("pageIndex", index, "pageSize", size,
                    "pageCount", size <= 0 ? 0 : (ids.size() + size - 1) / size, "recordCount", ids.size(),
                    "imgPrefix", data.imgPre, "items", items)));
        }));
        server.createContext("/theme.ashx/ThemeDetail", handler(ex -> {
            JSONObject t = data.theme(query(ex).getOrDefault("themeid", ""));
            byte[] xml = t == null ? new byte[0] : themeDetailXml(data, t).getBytes(StandardCharsets.UTF_8);
            send(ex, t == null ? 404 : 200, "text/xml; charset=utf-8", xml);
        }));
        HttpHandler files = handler(ex -> {
            File f = new File(data.dir, ex.getRequestURI().getPath().substring(1));
            send(ex, f.isFile() ? 200 : 404, f.getName().endsWith(".html") ? "text/html; charset=utf-8" : "image/png",
                    f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
        });
        server.createContext("/img/", files);
        server.createContext("/appsource/help/", files);
        server.createContext("/files/", handler(ex -> {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            JSONObject t = name.endsWith(".apt") ? data.theme(name.substring(0, name.length() - 4)) : null;
            send(ex, t == null ? 404 : 200, "application/octet-stream", t == null ? new byte[0] : data.apt(t));
        }));
    }

    /** The XML detail: size in KB, the icon as the poster, every image as a preview, cid the first tag's category. */
    private static String themeDetailXml(ShopData data, JSONObject t) {
        List<String> imgs = ShopData.strings(t.optJSONArray("Imgs"));
        int firstTag = t.optJSONArray("TagIds").optInt(0);
        String cid = "";
        for (JSONObject tag : data.tags()) {
            if (tag.optInt("TagId") == firstTag) {
                cid = String.valueOf(tag.optInt("CataId"));
            }
        }
        StringBuilder preview = new StringBuilder();
        for (String img : imgs) {
            preview.append(element("img", data.url(img)));
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><data><item>" + element("id", t.optString("ThemeId"))
                + element("name", t.optString("Name")) + element("descript", t.optString("Desc"))
                + element("author", t.optString("Author")) + element("size", String.valueOf(t.optLong("Size") / 1024))
                + element("downnum", String.valueOf(t.optInt("DownloadNum"))) + element("starnum", String.valueOf(t.optInt("Star")))
                + element("version", String.valueOf(t.optInt("Version"))) + element("coinprice", "0") + element("cid", cid)
                + element("downloadurl", data.downloadUrl(t)) + element("largepostersurl", data.url(t.optString("Icon")))
                + element("previewurl", imgs.isEmpty() ? "" : data.url(imgs.get(0)))
                + "<preview>" + preview + "</preview></item></data></result>";
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private static HttpHandler handler(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        };
    }

    /** Query parameters, names in lower case. */
    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void json(HttpExchange ex, JSONObject o) throws java.io.IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
