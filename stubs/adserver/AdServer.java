/*
 * A stand-in for the ad server. The game is ad-supported: its ad client (game.ex) asks an ad
 * service for an ad, which is not part of this project and is not rebuilt here. This small
 * Java SE HTTP server on localhost answers the client's requests the way the client reads them,
 * so the opt-in, the welcome screen and the banner can be run and tested:
 *
 *   GET /clientRequestAd?v=..&aid=..&po=..&cid=..&w=..&h=..
 *       an answer with the tags the client looks for: tns:Text, tns:Image (the banner's URL),
 *       tns:URL (the click page's URL) and tns:Client Id. A request with cid=-1 gets a new
 *       client id; any other cid is the client's own and is handed back as it is.
 *   GET /banner.png?w=..&cid=..&ad=..   a plain generated PNG banner, w pixels wide
 *   GET /click?cid=..&ad=..             the page the banner opens
 *
 * Start: java stubs/adserver/AdServer.java [port]   (or -Dadserver.port=..; default 8765, the
 * port of the JAD's hg-ad-server-url). Tests start it in-process with AdServer.start(port).
 */
package adserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AdServer {
    /** The next client id handed out and the number of ads served so far. */
    private static final AtomicInteger nextClientId = new AtomicInteger(1);
    private static final AtomicInteger adsServed = new AtomicInteger(0);

    private AdServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("adserver.port", 8765);
        HttpServer server = start(port);
        System.out.println("ad server stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts the stand-in on localhost at port (0 picks a free one); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/clientRequestAd", AdServer::requestAd);
        server.createContext("/banner.png", AdServer::banner);
        server.createContext("/click", AdServer::click);
        server.start();
        return server;
    }

    private static void requestAd(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String cid = query.get("cid");
        if (cid.equals("-1")) {
            cid = String.valueOf(nextClientId.getAndIncrement());
        }
        int ad = adsServed.incrementAndGet();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String args = "cid=" + cid + "&amp;ad=" + ad;
        String body = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
                + "<tns:Ad xmlns:tns=\"urn:stand-in-ad-server\">\n"
                + "<tns:Text>Stand-in ad " + ad + "</tns:Text>\n"
                + "<tns:Image>" + base + "banner.png?w=" + query.get("w") + "&amp;" + args + "</tns:Image>\n"
                + "<tns:URL>" + base + "click?" + args + "</tns:URL>\n"
                + "<tns:Client Id>" + cid + "</tns:Client Id>\n"
                + "</tns:Ad>\n";
        System.out.println("ad " + ad + " for client " + cid + ": " + exchange.getRequestURI());
        send(exchange, "text/xml", body.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The banner: a plain box the width of the screen and a sixth of it high, its border lighter. */
    private static void banner(HttpExchange exchange) throws IOException {
        int w = Integer.parseInt(query(exchange).get("w"));
        BufferedImage image = new BufferedImage(w, w / 6, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x204080));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x80a0e0));
        g.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void click(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String body = "<html><body><p>Stand-in ad " + query.get("ad") + " for client " + query.get("cid")
                + "</p></body></html>\n";
        send(exchange, "text/html", body.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
