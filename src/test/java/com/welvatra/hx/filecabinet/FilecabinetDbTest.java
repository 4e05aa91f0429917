/*
 * Checks the cabinet's parsing and local storage directly, without the list screen. Before each
 * test a three-folder server response is parsed into one flat list, and child counts are filled
 * in. The tests read that list's order and fields, store it under cabinet type 0, query it by
 * parent, level and user, and drive the update, delete, search, share and last-time calls. The
 * last test checks that the adapter refuses to tick the default folder.
 */
package com.welvatra.hx.filecabinet;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.gongqian.salary.R;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.filecabinet.adaptor.FileListAdaptor;
import com.welvatra.hx.filecabinet.db.FilecabinetDb;
import com.welvatra.hx.filecabinet.pojo.FileBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** The cabinet's parsing and storage rules, on a cabinet as the server sends it. */
public class FilecabinetDbTest extends OfficeTest {
	private FilecabinetDb db;
	private List<FileBean> cabinet;

	@Before
	public void parse() throws Exception {
		Constants.userId = "u1";
		db = new FilecabinetDb(app);
		// This folder's parent is the contracts folder and it holds no files, so it only adds to
		// the contracts count.
		JSONObject sub = FileListActivityTest.folder("14", "12", "旧合同", "u1");
		// Parsing flattens each folder followed by its files, giving six entries in all.
		cabinet = FileBean.jsonToFileBean(new JSONArray()
				.put(FileListActivityTest.folder("0", "", "我的文件柜", "u1", FileListActivityTest.file("f1", "报告.pdf", "120")))
				.put(FileListActivityTest.folder("12", "0", "合同", "u1", FileListActivityTest.file("f2", "租约.doc", "30"),
						FileListActivityTest.file("f3", "附件.zip", "5")).put("default", "1"))
				.put(sub));
		// Must run after parsing, since it fills each folder's subFiles from the flat list.
		FileBean.countSubFile(cabinet);
	}

	private static List<String> names(List<FileBean> list) {
		String[] n = new String[list.size()];
		for (int i = 0; i < n.length; i++) {
			n[i] = list.get(i).getFileName();
		}
		return Arrays.asList(n);
	}

	@Test
	public void foldersCarryTheirFilesAndCountTheirChildren() {
		// Each folder is followed by its own files, and the subfolder comes last because it was
		// sent last.
		assertEquals(Arrays.asList("我的文件柜", "报告.pdf", "合同", "租约.doc", "附件.zip", "旧合同"), names(cabinet));
		FileBean contracts = cabinet.get(2);
		assertEquals("true", contracts.getIsDirectory());
		assertEquals("1", contracts.getDef());
		assertEquals("3", contracts.getSubFiles()); // two files and a folder
		// The root counts its one file plus the contracts folder.
		assertEquals("2", cabinet.get(0).getSubFiles());
		FileBean lease = cabinet.get(3);
		// A file takes its folder's id as parentId.
		assertEquals("12", lease.getParentId());
		assertEquals("f2", lease.getFileId());
		assertEquals("false", lease.getIsDirectory());
		// The doc extension picks the word icon and the msword MIME type.
		assertEquals(R.drawable.file_word_icon, lease.getFileIcon());
		assertEquals("application/msword", lease.getIntentType());
	}

	@Test
	public void rootAndParentLookups() {
		db.saveFileList(cabinet, "0");
		// Level 0 gives a parent's children and level 1 gives the folder itself; an empty parent
		// means the root.
		assertEquals(Arrays.asList("报告.pdf", "合同"), names(db.getFileList("", 0, "0")));
		assertEquals(Arrays.asList("我的文件柜"), names(db.getFileList("", 1, "0")));
		assertEquals(Arrays.asList("租约.doc", "附件.zip", "旧合同"), names(db.getFileList("12", 0, "0")));
		assertEquals(Arrays.asList("合同"), names(db.getFileList("12", 1, "0")));
		// Cabinet type 1 holds nothing, so stored rows are kept apart by cabinet type.
		assertTrue(db.getFileList("", 0, "1").isEmpty());
		// Rows are also keyed by the current user, so switching the user hides them.
		Constants.userId = "u2";
		assertTrue(db.getFileList("", 0, "0").isEmpty());
	}

	@Test
	public void storageCallsWorkAgainstTheSchema() {
		// Saving in two calls, the second through the add variant, still yields all three children
		// of contracts.
		db.saveFileList(cabinet.subList(0, 3), "0");
		db.saveFileAddList(cabinet.subList(3, 6), "0");
		assertEquals(3, db.getFileList("12", 0, "0").size());
		// Sets the stored child count of folder 12, which is read back through the level-1 lookup.
		db.updateSubFiles("12", "7");
		assertEquals("7", db.getFileList("12", 1, "0").get(0).getSubFiles());
		// Removes the zip and the subfolder from folder 12, which leaves only the lease.
		db.deleteFiles("12", cabinet.subList(4, 6));
		assertEquals(Arrays.asList("租约.doc"), names(db.getFileList("12", 0, "0")));
		assertEquals(Arrays.asList("租约.doc"), names(db.queryByKeyWord("0", "约")));
		assertTrue(db.queryByKeyWord("0", "合同").isEmpty()); // folders are not searched
		FileBean lease = cabinet.get(3);
		// Marks the lease as shared in storage, which shows as isShare 1 on reload.
		db.shareEditFiles("1", lease);
		assertEquals("1", db.getFileList("12", 0, "0").get(0).getIsShare());
		// queryShare does not follow shareEditFiles: it turns true only after setShare and false
		// again after deleteShare.
		assertFalse(db.queryShare(lease));
		db.setShare(lease);
		assertTrue(db.queryShare(lease));
		db.deleteShare(lease);
		assertFalse(db.queryShare(lease));
		// With nothing stored under type 2 there is no last time.
		assertNull(db.lastRequestTime("2"));
		FileBean shared = new FileBean();
		shared.setShareTime("2024-06-02 09:00");
		FileBean older = new FileBean();
		older.setShareTime("2024-05-30 18:00");
		db.saveFileList(Arrays.asList(shared, older), "2");
		// Of the two share times, the later one is returned.
		assertEquals("2024-06-02 09:00", db.lastRequestTime("2"));
	}

	@Test
	public void defaultFolderCannotBeTickedInEditMode() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Entries 1 and 2 are the pdf file and the contracts folder, which was marked default.
		FileListAdaptor adaptor = new FileListAdaptor(activity, cabinet.subList(1, 3));
		adaptor.setFlag(false);
		CheckBox file = (CheckBox) adaptor.getView(0, null, null).findViewById(R.id.file_right_cb);
		CheckBox contracts = (CheckBox) adaptor.getView(1, null, null).findViewById(R.id.file_right_cb);
		// The default folder still shows its checkbox; the refusal comes on the click.
		assertEquals(View.VISIBLE, contracts.getVisibility());
		file.performClick();
		contracts.performClick();
		assertTrue(file.isChecked());
		assertFalse(contracts.isChecked());
		// mChecked keeps one flag per position, and the default folder's flag stays false.
		assertEquals(Arrays.asList(true, false), adaptor.mChecked);
		assertEquals("默认文件夹不能删除", toast());
	}
}
