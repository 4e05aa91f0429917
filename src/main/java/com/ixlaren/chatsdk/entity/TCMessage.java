/*
 * Carries one chat message: sender and receiver ids, names, heads and extend strings, chat and
 * message type, send time, local send and read states, and the body that matches the type. The
 * JSON constructor picks the body from typefile, and toJSON writes the same keys back. So id,
 * sendState, readState and voiceReadState never reach the JSON and are kept only on the object. A
 * message read back from toJSON's output gets the body of the type its typefile names.
 */
package com.ixlaren.chatsdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A chat message. chatType: 100 one-to-one, 200 group, 300 discussion group (toId is then the
 * group id); messageType: 1 text, 2 image, 3 voice, 4 location, 5 file; sendState: 0 failed,
 * 1 sent, 2 sending; readState and voiceReadState: 1 read / listened. The JSON form is the one the
 * chat server returns and pushes, and the one TCMessageTable stores.
 */
public class TCMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id; // local row id, set when stored
	private String messageTag;
	private int chatType;
	private String fromId, fromName, fromHead, fromExtendStr;
	private String toId, toName, toHead, toExtendStr;
	private int messageType;
	private String messageExtendStr;
	/**
	 * A message built in code is stamped with the clock in milliseconds when it is created.
	 */
	private long sendTime = System.currentTimeMillis();
	private int sendState, readState, voiceReadState;
	private TextMessageBody textMessageBody;
	private ImageMessageBody imageMessageBody;
	private VoiceMessageBody voiceMessageBody;
	private LocationMessageBody locationMessageBody;
	private FileMessageBody fileMessageBody;

	public TCMessage() {
	}

	/**
	 * Missing string keys become null through their null fallbacks. A missing typechat or typefile
	 * becomes 0, and a typefile of 0 matches no case below, so no body is set.
	 */
	public TCMessage(JSONObject json) {
		messageTag = json.optString("tag", null);
		chatType = json.optInt("typechat");
		fromId = json.optString("fromid", null);
		fromName = json.optString("fromname", null);
		fromHead = json.optString("fromhead", null);
		fromExtendStr = json.optString("fromextend", null);
		toId = json.optString("toid", null);
		toName = json.optString("toname", null);
		toHead = json.optString("tohead", null);
		toExtendStr = json.optString("toextend", null);
		messageType = json.optInt("typefile");
		messageExtendStr = json.optString("extend", null);
		// With no time key the field keeps the clock value taken when this object was created.
		sendTime = json.optLong("time", sendTime);
		// Image, voice and file bodies all keep their main address under url, so it is read once
		// for whichever of them applies.
		String url = json.optString("url", null);
		String bodyExtend = json.optString("bodyextend", null);
		// A typefile outside 1 to 5, for example 6, leaves every body null, and toJSON then writes
		// only the header keys.
		switch (messageType) {
		case 1:
			// Unlike the other strings, content has no null fallback, so a text message without
			// content gets an empty string.
			textMessageBody = new TextMessageBody(json.optString("content"));
			textMessageBody.setExtendStr(bodyExtend);
			break;
		case 2:
			// The large URL falls back to the small one: an answer with only url gives both fields
			// the same address.
			imageMessageBody = new ImageMessageBody(url, json.optString("urll", url));
			imageMessageBody.setExtendStr(bodyExtend);
			break;
		case 3:
			// A missing voicetime gives 0.
			voiceMessageBody = new VoiceMessageBody(url, json.optInt("voicetime"));
			voiceMessageBody.setExtendStr(bodyExtend);
			break;
		case 4:
			// optDouble without a fallback gives NaN for a missing lat or lng.
			locationMessageBody = new LocationMessageBody(json.optDouble("lat"),
					json.optDouble("lng"), json.optString("address", null));
			locationMessageBody.setExtendStr(bodyExtend);
			break;
		case 5:
			// A missing filelen gives 0.
			fileMessageBody = new FileMessageBody(url, json.optString("filename", null),
					json.optLong("filelen"));
			fileMessageBody.setExtendStr(bodyExtend);
			break;
		}
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			// org.json's put with a null value leaves the key out, so null fields are absent from
			// the output and read back as null by the JSON constructor.
			json.put("tag", messageTag).put("typechat", chatType).put("fromid", fromId)
					.put("fromname", fromName).put("fromhead", fromHead)
					.put("fromextend", fromExtendStr).put("toid", toId).put("toname", toName)
					.put("tohead", toHead).put("toextend", toExtendStr)
					.put("typefile", messageType).put("extend", messageExtendStr)
					.put("time", sendTime);
			// The bodies are checked in the order text, image, voice, location, file, and only the
			// first non-null one is written; a message holding both a text and an image body
			// writes only content.
			if (textMessageBody != null) {
				json.put("content", textMessageBody.getContent())
						.put("bodyextend", textMessageBody.getExtendStr());
			} else if (imageMessageBody != null) {
				json.put("url", imageMessageBody.getImageUrlS())
						.put("urll", imageMessageBody.getImageUrlL())
						.put("bodyextend", imageMessageBody.getExtendStr());
			} else if (voiceMessageBody != null) {
				json.put("url", voiceMessageBody.getVoiceUrl())
						.put("voicetime", voiceMessageBody.getVoiceTime())
						.put("bodyextend", voiceMessageBody.getExtendStr());
			} else if (locationMessageBody != null) {
				json.put("lat", locationMessageBody.getLocaitonLat())
						.put("lng", locationMessageBody.getLocaitonLng())
						.put("address", locationMessageBody.getLocationAddr())
						.put("bodyextend", locationMessageBody.getExtendStr());
			} else if (fileMessageBody != null) {
				json.put("url", fileMessageBody.getFileUrl())
						.put("filename", fileMessageBody.getFileName())
						.put("filelen", fileMessageBody.getFileLen())
						.put("bodyextend", fileMessageBody.getExtendStr());
			}
		} catch (JSONException e) {
			// put throws for a NaN or infinite coordinate, for example a location read with lat
			// missing; the exception is printed and the object is returned with the keys put
			// before it.
			e.printStackTrace();
		}
		return json;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getMessageTag() { return messageTag; }
	public void setMessageTag(String messageTag) { this.messageTag = messageTag; }
	public int getChatType() { return chatType; }
	public void setChatType(int chatType) { this.chatType = chatType; }
	public String getFromId() { return fromId; }
	public void setFromId(String fromId) { this.fromId = fromId; }
	public String getFromName() { return fromName; }
	public void setFromName(String fromName) { this.fromName = fromName; }
	public String getFromHead() { return fromHead; }
	public void setFromHead(String fromHead) { this.fromHead = fromHead; }
	public String getFromExtendStr() { return fromExtendStr; }
	public String getToId() { return toId; }
	public void setToId(String toId) { this.toId = toId; }
	public String getToName() { return toName; }
	public void setToName(String toName) { this.toName = toName; }
	public String getToHead() { return toHead; }
	public void setToHead(String toHead) { this.toHead = toHead; }
	public String getToExtendStr() { return toExtendStr; }
	public int getMessageType() { return messageType; }
	public void setMessageType(int messageType) { this.messageType = messageType; }
	public String getMessageExtendStr() { return messageExtendStr; }
	public long getSendTime() { return sendTime; }
	public void setSendTime(long sendTime) { this.sendTime = sendTime; }
	public int getSendState() { return sendState; }
	public void setSendState(int sendState) { this.sendState = sendState; }
	public int getReadState() { return readState; }
	public void setReadState(int readState) { this.readState = readState; }
	public int getVoiceReadState() { return voiceReadState; }
	public void setVoiceReadState(int s) { this.voiceReadState = s; }
	public TextMessageBody getTextMessageBody() { return textMessageBody; }
	public void setTextMessageBody(TextMessageBody b) { this.textMessageBody = b; }
	public ImageMessageBody getImageMessageBody() { return imageMessageBody; }
	public void setImageMessageBody(ImageMessageBody b) { this.imageMessageBody = b; }
	public VoiceMessageBody getVoiceMessageBody() { return voiceMessageBody; }
	public void setVoiceMessageBody(VoiceMessageBody b) { this.voiceMessageBody = b; }
	public LocationMessageBody getLocationMessageBody() { return locationMessageBody; }
	public void setLocationMessageBody(LocationMessageBody b) { this.locationMessageBody = b; }
	public FileMessageBody getFileMessageBody() { return fileMessageBody; }
	public void setFileMessageBody(FileMessageBody b) { this.fileMessageBody = b; }
}
