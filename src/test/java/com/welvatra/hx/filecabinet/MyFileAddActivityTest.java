/*
 * Types a name into the file-add screen and taps the title bar's right button. A non-empty name
 * finishes the screen with result code 2 and the trimmed name in the data extra, while an empty
 * name keeps the screen open and shows a toast.
 */
package com.welvatra.hx.filecabinet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.gongqian.salary.R;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.filecabinet.activity.MyFileAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFileAddActivityTest extends OfficeTest {
	/**
	 * Taps without waiting; each test checks the outcome on the returned activity.
	 */
	private MyFileAddActivity typeAndFinish(String name) {
		MyFileAddActivity a = Robolectric.buildActivity(MyFileAddActivity.class).setup().get();
		((EditText) a.findViewById(R.id.fileadd_et)).setText(name);
		a.findViewById(R.id.title_rightBtn).performClick();
		return a;
	}

	@Test
	public void typedNameComesBackTrimmed() {
		MyFileAddActivity a = typeAndFinish("  合同  ");
		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals("合同", shadowOf(a).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void emptyNameShowsToast() {
		MyFileAddActivity a = typeAndFinish("");
		assertFalse(a.isFinishing());
		assertEquals("请输入文件名", toast());
	}
}
