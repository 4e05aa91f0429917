package com.ixlaren.chat;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chatsdk.DB.TCDBHelper;
import com.ixlaren.chatsdk.DB.TCNotifyTable;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCNotifyVo;
import com.ixlaren.chatsdk.entity.TCUser;

import org.json.JSONObject;
import org.junit.Before;

/** Logged in as u1 (张三) with a saved login; stores what would arrive over XMPP. */
public abstract class ChatScreensTest extends ChatUiTest {

	@Before
	public void saveLogin() {
		User me = new User();
		me.uid = "u1";
		me.nickName = "张三";
		me.password = "pw1";
		Common.saveLoginResult(app, me);
	}

	/** Stores a received text message as the XMPP receiver does. */
	protected TCMessage received(String from, String fromName, String to, String toName, int chatType,
			String text, long time) throws Exception {
		return stored(new JSONObject().put("tag", "r" + time).put("typechat", chatType).put("typefile", 1)
				.put("fromid", from).put("fromname", fromName).put("fromhead", "h" + from + ".png")
				.put("toid", to).put("toname", toName).put("content", text).put("time", time));
	}

	protected TCMessage stored(JSONObject json) {
		TCMessage m = new TCMessage(json);
		m.setSendState(1);
		cm.addSession(m);
		return m;
	}

	protected void notify(String id, int type, String uid, String name, long time) {
		TCNotifyVo vo = new TCNotifyVo();
		vo.setNotifyID(id);
		vo.setType(type);
		vo.setUserId(uid);
		TCUser user = new TCUser();
		user.setUid(uid);
		user.setName(name);
		vo.setUser(user);
		vo.setTime(time);
		new TCNotifyTable(TCDBHelper.getInstance(app).getWritableDatabase()).insert(vo);
	}

	/** Row position of the list as the adapter draws it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
