/*
 * Holds a user name, a password and the list of devices from past logins. The list is loaded and
 * saved through Utils under a path built from the name and password joined by "&&", so each pair
 * of credentials keeps its own list.
 */
package com.torteLio.Entity;

import android.content.Context;

import com.torteLio.Device.Cast;
import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.Utils;

import java.util.List;

/**
 * 用户信息类
 */
public class UserInfo {
	private String userName = "LocalUser";
	private String passWord = "DefaultPassword";
	private List<DeviceInfo> historyList = null;

	public UserInfo(Context con) {
		this.historyList = readHistory(con);
	}

	/**
	 * Sets the credentials before reading, because the history path depends on them.
	 */
	public UserInfo(Context con,String userName, String passWord) {
		this.userName = userName;
		this.passWord = passWord;
		this.historyList = readHistory(con);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public List<DeviceInfo> getHistoryList() {
		return historyList;
	}

	public void setHistoryList(List<DeviceInfo> historyList) {
		this.historyList = historyList;
	}

	/**
	 * 读取历史登陆设备信息
	 */
	public List<DeviceInfo> readHistory(Context con) {
		// For user "a" and password "b" the path is built from "a&&b"; setters called later do not
		// reload the list.
		String PATH = Utils.getCompletePath(con, userName+"&&"+passWord);
		return Cast.cast(Utils.readList(DeviceInfo.class, PATH));
	}

	/**
	 * 保存历史登陆设备信息
	 */
	public static void saveList(Context con, List<Object> list,UserInfo info) {
		// Uses the given info's credentials, so the list reads back only through a UserInfo with
		// the same name and password.
		String PATH=Utils.getCompletePath(con, info.userName+"&&"+info.passWord);
		Utils.saveList(list, PATH);
	}

}
