/*
 * Holder for one search hit; the strings start empty and isAdd false, so a fresh object reads as
 * not yet added, with no null fields.
 */
package com.torteLio;

/**
 * One LAN search result: the device's series, user name and remote IP, and whether it has been
 * added to the device list.
 */
public class BeasSearch {

	private String DeviceSeries = "";
	private String UserName = "";
	private String DeviceRemoteIP = "";
	/**
	 * Set by AcDeviceInfo after it saves the device, and read when the search list is drawn.
	 */
	private boolean isAdd = false;

	public String getDeviceSeries() {
		return DeviceSeries;
	}

	public void setDeviceSeries(String deviceSeries) {
		DeviceSeries = deviceSeries;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getDeviceRemoteIP() {
		return DeviceRemoteIP;
	}

	public void setDeviceRemoteIP(String deviceRemoteIP) {
		DeviceRemoteIP = deviceRemoteIP;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}
}
