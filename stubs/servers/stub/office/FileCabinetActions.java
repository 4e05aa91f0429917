package stub.office;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the office server stand-in: the file cabinet's actions (client.action.FileCabinetAction$...)
 * and the data they answer from. Tests put folders and colleagues in the public lists.
 */
public class FileCabinetActions {
	/**
	 * Personal cabinets' folders, each as the server lists it: id, parentId, name, default, userId,
	 * createDate and files[] (fileId, fileName, fileUrl, releaseDate, fileSize). A cabinet's root
	 * folder has parentId "", its top-level folders parentId "0".
	 */
	public final List<JSONObject> folders = new CopyOnWriteArrayList<JSONObject>();
	/** The public cabinet's folders, the same shape, seen by every user. */
	public final List<JSONObject> publicFolders = new CopyOnWriteArrayList<JSONObject>();
	/** Colleagues: userId, name, mobile, post, avatar, groupId, parentId. */
	public final List<JSONObject> persons = new CopyOnWriteArrayList<JSONObject>();
	/** Shares made: id, toUserId, shareTime, shareUserName and file[] (the shared file). */
	public final List<JSONObject> shares = new CopyOnWriteArrayList<JSONObject>();

	public FileCabinetActions(OfficeServer server) {
		server.action("client.action.FileCabinetAction$getFileList", params -> {
			String userId = OfficeServer.require(params, "userId");
			String isPublic = OfficeServer.require(params, "isPublic");
			JSONArray list = new JSONArray();
			for (JSONObject item : "2".equals(isPublic) ? shares : "1".equals(isPublic) ? publicFolders : folders) {
				String owner = "2".equals(isPublic) ? item.optString("toUserId") : item.optString("userId");
				if ("1".equals(isPublic) || userId.equals(owner)) {
					list.put(item);
				}
			}
			return list;
		});
		// "{}" tells the app there are no colleagues to choose from.
		server.action("client.action.FileCabinetAction$getPersonList", params -> {
			OfficeServer.require(params, "userId");
			return persons.isEmpty() ? new JSONObject() : new JSONArray(persons);
		});
		server.action("client.action.FileCabinetAction$shareFile", params -> {
			String userId = OfficeServer.require(params, "userId");
			JSONObject file = findFile(OfficeServer.require(params, "fileId"));
			String sharer = userId;
			for (JSONObject p : persons) {
				if (userId.equals(p.optString("userId"))) {
					sharer = p.optString("name");
				}
			}
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			for (String to : OfficeServer.require(params, "shareUserIds").split(",")) {
				if (!to.isEmpty()) {
					shares.add(new JSONObject().put("id", String.valueOf(shares.size() + 1)).put("toUserId", to)
							.put("shareTime", time).put("shareUserName", sharer)
							.put("file", new JSONArray().put(file)));
				}
			}
			return new JSONObject();
		});
	}

	private JSONObject findFile(String fileId) throws Exception {
		for (List<JSONObject> cabinet : List.of(folders, publicFolders)) {
			for (JSONObject folder : cabinet) {
				JSONArray files = folder.optJSONArray("files");
				for (int i = 0; files != null && i < files.length(); i++) {
					if (fileId.equals(files.getJSONObject(i).optString("fileId"))) {
						return files.getJSONObject(i);
					}
				}
			}
		}
		throw new Exception("文件不存在: " + fileId);
	}
}
