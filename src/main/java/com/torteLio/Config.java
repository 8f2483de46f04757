/*
 * Holds the media folder paths as shared static strings; UserVideoDir is the shared base folder
 * until InitUserDir sets a per-user subfolder.
 */
package com.torteLio;

import com.SearchSource.Utility;

public class Config {
	/**
	 * 视频存放文件夹
	 */
	private static final String VIDEO_DIR = "/sdcard/HB/Video/";
	/**
	 * 用户图片存放文件夹
	 */
	public static String UserImageDir = "";
	public static String UserVideoDir = VIDEO_DIR;
	public static String ReadyVideo = "sdcard/videorecord/";
	/**
	 * 初始化时，调用此函数
	 * 用户信息初始化
	 */
	public static void InitUserDir(String userip, String username, String userpwd){
		UserVideoDir = VIDEO_DIR + Utility.ToFileName(userip, username, userpwd)+ "/";
	}
}
