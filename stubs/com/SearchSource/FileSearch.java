// Stands in for the vendor SDK's record search (com.SearchSource): asks the device over TCP for
// the recordings of one channel and day.
package com.SearchSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class FileSearch {
	public static FileInfoSearchRet[] Search(String address, int port, String user,
			String password, int channel, String day) {
		List<FileInfoSearchRet> list = new ArrayList<FileInfoSearchRet>();
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(address, port), 3000);
			socket.setSoTimeout(3000);
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					"UTF-8"));
			out.println("SEARCH " + channel + " " + day);
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.equals("END")) {
					break;
				}
				String[] p = line.split("\\s+");
				if (p.length >= 6 && p[0].equals("FILE")) {
					list.add(new FileInfoSearchRet(p[1], p[2], p[3], Long.parseLong(p[4]),
							Integer.parseInt(p[5]), channel));
				}
			}
		} catch (Exception e) {
			// unreachable device or no answer in time: what was read so far
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
		return list.toArray(new FileInfoSearchRet[0]);
	}
}
