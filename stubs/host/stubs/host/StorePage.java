// Stand-in for the app-store listing page that SplashActivity scrapes for the latest version.
// It serves the listing's "additional information" block: label and value cells of class
// "htlgb", whose eighth cell holds the current version. The version is what a run or test sets.
package stubs.host;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StorePage {
    private static HttpServer server;
    private static String baseUrl;
    private static volatile String version = "1.0";

    public static void setVersion(String latest) {
        version = latest;
    }

    public static synchronized String start() throws Exception {
        if (server != null) {
            return baseUrl;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/store/apps/details", exchange -> {
            String[][] info = {{"Updated", "December 1, 2026"}, {"Size", "24M"}, {"Installs", "10,000+"},
                    {"Current Version", version}};
            StringBuilder html = new StringBuilder("<html><body><div class=\"hAyfc\">");
            for (String[] row : info) {
                html.append("<div class=\"htlgb\">").append(row[0]).append("</div>");
                html.append("<div class=\"htlgb\"><span>").append(row[1]).append("</span></div>");
            }
            html.append("</div></body></html>");
            byte[] body = html.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("play.google.com", baseUrl);
        return baseUrl;
    }
}
