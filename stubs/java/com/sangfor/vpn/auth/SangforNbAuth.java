// Stand-in for the Sangfor VPN SDK's sign-in class (com.sangfor.vpn.auth.SangforNbAuth), which no
// registry serves. A VPN sign-in service is not rebuilt: this connects nowhere. vpnInit reports a
// finished init (vpnCallback(1, 0)); a name/password login (vpnLogin(1)) reports success
// (vpnCallback(2, 17)), so the office web service behind it checks the password. Any other login
// kind reports failure (vpnCallback(-1, kind)). Callbacks arrive on the main thread.
package com.sangfor.vpn.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sangfor.vpn.IVpnDelegate;

import java.util.HashMap;
import java.util.Map;

public class SangforNbAuth {
	private static SangforNbAuth instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> loginParams = new HashMap<String, String>();
	private IVpnDelegate delegate;
	private String error = "";

	public static synchronized SangforNbAuth getInstance_2() {
		if (instance == null) {
			instance = new SangforNbAuth();
		}
		return instance;
	}

	public void init(Context context, IVpnDelegate delegate) {
		this.delegate = delegate;
	}

	/** host and port name the VPN gateway; the stand-in opens no connection to it. */
	public boolean vpnInit(long host, int port) {
		report(1, 0);
		return true;
	}

	public void setLoginParam(String key, String value) {
		loginParams.put(key, value);
	}

	public void vpnLogin(int authType) {
		String name = loginParams.get("NamePasswordAuth.name");
		if (authType == 1 && name != null && name.length() > 0) {
			error = "";
			report(2, 17);
		} else {
			error = "VPN认证方式不可用";
			report(-1, authType);
		}
	}

	public void vpnLogout() {
		loginParams.clear();
	}

	public String vpnGeterr() {
		return error;
	}

	private void report(final int result, final int authType) {
		final IVpnDelegate target = delegate;
		if (target == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.vpnCallback(result, authType);
			}
		});
	}
}
