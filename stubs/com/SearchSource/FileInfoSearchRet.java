// Stands in for the vendor SDK's record search result (com.SearchSource.FileInfoSearchRet):
// one recording found on a device.
package com.SearchSource;

import java.util.Locale;

public class FileInfoSearchRet {
	private String fileName;
	private String startTime;
	private String endTime;
	private long size;
	private int recType;
	private int channel;
	private int selected = 0;

	public FileInfoSearchRet(String fileName, String startTime, String endTime, long size,
			int recType, int channel) {
		this.fileName = fileName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.size = size;
		this.recType = recType;
		this.channel = channel;
	}

	public String getFileName() {
		return fileName;
	}

	public int getRecType() {
		return recType;
	}

	public String getTime() {
		return startTime + "-" + endTime;
	}

	public int getChannel() {
		return channel;
	}

	public String getFileMSize() {
		return String.format(Locale.US, "%.2fM", size / (1024.0 * 1024.0));
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
