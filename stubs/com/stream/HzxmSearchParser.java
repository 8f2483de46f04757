// Stands in for the vendor SDK's LAN search (com.stream.HzxmSearchParser): probes this machine
// over UDP and lists the devices that answer.
package com.stream;

import com.Player.Source.TDeviceInfor;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HzxmSearchParser {
	public static int SEARCH_PORT = 34569;

	private List<TDeviceInfor> devices = new ArrayList<TDeviceInfor>();
	private int next = 0;

	public int GetDeviceFromServer() {
		devices.clear();
		next = 0;
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
			byte[] probe = "SEARCH".getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(probe, probe.length,
					InetAddress.getByName("127.0.0.1"), SEARCH_PORT));
			long end = System.currentTimeMillis() + 1000;
			byte[] buf = new byte[1024];
			while (true) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				socket.setSoTimeout((int) left);
				DatagramPacket reply = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(reply);
				} catch (SocketTimeoutException e) {
					break;
				}
				String[] p = new String(reply.getData(), 0, reply.getLength(),
						StandardCharsets.UTF_8).trim().split("\\s+");
				if (p.length >= 3 && p[0].equals("DEVICE")) {
					TDeviceInfor info = new TDeviceInfor();
					info.DeviceSeries = p[1];
					info.DeviceRemoteIP = reply.getAddress().getHostAddress();
					info.TcpPort = Integer.parseInt(p[2]);
					devices.add(info);
				}
			}
		} catch (Exception e) {
			// nothing listening (ICMP refusal) or no network: what answered so far
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return devices.size();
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
