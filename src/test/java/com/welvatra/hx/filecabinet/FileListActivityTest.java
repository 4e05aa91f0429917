package com.welvatra.hx.filecabinet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.filecabinet.activity.FileListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The file cabinet as ChatActivity opens it, with the cabinets the stand-in holds. */
public class FileListActivityTest extends OfficeTest {
	static JSONObject folder(String id, String parentId, String name, String userId, JSONObject... files)
			throws Exception {
		return new JSONObject().put("id", id).put("parentId", parentId).put("name", name).put("userId", userId)
				.put("createDate", "2024-04-01").put("default", "0").put("files", new JSONArray(files));
	}

	static JSONObject file(String fileId, String fileName, String size) throws Exception {
		return new JSONObject().put("fileId", fileId).put("fileName", fileName).put("fileSize", size)
				.put("releaseDate", "2024-05-01").put("fileUrl", "/files/" + fileId);
	}

	/**
	 * Lets LocalActivityManager start the tabs in the host: Robolectric's ActivityThread cannot
	 * answer the SDK-sandbox check that this flag adds to every activity launch.
	 */
	static void embeddable() throws Exception {
		java.lang.reflect.Field f = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				(com.android.sdksandbox.flags.FeatureFlags) f.get(null));
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		f.set(null, flags);
	}

	@Before
	public void cabinets() throws Exception {
		embeddable();
		Constants.userId = "u1";
		server.fileCabinet.folders.add(folder("0", "", "我的文件柜", "u1", file("f1", "报告.pdf", "120")));
		server.fileCabinet.folders.add(folder("12", "0", "合同", "u1", file("f2", "租约.doc", "30")));
		server.fileCabinet.folders.add(folder("13", "0", "空", "u1"));
		server.fileCabinet.folders.add(folder("0", "", "我的文件柜", "u2", file("f9", "别人.txt", "1")));
	}

	static FileListActivity open(String shareType) {
		Intent intent = new Intent();
		if (shareType != null) {
			intent.putExtra("shareType", shareType);
		}
		return Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
	}

	/** The shown tab's list (its window is a root namespace, so the activity's lookup stops there). */
	static ListView list(FileListActivity a) {
		return (ListView) ((ViewGroup) a.findViewById(R.id.mainView)).getChildAt(0).findViewById(R.id.fileListView);
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myCabinetShowsTheServersFoldersAndFiles() throws Exception {
		FileListActivity a = open(null);
		await(() -> list(a).getCount() == 3);
		View pdf = row(list(a), 0);
		assertEquals("报告.pdf", text(pdf, R.id.file_Name));
		assertEquals("120KB", text(pdf, R.id.file_size));
		assertEquals(R.drawable.file_pdf_icon,
				shadowOf(((ImageView) pdf.findViewById(R.id.file_icon)).getDrawable()).getCreatedFromResId());
		View contracts = row(list(a), 1);
		assertEquals("合同", text(contracts, R.id.file_Name));
		assertEquals("1个文件", text(contracts, R.id.file_size));
		assertEquals("2024-04-01", text(contracts, R.id.file_create_date));
		assertEquals(R.drawable.file_directory_icon,
				shadowOf(((ImageView) contracts.findViewById(R.id.file_icon)).getDrawable()).getCreatedFromResId());
		assertEquals("0个文件", text(row(list(a), 2), R.id.file_size));
		// kept for the next start
		FileListActivity again = open(null);
		assertEquals(3, list(again).getCount());
	}
}
