/*
 * Part of the stand-in server (see StubServer): the theme-shop servers (shop API, comments, images, theme files).
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

final class ShopHandlers {

    private ShopHandlers() {
    }

    static void register(HttpServer server) {
    }
}
