/*
 * Part of the stand-in server (see StubServer): the analytics upload servers. It keeps every report
 * it receives (tests read them with received) and answers as the servers do:
 * - TM business analytics (HttpCommon/DBUtil, gzip JSON bodies): /action/commonaction/7 registers a
 *   terminal and answers a new TerminalID; /action/commonaction/5 takes the stats upload, or answers
 *   500 while failStatsUploads is set, as a failing server does.
 * - platform analytics (NetChannel, UTF-8 JSON bodies): /9analytics/<action id> takes the report.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public final class AnalyticsHandlers {

    /** One report received: its path, TerminalID header (TM only) and body text. */
    public static final class Received {
        public final String path;
        public final String terminalId;
        public final String body;

        Received(String path, String terminalId, String body) {
            this.path = path;
            this.terminalId = terminalId;
            this.body = body;
        }
    }

    private static final List<Received> RECEIVED = new CopyOnWriteArrayList<>();
    private static final AtomicInteger TERMINALS = new AtomicInteger();

    /** While set, the TM stats upload answers 500 and keeps nothing. */
    public static volatile boolean failStatsUploads;

    private AnalyticsHandlers() {
    }

    static void register(HttpServer server) {
        server.createContext("/action/commonaction/", AnalyticsHandlers::tm);
        server.createContext("/9analytics/", AnalyticsHandlers::platform);
    }

    /** The reports received at this path, in arrival order. */
    public static List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : RECEIVED) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public static void clear() {
        RECEIVED.clear();
        failStatsUploads = false;
    }

    private static void tm(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (failStatsUploads && path.endsWith("/5")) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        String body = keep(ex, new GZIPInputStream(ex.getRequestBody()));
        String reply = path.endsWith("/7") ? "{\"TerminalID\":\"T" + TERMINALS.incrementAndGet() + "\"}" : "";
        ex.getResponseHeaders().add("ResultCode", "0");
        ex.getResponseHeaders().add("BodyEncryptType", "0");
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void platform(HttpExchange ex) throws IOException {
        keep(ex, ex.getRequestBody());
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    private static String keep(HttpExchange ex, InputStream in) throws IOException {
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        RECEIVED.add(new Received(ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("TerminalID"), body));
        return body;
    }
}
