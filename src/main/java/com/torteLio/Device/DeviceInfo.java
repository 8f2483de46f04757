/*
 * Serializable record for one saved device: address in Series, port, display name, credentials,
 * channel counts kept as strings, flags and optional per-channel names. ReadXML fills instances
 * through the setters and public fields, the two list adapters read ShowName, Series and
 * MaxChannel for display, and ReadRecord copies the first record into StreamData. Numeric fields
 * are strings, so every consumer that needs a number parses them itself: MaxChannel and CurrentC
 * must hold decimal integers or Integer.parseInt in those consumers throws.
 */
package com.torteLio.Device;

import com.Player.Source.TDeviceInfor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保存的设备信息
 * 包含 显示地址，显示端口，显示名，用户名， 密码，最大通道，当前通道
 * **/
public class DeviceInfo implements Serializable
	{
	/**
	 * Fixed at 1, so older serialized copies still load only while field changes stay
	 * serialization-compatible.
	 */
	private static final long serialVersionUID = 1L;
		public int showIndex;//显示索引
		public boolean isCustom;//是否是自定义
		public boolean isNAT;//是否NAT，默认false
		public String favoriteName;//收藏名
		public boolean isShowDelete = false;
		public String Series="";// ip address
		public String Port="0"; // port number
		public String ShowName="";
		public String UserName="";
		public String Password="";
		/**
		 * Parsed with Integer.parseInt when this record is the first one loaded by
		 * ReadRecord.readHistoryRecord.
		 */
		public String CurrentC="0";
		/**
		 * Compared as a string to pick the list icon and parsed as the child count in
		 * MyExpandableAdapter, where values above 64 overflow its channel table.
		 */
		public String MaxChannel="4";
		public boolean hasPlayed = false;//是否播放过，默认没有播放过

		public String getFavoriteName() {
			return favoriteName;
		}

		public void setFavoriteName(String favoriteName) {
			this.favoriteName = favoriteName;
		}

		public String getSeries() {
			return Series;
		}

		public void setSeries(String series) {
			Series = series;
		}

		public String getPort() {
			return Port;
		}

		public void setPort(String port) {
			Port = port;
		}

		public String getShowName() {
			return ShowName;
		}

		public void setShowName(String showName) {
			ShowName = showName;
		}

		public String getMaxChannel() {
			return MaxChannel;
		}

		public void setMaxChannel(String maxChannel) {
			MaxChannel = maxChannel;
		}

		public String getCurrentC() {
			return CurrentC;
		}

		public void setCurrentC(String currentC) {
			CurrentC = currentC;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getPassword() {
			return Password;
		}

		public void setPassword(String password) {
			Password = password;
		}

		public boolean isShowDelete() {
			return isShowDelete;
		}

		public void setShowDelete(boolean isShowDelete) {
			this.isShowDelete = isShowDelete;
		}

		public boolean isNAT() {
			return isNAT;
		}

		public void setNAT(boolean isNAT) {
			this.isNAT = isNAT;
		}

		public boolean isCustom() {
			return isCustom;
		}

		public void setCustom(boolean isCustom) {
			this.isCustom = isCustom;
		}

		public int getShowIndex() {
			return showIndex;
		}

		public void setShowIndex(int showIndex) {
			this.showIndex = showIndex;
		}

		public ArrayList<String> getChannels() {
			return channels;
		}

		public void setChannels(ArrayList<String> channels) {
			this.channels = channels;
		}
		/**
		 * May be null; ReadXML creates it only when a Channel element is present, and index j
		 * holds the name of channel j+1.
		 */
		public ArrayList<String> channels;

		/**
		 * Repeats the field initializers; showIndex, flags, favoriteName and channels keep Java
		 * defaults (0, false, null).
		 */
		public DeviceInfo() {
			super();
			this.Series = "";
			this.Port ="0";
			this.ShowName = "";
			this.UserName = "";
			this.Password = "";
			this.CurrentC = "0";
			this.MaxChannel = "4";
		}
		
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
		/**
		 * channels stays null here, so the expandable adapter shows default "Channel n" labels.
		 */
		public DeviceInfo(int index,String Se,String Pt, String SN, String UN, String PW, String MC,String CC) {
			super();
			this.Series = Se;
			this.Port =Pt;
			this.ShowName = SN;
			this.UserName = UN;
			this.Password = PW;
			this.MaxChannel = MC;
			this.CurrentC = CC;
		}
		
		public DeviceInfo(int index,String Se,String Pt, String SN, String UN, String PW, String MC,String CC ,ArrayList<String> channels) {
			super();
			this.Series = Se;
			this.Port =Pt;
			this.ShowName = SN;
			this.UserName = UN;
			this.Password = PW;
			this.MaxChannel = MC;
			this.CurrentC = CC;
			this.channels = channels;
		}

		/**
		 * Copies address, credentials, channel counts, showIndex and hasPlayed; the channels list
		 * is shared by reference, so editing it changes both records. isNAT, isCustom,
		 * favoriteName and isShowDelete keep their defaults.
		 */
		public DeviceInfo(DeviceInfo info) {
			super();
			this.Series = info.Series;
			this.Port = info.Port;
			this.ShowName = info.ShowName;
			this.UserName = info.UserName;
			this.Password = info.Password;
			this.MaxChannel = info.MaxChannel;
			this.CurrentC = info.CurrentC;
			this.channels = info.channels;
			this.showIndex = info.showIndex;
			this.hasPlayed = info.hasPlayed;
		}
		
		
		
	/**
	 * Builds a record from a discovered device; port, max channel and current channel keep the
	 * defaults "0", "4" and "0".
	 */
	public static DeviceInfo GetDeviceInfo(TDeviceInfor src,boolean isNat){
		DeviceInfo info = new DeviceInfo();
		info.ShowName  = src.DeviceAlias;
		info.Series = src.DeviceSeries;
		info.UserName = src.UserName;
		info.Password = src.Password;
		info.isNAT = isNat;
		info.isCustom = false;
		return info;
	}
	}
