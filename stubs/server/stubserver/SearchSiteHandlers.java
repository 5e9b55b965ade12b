/*
 * Part of the stand-in server (see StubServer): the search sites that the browser library loads and cleans.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

final class SearchSiteHandlers {

    private SearchSiteHandlers() {
    }

    static void register(HttpServer server) {
    }
}
