/*
 * Mutable settings record stored by Option; AlarmType holds ONCE or RECYCLE, and these initial
 * values match Option.Read's fallbacks.
 */
package com.torteLio;

public class OptionInfo {
	public static final int ONCE = 1;
	public static final int RECYCLE = 2;
	public String Password = "";
	public boolean IsAuto = true;
	public boolean IsPassword = false;
	public boolean IsAlarm = false;
	public int AlarmType = ONCE;
	public boolean IsAudio = false;
	public int screenStyle = 4;
}
