// Stand-in for the Sangfor VPN SDK's callback interface (com.sangfor.vpn.IVpnDelegate), which no
// registry serves. The login screen implements it; SangforNbAuth calls it back.
package com.sangfor.vpn;

public interface IVpnDelegate {
	void vpnCallback(int vpnResult, int authType);

	void vpnRndCodeCallback(byte[] data);
}
