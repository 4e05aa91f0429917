/*
 * Opens the user's own profile, goes to its edit screen and saves. A blank nickname is refused
 * with a toast; a valid save finishes the editor, refreshes the profile and updates the saved
 * login. start, started and shown come from GroupUiTest.
 */
package com.ixlaren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.gongqian.salary.R;

import org.junit.Test;

public class EditProfileActivityTest extends GroupUiTest {

	/**
	 * Sets both fields and presses save; a test then checks the toast or awaits the finish.
	 */
	private static void fill(EditProfileActivity activity, String nickName, String sign) {
		((EditText) activity.findViewById(R.id.nickname)).setText(nickName);
		((EditText) activity.findViewById(R.id.sign)).setText(sign);
		activity.findViewById(R.id.savebtn).performClick();
	}

	@Test
	public void savesTheOwnNicknameAndSignAndTheProfileReloads() throws Exception {
		UserInfoActivity profile = start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
		await(() -> shown(profile, R.id.nickname).equals("张三"));
		profile.findViewById(R.id.right_btn).performClick();
		EditProfileActivity edit = start(EditProfileActivity.class, started(profile, EditProfileActivity.class));
		assertEquals("张三", ((EditText) edit.findViewById(R.id.nickname)).getText().toString());

		// Two spaces count as an empty nickname, so the editor shows the toast and stays open.
		fill(edit, "  ", "无");
		assertEquals(text(R.string.please_input) + text(R.string.nickname), toast());
		assertFalse(edit.isFinishing());
		fill(edit, "张三丰", "练太极");
		await(edit::isFinishing);
		// The profile screen reloads after the editor finishes and shows the new sign.
		await(() -> shown(profile, R.id.sign).equals("练太极"));
		assertEquals("张三丰", shown(profile, R.id.nickname));
		assertEquals("张三丰", com.ixlaren.chat.global.Common.getLoginResult(app).nickName);
	}
}
