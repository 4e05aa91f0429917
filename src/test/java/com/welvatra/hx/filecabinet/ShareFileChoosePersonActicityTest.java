/*
 * Opens the share chooser for file f1 over three colleagues saved locally before each test, the
 * current user among them. The same persons go to the server, along with one cabinet file so a
 * share can resolve the file's name. Tests check picking a colleague, select-all, the refusal of
 * an empty selection and the adapter's row handling, reading tick state by binding rows through
 * the adapter.
 */
package com.welvatra.hx.filecabinet;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.google.gson.reflect.TypeToken;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.JsonUtil;
import com.welvatra.hx.contact.bean.PersonBean;
import com.welvatra.hx.contact.service.PersonService;
import com.welvatra.hx.filecabinet.activity.ShareFileChoosePersonActicity;
import com.welvatra.hx.filecabinet.adaptor.ShareFilePersonListAdaptor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The chooser as FileListActivity opens it, over the colleagues FileListActivity saved. */
public class ShareFileChoosePersonActicityTest extends OfficeTest {
	private ShareFileChoosePersonActicity a;
	private ListView list;

	@Before
	public void chooser() throws Exception {
		Constants.userId = "u1";
		server.fileCabinet.folders.add(FileListActivityTest.folder("0", "", "我的文件柜", "u1",
				FileListActivityTest.file("f1", "报告.pdf", "120")));
		JSONArray persons = new JSONArray().put(FileListActivityTest.person("u1", "张三", "", "g1"))
				.put(FileListActivityTest.person("u5", "王五", "", "g1"))
				.put(FileListActivityTest.person("u6", "赵六", "", "g1"));
		for (int i = 0; i < persons.length(); i++) {
			server.fileCabinet.persons.add(persons.getJSONObject(i));
		}
		// Stores the parsed persons locally as the chooser's source; the list shows all three, so
		// the current user is not filtered out here.
		new PersonService(app).savePerson(
				JsonUtil.fromJson(persons.toString(), new TypeToken<List<PersonBean>>() {}), 1, true);
		a = Robolectric.buildActivity(ShareFileChoosePersonActicity.class, new Intent().putExtra("fileId", "f1"))
				.setup().get();
		list = (ListView) a.findViewById(R.id.shareFilePersonLv);
	}

	/**
	 * Binds row i without a recycled view and reads its checkbox, so the result reflects the
	 * adapter's kept state.
	 */
	private boolean checked(int i) {
		return ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.selectPersonCb)).isChecked();
	}

	@Test
	public void chosenColleaguesGetTheFile() throws Exception {
		assertEquals(3, list.getCount());
		// Tapping position 1 ticks the second person.
		list.performItemClick(null, 1, 1);
		assertTrue(checked(1));
		a.findViewById(R.id.shareFileBtn).performClick();
		await(a::isFinishing);
		assertEquals("分享成功", toast());
		// One share is written for the one ticked person, with the current user as sharer and the
		// file name resolved from the id.
		assertEquals(1, server.fileCabinet.shares.size());
		JSONObject share = server.fileCabinet.shares.get(0);
		assertEquals("u5", share.getString("toUserId"));
		assertEquals("张三", share.getString("shareUserName"));
		assertEquals("报告.pdf", share.getJSONArray("file").getJSONObject(0).getString("fileName"));
	}

	@Test
	public void selectAllAndNoneToggle() {
		// The same button toggles, and its label switches between the select-none and select-all
		// texts.
		Button all = (Button) a.findViewById(R.id.choosePersonBtn);
		all.performClick();
		assertEquals("全不选", all.getText().toString());
		assertTrue(checked(0) && checked(1) && checked(2));
		all.performClick();
		assertEquals("全选", all.getText().toString());
		assertFalse(checked(0) || checked(1) || checked(2));
	}

	@Test
	public void shareWithNobodyIsRefusedAndTheScreenStays() throws Exception {
		a.findViewById(R.id.shareFileBtn).performClick();
		// A dialog shows during the tap; once it has closed, the screen must still be open and no
		// share written.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		assertTrue(server.fileCabinet.shares.isEmpty());
	}

	@Test
	public void aLaterRowMayBeBoundFirst() {
		// A fresh adapter over the same stored persons, so rows can be bound out of order.
		ShareFilePersonListAdaptor adapter = new ShareFilePersonListAdaptor(a, new PersonService(a).queryInternalPerson());
		// Row 2 can be built before rows 0 and 1 and still shows the third person.
		View last = adapter.getView(2, null, list);
		assertEquals("赵六", ((TextView) last.findViewById(R.id.personNameTv)).getText().toString());
		// Asking again for row 2 without a recycled view returns the same view, while row 0 gets
		// its own.
		assertSame(last, adapter.getView(2, null, list));
		assertNotSame(last, adapter.getView(0, null, list));
	}
}
