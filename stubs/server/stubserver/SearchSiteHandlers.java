/*
 * Part of the stand-in server (see StubServer): the search sites that the browser library loads and cleans
 * (m.baidu.com, www.google.com[.hk], i.easou.com, s8.m.taobao.com, r.m.taobao.com). Each answers with a
 * results page made from the query, in the site's markup for the header, footer, ad and related-search
 * blocks that com.base.tool.REManager's rules hide or remove. The Easou jump page
 * (ad2.easou.com:8080/j10ad/ea2.jsp) and the Taobao promotion address redirect to their results pages.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class SearchSiteHandlers {

    private SearchSiteHandlers() {
    }

    static void register(HttpServer server) {
        // "/s" also takes /s.m and /search (the server matches contexts by path prefix)
        server.createContext("/s", SearchSiteHandlers::handle);
        server.createContext("/munion/search.htm", SearchSiteHandlers::handle);
        server.createContext("/j10ad/ea2.jsp", SearchSiteHandlers::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":80$", "");
        String site = host + ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (site.equals("m.baidu.com/s")) {
            send(ex, "utf-8", baidu(param(query, "word")));
        } else if (site.equals("www.google.com.hk/search") || site.equals("www.google.com/search")) {
            send(ex, "big5", google(param(query, "q")));
        } else if (site.equals("i.easou.com/s.m")) {
            send(ex, "utf-8", easou(param(query, "q")));
        } else if (site.equals("s8.m.taobao.com/munion/search.htm")) {
            send(ex, "utf-8", taobao(param(query, "q")));
        } else if (site.equals("r.m.taobao.com/s")) {
            // 淘宝的推广地址跳转到搜索页
            redirect(ex, "http://s8.m.taobao.com/munion/search.htm?q=" + url(param(query, "q")));
        } else if (site.equals("ad2.easou.com:8080/j10ad/ea2.jsp")) {
            // 易搜的跳转页面跳转到搜索页
            redirect(ex, "http://i.easou.com/s.m?q=" + url(param(query, "q")));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static String baidu(String q) {
        String w = html(q);
        return head("utf-8", w + " - 百度")
                + "<div id=\"page_hd\"><form action=\"/s\"><input name=\"word\" value=\"" + w + "\"><button>百度一下</button></form></div>\n"
                + "<div class=\"ec_wise_ad\"><a href=\"http://www.example.com/ad\">" + w + " 推广</a></div>\n"
                + results(q)
                + "<div class=\"bc relate\">相关搜索 " + related(q, "/s?word=") + "</div>\n"
                + "<div id=\"page_ft\">百度 ©</div>\n</body></html>";
    }

    private static String google(String q) {
        // The result count is fixed text matching the three results that results() always writes,
        // while the real Google page gives an estimate for each query.
        return head("Big5", html(q) + " - Google 搜尋") + "<div id=\"resultStats\">約有 3 項結果</div>\n"
                + results(q) + "</body></html>";
    }

    private static String easou(String q) {
        String w = html(q);
        return head("utf-8", w + " - 宜搜")
                + "<div class=\"topsearch\"><form action=\"/s.m\"><input name=\"q\" value=\"" + w + "\"></form></div>"
                + "<div class=\"topnav\"><a href=\"/s.m?q=" + url(q) + "\">网页</a><input type=\"hidden\" name=\"cid\" value=\"EASOU_CID\"></div>\n"
                + "<header class=\"header\">宜搜搜索</header>\n"
                + results(q)
                + "<div class=\"similar\">相关搜索" + related(q, "/s.m?q=").replace("</a>", "</a><img src=\"/s.gif\" style=\"display:none;\"/>") + "</div>\n"
                + "<!-- #result-wrap --><div class=\"ad\">推广 " + w + " <a href=\"http://ad2.easou.com/\">ad2.easou.com</a><br/></div>\n"
                + "<dl class=\"other-mod\"><dt class=\"other-mod-tit\">宜搜</dt><dd>关于宜搜 帮助</dd></dl>\n</body></html>";
    }

    private static String taobao(String q) {
        String w = html(q);
        return head("utf-8", w + " - 淘宝网")
                + "<header id=\"header\"><a href=\"/\">淘宝网</a><form action=\"/munion/search.htm\"><input name=\"q\" value=\"" + w + "\"></form></header>\n"
                + results(q)
                + "<div class=\"guide-keyword\">猜你想搜 " + related(q, "/munion/search.htm?q=") + "</div>\n"
                + "<footer>淘宝网 版权所有</footer>\n</body></html>";
    }

    private static String head(String charset, String title) {
        return "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset
                + "\"><title>" + title + "</title></head><body>\n";
    }

    /** Three results, each naming the query. */
    private static String results(String q) {
        StringBuilder b = new StringBuilder("<div id=\"results\">\n");
        String[] kinds = {"百科", "官网", "最新消息"};
        for (int i = 0; i < kinds.length; i++) {
            b.append("<div class=\"result\"><a href=\"http://www.example.com/").append(i + 1).append("?q=").append(url(q))
                    .append("\">").append(html(q)).append(" ").append(kinds[i]).append("</a></div>\n");
        }
        return b.append("</div>\n").toString();
    }

    private static String related(String q, String searchPath) {
        String r = "";
        for (String more : new String[] {" 下载", " 是什么"}) {
            r += "<a href=\"" + searchPath + url(q + more) + "\">" + html(q + more) + "</a>";
        }
        return r;
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String url(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, String charset, String page) throws IOException {
        byte[] body = page.getBytes(charset);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=" + charset);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
