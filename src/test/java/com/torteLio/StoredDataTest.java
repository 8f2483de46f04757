/*
 * Round-trips the app's stored data: device lists written by SaveRecord and read by ReadRecord,
 * the local PTZ config, UserInfo's per-user list, and P2plicense's XML parsing and HTTP download.
 * Files go into the app's files directory. fields() flattens every DeviceInfo field into one line
 * per device, so a single assertEquals compares whole lists, order included.
 */
package com.torteLio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.ReadRecord;
import com.torteLio.Device.Record;
import com.torteLio.Device.SaveRecord;
import com.torteLio.Entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 13: device lists as XML, the local config, the per-user list and P2plicense. */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private String file(String name) {
		return new File(app.getFilesDir(), name).getPath();
	}

	private static List<DeviceInfo> devices() {
		// The password holds <, & and >, so reading it back unchanged shows the XML escaping
		// round-trips; the device also carries two channel names.
		DeviceInfo a = new DeviceInfo(0, "10.0.0.5", "34567", "Shop", "admin", "p<&>w", "8", "3",
				new ArrayList<>(Arrays.asList("Door", "Yard")));
		a.favoriteName = "fav";
		a.isNAT = true;
		a.isCustom = true;
		a.showIndex = 2;
		// Built without channels and with default flags, to check that defaults round-trip
		// alongside a full record.
		DeviceInfo b = new DeviceInfo(0, "cam.host", "80", "Home", "guest", "", "4", "0");
		b.favoriteName = "other";
		return Arrays.asList(a, b);
	}

	private static String fields(List<DeviceInfo> list) {
		StringBuilder s = new StringBuilder();
		for (DeviceInfo d : list) {
			s.append(Arrays.asList(d.Series, d.Port, d.favoriteName, d.ShowName, d.UserName,
					d.Password, d.MaxChannel, d.CurrentC, d.isNAT, d.isCustom, d.channels,
					d.showIndex)).append('\n');
		}
		return s.toString();
	}

	private static void write(String path, String text) throws Exception {
		try (FileWriter w = new FileWriter(path)) {
			w.write(text);
		}
	}

	@Test
	public void deviceListKeepsEveryFieldAndHistorySetsCurrentDevice() {
		String path = file("records.xml");
		SaveRecord.saveRecordXml(path, new ArrayList<>(devices()));

		// A marker value that shows readRecord does not change the current-device fields.
		StreamData.ADDRESS = "before";
		assertEquals(fields(devices()), fields(ReadRecord.readRecord(path)));
		assertEquals("readRecord leaves StreamData alone", "before", StreamData.ADDRESS);

		// readHistoryRecord returns the same list but also copies the first record into
		// StreamData; CurrentC "3" comes back as the int 3.
		assertEquals(fields(devices()), fields(ReadRecord.readHistoryRecord(path)));
		assertEquals(Arrays.asList("10.0.0.5", "34567", "admin", "p<&>w", "Shop", "8", 3),
				Arrays.asList(StreamData.ADDRESS, StreamData.PORT, StreamData.USERID,
						StreamData.PASSWORD, StreamData.SHOWNAME, StreamData.MaxChannel,
						StreamData.CurrentChannel));
	}

	@Test
	public void missingFileIsCreatedEmptyAndEmptyElementsFallBack() throws Exception {
		String missing = file("none.xml");
		// A missing file reads as an empty list and is created on disk.
		assertTrue(ReadRecord.readRecord(missing).isEmpty());
		assertTrue(new File(missing).exists());

		String path = file("hand.xml");
		write(path, "<Records><Record><Series>s</Series><MaxChannel></MaxChannel>"
				+ "<Channels><Channel></Channel><Channel>c2</Channel></Channels>"
				+ "</Record></Records>");
		DeviceInfo d = ReadRecord.readRecord(path).get(0);
		// An empty MaxChannel falls back to "16".
		assertEquals("16", d.MaxChannel);
		// An empty channel is kept as an empty string, so later channels keep their positions.
		assertEquals(Arrays.asList("", "c2"), d.channels);
		assertTrue("a record with no channels still describes itself",
				new Record().toString().startsWith("Record [Address="));
	}

	@Test
	public void localConfigKeepsPtzStepAndBadValueReadsFive() throws Exception {
		String path = file("local.xml");
		SaveRecord.saveLocalConfig(3, path);
		assertEquals(3, ReadRecord.readLocalConfig(path));

		write(path, "<LocalConfig><ptzStep>fast</ptzStep></LocalConfig>");
		// A non-numeric ptzStep reads as 5.
		assertEquals(5, ReadRecord.readLocalConfig(path));
	}

	@Test
	public void userListIsReadBackForTheSameUserOnly() {
		UserInfo alice = new UserInfo(app, "alice", "pw");
		UserInfo.saveList(app, new ArrayList<Object>(devices()), alice);

		assertEquals(fields(devices()),
				fields(new UserInfo(app, "alice", "pw").getHistoryList()));
		List<DeviceInfo> bob = new UserInfo(app, "bob", "pw").getHistoryList();
		// Accepts either a null or an empty list as reading nothing.
		assertTrue("another user reads none", bob == null || bob.isEmpty());
	}

	private static int parse(String xml) {
		return P2plicense.parseXml(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void parseXmlGivesFirstNonZeroResultElseZero() {
		// Element names match case-insensitively: the "result" with value 0 is skipped, "x" is
		// ignored, and the first non-zero Result gives 7 before 8 is reached.
		assertEquals(7, parse("<r><result value=\"0\"/><x value=\"9\"/>"
				+ "<Result code=\"1\" value=\"7\"/><Result value=\"8\"/></r>"));
		assertEquals(4, parse("<result value=\"4\"/>"));
		assertEquals(0, P2plicense.parseXml(null));
		// Malformed XML yields 0 even though a later element holds 5.
		assertEquals(0, parse("<a></b><Result value=\"5\"/>"));
		// A non-numeric value yields 0.
		assertEquals(0, parse("<Result value=\"abc\"/>"));
	}

	@Test
	public void beginToDownReturnsBodyAndNullFor404() throws Exception {
		StringBuilder text = new StringBuilder();
		// 300 elements make the body several kilobytes long, so BeginToDown has to return all of
		// it and not just a first chunk.
		for (int i = 0; i < 300; i++) {
			text.append("<Result value=\"").append(i).append("\"/>");
		}
		byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/license", ex -> {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.createContext("/gone", ex -> {
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertArrayEquals(body, P2plicense.BeginToDown(base + "/license"));
			assertNull(P2plicense.BeginToDown(base + "/gone"));
		} finally {
			server.stop(0);
		}
	}
}
