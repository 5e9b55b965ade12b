/*
 * Stand-in for the servers the code calls (theme shop, comments, analytics, search sites):
 * one JDK HttpServer on port 80 of the address that stubs/hosts maps their host names to.
 * Each part registers its own handlers; the answers are computed from the data files in stubs/.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StubServer {

    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(address(), 80), 0);
        ShopHandlers.register(s);
        SearchSiteHandlers.register(s);
        AnalyticsHandlers.register(s);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        server = s;
    }

    /** Stops the server, so that calls fail as with a server that is down. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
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
