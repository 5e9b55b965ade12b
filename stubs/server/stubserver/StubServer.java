/*
 * Stand-in for the servers the code calls (theme shop, comments, analytics, search sites):
 * one JDK HttpServer on port 80 of the address that stubs/hosts maps their host names to, and one on
 * port 8080 for the Easou jump page. Each part registers its own handlers; the answers are computed
 * from the data files in stubs/.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final List<HttpServer> servers = new ArrayList<>();

    private StubServer() {
    }

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() throws IOException {
        if (!servers.isEmpty()) {
            return;
        }
        HttpServer s = listen(80);
        ShopHandlers.register(s);
        SearchSiteHandlers.register(s);
        AnalyticsHandlers.register(s);
        SearchSiteHandlers.register(listen(8080));
    }

    private static HttpServer listen(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(address(), port), 0);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        servers.add(s);
        return s;
    }

    /** Stops the server, so that calls fail as with a server that is down. */
    public static synchronized void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
    }

    /** Makes the next shop JSON API call (action.ashx) answer status 500, once. */
    public static void failNextShopCall() {
        ShopHandlers.FAIL_NEXT.set(true);
    }

    /** The address that the hosts file (-Djdk.net.hosts.file) gives the server's host names. */
    static InetAddress address() throws IOException {
        String hosts = System.getProperty("jdk.net.hosts.file", "stubs/hosts");
        try (BufferedReader in = new BufferedReader(new FileReader(hosts))) {
            for (String line; (line = in.readLine()) != null;) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    return InetAddress.getByAddress(toBytes(line.split("\\s+")[0]));
                }
            }
        }
        throw new IOException("no address in " + hosts);
    }

    private static byte[] toBytes(String ip) {
        String[] parts = ip.split("\\.");
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) Integer.parseInt(parts[i]);
        }
        return b;
    }
}
