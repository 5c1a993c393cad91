/*
 * Sends blocking HTTP GET requests with up to three tries and pulls tag values out of the reply
 * text. The last HTTP status stays in responseCode, which AdLoadTask reads after a failed load to
 * choose its error text. ex.requestAd calls fetch for the ad reply, parseTags on that reply and
 * fetchResource type 1 for the banner image.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class HttpFetcher {
    public static int responseCode;
    private static int attempts;
    private static Vector log;

    static {
        HttpFetcher.responseCode = -999;
        HttpFetcher.attempts = 1;
    }

    // Extracts the text of each tag, either from <tag>text</tag> or from a self-closing form
    public static Hashtable parseTags(final String[] tags, final StringBuffer sb) {
        final String text = sb.toString();
        final Hashtable found = new Hashtable(tags.length);
        for (int i = tags.length; --i >= 0;) {
            final String tag = tags[i];
            // For example, for tns:URL in "<tns:URL>x</tns:URL>", start lands just after the first
            // ">" and end lands on "</tns:URL", giving "x".
            int start = text.indexOf(tag + ">");
            int end = -1;
            if (start != -1) {
                start += tags[i].length() + ">".length();
                end = text.indexOf("</" + tag, start);
            }
            // The fallback runs only when the opening form is absent. For "<tns:URL="x"/>", start
            // skips "<", the name and "=\"", and end stops at the quote before "/>", giving "x".
            if (start == -1 && end == -1 && (start = text.indexOf("<" + tag)) != -1) {
                start += tags[i].length() + 3;
                end = text.indexOf("/>", start) - 1;
            }
            // A missing or empty value leaves the tag out of the table, so get returns null for
            // it.
            if (start != -1 && end != -1 && start < end) {
                found.put(tags[i], text.substring(start, end));
            }
        }
        return found;
    }

    public static Object fetch(final String url) throws IOException {
        return fetchResource(url, 0);
    }

    // type 1 returns an Image, any other type the response body as a StringBuffer
    public static Object fetchResource(final String url, final int type) throws IOException {
        HttpConnection httpConnection = null;
        DataInputStream dataInputStream = null;
        boolean success = false;
        Object result = null;
        HttpFetcher.log = new Vector();
        HttpFetcher.attempts = 1;
        for (int i = 0; i < 3; ++i) {
            try {
                ++HttpFetcher.attempts;
                HttpFetcher.log.addElement(new StringBuffer().append("getConnectionString(").append(i).append(")").toString());
                // Reset on each try, so a try that fails before any status arrives leaves -999.
                HttpFetcher.responseCode = -999;
                // Mode 3 is Connector.READ_WRITE.
                httpConnection = (HttpConnection) Connector.open(url + "", 3);
                httpConnection.setRequestMethod("GET");
                httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                HttpFetcher.responseCode = httpConnection.getResponseCode();
                if (HttpFetcher.responseCode == 200) {
                    dataInputStream = new DataInputStream(httpConnection.openDataInputStream());
                    switch (type) {
                        default: {
                            StringBuffer sb = new StringBuffer();
                            // Each byte becomes one char, with no charset decoding.
                            for (int read = dataInputStream.read(); read != -1; read = dataInputStream.read()) {
                                sb = sb.append((char) read);
                            }
                            result = sb;
                            break;
                        }
                        case 1: {
                            result = Image.createImage(dataInputStream);
                            break;
                        }
                    }
                    success = true;
                }
            } catch (Exception exception) {
                try {
                    httpConnection.getResponseMessage();
                } catch (Exception e) {
                }
            }
            // The stream and connection are closed after every try, so a retry opens a new
            // connection.
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (httpConnection != null) {
                    httpConnection.close();
                }
            } catch (Exception exception) {
            }
            // Only a 200 response whose body was read counts as success; other tries are retried.
            if (success) {
                break;
            }
        }
        if (!success) {
            // After three failed tries the caller gets a bare IOException, and responseCode holds
            // the last try's status.
            throw new IOException();
        }
        return result;
    }
}
