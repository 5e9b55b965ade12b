/*
 * Part of the stand-in server (see StubServer): the analytics upload servers.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

final class AnalyticsHandlers {

    private AnalyticsHandlers() {
    }

    static void register(HttpServer server) {
    }
}
