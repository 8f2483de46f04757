// Stands in for the account server (the sign-in service XmddnsParser asks): answers LOGIN on
// 127.0.0.1 from a small accounts file (see stubs/accounts.txt).
package com.stream;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AccountServer {
	private ServerSocket server;
	private String accountsFile;
	private Thread acceptThread;

	public static AccountServer start(int port, String accountsFile) throws IOException {
		final AccountServer s = new AccountServer();
		s.accountsFile = accountsFile;
		s.server = new ServerSocket();
		s.server.setReuseAddress(true);
		s.server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				s.acceptLoop();
			}
		}, "AccountServer");
		t.setDaemon(true);
		t.start();
		s.acceptThread = t;
		return s;
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						answer(socket);
					}
				}, "AccountServer-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void answer(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			String line;
			while ((line = in.readLine()) != null) {
				String[] p = line.trim().split("\\s+");
				if (p.length < 3 || !p[0].equals("LOGIN")) {
					out.println("ERR -1");
					continue;
				}
				out.print(login(p[1], p[2]));
				out.flush();
			}
		} catch (IOException e) {
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** The whole answer to one LOGIN, read from the accounts file. */
	private String login(String user, String password) throws IOException {
		boolean known = false;
		boolean passwordOk = false;
		List<String> devices = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(accountsFile).toPath(),
				StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] p = line.split("\\s+");
			if (p.length < 2 || !p[0].equals(user)) {
				continue;
			}
			known = true;
			if (!p[1].equals(password)) {
				continue;
			}
			passwordOk = true;
			if (p.length >= 6) {
				devices.add(p[2] + "\t" + p[3] + "\t" + p[4] + "\t" + p[5]);
			}
		}
		if (!known) {
			return "ERR -2\n";
		}
		if (!passwordOk) {
			return "ERR -1\n";
		}
		StringBuilder sb = new StringBuilder("OK " + devices.size() + "\n");
		for (String d : devices) {
			sb.append(d).append("\n");
		}
		return sb.toString();
	}

	/** Returns once the port is really closed (the accept thread has ended). */
	public void close() {
		try {
			server.close();
			acceptThread.join(2000);
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 15010;
		String file = args.length > 1 ? args[1] : "stubs/accounts.txt";
		start(port, file);
		System.out.println("Account server on 127.0.0.1:" + port + " reading " + file);
		while (true) {
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
