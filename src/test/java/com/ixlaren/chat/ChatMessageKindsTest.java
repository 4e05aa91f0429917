/*
 * Sends an image, a voice clip and a file from u2 to u1 through the chat server. The test then
 * logs in as u1, stores the server's JSON the way the XMPP receiver does and opens the
 * conversation. fromU2 reads the server's n-th recorded message, so calls must use n = 1, 2, 3 in
 * order on a fresh server. The test checks three rows: the photo opens the image viewer and loads
 * it; the voice row plays, animates, stops and is marked read; the file row opens a detail screen
 * whose download saves a copy and offers to open it.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.gongqian.salary.R;
import com.ixlaren.chatsdk.entity.FileMessageBody;
import com.ixlaren.chatsdk.entity.ImageMessageBody;
import com.ixlaren.chatsdk.entity.TCMessage;
import com.ixlaren.chatsdk.entity.VoiceMessageBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

public class ChatMessageKindsTest extends ChatScreensTest {

	/** u2 sends m to u1 through the chat server; u1 stores what the server hands on. */
	private JSONObject fromU2(int type, File file, int n) throws Exception {
		TCMessage m = new TCMessage();
		m.setMessageTag("k" + n);
		m.setFromId("u2");
		m.setFromName("李四");
		m.setToId("u1");
		m.setChatType(100);
		m.setMessageType(type);
		m.setSendTime(n * 1000L);
		// Only the body matching the type is set; the other two stay null.
		m.setImageMessageBody(type == 2 ? new ImageMessageBody(file.getPath(), null) : null);
		m.setVoiceMessageBody(type == 3 ? new VoiceMessageBody(file.getPath(), 3) : null);
		m.setFileMessageBody(type == 5 ? new FileMessageBody(file.getPath(), file.getName(), file.length()) : null);
		Recorder r = new Recorder() {};
		cm.sendMessage(m, r);
		// Waiting for the "message" callback means the server has recorded the message before it
		// is read back.
		r.next("message");
		return server.messages.get(n - 1);
	}

	private static boolean animating(View voiceRow) {
		return ((AnimationDrawable) ((ImageView) voiceRow.findViewById(R.id.chat_talk_msg_info_msg_voice)).getDrawable()).isRunning();
	}

	@Test
	public void imageVoiceAndFileOpenTheirViewerPlayerAndDownload() throws Exception {
		File png = new File(app.getCacheDir(), "p.png"), voice = new File(app.getCacheDir(), "v.amr"),
				doc = new File(app.getCacheDir(), "报告.txt");
		// A real PNG from the resources is copied so the viewer can decode an actual bitmap.
		Files.copy(new File("src/main/res/drawable/normal.png").toPath(), png.toPath());
		Files.write(voice.toPath(), new byte[] { 1, 2, 3 });
		Files.write(doc.toPath(), "年度报告".getBytes("UTF-8"));
		// Sends go out as u2; the login then switches to u1, who stores and views them.
		loginAs("u2");
		JSONObject image = fromU2(2, png, 1), sound = fromU2(3, voice, 2), file = fromU2(5, doc, 3);
		loginAs("u1");
		// Stored in send-time order, so rows are image 0, voice 1, file 2.
		stored(image);
		stored(sound);
		stored(file);
		ChatMainActivity activity = ChatMainActivityTest.open("u2", 100);
		ListView list = ChatMainActivityTest.list(activity);

		row(list, 0).findViewById(R.id.chat_talk_msg_info_msg_photo).performClick();
		Intent show = shadowOf(activity).getNextStartedActivity();
		// The viewer gets the server's "urll" value as its "imageurl" extra.
		assertEquals(image.getString("urll"), show.getStringExtra("imageurl"));
		ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
		// The progress view is awaited until it disappears, and only then is the drawable checked.
		await(() -> viewer.findViewById(R.id.show_image_progress).getVisibility() == View.GONE);
		assertNotNull(((ImageView) viewer.findViewById(R.id.show_image)).getDrawable());

		// Registers a 3000 ms clip for the voice URL so the shadow media player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getString("url")),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		row(list, 1).findViewById(R.id.chat_talk_msg_info).performClick();
		assertTrue(animating(row(list, 1)));
		// Playing marks the clip read in storage; it is index 1 of the oldest-first page.
		assertEquals(1, cm.getMessageListByPage("u2", 100, 1, 20).get(1).getVoiceReadState());
		row(list, 1).findViewById(R.id.chat_talk_msg_info).performClick(); // the same again stops it
		assertFalse(animating(row(list, 1)));

		// Before any download the file row reports that it is not downloaded.
		assertEquals(text(R.string.un_download), text(row(list, 2), R.id.fileStatus));
		row(list, 2).findViewById(R.id.chat_talk_msg_info).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("k3", ((TCMessage) detail.getSerializableExtra("message")).getMessageTag());
		FileDetailActivity files = Robolectric.buildActivity(FileDetailActivity.class, detail).setup().get();
		// The text is 4 characters of 3 UTF-8 bytes each, so 12 bytes, shown as "12.0B".
		assertEquals("12.0B", text(files.getWindow().getDecorView(), R.id.fileLen));
		files.findViewById(R.id.file_btn).performClick();
		// The download lands under external storage in Thinkchat/RecFiles with the sent file's
		// name.
		File saved = new File(Environment.getExternalStorageDirectory(), "Thinkchat/RecFiles/报告.txt");
		// The download runs off the main thread, so the view intent is awaited before it is read.
		await(() -> shadowOf(files).peekNextStartedActivity() != null);
		Intent opened = shadowOf(files).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.fromFile(saved), opened.getData());
		assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(saved.toPath()));
		assertEquals(text(R.string.open_file), text(files.getWindow().getDecorView(), R.id.file_btn));
		// The redrawn row reflects that the file is now on disk.
		assertEquals(text(R.string.has_downloaded), text(row(list, 2), R.id.fileStatus));
	}
}
