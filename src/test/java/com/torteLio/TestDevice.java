/*
 * Plays a device on a loopback TCP port. Every accepted connection gets its own daemon reader
 * thread that appends each line to lines and, when a line starts with SEARCH, writes the queued
 * FILE lines followed by END. outs holds the writers of open connections, so sendAlarm can
 * broadcast and connections() can count them. lines, outs and files are guarded by the instance
 * monitor because reader threads and the test thread use them together. answerSearch optionally
 * binds the UDP search port. close() shuts every socket, which ends the loops through IOException,
 * and then joins the threads.
 */
package com.torteLio;

import com.stream.HzxmSearchParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a device on this machine (TCP on 127.0.0.1): records the lines it gets, sends
 * alarms, answers record searches and, when asked, the LAN search probe.
 */
public class TestDevice {
	/**
	 * Bound in start() before the accept thread runs.
	 */
	private ServerSocket server;
	/**
	 * Stays null unless answerSearch ran, which close() checks.
	 */
	private DatagramSocket udp;
	private Thread acceptThread, udpThread;
	/**
	 * Every line received on any connection, in arrival order.
	 */
	private final List<String> lines = new ArrayList<String>();
	/**
	 * Writers for connections the app still holds open.
	 */
	private final List<PrintWriter> outs = new ArrayList<PrintWriter>();
	/**
	 * Preformatted FILE lines sent back for each SEARCH.
	 */
	private final List<String> files = new ArrayList<String>();

	public static TestDevice start() throws IOException {
		final TestDevice d = new TestDevice();
		// Port 0 picks a free port, with a backlog of 50, bound only on loopback.
		d.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		d.acceptThread = daemon(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// serve returns as soon as the reader is started, so the loop keeps
						// accepting further connections.
						d.serve(d.server.accept());
					}
				} catch (IOException e) {
				}
			}
		});
		return d;
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "TestDevice");
		// Daemon threads cannot keep the JVM alive once the tests end.
		t.setDaemon(true);
		t.start();
		return t;
	}

	private void serve(final Socket s) throws IOException {
		// Autoflush sends each println to the app at once.
		final PrintWriter out = new PrintWriter(s.getOutputStream(), true);
		synchronized (this) {
			outs.add(out);
		}
		daemon(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						// Holding the lock while replying keeps a search answer's lines from
						// interleaving with an alarm.
						synchronized (TestDevice.this) {
							lines.add(line);
							if (line.startsWith("SEARCH")) {
								for (String f : files) {
									out.println(f);
								}
								// END closes the list and is sent even with no recordings, which
								// gives the app an empty result.
								out.println("END");
							}
						}
					}
				} catch (IOException e) {
				}
				// Runs on end of stream or read error, so connections() counts only live
				// connections.
				synchronized (TestDevice.this) {
					outs.remove(out);
				}
			}
		});
	}

	public int port() {
		return server.getLocalPort();
	}

	public synchronized List<String> received() {
		// Returns a copy, so callers can iterate without holding the lock.
		return new ArrayList<String>(lines);
	}

	/**
	 * Polls every 20 ms and idles the main looper between checks, so app work posted there can
	 * progress; an interrupt returns false.
	 */
	public boolean waitFor(String prefix, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			for (String l : received()) {
				if (l.startsWith(prefix)) {
					return true;
				}
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			TestSupport.idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Connections still open from the app. */
	public synchronized int connections() {
		return outs.size();
	}

	public synchronized void sendAlarm(int type, int channel) {
		for (PrintWriter out : outs) {
			out.println("ALARM " + type + " " + channel);
		}
	}

	public synchronized void addRecording(String name, String start, String end, long size, int recType) {
		// For example, ("a.h264", "08:00:00", "09:00:00", 2097152, 2) yields "FILE a.h264 08:00:00
		// 09:00:00 2097152 2".
		files.add("FILE " + name + " " + start + " " + end + " " + size + " " + recType);
	}

	public void answerSearch(final String series) throws IOException {
		// Binds the fixed search port on loopback; the constructor throws if that port is already
		// taken.
		udp = new DatagramSocket(HzxmSearchParser.SEARCH_PORT, InetAddress.getByName("127.0.0.1"));
		final DatagramSocket sock = udp;
		udpThread = daemon(new Runnable() {
			@Override
			public void run() {
				// Probes longer than 256 bytes are truncated.
				byte[] buf = new byte[256];
				try {
					while (true) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						sock.receive(p);
						// Only a probe that is exactly "SEARCH" after trimming gets an answer.
						if (new String(p.getData(), 0, p.getLength(), "UTF-8").trim().equals("SEARCH")) {
							// The reply carries the series and the TCP port, so the app can
							// connect to the same device.
							byte[] r = ("DEVICE " + series + " " + port()).getBytes("UTF-8");
							sock.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
						}
					}
				} catch (IOException e) {
				}
			}
		});
	}

	public void close() {
		try {
			// Closing the server socket makes accept throw, which ends the accept loop.
			server.close();
			if (udp != null) {
				udp.close();
			}
			synchronized (this) {
				// Closing each writer closes its socket stream, which ends that connection's
				// reader.
				for (PrintWriter out : outs) {
					out.close();
				}
			}
			// Waits at most 2 seconds per thread, and any exception is swallowed so teardown
			// always completes.
			acceptThread.join(2000);
			if (udpThread != null) {
				udpThread.join(2000);
			}
		} catch (Exception e) {
		}
	}
}
