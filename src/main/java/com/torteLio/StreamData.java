/*
 * Keeps the app's shared state in static fields that other classes read and write directly: device
 * and favorite lists, XML file names, connection and channel values, search results and playback
 * info. InitAppData turns four stored XML names into absolute paths under the app's data
 * directory, creates fresh device and favorite lists and reads the installed version name.
 * localDevicelist, ServerDeviceList, FavoriteDeviceList and FavoriteNameList stay null until
 * InitAppData runs, so code such as FavoriteAdapter's delete path needs it to have been called
 * first.
 */
package com.torteLio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torteLio.Device.DeviceInfo;
import com.torteLio.Device.Record;
import com.torteLio.Entity.UserInfo;

import java.util.ArrayList;

public class StreamData {

	public static Context mContext;

	public static ArrayList<DeviceInfo> localDevicelist;
	public static ArrayList<DeviceInfo> ServerDeviceList;
	public static ArrayList<DeviceInfo> FavoriteDeviceList;
	public static ArrayList<String> FavoriteNameList;
	
	public static final String STR_STATUS_READY = "Ready";

	/**
	 * The _1 names are the bare file names joined to the data directory; of the fields below,
	 * ConfigXmlname, DeviceXmlname, HistoryXmlname_local and FavoriteXmlname get the joined paths,
	 * while HistoryXmlname_server and LocalConfigXmlname keep the bare name.
	 */
	public static String ConfigXmlname_1 = "ConfigXml.xml";
	public static String RecordXmlname_1 = "History.xml";
	public static String FavoriteXmlname_1 = "Favorite.xml";
	public static String PlaybacksXmlname_1 = "Playbacks.xml";
	public static String LocalConfigXmlname_1 = "LocalConfig.xml";

	public static String ConfigXmlname = "ConfigXml.xml";
	public static String DeviceXmlname = "History.xml";
	public static String FavoriteXmlname = "Favorite.xml";
	public static String HistoryXmlname_local = "Playbacks.xml";
	public static String HistoryXmlname_server = "Playbacks.xml";
	public static String LocalConfigXmlname = "LocalConfig.xml";
	// 版本信息
	public static String versionName = "0.0.0";
	/**
	 * Stream protocol codes; StreamParserType starts as HZXM, which is 4.
	 */
	public static final int ZSLB = 1;
	public static final int HBGK = 2;
	public static final int RMSX = 3;
	public static final int HZXM = 4;
	public static final int ZHAL = 5;
	public static final int ZSXW = 6;
	public static final int HZDH = 7;
	public static final int HZZL = 8;
	public static final int HKSTREAM = 9;
	public static final int RTSP = 10;
	public static final int HZXMNAT = 11;
	
	
	public static String ADDRESS = "";
	public static String PORT = "0";
	public static boolean ISNAT = false;
	public static String MaxChannel = "16";
	public static String USERID = "";
	public static String PASSWORD = "";
	public static String ALBUM_PATH = "//sdcard//snapshot//";
	
	
	public static int ptzStep = 5;
	public static ArrayList<String> CurrentMaxChannels = new ArrayList<String>();
	public static int CurrentChannel = 0;
	public static String SHOWNAME = "";
	public static String STR_URL = "";
	public static ArrayList<Record> myHistoryRecList = new ArrayList<Record>();
	public static UserInfo CURRENT_USER=null;
	// 信息变量
	public static ArrayList<DeviceInfo> serverDevicelist = new ArrayList<DeviceInfo>();
	public static ArrayList<BeasSearch> searchlist = new ArrayList<BeasSearch>();
	/**
	 * The 16 is only the initial capacity; the list starts empty and can grow past it.
	 */
	public static ArrayList<DeviceInfo> PlayHistory = new ArrayList<DeviceInfo>(
			16);
	public static boolean IsRfreshDeviceList = false;
	
	public static final int OWSP = 0;
	public static final int OWSPOLD = 100;
	public static final int OWSPOLDVOD = 101;
	
	
	public static int StreamParserType = HZXM;
	public static int MediaStreamType = 1;
	
	
	public static VodPlayInfo VODPlayInfo = new VodPlayInfo(); 
	public static int getChannel = -1;
	

	/**
	 * Calling this again replaces every list but PlayHistory with an empty one, which discards
	 * any data already loaded. PlayHistory is left to AcLogin's isNeedToJump thread, which fills
	 * it while this runs.
	 */
	public static void InitAppData(Context context) {
		// A data directory of /data/data/app gives /data/data/app//ConfigXml.xml; the doubled
		// slash comes from the literal separator.
		ConfigXmlname = context.getApplicationInfo().dataDir + "//"
				+ ConfigXmlname_1;
		DeviceXmlname = context.getApplicationInfo().dataDir + "//"
				+ RecordXmlname_1;
		HistoryXmlname_local = context.getApplicationInfo().dataDir
				+ "//" + PlaybacksXmlname_1;
		FavoriteXmlname = context.getApplicationInfo().dataDir + "//"
				+ FavoriteXmlname_1;

		serverDevicelist = new ArrayList<DeviceInfo>();
		localDevicelist = new ArrayList<DeviceInfo>();
		ServerDeviceList = new ArrayList<DeviceInfo>();
		FavoriteDeviceList = new ArrayList<DeviceInfo>();
		FavoriteNameList = new ArrayList<String>();
		IsRfreshDeviceList = false;

		PackageInfo pinfo;
		// If the package lookup fails, versionName keeps its previous value, which is "0.0.0" on
		// first run.
		try {
			pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
