package stub.office;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Part of the office server stand-in (see OfficeServer): the notice actions of
 * client.action.AnnounceAction, answered from the announcements that tests put in
 * {@link #announces}. Their images and attachment files are served from OfficeServer.files.
 */
public class AnnounceActions {
	/**
	 * Announcements by id: title, startTime, releaseName, details (an array of paragraphs and
	 * image addresses) and attachments (fileId, fileName, fileUrl, fileSize, createTime).
	 */
	public final Map<String, JSONObject> announces = new ConcurrentSkipListMap<String, JSONObject>();

	public AnnounceActions(OfficeServer server) {
		server.action("client.action.AnnounceAction$getAnnounceList", params -> {
			OfficeServer.require(params, "userId");
			JSONArray list = new JSONArray();
			for (Map.Entry<String, JSONObject> e : announces.entrySet()) {
				JSONObject a = e.getValue();
				list.put(new JSONObject().put("id", e.getKey()).put("title", a.opt("title"))
						.put("startTime", a.opt("startTime")).put("releaseName", a.opt("releaseName")));
			}
			return list;
		});
		server.action("client.action.AnnounceAction$getAnnounceContent", params -> {
			OfficeServer.require(params, "userId");
			JSONObject announce = announces.get(OfficeServer.require(params, "announceId"));
			if (announce == null) {
				throw new Exception("公告不存在");
			}
			return announce;
		});
	}
}
