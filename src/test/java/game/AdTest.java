package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import adserver.AdServer;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import unnamed.HG;

/**
 * The ad opt-in against the ad server stand-in (stubs/), its error screens, the reply's tags and the client id
 * in record 20. The opt-in test runs first: it is the program's first ad (the welcome shows only once).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdTest {
    private static HttpServer adServer;
    private static String adServerUrl;

    @BeforeClass
    public static void startAdServer() throws Exception {
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound.
        adServer = AdServer.start(0);
        adServerUrl = "http://localhost:" + adServer.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopAdServer() {
        adServer.stop(0);
    }

    @Test
    public void aOptInLoadsAnAdShowsTheWelcomeAndKeepsTheClientId() throws Exception {
        Emulator.start();
        assertTrue("the opt-in opens after loading", HG.getCurrentScreen() instanceof AdScreen);
        assertEquals(0, AdScreen.mode);
        // Record 20 is still empty here, so the id checked below is the one made by this first
        // load.
        assertFalse(Sprites.hasSave(20));
        AdScreen.getClient().serverUrl = adServerUrl;

        Emulator.press(-6);
        Emulator.waitFor("the welcome", () -> HG.getCurrentScreen() instanceof AdScreen && AdScreen.mode == 4
                && AdScreen.getAds().size() == 1);
        AdItem ad = (AdItem) AdScreen.getAds().elementAt(0);
        assertEquals("the banner is as wide as the screen", 240, ad.image.getWidth());
        String id = storedClientId();
        assertEquals("the click page is the one the server named for this client", id, clientOf(ad.url));

        Emulator.press(-6);
        Emulator.waitFor("the main menu", () -> HG.getCurrentScreen() != null
                && !(HG.getCurrentScreen() instanceof AdScreen) && HG.state == HG.MENU);

        // A client started later (the next start of the program) reads record 20 and sends the id again.
        assertEquals(id, clientOf(requestAd()));
        assertEquals(id, storedClientId());
    }

    @Test
    public void serverDownShowsTheErrorAndSkipLeadsToTheMainMenu() throws Exception {
        Emulator.start();
        // A port that was bound and then freed has nothing listening on it, so the load's
        // connection is refused.
        int down;
        try (ServerSocket socket = new ServerSocket(0)) {
            down = socket.getLocalPort();
        }
        openOptIn("http://localhost:" + down + "/");

        loadAndWaitForError("#196613");
        // The error screen's right soft key goes on to the main menu.
        Emulator.press(-7);
        Emulator.waitFor("the main menu", () -> HG.getCurrentScreen() != null
                && !(HG.getCurrentScreen() instanceof AdScreen) && HG.state == HG.MENU);
    }

    @Test
    public void timeoutShowsItsOwnErrorAndABadReplyTheOther() throws Exception {
        Emulator.start();
        // These are one-element arrays so the handler lambda can read values that the test changes
        // between loads.
        final int[] code = {504};
        final String[] body = {""};
        final AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body[0].getBytes(StandardCharsets.ISO_8859_1);
            // HttpServer takes -1 to mean no body; a length of 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(code[0], bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            openOptIn("http://localhost:" + server.getAddress().getPort() + "/");
            // A held soft key loads once, and a load tries three times.
            Scene optIn = HG.getCurrentScreen();
            Emulator.hold(-6, 600);
            waitForError(optIn, "#196615");
            // Exactly three requests means the 600 ms hold started one load of three tries, not a
            // second load.
            assertEquals(3, requests.get());
            // A reply without the click URL is a failed load; the error screen's left soft key tries again.
            code[0] = 200;
            // This body has the text and the client id but no tns:URL tag.
            body[0] = "<tns:Text>t</tns:Text><tns:Client Id>9</tns:Client Id>";
            loadAndWaitForError("#196613");
        } finally {
            server.stop(0);
        }
    }

    /**
     * A fetch tries three times: a dropped connection (which the host's HTTP client may itself ask again once)
     * and a body that is no image are tried again; with no network at all it fails with an IOException.
     */
    @Test
    public void failedTriesAreMadeAgainAndWithoutNetworkTheFetchFails() throws Exception {
        Emulator.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            int n = requests.incrementAndGet();
            if (n == 1) {
                // Closing the exchange without a response drops the connection, so the first try
                // fails.
                exchange.close();
                return;
            }
            // The second try gets a body that is not an image and the third gets the 4x2 PNG,
            // which gives width 4 and 3 requests.
            byte[] bytes = n == 2 ? "not an image".getBytes(StandardCharsets.ISO_8859_1) : png.toByteArray();
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/b.png";
        try {
            Image image = (Image) HttpFetcher.fetchResource(url, 1);
            assertEquals(4, image.getWidth());
            assertEquals(3, requests.get());
            // With the network off every try fails to open, and the fetch fails as it declares.
            org.microemu.cldc.http.Connection.setAllowNetworkConnection(false);
            try {
                HttpFetcher.fetch(url);
                fail("fetched without network");
            } catch (IOException expected) {
            }
        } finally {
            // The network is switched back on in finally, so later tests in this JVM can still
            // connect.
            org.microemu.cldc.http.Connection.setAllowNetworkConnection(true);
            server.stop(0);
        }
    }

    @Test
    public void tagsAreReadInBothFormsAndMissingOnesAreLeftOut() {
        String[] tags = {"tns:Text", "tns:Image", "tns:URL", "tns:Client Id"};
        // The second tns:Client Id is there to show that the first match wins ("42"), and &amp; is
        // returned as it stands.
        Hashtable found = HttpFetcher.parseTags(tags, new StringBuffer(
                "<tns:Ad><tns:Text>Hello</tns:Text><tns:Image=\"http://a/b.png?w=1&amp;x=2\"/>"
                + "<tns:Client Id>42</tns:Client Id><tns:Client Id>43</tns:Client Id></tns:Ad>"));
        assertEquals("Hello", found.get("tns:Text"));
        assertEquals("http://a/b.png?w=1&amp;x=2", found.get("tns:Image"));
        assertEquals("42", found.get("tns:Client Id"));
        assertNull(found.get("tns:URL"));
    }

    @Test
    public void clientIdRecordThatIsBrokenGetsANewIdWhichIsSaved() throws Exception {
        Emulator.start();
        DataOutputStream out = Sprites.openWrite(20);
        // The record claims 5 chars but holds 2 (writeChars writes 4 bytes), so reading it runs
        // out of data.
        out.writeInt(5);
        out.writeChars("77");
        // The store is closed before the request so the client reads the broken record.
        Sprites.closeStore();
        String sent = clientOf(requestAd());
        assertNotEquals("77", sent);
        assertEquals(sent, storedClientId());
    }

    /** Opens the opt-in again as HG does after loading, with no ad loaded yet, its client asking serverUrl. */
    private static void openOptIn(String serverUrl) throws Exception {
        // init runs under the frame lock so it cannot interleave with a frame that is being drawn.
        Emulator.betweenFrames(AdScreen::init);
        AdScreen.getClient().serverUrl = serverUrl;
        Emulator.waitFor("the opt-in", () -> HG.getCurrentScreen() instanceof AdScreen && AdScreen.mode == 0);
    }

    /** The left soft key on the opt-in or an error screen loads an ad; a new error screen shows text. */
    private static void loadAndWaitForError(String text) throws InterruptedException {
        Scene before = HG.getCurrentScreen();
        Emulator.press(-6);
        waitForError(before, text);
    }

    private static void waitForError(Scene before, String text) throws InterruptedException {
        // Comparing against the earlier screen keeps an old error screen from satisfying the wait.
        // The isLoading check makes sure the load has finished.
        Emulator.waitFor("error " + text, () -> HG.getCurrentScreen() != before
                && HG.getCurrentScreen() instanceof AdScreen && AdScreen.mode == 1 && !AdScreen.isLoading());
        assertEquals(text, ((TextLines) HG.getCurrentScreen().widgets[0]).lines[0]);
    }

    /** A new client, as the next start of the program makes, asks the stand-in; the ad's click URL. */
    private static String requestAd() throws IOException {
        ex client = new ex();
        client.serverUrl = adServerUrl;
        return ((AdItem) client.requestAd()).url;
    }

    /** The client id the stand-in answered for, from its click URL (cid and ad, the &amp; unescaped). */
    private static String clientOf(String url) {
        // The server URL is quoted so it matches literally, and the id is taken from the cid
        // parameter.
        Matcher m = Pattern.compile(Pattern.quote(adServerUrl) + "click\\?cid=(\\w+)&ad=\\d+").matcher(url);
        assertTrue(url, m.matches());
        return m.group(1);
    }

    private static String storedClientId() throws IOException {
        DataInputStream in = Sprites.openRead(20);
        StringBuilder id = new StringBuilder();
        // The record layout is an int count followed by that many UTF-16 chars, as
        // DataOutputStream.writeChars writes them.
        for (int n = in.readInt(); n > 0; n--) {
            id.append(in.readChar());
        }
        return id.toString();
    }
}
