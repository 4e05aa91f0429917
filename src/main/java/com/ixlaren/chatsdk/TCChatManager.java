/*
 * Serves as the single entry point of a chat client. It holds the login identity and the XMPP
 * connection, wraps local SQLite tables for sessions, messages, notifications and groups, and
 * forwards group and discussion-group requests to a network helper on background threads. init
 * must run first, because getInstance only returns the instance that init creates and every method
 * reads the static Context that init stores. Each local storage method opens the shared helper's
 * database and builds a fresh table wrapper for that call. Each network method checks
 * connectivity, calls the helper with the caller's listener, and itself calls that listener only
 * on failure, except sendMessage, which also reports success.
 */
package com.ixlaren.chatsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ixlaren.chatsdk.DB.TCDBHelper;
import com.ixlaren.chatsdk.DB.TCGroupTable;
import com.ixlaren.chatsdk.DB.TCMessageTable;
import com.ixlaren.chatsdk.DB.TCNotifyTable;
import com.ixlaren.chatsdk.DB.TCSessionTable;
import com.ixlaren.chatsdk.Interface.FileDownloadListener;
import com.ixlaren.chatsdk.Interface.LoginListenser;
import com.ixlaren.chatsdk.Interface.TCBaseListener;
import com.ixlaren.chatsdk.Interface.TCGroupDetailListener;
import com.ixlaren.chatsdk.Interface.TCGroupListListener;
import com.ixlaren.chatsdk.Interface.TCMenberListListener;
import com.ixlaren.chatsdk.Interface.TCMessageListener;
import com.ixlaren.chatsdk.Interface.TCNotifyListener;
import com.ixlaren.chatsdk.Interface.TCNotifyMessageListener;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCGroup;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCMessageResult;
import com.ixlaren.chatsdk.entity.TCNotifyVo;
import com.ixlaren.chatsdk.entity.TCSession;
import com.ixlaren.chatsdk.net.IxlarenChatException;
import com.ixlaren.chatsdk.net.IxlarenChatSdkInfo;
import com.ixlaren.chatsdk.net.SocketHttpRequester;
import com.ixlaren.chatsdk.service.XmppManager;
import com.ixlaren.libs.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor is private, so the only instance is the one init stores. Calling init again
 * replaces that instance, and the replacement starts with no listeners, an empty login id and no
 * XMPP manager.
 */
public class TCChatManager {

	/**
	 * Stays null until a loginXmpp call passes every input check, and each such call creates a new
	 * one. This is why setXmppPwd and logoutXmpp check it for null before use.
	 */
	public XmppManager mXmppManager = null;

	/**
	 * Static, so it is shared by every instance. It is set by init and used by every resource
	 * lookup, database open and connectivity check below, so calls made before init have no
	 * context to work with.
	 */
	private static Context mContext;

	/**
	 * Set only by loginXmpp, and only after all of its inputs pass validation.
	 */
	private LoginListenser mLoginListenser = null;

	/**
	 * Only stored and handed out through getMessageListenser; nothing in this class invokes it.
	 */
	private TCNotifyMessageListener mNotifyMessageListener = null;//消息监听

	/**
	 * Only stored and handed out through getNotifyListenser; nothing in this class invokes it.
	 */
	private TCNotifyListener mNotifyListener = null;//通知监听

	// 创建新实例
	private IxlarenChatSdkInfo mHaoqeesdkInfo = new IxlarenChatSdkInfo();

	/**
	 * Null until init runs.
	 */
	private static TCChatManager mTCChatManager; // 实例（单例）

	/**
	 * Starts as an empty string. loginXmpp sets it from uid before it checks the other inputs, so
	 * a login that later fails validation still changes it. addSession compares message sender ids
	 * against it to tell outgoing messages from incoming ones.
	 */
	private String mLoginUID = "";

	/**
	 * Private, so init is the only way an instance is created.
	 */
	private TCChatManager() {
	}

	/**
	 * Must be called before getInstance or any other method. Each call creates a fresh instance,
	 * so references obtained earlier from getInstance keep pointing at the old object and its
	 * state.
	 */
	public static void init(Context context) {
		mContext = context;
		mTCChatManager = new TCChatManager();
	}

	/**
	 * Returns the static context, which is the same for every instance.
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * 获取实例（单例）
	 * 
	 * @return 单例
	 */
	public static TCChatManager getInstance() {
		// Returns null if init has not yet run.
		return mTCChatManager;
	}

	/**
	 * 获取当前登录id
	 * 
	 * @return
	 */
	public String getLoginUid() {
		// Empty until loginXmpp receives a non-empty uid.
		return this.mLoginUID;
	}

	/**
	 * 获取登录监听
	 * 
	 * @return
	 */
	public LoginListenser getLoginListenser() {
		return this.mLoginListenser;
	}

	public TCNotifyMessageListener getMessageListenser() {
		return this.mNotifyMessageListener;
	}
	/**
	 * 设置消息监听
	 * @param listenser
	 */
	public void setNotifyMessageListener(TCNotifyMessageListener listenser) {
		// Replaces any earlier listener; passing null clears it.
		this.mNotifyMessageListener = listenser;
	}

	public TCNotifyListener getNotifyListenser() {
		return this.mNotifyListener;
	}

	/**
	 * 设置通知监听
	 * @param listenser
	 */
	public void setNotifyListener(TCNotifyListener listenser) {
		// Replaces any earlier listener; passing null clears it.
		this.mNotifyListener = listenser;
	}

	/**
	 * Checks the inputs in this order: uid, host, port, resource name, password, listener. It
	 * returns the string resource for the first one missing. An empty return means validation
	 * passed and a connect was started, not that login succeeded; the outcome is left to
	 * XmppManager and the listener passed to it. For example, a call with a uid but an empty port
	 * stores the uid, returns the port prompt and never touches mXmppManager.
	 */
	public String loginXmpp(String host, String port, String resourceName,
			String uid, String upwd, LoginListenser listenser) {
		String errorMasg = "";

		String begin = "2014-11-15 00:00:00";
		getTimeStamp(begin);
		System.currentTimeMillis();

		// TextUtils.isEmpty treats null and "" alike, so both fail this check.
		if (TextUtils.isEmpty(uid)) {
			errorMasg = mContext.getString(R.string.please_input_uid);
			return errorMasg;
		} else {
			mLoginUID = uid;
		}

		if (TextUtils.isEmpty(host)) {
			errorMasg = mContext.getString(R.string.please_input_host);
			return errorMasg;
		}
		// The port stays a string and is passed to setHost without being parsed here.
		if (TextUtils.isEmpty(port)) {
			errorMasg = mContext.getString(R.string.please_input_port);
			return errorMasg;
		}
		if (TextUtils.isEmpty(resourceName)) {
			errorMasg = mContext
					.getString(R.string.please_input_resourcename);
			return errorMasg;
		}
		if (TextUtils.isEmpty(upwd)) {
			errorMasg = mContext.getString(R.string.please_input_password);
			return errorMasg;
		}
		if (listenser == null) {
			errorMasg = mContext.getString(R.string.please_input_listener);
			return errorMasg;
		}

		// The listener is stored before the manager is built, so getLoginListenser returns it
		// while the connection is still being set up.
		mLoginListenser = listenser;
		// Replaces any earlier manager object held in the field with one built from this uid,
		// password and listener.
		mXmppManager = new XmppManager(mContext, uid, upwd, listenser);
		// The endpoint is set before connect, so the connection attempt uses this host, port and
		// resource name.
		mXmppManager.setHost(host, port, resourceName);
		mXmppManager.connect();
		return errorMasg;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone into epoch
	 * milliseconds. It returns 0 when the text cannot be parsed. A null argument reaches parse,
	 * and neither handler catches the NullPointerException that results.
	 */
	private long getTimeStamp(String brithDate) {
		long date = 0L;
		try {
			// The formatter is created per call and never shared between threads, which matters
			// because SimpleDateFormat is not thread-safe.
			SimpleDateFormat birSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = birSdf.parse(brithDate);
			date = d.getTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @return
	 */
	public static boolean verifyNetwork(Context context) {
		// Asks ConnectivityManager for the active network. It returns true only when one exists
		// and reports itself connected. The method is static, so it takes the Context as an
		// argument; the worker threads below pass mContext.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the first test below
		// handles that case.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 设置Logistic服务器地址
	 * <ip>:<port>
	 * 
	 * @param server
	 */
	public void setLogitiscServer(String server) {
		// Hands the "<ip>:<port>" string straight to the network helper; this method does not
		// check its format.
		mHaoqeesdkInfo.setServer(server);
	}

	/**
	 * 获取md5加密key
	 * 
	 * @param fileUrl
	 * @return
	 */
	private String generator(String fileUrl) {
		// Builds the file name that sendMessage gives a sent voice file: the MD5 digest of the
		// URL's bytes as 32 lowercase hex characters. If MD5 is not available, it returns the
		// URL's hashCode as a decimal string, which can begin with a minus sign. getBytes uses the
		// platform default charset, so for non-ASCII URLs the key depends on that charset.
		String key;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(fileUrl.getBytes());
			key = bytesToHexString(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			key = String.valueOf(fileUrl.hashCode());
		}

		return key;
	}

	/**
	 * md5转换成16进制
	 * 
	 * @param bytes
	 * @return
	 */
	private String bytesToHexString(byte[] bytes) {
		// Writes two hex digits per byte, so a 16-byte MD5 digest becomes a 32-character string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns the signed byte into the range 0..255. Without the mask, a
			// byte of -1 would print as "ffffffff" instead of "ff".
			String hex = Integer.toHexString(0xFF & bytes[i]);
			// Values below 16 give only one hex digit, so a leading zero keeps every byte two
			// characters wide. For example, byte 10 gives "a", which is written as "0a".
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}

		return sb.toString();
	}

	/**
	 * 文件名称替换
	 * 
	 * @param file
	 * @param newName
	 * @return
	 */
	private boolean reNameFile(File file, String newName) {
		// Renames the file inside its own parent directory and returns File.renameTo's result.
		// sendMessage ignores that result, so a failed rename leaves the file under its old name.
		return file.renameTo(new File(file.getParentFile(), newName));
	}

	/**
	 * 添加或修改会话&添加消息
	 * 
	 * @param message
	 */
	public void addSession(TCMessage message) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入，创建一个TCSessionTable操作对象
		TCSessionTable sessionTable = new TCSessionTable(sqldb);
		// Both table wrappers share one writable database object for the lookup, the session write
		// and the message insert.
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// Chooses the session key. For chat type 100 the key is the other party: the recipient
		// when the login user sent the message, and otherwise the sender. For every other chat
		// type the key is the recipient id. For example, a type-100 message from A to login user B
		// is filed under A, and B's reply to A is filed under A too, so both land in one session.
		TCSession session;
		if (message.getChatType() == 100) {
			if (message.getFromId().equals(mLoginUID)) {
				session = sessionTable.query(message.getToId(),
						message.getChatType());
			} else {
				session = sessionTable.query(message.getFromId(),
						message.getChatType());
			}
		} else {
			session = sessionTable.query(message.getToId(),
					message.getChatType());
		}

		// No stored session for that key: a new one is built from whichever side of the message
		// matches the key chosen above, then inserted.
		if (session == null) {
			// 创建对象
			session = new TCSession();

			// 设置信息
			session.setChatType(message.getChatType());

			if (message.getChatType() == 100) {
				if (message.getFromId().equals(mLoginUID)) {
					// A message sent by the login user gets read state 1 before it is stored, so
					// the stored copy is already marked read.
					message.setReadState(1); // 已读
					// The id written here is the same id used for the lookup above, so later
					// messages in this conversation find this row.
					session.setFromId(message.getToId());
					session.setSessionName(message.getToName());
					session.setSessionHead(message.getToHead());
					session.setSessionExtendStr(message.getToExtendStr());
				} else {
					session.setFromId(message.getFromId());
					session.setSessionName(message.getFromName());
					session.setSessionHead(message.getFromHead());
					session.setSessionExtendStr(message.getFromExtendStr());
				}
			} else {
				session.setFromId(message.getToId());
				session.setSessionName(message.getToName());
				session.setSessionHead(message.getToHead());
				session.setSessionExtendStr(message.getToExtendStr());
			}

			// 添加
			sessionTable.insert(session);
		} else {
			// Existing session: its key id is kept. Only the name, head and extend string are
			// refreshed, taken from the side of the message that matches the key, so the session
			// shows the other party's latest details.
			if (message.getChatType() == 100) {
				if (message.getFromId().equals(mLoginUID)) {
					// Same read marking as for a new session. It is needed in this branch too,
					// because the message is only inserted after both branches.
					message.setReadState(1); // 已读
					session.setSessionName(message.getToName());
					session.setSessionHead(message.getToHead());
					session.setSessionExtendStr(message.getToExtendStr());
				} else {
					session.setSessionName(message.getFromName());
					session.setSessionHead(message.getFromHead());
					session.setSessionExtendStr(message.getFromExtendStr());
				}
			} else {
				session.setSessionName(message.getToName());
				session.setSessionHead(message.getToHead());
				session.setSessionExtendStr(message.getToExtendStr());
			}

			// 修改
			sessionTable.update(session, session.getChatType());
		}
		// 保存消息 (after the read state above is set)
		messageTable.insert(message);
	}

	/**
	 * 添加或修改会话
	 * 
	 * @param session
	 */
	public void addSession(TCSession session) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入，创建一个TCSessionTable操作对象
		TCSessionTable sessionTable = new TCSessionTable(sqldb);

		// 查询有没有相关记录
		TCSession result = sessionTable.query(session.getFromId(),
				session.getChatType());

		// Upsert keyed by from id and chat type. Only whether a row exists matters here: the
		// session passed in, not the stored row, is what gets written.
		if (result != null) {
			// 修改
			sessionTable.update(session, session.getChatType());
		} else {
			// 添加
			sessionTable.insert(session);
		}
	}

	/**
	 * 修改会话
	 * 
	 * @param session
	 */
	public void updateSession(TCSession session) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入，创建一个TCSessionTable操作对象
		TCSessionTable sessionTable = new TCSessionTable(sqldb);

		// A null session is ignored, although the writable database has already been opened by
		// then.
		if (session != null) {
			// 修改
			sessionTable.update(session, session.getChatType());
		}
	}

	/**
	 * 修改会话
	 * 
	 * @param fromID
	 * @param chatType
	 * @param fromName
	 * @param head
	 */
	public void updateSessionByID(String fromID, int chatType, String fromName,
			String head) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入，创建一个TCSessionTable操作对象
		TCSessionTable sessionTable = new TCSessionTable(sqldb);

		// Nothing happens when no session matches fromID and chatType.
		TCSession result = sessionTable.query(fromID, chatType);
		if (result != null) {
			// Only the name and head are replaced. The rest of the stored row, including its
			// extend string, is written back as read.
			result.setSessionName(fromName);
			result.setSessionHead(head);
			// 修改
			sessionTable.update(result, result.getChatType());
		}
	}

	/**
	 * 获取单个会话
	 * 
	 * @param fromID
	 * @param chatType
	 * @return
	 */
	public TCSession getSessionByID(String fromID, int chatType) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCSessionTable操作对象
		TCSessionTable sessionTable = new TCSessionTable(sqldb);

		// Can return null. addSession and updateSessionByID treat a null from this same query as
		// "no such session".
		return sessionTable.query(fromID, chatType);
	}

	/**
	 * 查询会话列表
	 * 
	 * @return
	 */
	public List<TCSession> getSessionList() {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCSessionTable操作对象
		TCSessionTable sessionTable = new TCSessionTable(sqldb);

		// 查询
		return sessionTable.query();
	}

	/**
	 * 获取未读消息数
	 * 
	 * @return
	 */
	public int getUnreadCount() {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCSessionTable操作对象
		TCSessionTable sessionTable = new TCSessionTable(sqldb);

		// Counted by the session table wrapper. resetUnreadCount, by contrast, changes read state
		// in the message table.
		return sessionTable.querySessionCount();
	}

	/**
	 * 删除会话
	 * 
	 * @param fromID
	 * @param chatType
	 */
	public void deleteSession(String fromID, int chatType) {
		// 删除该会话的消息
		deleteMessage(fromID, chatType);
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCSessionTable操作对象
		TCSessionTable sessionTable = new TCSessionTable(sqldb);
		// The conversation's messages are removed first, through the private deleteMessage(String,
		// int), and then the session row is deleted. The boolean from the first step is ignored,
		// so the session row is deleted even when no messages were removed.
		sessionTable.delete(fromID, chatType);
	}

	/**
	 * 清除单个会话未读消息
	 * 
	 * @param fromID
	 * @param chatType
	 * @return
	 */
	public boolean resetUnreadCount(String fromID, int chatType) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// 清除信息
		return messageTable.updateReadState(fromID, chatType);
	}

	/**
	 * 查询所有新消息
	 * 
	 * @param msgID
	 * @param fromid
	 * @param chatType
	 * @param size
	 * @return
	 */

	public List<TCMessage> getMessageList(int msgID, String fromid,
			int chatType, int size) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// 查询
		return messageTable.query(fromid, msgID, chatType, size);
	}

	/**
	 * 根据页码获取信息
	 * 
	 * @param fromId
	 * @param chatType
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<TCMessage> getMessageListByPage(String fromId, int chatType,
			int page, int pageSize) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// 查询
		return messageTable.queryMessageListByPage(fromId, chatType, page,
				pageSize);
	}

	/**
	 * 获取之前已加载的消息
	 * 
	 * @param fromId
	 * @param chatType
	 * @param firstDataId 已加载在界面最前的消息id
	 * @param pageSize
	 * @return
	 */
	public List<TCMessage> getPreviousPageMessageList(String fromId,
			int chatType, int firstDataId, int pageSize) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// 查询
		return messageTable.queryPreviousPageMessageList(fromId, firstDataId,
				chatType, pageSize);
	}

	/**
	 * Reads one conversation's unread messages through queryUnreadMessageList. The arguments reach
	 * the table in the order id, msgId, chatType, pageSize, which differs from this method's own
	 * order of id, chatType, msgId, pageSize.
	 */
	public List<TCMessage> getUnreadMessageList(String fromId, int chatType,
			int msgId, int pageSize) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// 查询
		return messageTable
				.queryUnreadMessageList(fromId, msgId, chatType, pageSize);
	}

	/**
	 * 更改读取状态
	 * 
	 * @param retMessage
	 * @return
	 */
	public boolean updateMessageReadState(TCMessage retMessage) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// Returns the table's boolean result unchanged.
		return messageTable.updateMessageReadState(retMessage);
	}

	/**
	 * 修改消息发送状态
	 * 
	 * @param message
	 */
	public void updateMessageSendState(TCMessage message) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// On every failure path, sendMessage calls this after setting send state 0, so the stored
		// row records the failed send.
		messageTable.updateMessageSendState(message);
	}

	/**
	 * 更新语音消息读取状态
	 * 
	 * @param message
	 */
	public void updateMessageVoiceReadState(TCMessage message) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// Writes whatever voice read state the message already carries; this method does not
		// change it.
		messageTable.updateVoiceReadState(message);
	}

	/**
	 * 更改消息状态
	 * 
	 * @param retMessage
	 */
	public void updateMessageState(TCMessage retMessage) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// Delegates to the table's general update method, unlike the private updateMessage below,
		// which calls the table's updateMessage.
		messageTable.update(retMessage);
	}

	/**
	 * 修改消息
	 * 
	 * @param retMessage
	 */
	private void updateMessage(TCMessage retMessage) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// Private, and used only by sendMessage to store the server's copy of a message after a
		// successful send.
		messageTable.updateMessage(retMessage);
	}

	/**
	 * 删除会话中所有消息
	 */
	private boolean deleteMessage(String fromId, int chatType) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// Private overload used by deleteSession to clear every message of one conversation. The
		// public deleteMessage(String) removes a single message by its id.
		return messageTable.delete(fromId, chatType);
	}

	/**
	 * 删除单条消息
	 * 
	 * @param msgId
	 */
	public void deleteMessage(String msgId) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCMessageTable操作对象
		TCMessageTable messageTable = new TCMessageTable(sqldb);

		// The message id is taken as a String here, while the paging queries above take int
		// message ids.
		messageTable.delete(msgId);
	}

	/**
	 * 查询通知
	 * 
	 * @param vo
	 * @return
	 */
	public TCNotifyVo queryNotify(TCNotifyVo vo) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCNotifyTable操作对象
		TCNotifyTable notifyTable = new TCNotifyTable(sqldb);

		// Which fields of vo the lookup matches on is decided by TCNotifyTable; this method passes
		// vo through unchanged.
		return notifyTable.query(vo);
	}

	/**
	 * 查询最新一条通知
	 * 
	 * @return
	 */
	public TCNotifyVo queryNewNotify() {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCNotifyTable操作对象
		TCNotifyTable notifyTable = new TCNotifyTable(sqldb);

		// Returns the table's latest notification.
		return notifyTable.queryNewNotify();
	}

	/**
	 * 获取未读通知数量
	 * 
	 * @return
	 */
	public int queryNotifyUnreadCount() {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCNotifyTable操作对象
		TCNotifyTable notifyTable = new TCNotifyTable(sqldb);

		// Returns the table's count of unread notifications.
		return notifyTable.queryUnread();
	}

	/**
	 * 查询通知列表
	 * 
	 * @return
	 */
	public List<TCNotifyVo> queryNotifyList() {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCNotifyTable操作对象
		TCNotifyTable notifyTable = new TCNotifyTable(sqldb);

		// Returns every stored notification as the table lists them.
		return notifyTable.query();
	}

	/**
	 * 更新通知状态
	 * 
	 * @param vo
	 */
	public void updateNotify(TCNotifyVo vo) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCNotifyTable操作对象
		TCNotifyTable notifyTable = new TCNotifyTable(sqldb);

		// 修改
		notifyTable.update(vo);
	}

	/**
	 * 删除通知
	 * 
	 * @param vo
	 */
	public void deleteNotify(TCNotifyVo vo) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// 将SQLiteDatabase对象传入,创建一个TCNotifyTable操作对象
		TCNotifyTable notifyTable = new TCNotifyTable(sqldb);

		// 删除
		notifyTable.deleteByID(vo);
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 * @param listener
	 */
	public void sendMessage(final TCMessage message,
			final TCMessageListener listener) {

		// All work runs on a new background thread, so the method returns at once and both
		// listener callbacks arrive on that thread. On success the listener gets doComplete with
		// the server's message object. On every other path, the original message is stored with
		// send state 0 and passed to onError.
		new Thread() {

			public void run() {
				// Created before any branch, so every failure path fills the same error object
				// before the shared tail at the end of run.
				TCError err = new TCError();
				// Without a network the helper is never called, and the error text is
				// network_error.
				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					// 设置消息发送状态为 发送中

					message.setSendState(2);
					try {
						// The helper is given the listener as well as the message; this thread
						// still calls doComplete or onError itself afterwards.
						TCMessageResult result = mHaoqeesdkInfo.sendMessage(
								message, listener);
						// Success requires a non-null result, a non-null state and code 0. Any
						// other combination, a null result included, falls through to the error
						// branch.
						if (result != null && result.mState != null
								&& result.mState.code == 0) {
							// 标记为已发送、已读
							result.mMessageInfo
									.setSendState(1);
							// The server's copy is stored with send state 1, read state 1 and
							// voice read state 1, as any read message would be.
							result.mMessageInfo
									.setReadState(1);
							result.mMessageInfo
									.setVoiceReadState(1);
							//按服务端语音url重命名本地语音文件
							if (result.mMessageInfo.getMessageType() == 3) {
								// For message type 3, the local file is the one at the voice URL
								// of the message as sent. It is renamed, in the same folder, to
								// generator() of the URL the server returned, so the file name can
								// be derived from the server URL alone. For example, a local file
								// /x/rec.amr and a server URL u become /x/ followed by the MD5 hex
								// of u.
								File file = new File(message.getVoiceMessageBody().getVoiceUrl());

								reNameFile(file, generator(result.mMessageInfo
										.getVoiceMessageBody().getVoiceUrl()));
							} else if (result.mMessageInfo.getMessageType() == 5) {
								//替换文件url
								result.mMessageInfo.getFileMessageBody().setFileUrl(message.getFileMessageBody().getFileUrl());
							}
							//更新数据库
							updateMessage(result.mMessageInfo);

							// The database write happens before this callback, so the listener
							// receives a message already stored with its final state. For type 5
							// that stored copy carries the local file URL from the message as
							// sent, in place of the server's.
							if (listener != null) {
								listener.doComplete(result.mMessageInfo); //服务端返回给应用层消息实体
							}
							// Returning here skips the failure tail below, which would otherwise
							// reset the send state to 0 and call onError.
							return;
						} else {
							// The server's code and text are used only when a non-empty error
							// message came back. Otherwise errorCode keeps TCError's default, and
							// the generic send_message_failed text is used.
							if (result != null && result.mState!=null && !TextUtils.isEmpty(result.mState.errorMsg)) {
								err.errorCode = result.mState.code;
								err.errorMessage = result.mState.errorMsg;
							} else {
								//发送失败
								err.errorMessage = mContext
										.getString(R.string.send_message_failed);
							}
						}
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						// Every IxlarenChatException is reported to the caller as a timeout.
						err.errorMessage = mContext
								.getString(R.string.timeout);
					}
				} else {
					err.errorMessage = mContext.getString(R.string.network_error);
				}
				// 更改发送状态
				message.setSendState(0);
				// getInstance() returns the current singleton, which is the same object unless
				// init ran again while this thread was working. Writing send state 0 here means
				// the failed send is stored before onError runs.
				getInstance().updateMessageSendState(message);

				// 回调
				if (listener != null) {
					// onError receives the caller's original message object, not a server copy,
					// and it now carries send state 0.
					listener.onError(message, err);
				}
			}
		}.start();

	}

	/**
	 * 创建群组
	 * 
	 * @param groupName
	 * @param groupDesc
	 * @param groupLogo
	 * @param info
	 * @param listener
	 */
	public void createGroup(final String groupName,
			final String groupDesc, final String groupLogo,
			final HashMap<String, String> info, final TCBaseListener listener) {

		// Follows the pattern shared by the group calls below: check the network, then call the
		// helper with the listener. This thread calls onError only when there is no network or the
		// helper throws IxlarenChatException, and each such path builds its own TCError with only
		// errorMessage set.
		new Thread() {

			public void run() {

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						// The helper takes the logo before the description, while this method
						// lists the description first; the arguments are reordered here to match.
						mHaoqeesdkInfo.createGroup(groupName, groupLogo, groupDesc, info, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						TCError err = new TCError();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						// When the listener is null, nothing reports the error.
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					// No network: the helper is never called.
					TCError err = new TCError();
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 获取群组列表
	 * 
	 * @param listener
	 */
	public void getGroupList(final TCGroupListListener listener) {

		// The group list reaches the listener only through the helper; this method calls the
		// listener just for the two failure cases.
		new Thread() {

			public void run() {

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.getGroupList(listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						TCError err = new TCError();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					TCError err = new TCError();
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 获取群组信息
	 * 
	 * @param groupid
	 * @param listener
	 */
	public void getTCGroupDetail(final String groupid,
			final TCGroupDetailListener listener) {

		// The group detail is delivered by the helper through the listener; this thread reports
		// only the no-network and IxlarenChatException cases.
		new Thread() {

			public void run() {

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.getGroupDetail(groupid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						TCError err = new TCError();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					TCError err = new TCError();
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 编辑群组
	 * 
	 * @param groupId
	 * @param groupName
	 * @param groupLogo
	 * @param groupDes
	 * @param info
	 * @param listener
	 */
	public void editGroup(final String groupId,
			final String groupName, final String groupLogo,
			final String groupDes, final HashMap<String, String> info,
			final TCBaseListener listener) {

		// The arguments reach the helper in the order they are declared: id, name, logo,
		// description, extra info.
		new Thread() {

			public void run() {

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.editGroup(groupId, groupName, groupLogo, groupDes,
								info, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						TCError err = new TCError();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					TCError err = new TCError();
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 搜索群组
	 * 
	 * @param keyword
	 * @param page
	 * @param listener
	 */
	public void searchGroup(final String keyword, final int page,
			final TCGroupListListener listener) {

		// The keyword and page are passed through as given; this method neither checks nor adjusts
		// the page number.
		new Thread() {

			public void run() {

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.searchGroup(keyword, page, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						TCError err = new TCError();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					TCError err = new TCError();
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 申请加入群
	 * 
	 * @param groupid
	 * @param listener
	 */
	public void applyAddGroup(final String groupid,
			final TCBaseListener listener) {

		// Only the group id is sent; the helper receives the listener and reports the outcome.
		new Thread() {

			public void run() {

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.applyAddGroup(groupid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						TCError err = new TCError();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					TCError err = new TCError();
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 同意加入群
	 * 
	 * @param groupid
	 * @param fuid
	 * @param listener
	 */
	public void agreeAddGroup(final String groupid,
			final String fuid, final TCBaseListener listener) {

		// The group id and fuid are passed on unchanged, together with the listener.
		new Thread() {

			public void run() {

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.agreeAddGroup(groupid, fuid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						TCError err = new TCError();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					TCError err = new TCError();
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 拒绝加入群
	 * 
	 * @param groupid
	 * @param fuid
	 * @param listener
	 */
	public void refuseAddGroup(final String groupid,
			final String fuid, final TCBaseListener listener) {

		// Same flow as agreeAddGroup, but it calls the helper's refuseAddGroup.
		new Thread() {

			public void run() {

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.refuseAddGroup(groupid, fuid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						TCError err = new TCError();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					TCError err = new TCError();
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 邀请入群
	 * 
	 * @param groupid
	 * @param fuid
	 * @param listener
	 */
	public void inviteAddGroup(final String groupid,
			final String fuid, final TCBaseListener listener) {

		// The group id and fuid go to the helper's inviteAddGroup; this thread reports only the
		// failure cases.
		new Thread() {

			public void run() {

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.inviteAddGroup(groupid, fuid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						TCError err = new TCError();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					TCError err = new TCError();
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 同意邀请
	 * 
	 * @param groupid
	 * @param listener
	 */
	public void agreeGroupInvite(final String groupid,
			final TCBaseListener listener) {

		// Calls the helper's agreeInvite, whose name differs from this method's.
		new Thread() {

			public void run() {

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.agreeInvite(groupid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						TCError err = new TCError();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					TCError err = new TCError();
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 拒绝邀请
	 * 
	 * @param groupid
	 * @param listener
	 */
	public void refuseGroupInvite(final String groupid,
			final TCBaseListener listener) {

		new Thread() {

			public void run() {
				// Here one error object is created before the network check and shared by both
				// failure paths. Earlier methods build one per path, and the listener receives the
				// same kind of error either way.
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.refuseInvite(groupid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 退出群
	 * 
	 * @param groupid
	 * @param listener
	 */
	public void exitGroup(final String groupid,
			final TCBaseListener listener) {

		// Calls the helper's exitGroup. It does not touch the local group or session tables, which
		// keep their rows until deleteGroupFromTable or deleteSession is called.
		new Thread() {

			public void run() {
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.exitGroup(groupid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 解散群
	 * 
	 * @param groupid
	 * @param listener
	 */
	public void deleteGroup(final String groupid,
			final TCBaseListener listener) {

		// Calls the helper's deleteGroup. Like exitGroup, it leaves local rows unchanged.
		new Thread() {

			public void run() {
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.deleteGroup(groupid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 获取群成员列表
	 * 
	 * @param groupid
	 * @param page
	 * @param listener
	 */
	public void getGroupMenberList(final String groupid,
			final int page, final TCMenberListListener listener) {

		// The group id and page are passed through with the member list listener, which receives
		// the member list from the helper.
		new Thread() {

			public void run() {
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.getMenberList(groupid, page, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 踢人
	 * 
	 * @param groupid
	 * @param fuid
	 * @param listener
	 */
	public void kickGroupMenber(final String groupid,
			final String fuid, final TCBaseListener listener) {

		// The group id and the member's fuid are passed on unchanged.
		new Thread() {

			public void run() {
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.kickGroupMenber(groupid, fuid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 消息屏蔽设置
	 * 
	 * @param groupid
	 * @param getmsg	0：不接收，1：接收并提醒，2：接收不提醒
	 * @param listener
	 */
	public void setGroupMsgType(final String groupid,
			final String getmsg, final TCBaseListener listener) {

		// getmsg is passed through as a string. Per the parameter doc, 0, 1 and 2 select not
		// receiving, receiving with an alert, and receiving without one; this method does not
		// check the value.
		new Thread() {

			public void run() {
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.setMsgType(groupid, getmsg, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext
								.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext
							.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 本地保存群组列表
	 * 
	 * @param groupList
	 * @param chatType
	 */
	public void insertGroupList(List<TCGroup> groupList, int chatType) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		// The chatType goes to the table along with the list, so one table can hold groups of
		// several chat types; queryGroupList reads them back by the same type.
		TCGroupTable tcGroupTable = new TCGroupTable(sqldb);
		tcGroupTable.insert(groupList, chatType);
	}

	/**
	 * 本地保存单条群组
	 * 
	 * @param group
	 * @param chatType
	 */
	public void insertGroup(TCGroup group, int chatType) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		TCGroupTable tcGroupTable = new TCGroupTable(sqldb);
		// Stores a single group under the given chat type.
		tcGroupTable.insert(group, chatType);
	}

	/**
	 * 查询群组列表
	 * 
	 * @param chatType
	 * @return
	 */
	public List<TCGroup> queryGroupList(int chatType) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getReadableDatabase();

		TCGroupTable tcGroupTable = new TCGroupTable(sqldb);
		// Returns only the groups saved under this chat type.
		return tcGroupTable.queryList(chatType);
	}

	/**
	 * 从表中删除群组
	 * 
	 * @param groupid
	 * @param chatType
	 */
	public void deleteGroupFromTable(String groupid, int chatType) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		TCGroupTable tcGroupTable = new TCGroupTable(sqldb);
		// Deletes by group id within one chat type only; rows of the same id under other types
		// remain.
		tcGroupTable.deleteGroup(groupid, chatType);
	}

	/**
	 * 修改接受消息状态
	 * 
	 * @param group
	 */
	public void updateGroupGetMsg(TCGroup group) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		TCGroupTable tcGroupTable = new TCGroupTable(sqldb);

		// Always uses chat type 200, whatever type the caller's group belongs to;
		// updateTempChatGetMsg does the same with 300.
		TCGroup result = tcGroupTable.query(group.getGroupID(),
				200);
		// Upsert. With no stored row, the whole group is inserted. An existing row has only its
		// get-message setting updated, through updateGroupGetMsg.
		if (result == null) {
			// 添加
			tcGroupTable.insert(group, 200);
		} else {
			// 修改
			tcGroupTable.updateGroupGetMsg(group, 200);
		}

	}

	/**
	 * 根据id查询群
	 * 
	 * @param id
	 * @param chatType
	 * @return
	 */
	public TCGroup queryGroupByID(String id, int chatType) {
		// 打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext)
				.getWritableDatabase();

		TCGroupTable tcGroupTable = new TCGroupTable(sqldb);
		// Returns the table's match for this id and type. updateGroupGetMsg treats a null from the
		// same query as "not stored".
		return tcGroupTable.query(id, chatType);
	}
	
	/**
	 * 创建讨论组
	 * @param name
	 * @param uids
	 * @param listener
	 */
	public void createTempChat(final String name,final String uids, final TCGroupDetailListener listener) {

		// The outer thread only starts an inner thread, which does the work, so the caller returns
		// at once. The name and uids go to the helper's createTempChat with the detail listener.
		new Thread() {

			public void run() {

				new Thread() {

					public void run() {
						TCError err = new TCError();

						boolean isCon = verifyNetwork(mContext);
						if (isCon) {
							try {
								// This code calls the listener only on failure; everything else is
								// left to the helper.
								mHaoqeesdkInfo.createTempChat(name, uids,listener);
								return;
							} catch (IxlarenChatException e) {
								e.printStackTrace();
								err.errorMessage = mContext
										.getString(R.string.timeout);
								if (listener != null) {
									listener.onError(err);
								}
							}
						} else {
							err.errorMessage = mContext
									.getString(R.string.network_error);
							if (listener != null) {
								listener.onError(err);
							}
						}
					}
				}.start();
			}
		}.start();
	}
	
	/**
	 * 添加成员
	 * @param id
	 * @param uids
	 * @param listener
	 */
	public void addPersonToTempChat(final String id,final String uids,final TCBaseListener listener) {

		// uids is passed on as one string, so joining several ids into it is up to the caller. The
		// work runs on the inner thread, as in createTempChat.
		new Thread() {

			public void run() {

				new Thread() {

					public void run() {
						TCError err = new TCError();

						boolean isCon = verifyNetwork(mContext);
						if (isCon) {
							try {
								mHaoqeesdkInfo.addPersonToTempChat(id, uids,listener);
								return;
							} catch (IxlarenChatException e) {
								e.printStackTrace();
								err.errorMessage = mContext.getString(R.string.timeout);
								if (listener != null) {
									listener.onError(err);
								}
							}
						} else {
							err.errorMessage = mContext.getString(R.string.network_error);
							
							if (listener != null) {
								listener.onError(err);
							}
						}
					}
				}.start();
			}
		}.start();
	}
	
	/**
	 * 获取讨论组信息
	 * @param id
	 * @param listener
	 */
	public void getTemChatDetail(final String id,final TCGroupDetailListener listener) {

		// Fetches a discussion group's detail on the inner thread; on success the detail listener
		// is left to the helper.
		new Thread() {

			public void run() {

				new Thread() {

					public void run() {
						TCError err = new TCError();

						boolean isCon = verifyNetwork(mContext);
						if (isCon) {
							try {
								mHaoqeesdkInfo.getTempChatDetail(id,listener);
								return;
							} catch (IxlarenChatException e) {
								e.printStackTrace();
								err.errorMessage = mContext.getString(R.string.timeout);
								if (listener != null) {
									listener.onError(err);
								}
							}
						} else {
							err.errorMessage = mContext.getString(R.string.network_error);
							if (listener != null) {
								listener.onError(err);
							}
						}
					}
				}.start();
			}
		}.start();
	}
	
	/**
	 * 移除成员
	 * @param id
	 * @param fuid
	 * @param listener
	 */
	public void kickTempChatMenber(final String id,final String fuid, final TCBaseListener listener) {

		// Uses a single worker thread, unlike the three discussion-group calls above. The id and
		// fuid go to the helper's kickPersonFromTempChat.
		new Thread() {

			public void run() {
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.kickPersonFromTempChat(id, fuid, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 退出讨论组
	 * @param id
	 * @param listener
	 */
	public void exitTempChat(final String id,final TCBaseListener listener) {

		// Calls the helper's exitTempChat. Local group and session rows are left unchanged.
		new Thread() {

			public void run() {
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.exitTempChat(id,listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}

	/**
	 * 编辑讨论组
	 * @param id
	 * @param name
	 * @param listener
	 */
	public void editTempChat(final String id,final String name, final TCBaseListener listener) {

		// Sends the new name to the helper only. updateTempChatName is the method that writes a
		// name to the local tables.
		new Thread() {

			public void run() {
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.editTempChat(id, name, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}
	
	/**
	 * 设置讨论组的消息接受类型
	 * @param id
	 * @param getmsg
	 * @param listener
	 */
	public void setTempChatMsgType(final String id,final String getmsg, final TCBaseListener listener) {

		// getmsg is passed through as given, as in setGroupMsgType; this method does not check it.
		new Thread() {

			public void run() {
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.setTempChatMsgType(id, getmsg, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}
	
	/**
	 * 删除讨论组
	 * @param id
	 * @param listener
	 */
	public void deleteTempChat(final String id, final TCBaseListener listener) {

		// Calls the helper's deleteTempChat; local rows are left unchanged.
		new Thread() {

			public void run() {
				TCError err = new TCError();

				boolean isCon = verifyNetwork(mContext);
				if (isCon) {
					try {
						mHaoqeesdkInfo.deleteTempChat(id, listener);
						return;
					} catch (IxlarenChatException e) {
						e.printStackTrace();
						err.errorMessage = mContext.getString(R.string.timeout);
						if (listener != null) {
							listener.onError(err);
						}
					}
				} else {
					err.errorMessage = mContext.getString(R.string.network_error);
					if (listener != null) {
						listener.onError(err);
					}
				}
			}
		}.start();
	}
	
	/**
	 * 修改讨论组消息接受状态
	 * @param tempChat
	 */
	public void updateTempChatGetMsg(TCGroup tempChat) {
		//打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext).getWritableDatabase();
		
		// Mirrors updateGroupGetMsg, but with chat type 300.
		TCGroupTable tcGroupTable = new TCGroupTable(sqldb);
		// With no stored row, the whole discussion group is inserted. Otherwise only its
		// get-message setting is updated.
		TCGroup result = tcGroupTable.query(tempChat.getGroupID(), 300);
		if (result == null) {
			// 添加
			tcGroupTable.insert(tempChat, 300);
		} else {
			// 修改
			tcGroupTable.updateGroupGetMsg(tempChat, 300);
		}
	}
	
	/**
	 * 修改讨论组名称
	 * @param tempChat
	 */
	public void updateTempChatName(TCGroup tempChat) {
		//打开db 返回一个SQLiteDatabase对象
		SQLiteDatabase sqldb = TCDBHelper.getInstance(mContext).getWritableDatabase();
		
		TCGroupTable tcGroupTable = new TCGroupTable(sqldb);
		TCSessionTable sessionTable = new TCSessionTable(sqldb);
		// The group row is upserted under chat type 300. A new row is inserted whole; an existing
		// row has only its name updated, through updateGroupName.
		TCGroup result = tcGroupTable.query(tempChat.getGroupID(),300);
		if (result == null) {
			//添加
			tcGroupTable.insert(tempChat, 300);	
		} else {
			//修改
			tcGroupTable.updateGroupName(tempChat, 300);
		}
		
		// A session keyed by the group id with type 300, if one exists, also gets the new name, so
		// the session list shows it. When no such session exists, only the group table changes.
		TCSession session = sessionTable.query(tempChat.getGroupID(), 300);
		if (session != null) {
			session.setSessionName(tempChat.getGroupName());
			sessionTable.update(session, 300);
		}
		
	}
	
	/**
	 * Does nothing before the first loginXmpp call that passes validation, since mXmppManager is
	 * null until then.
	 */
	public void setXmppPwd(String pwd) {
		if (null != mXmppManager) {
			mXmppManager.setPassword(pwd);
		}
	}

	/**
	 * Disconnects but keeps the manager object and mLoginUID. A later loginXmpp builds a new
	 * manager.
	 */
	public void logoutXmpp() {
		if (null != mXmppManager) {
			mXmppManager.disconnect();
		}
	}
	
	/**
	 * 下载文件
	 * @param fileUrl
	 * @param savePath
	 * @param listener
	 */
	public void downloadFile(final String fileUrl,final String savePath, final FileDownloadListener listener) {

		// Runs the download on a background thread. Any exception from the helper, of any type,
		// becomes a TCError with file_download_failed and is passed to onError.
		new Thread() {

			public void run() {					
					try {
						// The listener is also passed to the helper, which receives it along with
						// the URL and the save path.
						SocketHttpRequester.downloadFile(mContext, fileUrl, savePath,listener);
					} catch (Exception e) {
						TCError error = new TCError();
						error.errorMessage = mContext.getString(R.string.file_download_failed);
						// The listener must be non-null on this path, because it is called here
						// without a check.
						listener.onError(error);
					}
				}
			}
			.start();
	}
}
