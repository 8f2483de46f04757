// Stands in for the vendor SDK's NAT client (com.stream.ClientNatParser): a plain stand-in that
// keeps the ids it is given.
package com.stream;

import java.util.ArrayList;
import java.util.List;

public class ClientNatParser {
	public String AppId;
	public int ClientType;
	public String PackageName;
	public int CheckType;
	public List<String> CheckUUIDs = new ArrayList<String>();

	public int NatClientInit(String appId, int type, String packageName) {
		AppId = appId;
		ClientType = type;
		PackageName = packageName;
		return 0;
	}

	public int NatSetNextCheckUUID(String uuid) {
		CheckUUIDs.add(uuid);
		return 0;
	}

	public int NatStartCheckUUID(int type) {
		CheckType = type;
		return 0;
	}
}
