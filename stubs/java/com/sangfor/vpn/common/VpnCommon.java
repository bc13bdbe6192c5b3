// Stand-in for the Sangfor VPN SDK's helper class (com.sangfor.vpn.common.VpnCommon), which no
// registry serves. Only ipToLong, which the login screen calls.
package com.sangfor.vpn.common;

public class VpnCommon {

	/** "a.b.c.d" as the number a*2^24 + b*2^16 + c*2^8 + d. */
	public static long ipToLong(String ip) {
		long value = 0;
		for (String part : ip.split("\\.")) {
			value = (value << 8) | Integer.parseInt(part);
		}
		return value;
	}
}
