package com.welvatra.hx.attachment.json;

import com.welvatra.hx.attachment.bean.AttachmentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the attachments array of a server reply into beans. Each element holds fileId,
 * fileName, fileUrl (the download address), fileSize and createTime; the file type, icon and
 * intent type follow from the file name.
 */
public class AttachmentJsonUtil {
	public static List<AttachmentBean> getAttachList(JSONArray ary) throws JSONException {
		List<AttachmentBean> list = new ArrayList<AttachmentBean>();
		for (int i = 0; i < ary.length(); i++) {
			// getJSONObject throws when an element is not an object, which fails the whole list.
			JSONObject json = ary.getJSONObject(i);
			AttachmentBean bean = new AttachmentBean();
			bean.setFileId(json.optString("fileId"));
			// fileName and fileUrl are required and a missing one throws; the other fields default
			// to an empty string.
			bean.setFileName(json.getString("fileName"));
			bean.setServerPath(json.getString("fileUrl"));
			bean.setFileSize(json.optString("fileSize"));
			bean.setCreateTime(json.optString("createTime"));
			list.add(bean);
		}
		return list;
	}
}
