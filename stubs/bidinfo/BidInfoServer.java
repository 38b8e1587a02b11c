// Stand-in for the ad network's bid_info endpoint, which no run or test may call: it takes
// POST /bid_info, prints each JSON body on one line and answers 200.
// On its own: java stubs/bidinfo/BidInfoServer.java PORT
package bidinfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public final class BidInfoServer {
    private BidInfoServer() {
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), System.out::println);
        System.out.println("bid_info stand-in listening on http://127.0.0.1:" + args[0] + "/bid_info");
    }

    /** Listens on 127.0.0.1 (port 0 takes a free one) and hands each report's body to onBody. */
    public static HttpServer start(int port, Consumer<String> onBody) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bid_info", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                onBody.accept(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}
