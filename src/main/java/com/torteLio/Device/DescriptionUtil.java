/*
 * Turns an integer status or error code into the text shown to the user, taken from the app's
 * string resources and logged with a Chinese label. Negative codes are failures such as wrong
 * password or network error. Zero to five are connection and playback states. Code 0 is the one
 * case that shows the app version instead of a resource string.
 */
package com.torteLio.Device;

import android.content.Context;
import android.util.Log;

import com.torteLio.R;
import com.torteLio.StreamData;

public class DescriptionUtil {
	/**
	 * con is only dereferenced for resource-backed codes, so code 0 or an unlisted code such as 7
	 * never touches it; the result is never null.
	 */
	public static String GetDescription(Context con,int erro) {
		// Stays empty for any code without a case, e.g. -7 or 6, and nothing is logged for those.
		String description = "";
		switch (erro) {
		case -18:
			description = con.getString(R.string.channelhasopened);
			Log.e("GetDescription", "已经打开过相同通道");
			break;
		case -16:
			description = con.getString(R.string.havenorighterro);
			Log.e("GetDescription", "没有播放权限");
			break;
		case -13:
			description = con.getString(R.string.Maxchannel);
			Log.e("GetDescription", "超出最大通道数");
			break;

		case -12:
			description = con.getString(R.string.invaliddevice);
			Log.e("GetDescription", "设备不支持");
			break;

		case -10:
			description = con.getString(R.string.noresponse);
			Log.e("GetDescription", "无响应");
			break;
		case -9:
			description = con.getString(R.string.networkerro);
			Log.e("GetDescription", "网络错误");
			break;
		case -6:
			description = con.getString(R.string.SystemBusy);
			Log.e("GetDescription", "繁忙");
			break;
		case -5:
			description = con.getString(R.string.LockedUser);
			Log.e("GetDescription", "已锁定");
			break;
		case -4:
			description = con.getString(R.string.ReloginUser);
			Log.e("GetDescription", "未登陆");
			break;
		case -3:
			description = con.getString(R.string.loginfail);
			Log.e("GetDescription", "登陆超时");
			break;
		case -2:
			description = con.getString(R.string.usererro);
			Log.e("GetDescription", "用户名错误");
			break;
		case -1:
			description = con.getString(R.string.passworderro);
			Log.e("GetDescription", "密码错误");
			break;
		case 0:
			// Ready state shows the version, e.g. "v" followed by StreamData.versionName; if
			// versionName is null the text becomes "vnull".
			description = "v"+StreamData.versionName;
			Log.e("GetDescription", "准备就绪");
			break;
		case 1:
			description = con.getString(R.string.playing);
			Log.e("GetDescription", "播放中");
			break;
		case 2:
			description = con.getString(R.string.stop);
			Log.e("GetDescription", "停止");
			break;
		case 3:
			description = con.getString(R.string.connectserverfail);
			Log.e("GetDescription", "连接失败");
			break;
		case 4:
			description = con.getString(R.string.connectserver);
			Log.e("GetDescription", "连接服务器。。。");
			break;
		case 5:
			description = con.getString(R.string.connectserversucess);
			Log.e("GetDescription", "连接成功");
			break;
		}
		// Callers cannot tell "unknown code" from an intentionally blank text, since both come
		// back as "".
		return description;
	}
}
