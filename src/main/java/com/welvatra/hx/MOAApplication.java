package com.welvatra.hx;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chatsdk.Interface.LoginListenser;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCError;
import com.welvatra.hx.common.Constants;

/**
 * The app's start: sets up the chat SDK, points it and the chat account API at the chat server,
 * and logs the saved chat login in to XMPP. Both servers come from the settings
 * ("client_preferences"), host:port each: CHAT_IP (default Constants.IP) and XMPP_IP (default the
 * chat server's host, port 5222). The saved office login ("basic_info") goes back into Constants.
 */
public class MOAApplication extends Application {

	public static final String CHAT_IP = "chatIp";
	public static final String XMPP_IP = "xmppIp";

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences office = getSharedPreferences("basic_info", MODE_PRIVATE);
		// An empty userId, not null, when no office login is saved.
		Constants.userId = office.getString("userID", "");
		// Missing entries keep the values Constants already holds.
		Constants.partyId = office.getString("partyId", Constants.partyId);
		Constants.mobile = office.getString("mobile", Constants.mobile);
		SharedPreferences sf = getSharedPreferences("client_preferences", MODE_PRIVATE);
		String chatIp = sf.getString(CHAT_IP, Constants.IP);
		String server = "http://" + chatIp + "/index.php";
		// The SDK is initialized before any of its getInstance calls.
		TCChatManager.init(this);
		TCChatManager.getInstance().setLogitiscServer(server);
		// The SDK and the account API share the same index.php address.
		Common.getThinkchatInfo().setServer(server);

		final User user = Common.getLoginResult(this);
		// There is no XMPP login at start without a saved chat login.
		if (user != null) {
			Common.setUid(user.uid);
			Common.setToken(user.mToken);
			String[] xmpp = sf.getString(XMPP_IP, chatIp.split(":")[0] + ":5222").split(":");
			TCChatManager.getInstance().loginXmpp(xmpp[0], xmpp[1], "moa", user.uid, user.password,
					new LoginListenser() {
						public void onLoginSuccess() {
							Log.i("MOAApplication", user.uid + " logged in to XMPP");
						}

						public void onLoginFailed(TCError error) {
							Log.w("MOAApplication", "XMPP login of " + user.uid + " failed: " + error.errorMessage);
						}
					});
		}
	}
}
