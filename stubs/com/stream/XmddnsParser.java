// Stands in for the vendor SDK's account client (com.stream.XmddnsParser): asks the account
// server (AccountServer) at host:port for the user's devices.
package com.stream;

import com.Player.Source.TDeviceInfor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class XmddnsParser {
	private String host;
	private int port;
	private String user;
	private String password;
	private List<TDeviceInfor> devices = new ArrayList<TDeviceInfor>();
	private int next = 0;

	public void Prepare(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		devices.clear();
		next = 0;
	}

	/** Device count, or -2 unknown user, -1 wrong password, -3 server not reached. */
	public int GetDeviceFromServer() {
		devices.clear();
		next = 0;
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), 5000);
			socket.setSoTimeout(5000);
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					"UTF-8"));
			out.println("LOGIN " + user + " " + password);
			String line = in.readLine();
			if (line == null) {
				return -3;
			}
			String[] p = line.trim().split("\\s+");
			if (p[0].equals("ERR")) {
				return Integer.parseInt(p[1]);
			}
			int n = Integer.parseInt(p[1]);
			for (int i = 0; i < n; i++) {
				String[] d = in.readLine().split("\t", -1);
				TDeviceInfor info = new TDeviceInfor();
				info.DeviceSeries = d[0];
				info.DeviceRemoteIP = d[0];
				info.DeviceAlias = d[1];
				info.UserName = d[2];
				info.Password = d[3];
				devices.add(info);
			}
			return n;
		} catch (Exception e) {
			return -3;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	public TDeviceInfor GetNextDevice() {
		if (next >= devices.size()) {
			return null;
		}
		return devices.get(next++);
	}

	public void Cleanup() {
		devices.clear();
		next = 0;
	}
}
