/*
 * Stand-in for the app's REST server (the real one can't be had): a small working replacement on port 8089,
 * built on the JDK's HttpServer, with its state in memory seeded from the data files in stubs/data.
 * Run alone:  see README ("Stand-ins").  Tests start it through StubServerListener.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {

    /** One endpoint: gets the request, answers with the body to write (see Json.reply for the usual wrapping). */
    public interface Route {
        String handle(Req req) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;
    public static Store store;

    /** Paths are matched case-insensitively, without the query. */
    public static void route(String path, Route route) {
        ROUTES.put(path.toLowerCase(), route);
    }

    public static synchronized void start(String addr, File dataDir) throws IOException {
        if (server != null) {
            return;
        }
        store = new Store(dataDir);
        AccountApi.register();
        DisplayApi.register();
        LifeApi.register();
        CartApi.register();
        OrderApi.register();
        PublicApi.register();
        BeansApi.register();
        UpdateApi.register();
        server = HttpServer.create(new InetSocketAddress(addr, 8089), 0);
        server.createContext("/", StubServer::serve);
        server.start();
    }

    private static synchronized void serve(HttpExchange ex) throws IOException {
        String body;
        int code = 200;
        try {
            Req req = new Req(ex);
            Route route = ROUTES.get(ex.getRequestURI().getPath().toLowerCase());
            if (route == null) {
                code = 404;
                body = "no such path";
            } else {
                body = route.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        String addr = args.length > 0 ? args[0] : "127.0.0.1";
        start(addr, new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("stand-in server on " + addr + ":8089");
    }
}
