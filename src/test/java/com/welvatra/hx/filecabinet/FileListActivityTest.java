/*
 * Exercises the file cabinet screen against cabinets loaded into the server before each test. User
 * u1 owns a root folder with one file and two subfolders, one of them empty, while a second root
 * belongs to u2 and must stay out of u1's view. Each test opens the activity, waits for the shown
 * tab's list to fill asynchronously, then reads rows straight from the adapter. The tests cover
 * file and folder rows, the share and public tabs, folder navigation with back, the long-press
 * share path that stores colleagues and starts the chooser, and tick state surviving view reuse.
 */
package com.welvatra.hx.filecabinet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.contact.bean.PersonBean;
import com.welvatra.hx.contact.service.PersonService;
import com.welvatra.hx.filecabinet.activity.FileListActivity;
import com.welvatra.hx.filecabinet.activity.ShareFileChoosePersonActicity;
import com.welvatra.hx.filecabinet.adaptor.FileListAdaptor;
import com.welvatra.hx.filecabinet.pojo.FileBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The file cabinet as ChatActivity opens it, with the cabinets the stand-in holds. */
public class FileListActivityTest extends OfficeTest {
	/**
	 * Builds one folder record in the shape the cabinet parser reads, with the given files nested
	 * under the files key; the creation date and the default flag are fixed, so a caller that
	 * needs a default folder overwrites that key afterwards.
	 */
	static JSONObject folder(String id, String parentId, String name, String userId, JSONObject... files)
			throws Exception {
		return new JSONObject().put("id", id).put("parentId", parentId).put("name", name).put("userId", userId)
				.put("createDate", "2024-04-01").put("default", "0").put("files", new JSONArray(files));
	}

	/**
	 * Builds a file record whose size is a plain number string that the list later shows with a KB
	 * suffix, and whose URL path is built from the id.
	 */
	public static JSONObject file(String fileId, String fileName, String size) throws Exception {
		return new JSONObject().put("fileId", fileId).put("fileName", fileName).put("fileSize", size)
				.put("releaseDate", "2024-05-01").put("fileUrl", "/files/" + fileId);
	}

	/**
	 * Lets LocalActivityManager start the tabs in the host: Robolectric's ActivityThread cannot
	 * answer the SDK-sandbox check that this flag adds to every activity launch.
	 */
	public static void embeddable() throws Exception {
		// Reads the static flags holder by reflection, wraps the current flags in a fake, turns
		// off the SDK-based context flag and writes the fake back into the same field.
		java.lang.reflect.Field f = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				(com.android.sdksandbox.flags.FeatureFlags) f.get(null));
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		f.set(null, flags);
	}

	@Before
	public void cabinets() throws Exception {
		// Must run before any open call, because the host starts its tabs as soon as it is
		// launched.
		embeddable();
		// Only folders whose userId matches this value should reach the list, which the u2 root
		// below puts to the test.
		Constants.userId = "u1";
		// The root of u1 holds one file, and the next two folders name it as parent, so the root
		// view shows three rows.
		server.fileCabinet.folders.add(folder("0", "", "我的文件柜", "u1", file("f1", "报告.pdf", "120")));
		server.fileCabinet.folders.add(folder("12", "0", "合同", "u1", file("f2", "租约.doc", "30")));
		server.fileCabinet.folders.add(folder("13", "0", "空", "u1"));
		// Same root id but another owner; if this folder leaked into u1's view, the counts of
		// three would fail.
		server.fileCabinet.folders.add(folder("0", "", "我的文件柜", "u2", file("f9", "别人.txt", "1")));
	}

	/**
	 * Null leaves the extra out and gives the default tab; the reminder test passes 2 to land on
	 * the shared tab.
	 */
	static FileListActivity open(String shareType) {
		Intent intent = new Intent();
		if (shareType != null) {
			intent.putExtra("shareType", shareType);
		}
		return Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
	}

	/** The shown tab's list (its window is a root namespace, so the activity's lookup stops there). */
	public static ListView list(FileListActivity a) {
		return (ListView) ((ViewGroup) a.findViewById(R.id.mainView)).getChildAt(0).findViewById(R.id.fileListView);
	}

	/**
	 * Asks the adapter for row i without a recycled view, so the row is bound from the adapter's
	 * current data.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myCabinetShowsTheServersFoldersAndFiles() throws Exception {
		FileListActivity a = open(null);
		// Loading is asynchronous; three rows means the root file and both subfolders have
		// arrived.
		await(() -> list(a).getCount() == 3);
		View pdf = row(list(a), 0);
		assertEquals("报告.pdf", text(pdf, R.id.file_Name));
		// The size string 120 gains a KB suffix, and the pdf extension picks the pdf icon.
		assertEquals("120KB", text(pdf, R.id.file_size));
		assertEquals(R.drawable.file_pdf_icon,
				shadowOf(((ImageView) pdf.findViewById(R.id.file_icon)).getDrawable()).getCreatedFromResId());
		View contracts = row(list(a), 1);
		assertEquals("合同", text(contracts, R.id.file_Name));
		// A folder row shows its child count in the size slot: the contracts folder holds one
		// file.
		assertEquals("1个文件", text(contracts, R.id.file_size));
		assertEquals("2024-04-01", text(contracts, R.id.file_create_date));
		assertEquals(R.drawable.file_directory_icon,
				shadowOf(((ImageView) contracts.findViewById(R.id.file_icon)).getDrawable()).getCreatedFromResId());
		// The empty folder counts zero files.
		assertEquals("0个文件", text(row(list(a), 2), R.id.file_size));
		// kept for the next start
		FileListActivity again = open(null);
		// The count is read at once without waiting, so the second activity must fill its list
		// from what the first one stored.
		assertEquals(3, list(again).getCount());
	}

	@Test
	public void reminderOpensTheSharedCabinetAndPublicTabShowsTheCommonFolders() throws Exception {
		// This share is addressed to u1 and holds one file; the next share goes to another user
		// and must not appear.
		server.fileCabinet.shares.add(new JSONObject().put("id", "s1").put("toUserId", "u1")
				.put("shareTime", "2024-06-01 10:00").put("shareUserName", "李四")
				.put("file", new JSONArray().put(file("f7", "预算.xls", "8"))));
		server.fileCabinet.shares.add(new JSONObject().put("id", "s2").put("toUserId", "u3")
				.put("file", new JSONArray().put(file("f8", "其他.txt", "2"))));
		server.fileCabinet.publicFolders.add(folder("0", "", "公共文件柜", "admin", file("p1", "制度.docx", "64")));
		// Share type 2 opens the screen on the shared tab, as a share reminder does.
		FileListActivity a = open("2");
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.file_bottom_radio_group);
		assertEquals(R.id.sharecabinet, tabs.getCheckedRadioButtonId());
		// Only the share for u1 counts, which gives one row.
		await(() -> list(a).getCount() == 1);
		View shared = row(list(a), 0);
		assertEquals("预算.xls", text(shared, R.id.file_Name));
		// Shared rows reuse the date slot for the share time and the size slot for the sharer,
		// each behind a label prefix.
		assertEquals("时间:2024-06-01 10:00", text(shared, R.id.file_create_date));
		assertEquals("分享人:李四", text(shared, R.id.file_size));

		// Switching tabs loads the public cabinet; the wait also checks the file name, because
		// both tabs show one row and the count alone would pass at once.
		tabs.check(R.id.pubcabinet);
		await(() -> list(a).getCount() == 1 && "制度.docx".equals(text(row(list(a), 0), R.id.file_Name)));
		assertEquals("64KB", text(row(list(a), 0), R.id.file_size));
	}

	@Test
	public void folderOpensAndBackGoesUpThenCloses() throws Exception {
		FileListActivity a = open(null);
		await(() -> list(a).getCount() == 3);
		ListView list = list(a);
		list.performItemClick(null, 2, 2); // the empty folder stays closed
		assertEquals(3, list.getCount());
		// Position 1 is the contracts folder; tapping it replaces the contents of the same
		// ListView with its one file.
		list.performItemClick(null, 1, 1);
		assertEquals(1, list.getCount());
		assertEquals("租约.doc", text(row(list, 0), R.id.file_Name));
		// Back first returns from the folder to the root instead of closing the screen.
		a.onBackPressed();
		assertEquals(3, list.getCount());
		assertFalse(a.isFinishing());
		// At the root, back finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	static JSONObject person(String userId, String name, String groupId, String parentId) throws Exception {
		return new JSONObject().put("userId", userId).put("name", name).put("groupId", groupId)
				.put("parentId", parentId).put("mobile", "1390000" + userId).put("post", "会计");
	}

	@Test
	public void sharingAFileSavesTheColleaguesAndOpensTheChooser() throws Exception {
		// The first record has no userId and only a groupId, and the two people below name it as
		// parent; only those two are later saved as people.
		server.fileCabinet.persons.add(person("", "财务部", "g1", ""));
		server.fileCabinet.persons.add(person("u5", "王五", "", "g1"));
		server.fileCabinet.persons.add(person("u6", "赵六", "", "g1"));
		FileListActivity a = open(null);
		await(() -> list(a).getCount() == 3);
		ListView list = list(a);
		// Long-pressing a folder returns false, so no share starts for folders.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1)); // a folder
		// Long-pressing the pdf at position 0 is consumed; it fetches colleagues and then starts
		// the chooser.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareFileChoosePersonActicity.class.getName(), chooser.getComponent().getClassName());
		// The chooser receives the id of the pressed file.
		assertEquals("f1", chooser.getStringExtra("fileId"));
		// The fetched colleagues are stored locally in the order the server gave them, and the
		// chooser reads them from there.
		List<PersonBean> saved = new PersonService(a).queryInternalPerson();
		assertEquals(2, saved.size());
		assertEquals("王五", saved.get(0).getName());
	}

	@Test
	public void noColleaguesOnTheServerMeansNoChooser() throws Exception {
		FileListActivity a = open(null);
		await(() -> list(a).getCount() == 3);
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 0, 0);
		// With no persons on the server the long press only shows a toast, and no chooser starts.
		await(() -> "暂无新联系人".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void tickedFileStaysTickedWhenItsRowIsRedrawn() {
		// Two blank beans are enough here, since only the tick state is under test.
		FileListAdaptor adaptor = new FileListAdaptor(open(null), Arrays.asList(new FileBean(), new FileBean()));
		// setFlag(false) is the edit mode in which rows carry a checkbox, which the default-folder
		// test also relies on.
		adaptor.setFlag(false);
		View row = adaptor.getView(0, null, null);
		CheckBox cb = (CheckBox) row.findViewById(R.id.file_right_cb);
		cb.performClick();
		assertTrue(cb.isChecked());
		// Rebinding the same view for row 1 clears the tick, so ticks are kept per position and
		// not per view.
		adaptor.getView(1, row, null);
		assertFalse(cb.isChecked());
		// Rebinding the view for row 0 brings the tick back.
		adaptor.getView(0, row, null);
		assertTrue(cb.isChecked());
	}
}
