/*
 * Client for the ad server: it builds the request URL from app properties, the screen size and a
 * client id, parses the reply with HttpFetcher, and returns an AdItem. The client id starts as
 * "-1", is read from save record 20 if one exists, and is replaced and stored once a reply carries
 * one.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ex {
	/**
	 * requestAd reads these by position: 0 text, 1 image, 2 URL, 3 client id.
	 */
	private final static String [] TAG_NAMES = { 
		"tns:Text", 
		"tns:Image", 
		"tns:URL",
		"tns:Client Id"
	};

	private String portal;
	private String aid;
	private String clientId;

	/**
	 * Both sizes are copied once when the client is built, so later changes to
	 * Sprites.screenHeight do not reach the request.
	 */
	private final int width = Sprites.screenWidth;
    private final int height = Sprites.screenHeight;

	private final String version = "Sm2m-1.5.1";
	
	public String serverUrl;
	
	public ex() {
		aid = Sprites.getProperty("hg-ad-property-aid");
		portal = Sprites.getProperty("hg-ad-property-portal");
		clientId = "-1";
		
		// The client id handed out by the server is kept in record 20
		if (Sprites.hasSave(20)) {
			try {
				DataInputStream dataInputStream = Sprites.openRead(20);
				
				// The record holds an int length followed by that many chars, the same layout that
				// requestAd writes.
				int len = dataInputStream.readInt();
				StringBuffer sb = new StringBuffer();
				while(len-- > 0) {
					char c = dataInputStream.readChar();
					sb = sb.append(c);
				}
				clientId = sb.toString();
				
				dataInputStream.close();
			} catch(Exception exception) {
				clientId = "-1";
			}
		}
	}
	
	private String makeRequestString() {
		// serverUrl is set by AdScreen.init after construction and is used as the prefix, with no
		// separator added before clientRequestAd.
		String url = serverUrl;

		url += "clientRequestAd";
		url += "?";
		url += "v=" + version;
		url += "&";
		url += "aid=" + aid;
		url += "&";
		url += "po=" + portal;
		url += "&";
		url += "cid=" + clientId;
		url += "&";
		url += "w=" + width;
		url += "&";
		url += "h=" + height;
		
		return url;
	}

	public final Object requestAd() throws IOException {
		String url = makeRequestString();
		
		StringBuffer response = (StringBuffer) HttpFetcher.fetch(url);
		Hashtable tags = HttpFetcher.parseTags(TAG_NAMES, response);
		
		Image image;
		try {
			// An image that fails to load leaves image null and the ad still loads; AdItem then
			// receives a null image.
			image = (Image) HttpFetcher.fetchResource(unescapeAmp((String)tags.get(TAG_NAMES[1])), 1);
		} catch(Exception exception) {
			// A missing image tag also ends here, because unescapeAmp throws on null.
			image = null;
		}

		// The id is only taken from a reply while none is known. It is stored before the URL check
		// below, so a reply without a URL still keeps it.
		if (clientId.equals("-1")) {
			clientId = (String)tags.get(TAG_NAMES[3]);
			if (clientId == null) {
				clientId = "-1";
			} else {
				try {
					DataOutputStream dataOutputStream = Sprites.openWrite(20);
					dataOutputStream.writeInt(clientId.length());
					dataOutputStream.writeChars(clientId);
					
					Sprites.closeStore();
					
					dataOutputStream.close();
				} catch(Exception exception) {
				}
			}
		}
				
		if (tags.get(TAG_NAMES[2]) == null) {
			throw new IOException();
		}
		
		return new AdItem(
					(String)tags.get(TAG_NAMES[0]),
					image,
					unescapeAmp((String)tags.get(TAG_NAMES[2]))
				);
	}
	
	// Turns every "&amp;" into "&"
	private static String unescapeAmp(String in) {
		int pos = 0;
		int copyFrom = 0;
		String out = "";
		
		while((pos = in.indexOf("&amp;", pos)) != -1) {
			// The "&" is kept and "amp;" is skipped, e.g. "a&amp;b" becomes "a&b"; passing null
			// throws.
			out = out + in.substring(copyFrom, pos + 1);
			pos += "&amp;".length();
			copyFrom = pos;
		}
		out = out + in.substring(copyFrom, in.length());
		
		return out;
	}
}
