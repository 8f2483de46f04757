// Stands in for the vendor SDK's device record (com.Player.Source.TDeviceInfor), as the
// account client and the LAN search hand it out.
package com.Player.Source;

public class TDeviceInfor {
	public String DeviceSeries;
	public String DeviceRemoteIP;
	public String DeviceAlias;
	public String UserName;
	public String Password;
	public int TcpPort;
}
