/*
 * Drives the office server adaptor's doAction against the office test server and checks where and
 * how its listener is called. call records success in result[0] and error in result[1], asserting
 * each runs on the main looper, then pumps that looper until one is set. A last test decrypts a
 * value the server encrypted.
 */
package com.welvatra.hx.common;

import static org.junit.Assert.*;

import android.os.Looper;

import com.welvatra.hx.DesUtil;
import com.welvatra.hx.OfficeTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import stub.office.OfficeServer;

public class ServerAdaptorTest extends OfficeTest {
	private final ActionResponse[] result = new ActionResponse[2];

	private void call(String action, HashMap<String, ?> params) throws Exception {
		ServerAdaptor.getInstance(app).doAction(1, Constants.UrlHead + action, params, new ServiceSyncListener() {
			@Override
			public void onSuccess(ActionResponse r) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				result[0] = r;
			}

			@Override
			public void onError(ActionResponse r) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				result[1] = r;
			}
		});
		// await idles the main looper between checks, so a reply posted there from another thread
		// is delivered.
		await(() -> result[0] != null || result[1] != null);
	}

	@Test
	public void successHandsTheDataOnTheMainThread() throws Exception {
		server.action("client.action.T$echo", p -> new JSONObject().put("got", p.get("q")));
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The value holds &, = and a non-ASCII character, and a null parameter rides along, yet
		// the echo returns the value unchanged.
		params.put("q", "a&b=中");
		params.put("none", null);
		call("client.action.T$echo", params);
		assertEquals("a&b=中", ((JSONObject) result[0].getData()).getString("got"));
	}

	@Test
	public void serverRefusalAndUnreachableServerAreErrors() throws Exception {
		call("client.action.T$missing", new HashMap<String, String>());
		assertEquals("未知操作: client.action.T$missing", result[1].getMessage());

		// Reset so the wait ends only on the new error; with the server stopped the call must fail
		// and never succeed.
		result[1] = null;
		server.stop();
		call("client.action.SalaryAction$SetOpinion", new HashMap<String, String>());
		assertNotNull(result[1].getMessage());
		assertNull(result[0]);
	}

	@Test
	public void desUtilDecryptsWhatTheServerEncrypted() throws Exception {
		String key = "DES_KEY_PLACEHOLDER";
		String cipher = OfficeServer.des("8650.5", key);
		assertTrue(cipher.length() > 10);
		assertEquals("8650.5", new DesUtil().decrypt(cipher, key));
	}
}
