/*
 * Saves and loads OptionInfo fields in the private SharedPreferences file named Option, one key
 * per field. Read builds a fresh OptionInfo and fills every field, and each fallback for a missing
 * key equals OptionInfo's own initial value.
 */
package com.torteLio;

import android.content.Context;
import android.content.SharedPreferences;

public class Option {

	public static void Save(OptionInfo option,Context context){
		SharedPreferences pref = context.getSharedPreferences("Option", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=pref.edit();
		editor.putString("Password", option.Password);
		editor.putBoolean("IsPassword", option.IsPassword);
		editor.putBoolean("IsAuto", option.IsAuto);
		editor.putBoolean("IsAlarm", option.IsAlarm);
		editor.putInt("AlarmType", option.AlarmType);
		editor.putBoolean("IsAudio", option.IsAudio);
		editor.putInt("ScreenStyle", option.screenStyle);
		// commit writes synchronously, and its boolean success result is ignored.
		editor.commit();	
	}
	
	public static OptionInfo Read(Context context){
		OptionInfo option=new OptionInfo();
		SharedPreferences pref = context.getSharedPreferences("Option", Context.MODE_PRIVATE);
		option.Password=pref.getString("Password", "");
		option.IsAuto = pref.getBoolean("IsAuto", true);
		option.IsPassword=pref.getBoolean("IsPassword", false);
		option.IsAlarm=pref.getBoolean("IsAlarm", false);
		option.AlarmType=pref.getInt("AlarmType", 1);
		option.IsAudio=pref.getBoolean("IsAudio", false);
		option.screenStyle=pref.getInt("ScreenStyle", 4);
		return option;
	}
}
