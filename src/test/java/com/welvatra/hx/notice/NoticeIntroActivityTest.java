/*
 * Tests the notice detail screen against one notice whose details mix text paragraphs with image
 * paths and which carries a PDF attachment. Before each test external storage is mounted, the
 * attachment folder is pointed into it, and the server gets the image and attachment bytes. Each
 * test opens the screen through one of two extras and waits for the attachment list's adapter. The
 * tests check text and image views by their generated ids, caching across a stopped server,
 * storing a pushed notice, downloading and opening an attachment, refusing names that climb out of
 * the folder, and parsing NoticeDetail itself.
 */
package com.welvatra.hx.notice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class NoticeIntroActivityTest extends OfficeTest {
	/**
	 * Attachment body; the download test compares the saved file against these bytes.
	 */
	private final byte[] pdf = "%PDF-1.4 report".getBytes();

	@Before
	public void notice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Attachments are saved under this folder on external storage, which has to be mounted
		// first.
		Constants.SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/moa/attachment/";
		app.getSharedPreferences("basic_info", 0).edit().putString("userID", "u1").commit();
		// Drawables from the project serve as image bodies, so the decoded sizes checked below are
		// those files' pixel sizes.
		server.files.put("news/a.png", Files.readAllBytes(Paths.get("src/main/res/drawable/back_normal.png")));
		server.files.put("news/b.jpg", Files.readAllBytes(Paths.get("src/main/res/drawable/file_pdf_icon.png")));
		server.files.put("att/report.pdf", pdf);
		// Details alternate text and image paths, and each becomes one view in that order.
		server.announce.announces.put("n1", new JSONObject().put("title", "放假通知")
				.put("startTime", "2016-03-01 09:00").put("releaseName", "办公室")
				.put("details", new JSONArray().put("第一段").put("/files/news/a.png").put("第二段")
						.put("/files/news/b.jpg"))
				.put("attachments", new JSONArray().put(attachment("report.pdf", "/files/att/report.pdf"))));
	}

	private static JSONObject attachment(String name, String url) throws Exception {
		return new JSONObject().put("fileName", name).put("fileUrl", url).put("fileSize", "15");
	}

	/** Opens the notice as its starter does and waits until its detail is shown. */
	private NoticeIntroActivity open(String extra) throws Exception {
		// The extras carry a shorter time than the server does, so the tests can tell which source
		// a shown field came from.
		Intent intent = new Intent(app, NoticeIntroActivity.class).putExtra(extra, "n1")
				.putExtra("title", "放假通知").putExtra("time", "2016-03-01").putExtra("name", "办公室");
		NoticeIntroActivity a = Robolectric.buildActivity(NoticeIntroActivity.class, intent).setup().get();
		// The adapter is set only once the detail has been shown, which makes it the signal that
		// loading is done.
		await(() -> ((ExpandableListView) a.findViewById(R.id.achmentListView)).getExpandableListAdapter() != null);
		return a;
	}

	private static String text(NoticeIntroActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String image(NoticeIntroActivity a, int id) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
		// Null until the downloaded image has been drawn, otherwise the bitmap's width and height
		// joined by an x.
		return d == null ? null : d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
	}

	private static String attachmentRow(NoticeIntroActivity a, int child) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.achmentListView);
		// Group 0 holds the attachments, and each child view is a text view with the file name.
		return ((TextView) list.getExpandableListAdapter().getChildView(0, child, false, null, list)).getText()
				.toString();
	}

	/**
	 * Flat position child + 1, because the group header takes position 0.
	 */
	private static void tapAttachment(NoticeIntroActivity a, int child) {
		((ExpandableListView) a.findViewById(R.id.achmentListView)).performItemClick(null, child + 1, 0);
	}

	@Test
	public void noticeIsFetchedShownAndThenServedFromCache() throws Exception {
		NoticeIntroActivity a = open("noticeId");
		// Images arrive after the text, so the wait covers both image views.
		await(() -> image(a, 101) != null && image(a, 103) != null);
		assertEquals("2016-03-01 09:00", text(a, R.id.notice_intro_time));
		assertEquals("办公室", text(a, R.id.notice_intro_releasename));
		// Detail views take ids from 100 upward in detail order: text 100, image 101, text 102,
		// image 103.
		assertEquals("第一段", text(a, 100));
		assertEquals("32x32", image(a, 101));
		assertEquals("第二段", text(a, 102));
		assertEquals("24x28", image(a, 103));
		assertEquals("report.pdf", attachmentRow(a, 0));

		// With the server stopped, reopening still shows the server's time, text and attachment
		// from the cache.
		server.stop();
		NoticeIntroActivity again = open("noticeId");
		assertEquals("2016-03-01 09:00", text(again, R.id.notice_intro_time));
		assertEquals("第二段", text(again, 102));
		assertEquals("report.pdf", attachmentRow(again, 0));
	}

	@Test
	public void pushedNoticeIsShownAndAddedToTheList() throws Exception {
		// Opening through the push extra instead of noticeId still loads the detail.
		NoticeIntroActivity a = open("NOTIFICATION_URI");
		assertEquals("第一段", text(a, 100));
		assertEquals("report.pdf", attachmentRow(a, 0));
		// The pushed notice is added to the notice table for u1 with bool set to 0.
		Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
				.rawQuery("select title, releaseName, bool from tb_contact_notice where userId = ? and id = ?",
						new String[] { "u1", "n1" });
		assertTrue(c.moveToFirst());
		assertEquals("放假通知", c.getString(0));
		assertEquals("办公室", c.getString(1));
		assertEquals("0", c.getString(2));
		c.close();
	}

	@Test
	public void tappedAttachmentIsDownloadedThenOpenedFromItsFolder() throws Exception {
		NoticeIntroActivity a = open("noticeId");
		// The first tap downloads the file and then starts a view intent.
		tapAttachment(a, 0);
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent view = shadowOf(a).getNextStartedActivity();
		// The file is saved under its attachment name in the folder set before the test.
		File file = new File(Constants.SAVE_IMAGE_PATH, "report.pdf");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(file.getPath(), view.getData().getPath());
		assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));

		server.stop();
		// The second tap, with the server stopped, opens the saved file without a download.
		tapAttachment(a, 0);
		assertEquals(file.getPath(), shadowOf(a).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void attachmentNameLeavingTheFolderIsRefused() throws Exception {
		server.files.put("x.pdf", pdf);
		// Two names that resolve outside the attachment folder: one climbs to its parent, the
		// other reaches a sibling folder whose name begins the same way.
		server.announce.announces.get("n1").put("attachments", new JSONArray()
				.put(attachment("../x.pdf", "/files/x.pdf")).put(attachment("../attachment2/x.pdf", "/files/x.pdf")));
		NoticeIntroActivity a = open("noticeId");
		for (int child = 0; child < 2; child++) {
			tapAttachment(a, child);
			// Each tap shows the invalid-name dialog; reset clears it so the next pass checks a
			// new one.
			assertEquals("文件名无效", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			ShadowAlertDialog.reset();
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		// Nothing was written outside the folder.
		assertFalse(new File(Constants.SAVE_IMAGE_PATH, "../x.pdf").exists());
	}

	@Test
	public void detailParsing() throws Exception {
		// Parses the server's raw JSON directly, with no screen involved.
		NoticeDetail d = new NoticeDetail(server.announce.announces.get("n1"));
		assertEquals("放假通知", d.getTitle());
		assertEquals("2016-03-01 09:00", d.getStartDate());
		assertEquals("办公室", d.getReleaseName());
		// getAryDetails holds the details as strings in their original order.
		assertEquals("/files/news/a.png", d.getAryDetails()[1]);
		// getDetails holds the details as a JSON array string with all four entries.
		assertEquals(4, new JSONArray(d.getDetails()).length());
		// A JSON null title and absent details all come back as null.
		NoticeDetail empty = new NoticeDetail(new JSONObject().put("title", JSONObject.NULL));
		assertNull(empty.getTitle());
		assertNull(empty.getDetails());
		assertNull(empty.getAryDetails());
	}
}
