/*
 * Builds form requests for a chat server's message, group and temporary-session endpoints, sends
 * each one through request into Utility.openUrl as a POST, and turns the JSON reply into listener
 * callbacks. Each method waits for request to return the reply string and then parses it. Each
 * group and session method starts with a localized default TCError and reports it unless the reply
 * parses to an object whose "state" has code 0. The only shared state is the SERVER base URL,
 * which setServer changes for all later calls on this instance. Group-list loading and
 * temporary-chat creation also store their results through TCChatManager, and sendMessage returns
 * its result instead of reporting success to the listener.
 */
package com.ixlaren.chatsdk.net;

import android.text.TextUtils;
import android.util.Log;

import com.ixlaren.chatsdk.Interface.TCBaseListener;
import com.ixlaren.chatsdk.Interface.TCGroupDetailListener;
import com.ixlaren.chatsdk.Interface.TCGroupListListener;
import com.ixlaren.chatsdk.Interface.TCMenberListListener;
import com.ixlaren.chatsdk.Interface.TCMessageListener;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCGroup;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.TCMessageResult;
import com.ixlaren.chatsdk.entity.TCMorePicture;
import com.ixlaren.chatsdk.entity.TCPageInfo;
import com.ixlaren.chatsdk.entity.TCState;
import com.ixlaren.chatsdk.entity.TCUser;
import com.ixlaren.libs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: every method builds its own BaseParameters and TCError locally, so
 * the only value kept between calls is SERVER.
 */
public class IxlarenChatSdkInfo implements Serializable {

	private static final long serialVersionUID = 1651654562644564L;

	/**
	 * Base that every endpoint path is appended to by plain string concatenation, for example
	 * SERVER + "/group/api/add"; it is an instance field, so changing it affects only this object.
	 */
	private String SERVER = "http://203.0.113.10:8083/index.php";

	/**
	 * Sent as the "pageSize" field by searchGroup and getMenberList, while the page number itself
	 * always comes from the caller; for example a value of 20 is posted as the text "20".
	 */
	public final static int LOAD_SIZE = 20;

	/**
	 * Takes effect for the next URL built, because each method reads SERVER only when it
	 * concatenates its endpoint path; no slash is added or stripped, so a base ending in "/"
	 * produces "//" before the endpoint path.
	 */
	public void setServer(String server) {
		this.SERVER = server;
	}

	/**
	 * Passes straight through, but the argument order differs from Utility.openUrl, where
	 * httpMethod comes before params, so keep the two aligned when editing. Every caller here
	 * passes "POST" and requestMethod 1, and any IxlarenChatException from openUrl propagates
	 * unchanged to the public caller.
	 */
	public String request(String url, BaseParameters params,
			String httpMethod, int requestMethod, TCBaseListener listener) throws IxlarenChatException {
		return Utility.openUrl(url, httpMethod, params, requestMethod, listener);
	}

	/**
	 * Checks the body that matches getMessageType, flattens the message into form fields and posts
	 * it to /message/api/sendMessage. A missing required body calls onError with a type-specific
	 * message and returns null before any network call. After the request, a reply that fails the
	 * format check also yields null, but without an onError call; otherwise the reply is wrapped
	 * in TCMessageResult without its state being checked here.
	 */
	public TCMessageResult sendMessage(TCMessage message, TCMessageListener listener) throws IxlarenChatException {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		// Default text used by the text-message check; every other body check overwrites
		// errorMessage before reporting, so each failure names its own missing input.
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.send_message_failed);
		// Chat type and message type are sent as decimal strings, for example a chat type of 2
		// becomes "2"; the message tag is added without an emptiness check.
		bundle.add("typechat", String.valueOf(message.getChatType()));
		bundle.add("tag", message.getMessageTag());
		// Optional sender and receiver fields are left out entirely when empty, rather than posted
		// as blank values.
		if(!TextUtils.isEmpty(message.getFromName())){
			bundle.add("fromname", message.getFromName());
		}
		if(!TextUtils.isEmpty(message.getFromHead())){
			bundle.add("fromhead", message.getFromHead());
		}
		if(!TextUtils.isEmpty(message.getFromExtendStr())){
			bundle.add("fromextend", message.getFromExtendStr());
		}
		// The receiver id is added unconditionally, unlike the optional name, head and extend
		// fields around it.
		bundle.add("toid", message.getToId());
		if(!TextUtils.isEmpty(message.getToName())){
			bundle.add("toname", message.getToName());
		}
		if(!TextUtils.isEmpty(message.getToHead())){
			bundle.add("tohead", message.getToHead());
		}
		if(!TextUtils.isEmpty(message.getToExtendStr())){
			bundle.add("toextend", message.getToExtendStr());
		}
		bundle.add("typefile", String.valueOf(message.getMessageType()));
		// Filled from whichever body is present and sent once after the type branches; it stays
		// empty for a type outside 1 to 5, and such a message posts only the common fields.
		String bodyExtendStr = "";
		// message types: 1 text, 2 image, 3 voice, 4 location, 5 file
		if(message.getMessageType() == 1){
			if(message.getTextMessageBody() == null){
				if(listener != null){
					listener.onError(error);
				}
				return null;
			}
			// Only a missing text body fails; the content itself is not checked for emptiness
			// before it is posted.
			bundle.add("content", message.getTextMessageBody().getContent());
			bodyExtendStr = message.getTextMessageBody().getExtendStr();
		}else if(message.getMessageType() == 3){
			// Both a null body and an empty voice path fail here, so a voice message that gets
			// past this check always carries exactly one upload entry.
			if(message.getVoiceMessageBody() == null || TextUtils.isEmpty(message.getVoiceMessageBody().getVoiceUrl())){
				error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.please_input_voice_path);
				if(listener != null){
					listener.onError(error);
				}
				return null;
			}
			bodyExtendStr = message.getVoiceMessageBody().getExtendStr();
			List<TCMorePicture> fileList = new ArrayList<TCMorePicture>();
			// The voice path is uploaded under the same "image" tag used for image and file
			// messages, as the single entry of "fileList".
			fileList.add(new TCMorePicture("image", message.getVoiceMessageBody().getVoiceUrl()));
			bundle.addPicture("fileList", fileList);
			// The voice duration is sent as text, so a duration of 7 is posted as "7".
			bundle.add("voicetime", String.valueOf(message.getVoiceMessageBody().getVoiceTime()));
		}else if(message.getMessageType() == 2){
			// Only the S variant of the image URL is checked and uploaded; other image fields of
			// the body are not read here.
			if(message.getImageMessageBody() == null || TextUtils.isEmpty(message.getImageMessageBody().getImageUrlS())){
				error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.please_input_picture_path);
				if(listener != null){
					listener.onError(error);
				}
				return null;
			}
			bodyExtendStr = message.getImageMessageBody().getExtendStr();
			List<TCMorePicture> fileList = new ArrayList<TCMorePicture>();
			// For example, a path "/sdcard/a.jpg" gives fileList = [TCMorePicture("image",
			// "/sdcard/a.jpg")] alongside typefile "2".
			fileList.add(new TCMorePicture("image", message.getImageMessageBody().getImageUrlS()));
			bundle.addPicture("fileList", fileList);
		}else if(message.getMessageType() == 4){
			// Only the presence of the body is checked; latitude and longitude are posted as
			// String.valueOf of whatever the body holds, and the address is added even when empty.
			if(message.getLocationMessageBody() == null){
				error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.please_input_location_info);
				if(listener != null){
					listener.onError(error);
				}
				return null;
			}
			bodyExtendStr = message.getLocationMessageBody().getExtendStr();
			bundle.add("lat", String.valueOf(message.getLocationMessageBody().getLocaitonLat()));
			bundle.add("lng", String.valueOf(message.getLocationMessageBody().getLocaitonLng()));
			bundle.add("address", message.getLocationMessageBody().getLocationAddr());
		}else if(message.getMessageType() == 5){
			// A file message needs both a body and a non-empty file path; otherwise it is reported
			// before any request is made.
			if(message.getFileMessageBody() == null || TextUtils.isEmpty(message.getFileMessageBody().getFileUrl())){
				error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.please_input_file_path);
				if(listener != null){
					listener.onError(error);
				}
				return null;
			}
			bodyExtendStr = message.getFileMessageBody().getExtendStr();
			List<TCMorePicture> fileList = new ArrayList<TCMorePicture>();
			// The file path travels as one "image"-tagged upload, the same shape used for images
			// and voice.
			fileList.add(new TCMorePicture("image", message.getFileMessageBody().getFileUrl()));
			bundle.addPicture("fileList", fileList);
		}
		// Blank extend strings are omitted, so the server never receives an empty bodyextend or
		// extend field.
		if(!TextUtils.isEmpty(bodyExtendStr)){
			bundle.add("bodyextend", bodyExtendStr);
		}
		if(!TextUtils.isEmpty(message.getMessageExtendStr())){
			bundle.add("extend", message.getMessageExtendStr());
		}
		String url = SERVER + "/message/api/sendMessage";
		// The listener is passed into the request here, as it is in createGroup, getGroupList and
		// getGroupDetail; the other methods pass null.
		String reString = request(url, bundle, "POST", 1, listener);
		TCMessageResult result = null;
		// The same four-part check guards every reply in this class: a body such as "[...]" or one
		// with leading whitespace fails it and is treated as no reply.
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			// The full reply text is logged at error level whenever it passes the format check.
			Log.e("SEND_MESSAGE_RESULT", reString);
			result = new TCMessageResult(reString);
		}
		// Still null on every path that did not build a TCMessageResult, so callers must handle a
		// null return.
		return result;
	}

	/**
	 * Posts a new group to /group/api/add and calls doComplete only when the reply's state code is
	 * 0; any other outcome calls onError once from this method. A server error code replaces the
	 * default code, and a non-empty server message replaces the default text. The name is always
	 * sent, while logo, extend and description are sent only when non-empty.
	 */
	public void createGroup(String groupName, String logo, String content, HashMap<String, String> extendMap, TCBaseListener listener) throws IxlarenChatException {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("name", groupName);
		if(!TextUtils.isEmpty(logo)){
			List<TCMorePicture> fileList = new ArrayList<TCMorePicture>();
			// The logo path goes as a single "pic"-tagged upload, unlike the "image" tag used for
			// message files.
			fileList.add(new TCMorePicture("pic", logo));
			bundle.addPicture("fileList", fileList);
		}
		String extend = "";
		// For example, a map {"level": "3"} is posted as extend = {"level":"3"}; a null or empty
		// map sends no extend field at all.
		if(extendMap != null && !extendMap.isEmpty()){
			extend = new JSONObject(extendMap).toString();
		}
		if(!TextUtils.isEmpty(extend)){
			bundle.add("extend", extend);
		}
		if(!TextUtils.isEmpty(content)){
			bundle.add("description", content);
		}
		String url = SERVER + "/group/api/add";
		String reString = request(url, bundle, "POST", 1, listener);
		JSONObject json;
		// A reply that fails this check, a JSONException, or a missing "state" all fall through to
		// the default onError at the end.
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					// Code 0 is the only success value; any other code, including a positive one,
					// is treated as failure.
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							// An empty server message keeps the localized default text, while the
							// code is still copied from the state.
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				// Parse errors are only printed; the caller learns of them through the generic
				// onError that follows.
				e.printStackTrace();
			}
		}
		// Reached by every failure path, so this method makes exactly one listener call per
		// invocation.
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Fetches the current user's groups with no posted parameters. On success a non-empty list is
	 * handed to TCChatManager.insertGroupList before doComplete is called, so storage comes first
	 * even when the listener is null.
	 */
	public void getGroupList(TCGroupListListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.load_error);
		String url = SERVER + "/group/api/groupList";
		String reString = request(url, bundle, "POST", 1, listener);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						// Stays null, not empty, when "data" is missing, is not an array, or is an
						// empty array, so listeners must handle null on success.
						List<TCGroup> groupList = null;
						if(!json.isNull("data")){
							Object object = json.get("data");
							// get returns the raw value, so an object or string under "data" is
							// skipped quietly, where getJSONArray would throw and turn the call
							// into an error.
							if(object instanceof  JSONArray){
								JSONArray array = json.getJSONArray("data");
								if(array != null && array.length() != 0){
									groupList = new ArrayList<TCGroup>();
									for(int i = 0; i < array.length(); i++){
										groupList.add(new TCGroup(array.getJSONObject(i)));
									}
									// Always true once the loop has run, because the array was
									// non-empty; storage therefore happens only for results that
									// contain at least one group.
									if(groupList != null && groupList.size() != 0){
										TCChatManager.getInstance().insertGroupList(groupList, 200);
									}
								}
							}
						}
						if(listener != null){
							listener.doComplete(groupList);
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Posts groupid to /group/api/detail and hands the parsed group to doComplete. A successful
	 * state whose "data" is missing or not an object still counts as success, with a null group.
	 */
	public void getGroupDetail(String groupid, TCGroupDetailListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.load_error);
		bundle.add("groupid", groupid);
		String url = SERVER + "/group/api/detail";
		String reString = request(url, bundle, "POST", 1, listener);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						TCGroup group = null;
						if(!json.isNull("data")){
							Object object = json.get("data");
							// Only an object is accepted; an array or string under "data" leaves
							// group null without raising an error.
							if(object instanceof  JSONObject){
								JSONObject jsonData = (JSONObject) object;
								group = new TCGroup(jsonData);
							}
						}
						if(listener != null){
							listener.doComplete(group);
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}else{
					// Without a "state" key, the default load_error text is set again and reported
					// below.
					error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.load_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Searches groups by keyword one page at a time, with the page given by the caller and
	 * pageSize fixed to LOAD_SIZE; for example, page 3 posts page="3" and pageSize="20". No
	 * listener is handed to request here.
	 */
	public void searchGroup(String keyword, int page, TCGroupListListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.load_error);
		bundle.add("search", keyword);
		bundle.add("page", page + "");
		bundle.add("pageSize", String.valueOf(LOAD_SIZE));
		String url = SERVER + "/group/api/search";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						// Unlike getGroupList, an empty "data" array yields an empty list, while a
						// missing or non-array "data" yields null.
						List<TCGroup> groupList = null;
						TCPageInfo pageInfo = null;
						if(!json.isNull("data") && json.get("data") instanceof  JSONArray){
							JSONArray  array = json.getJSONArray("data");
							groupList = new ArrayList<TCGroup>();
							if(array != null && array.length() != 0){
								for(int i = 0; i < array.length(); i++){
									groupList.add(new TCGroup(array.getJSONObject(i)));
								}
							}
							// Paging info is read only inside the array branch, so a reply without
							// an array under "data" returns null paging info even if "pageInfo" is
							// present.
							if(!json.isNull("pageInfo")){
								pageInfo = new TCPageInfo(json.getJSONObject("pageInfo"));
							}
						}
						if(listener != null){
							listener.doComplete(groupList, pageInfo);
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Posts getmsg for a group to /group/api/getmsg; the value is passed through as given and is
	 * not checked here. Success is reported through doComplete with no data.
	 */
	public void setMsgType(String groupid, String getmsg, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", groupid);
		bundle.add("getmsg", getmsg);
		String url = SERVER + "/group/api/getmsg";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Posts the same fields as createGroup plus groupid to /group/api/edit. Name and description
	 * are always added, even when null or empty, whereas logo and extend are skipped when empty.
	 */
	public void editGroup(String groupid, String groupName, String logo, String content, HashMap<String, String> extendMap, TCBaseListener listener) throws IxlarenChatException {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", groupid);

		bundle.add("name", groupName);
		if(!TextUtils.isEmpty(logo)){
			List<TCMorePicture> fileList = new ArrayList<TCMorePicture>();
			fileList.add(new TCMorePicture("pic", logo));
			bundle.addPicture("fileList", fileList);
		}
		String extend = "";
		if(extendMap != null && !extendMap.isEmpty()){
			extend = new JSONObject(extendMap).toString();
		}
		if(!TextUtils.isEmpty(extend)){
			bundle.add("extend", extend);
		}
		// Unlike createGroup, the description is added unconditionally, so the posted field is
		// present even when content is empty.
		bundle.add("description", content);
		String url = SERVER + "/group/api/edit";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Loads one page of a group's members, with page taken from the caller and pageSize fixed to
	 * LOAD_SIZE. It follows searchGroup's rules: an empty array yields an empty list, missing or
	 * non-array data yields null, and paging info is read only alongside an array.
	 */
	public void getMenberList(String groupid, int page, TCMenberListListener listener) throws IxlarenChatException {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.load_error);
		bundle.add("groupid", groupid);
		bundle.add("page", page + "");
		bundle.add("pageSize", String.valueOf(LOAD_SIZE));
		String url = SERVER + "/group/api/groupUserList";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						List<TCUser> userList = null;
						TCPageInfo pageInfo = null;
						if(!json.isNull("data") && json.get("data") instanceof  JSONArray){
							JSONArray  array = json.getJSONArray("data");
							// The list is created before the emptiness check, so an empty "data"
							// array produces an empty list rather than null.
							userList = new ArrayList<TCUser>();
							if(array != null && array.length() != 0){
								for(int i = 0; i < array.length(); i++){
									userList.add(new TCUser(array.getJSONObject(i)));
								}
							}
							if(!json.isNull("pageInfo")){
								pageInfo = new TCPageInfo(json.getJSONObject("pageInfo"));
							}
						}
						if(listener != null){
							listener.doComplete(userList, pageInfo);
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Posts groupid to /group/api/apply and reports only success or failure; doComplete carries no
	 * data.
	 */
	public void applyAddGroup(String groupid, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", groupid);
		String url = SERVER + "/group/api/apply";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Posts groupid and fuid to /group/api/agreeApply; refuseAddGroup posts the same two fields to
	 * /group/api/disagreeApply with identical reply handling.
	 */
	public void agreeAddGroup(String groupid, String fuid, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", groupid);
		bundle.add("fuid", fuid);
		String url = SERVER + "/group/api/agreeApply";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Declines fuid's application to groupid; success is only a zero state code, and anything else
	 * ends in onError.
	 */
	public void refuseAddGroup(String groupid, String fuid, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", groupid);
		bundle.add("fuid", fuid);
		String url = SERVER + "/group/api/disagreeApply";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Posts groupid and fuid to /group/api/invite; like the other action calls, it parses only the
	 * state and ignores any "data" in the reply.
	 */
	public void inviteAddGroup(String groupid, String fuid, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", groupid);
		bundle.add("fuid", fuid);
		String url = SERVER + "/group/api/invite";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * The id is posted under "groupid", so it identifies the group whose invitation is being
	 * accepted.
	 */
	public void agreeInvite(String id, TCBaseListener listener) throws IxlarenChatException {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", id);
		String url = SERVER + "/group/api/agreeInvite";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Mirrors agreeInvite but posts to /group/api/disagreeInvite, sending the id under "groupid".
	 */
	public void refuseInvite(String id, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", id);
		String url = SERVER + "/group/api/disagreeInvite";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
						// Reports and returns immediately for a non-zero state, so the final
						// onError below is not reached a second time.
						if(listener != null){
							listener.onError(error);
						}
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Posts groupid to /group/api/quit; the reply is checked only for a zero state code.
	 */
	public void exitGroup(String groupid, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", groupid);
		String url = SERVER + "/group/api/quit";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Posts groupid to /group/api/delete, with the same success and error handling as the other
	 * group actions.
	 */
	public void deleteGroup(String groupid, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", groupid);
		String url = SERVER + "/group/api/delete";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Posts groupid and fuid to /group/api/remove to take that user out of the group.
	 */
	public void kickGroupMenber(String groupid, String fuid, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("groupid", groupid);
		bundle.add("fuid", fuid);
		String url = SERVER + "/group/api/remove";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
					// Only a non-zero state reaches this point, because the success branch has
					// already returned; returning afterwards keeps the callback to a single call.
					if(listener != null){
						listener.onError(error);
					}
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}


	/**
	 * Creates a temporary chat by posting name and uids to /session/api/add; the uids string is
	 * forwarded without any check. Success needs both a zero state code and an object under
	 * "data". The resulting TCGroup is passed to TCChatManager.insertGroup and then to doComplete.
	 */
	public void createTempChat(String name, String uids, TCGroupDetailListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);

		bundle.add("name", name);
		bundle.add("uids", uids);
		String url = SERVER + "/session/api/add";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						// A zero state with missing or non-object data does not return here, so it
						// ends in the default onError with no code set.
						if(!json.isNull("data")){
							Object object = json.get("data");
							if(object instanceof  JSONObject){
								JSONObject jsonData = (JSONObject) object;
								TCGroup group = new TCGroup(jsonData);
								TCChatManager.getInstance().insertGroup(group, 300);
								if(listener != null){
									listener.doComplete(group);
								}
								return;
							}
						}
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}

	/**
	 * Posts the session id as "sessionid" together with uids to /session/api/addUserToSession; a
	 * non-zero state reports and returns inside the else branch, so onError is called only once.
	 */
	public void addPersonToTempChat(String id, String uids, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);

		bundle.add("sessionid", id);
		bundle.add("uids", uids);
		String url = SERVER + "/session/api/addUserToSession";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
						if(listener != null){
							listener.onError(error);
						}
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}


	/**
	 * Works like getGroupDetail but against /session/api/detail with the id sent as "sessionid"; a
	 * success without object data yields doComplete(null), and nothing is stored through
	 * TCChatManager.
	 */
	public void getTempChatDetail(String id, TCGroupDetailListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.load_error);
		bundle.add("sessionid", id);
		String url = SERVER + "/session/api/detail";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						TCGroup group = null;
						if(!json.isNull("data")){
							Object object = json.get("data");
							if(object instanceof  JSONObject){
								JSONObject jsonData = (JSONObject) object;
								group = new TCGroup(jsonData);
							}
						}
						if(listener != null){
							listener.doComplete(group);
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}



	/**
	 * Posts sessionid and fuid to /session/api/remove to take one user out of a temporary chat.
	 */
	public void kickPersonFromTempChat(String id, String fuid, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("sessionid", id);
		bundle.add("fuid", fuid);
		String url = SERVER + "/session/api/remove";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}


	/**
	 * Posts the session id to /session/api/quit; the reply is checked only for a zero state code.
	 */
	public void exitTempChat(String id, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("sessionid", id);
		String url = SERVER + "/session/api/quit";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}



	/**
	 * Renames a temporary chat; the name is always added, even when empty, unlike the optional
	 * fields in createGroup.
	 */
	public void editTempChat(String id, String name, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("sessionid", id);
		bundle.add("name", name);
		String url = SERVER + "/session/api/edit";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}


	/**
	 * Session counterpart of setMsgType: getmsg is posted unchanged with the id sent as
	 * "sessionid" to /session/api/getmsg.
	 */
	public void setTempChatMsgType(String id, String getmsg, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("sessionid", id);
		bundle.add("getmsg", getmsg);
		String url = SERVER + "/session/api/getmsg";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}



	/**
	 * Posts the session id to /session/api/delete; like every other action here, success is only a
	 * zero state code, and all other outcomes end in one onError call.
	 */
	public void deleteTempChat(String id, TCBaseListener listener) throws IxlarenChatException  {
		BaseParameters bundle = new BaseParameters();
		TCError error = new TCError();
		error.errorMessage = TCChatManager.getInstance().getContext().getString(R.string.tc_group_operate_failed);
		bundle.add("sessionid", id);
		String url = SERVER + "/session/api/delete";
		String reString = request(url, bundle, "POST", 1, null);
		JSONObject json;
		if(reString != null && !reString.equals("") && !reString.equals("null") && reString.startsWith("{") ) {
			try {
				json = new JSONObject(reString);
				if(!json.isNull("state")){
					TCState state = new TCState(json.getJSONObject("state"));
					if(state != null && state.code == 0){
						if(listener != null){
							listener.doComplete();
						}
						return;
					}else{
						if(state != null){
							error.errorCode = state.code;
							if(!TextUtils.isEmpty(state.errorMsg)){
								error.errorMessage = state.errorMsg;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(listener != null){
			listener.onError(error);
		}
	}



}
