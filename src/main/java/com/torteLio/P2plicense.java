/*
 * Downloads a document over HTTP GET and reads an integer result code from its XML. BeginToDown
 * returns the whole response body as bytes, or null for a non-200 reply or an I/O error while
 * connecting or reading. parseXml walks that body with a pull parser and returns the first nonzero
 * number found in the value attribute of a Result or result element. It returns zero for null
 * input, parse errors and documents with no such code. getRC4 runs a byte array through the RC4
 * class with the given key.
 */
package com.torteLio;

import android.util.Log;
import android.util.Xml;

import encode.RC4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;

public class P2plicense {

	static final String decode_key = "YOUR_DECODE_KEY";
	public static HttpURLConnection c0 = null;
	public static InputStream is = null;
	private static String key = null;

	public static int Getp2pLicense() {
		return 0;
	}

	/**
	 * Returns null when key is null or when setKey or encrypt throws, because the exception is
	 * swallowed; otherwise it returns the RC4 output for content.
	 */
	private static byte[] getRC4(byte[] content, String key) {
		byte[] b_tem = null;
		RC4 temprc4;
		if (key != null) {
			try {
				temprc4 = new RC4();
				temprc4.setKey(key.getBytes());
				b_tem = temprc4.encrypt(content);
			} catch (Exception E) {
			}
		}
		return b_tem;
	}
	public static byte[] BeginToDown(String UrlT) throws IOException {
		// Malformed URLs and openConnection failures reach the caller, because they occur before
		// the try block.
		URL url = new URL(UrlT);
		Log.d("Network","BeginToDown url is:"+UrlT);
		byte[] result = null;
		URLConnection urlConnection = url.openConnection();
		HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
		try {
			httpURLConnection.setAllowUserInteraction(false);
			httpURLConnection.setInstanceFollowRedirects(true);
			httpURLConnection.setRequestMethod("GET");
			// Only the connect timeout is set, so reads use the connection's default timeout.
			httpURLConnection.setConnectTimeout(15000);
			httpURLConnection.connect();
			int responseCode = httpURLConnection.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = httpURLConnection.getInputStream();
				byte[] b = new byte[1024];
				int len = 0;
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bout); 
				// Copies the body in 1024-byte chunks until read returns -1, so the whole reply is
				// held in memory.
				while ((len = inputStream.read(b)) != -1) { 
					dos.write(b, 0, len);
				}
				dos.close();
				inputStream.close();
				result = bout.toByteArray();
			} else {
				// The catch below takes this IOException, so a non-200 reply ends with a printed
				// stack trace and a null return, not an exception for the caller.
				throw new IOException("HTTP response code: " + responseCode);
			}
		} catch (final ClassCastException e) {
			throw new IllegalArgumentException("Not an HTTP URL");
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// Closes the shared static stream is if some other code set it; the local inputStream was
		// already closed on the success path.
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static int parseXml(byte[] b_xml) {
		int result = 0;
		if (b_xml == null)
			return 0;
		else {

			ByteArrayInputStream inputStream = new ByteArrayInputStream(b_xml);
			try {

				InputStreamReader isr = new InputStreamReader(inputStream,
						"UTF-8");

				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(isr);

				int eventType = parser.getEventType();

				// Stops at END_DOCUMENT or as soon as startElement gives a nonzero code; every
				// other event type is passed over.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						System.out.println("KXmlParser\ufffd\ufffd\u02bc\ufffd\u06b5\u38fa" + parser.getName());
						break;
					case XmlPullParser.START_TAG:
						// A matching element whose value parses to 0 does not stop the loop, so a
						// later Result element can still supply a nonzero code.
						result = startElement(parser);
						if (result != 0)
							return result;
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
					case XmlPullParser.COMMENT:
						break;
					case XmlPullParser.DOCDECL:
						break;
					case XmlPullParser.ENTITY_REF:
						break;
					case XmlPullParser.IGNORABLE_WHITESPACE:
						break;
					case XmlPullParser.PROCESSING_INSTRUCTION:
						break;
					}

					eventType = parser.next();
				}
			} catch (Exception e) {
				// Any parser or number-format error yields 0, the same as finding no code.
				result = 0;
			}
		}
		return result;
	}

	public static int startElement(XmlPullParser parser) throws Exception {
		// The tag name is kept in the static field key, which all callers share.
		key = parser.getName();
		if (key.equals("Result") || key.equals("result")) {
			int i = parser.getAttributeCount();

			Log.d("KXmlParser", "count" + i);
			for (i = 0; i < parser.getAttributeCount(); i++) {
				// Attribute names match case-sensitively; a Result tag with value 3 returns 3,
				// while a non-numeric value throws NumberFormatException, which parseXml turns
				// into 0.
				if (parser.getAttributeName(i).equals("value")) {
					String result = parser.getAttributeValue(i);
					return Integer.parseInt(result);
				}
			}
		}
		return 0;
	}
}
