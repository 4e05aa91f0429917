/*
 * Checks the contact list adapters and the person list views over a small saved organisation.
 * Before each test a department g1 with two people is saved, then a sub-department g2 under g1 in
 * a second save; each test renders rows with the adapters and reads their text, visibility and
 * images. Avatars are fetched from the office server and arrive asynchronously, so the test waits
 * on the main looper for them.
 */
package com.welvatra.hx.contact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welvatra.hx.OfficeTest;
import com.welvatra.hx.contact.adapter.ContactOrganizeAdapter;
import com.welvatra.hx.contact.adapter.ContactOrganizeSelfAdapter;
import com.welvatra.hx.contact.adapter.ContactOrganizeShareAdapter;
import com.welvatra.hx.contact.bean.PersonBean;
import com.welvatra.hx.contact.service.PersonService;
import com.welvatra.hx.contact.view.InternalPersonListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/** The contact lists over the colleagues FileListActivity saves. */
public class ContactListTest extends OfficeTest {
	private Activity activity;
	private List<PersonBean> rows;

	/**
	 * Every avatar path is /files/ plus the user ID plus .png, so putting u5.png in the server's
	 * files serves an avatar for u5 alone.
	 */
	static PersonBean person(String userId, String name, String groupId, String parentId, String mobile, String post) {
		PersonBean p = new PersonBean();
		p.setUserId(userId);
		p.setName(name);
		p.setGroupId(groupId);
		p.setParentId(parentId);
		p.setMobile(mobile);
		p.setPost(post);
		p.setAvatar("/files/" + userId + ".png");
		return p;
	}

	@Before
	public void colleagues() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A row with an empty user ID and a group ID is a department; the two people have g1 as
		// parent, and u6 has empty mobile and post.
		rows = Arrays.asList(person("", "财务部", "g1", ""), person("u5", "王五", "", "g1", "13900000005", "会计"),
				person("u6", "赵六", "", "g1", "", ""));
		// The second save does not remove the first save's rows: the count of (3) later shows u5,
		// u6 and g2 all under g1.
		new PersonService(activity).savePerson(rows, 1, true);
		new PersonService(activity).savePerson(Arrays.asList(person("", "出纳组", "g2", "g1", "", "")), 2, false);
	}

	static PersonBean person(String userId, String name, String groupId, String parentId) {
		return person(userId, name, groupId, parentId, "", "");
	}

	/**
	 * A null convertView makes the adapter inflate a fresh row each time.
	 */
	private static View row(BaseAdapter adapter, int i) {
		return adapter.getView(i, null, null);
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void departmentsCountTheirChildrenAndPersonsShowMobilePostAndAvatar() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 6 by 6 PNG to serve as u5's avatar.
		Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.files.put("u5.png", png.toByteArray());
		ContactOrganizeAdapter adapter = new ContactOrganizeAdapter(rows, activity);
		View dept = row(adapter, 0);
		assertEquals("财务部", text(dept, R.id.contact_userName_text).getText().toString());
		// g1 has three children, u5, u6 and the sub-department g2, so its count reads (3), and a
		// department hides the phone line.
		assertEquals("(3)", text(dept, R.id.departmentCountView).getText().toString());
		assertEquals(View.GONE, text(dept, R.id.contact_phoneNum_text).getVisibility());
		View wang = row(adapter, 1);
		assertEquals("13900000005", text(wang, R.id.contact_phoneNum_text).getText().toString());
		assertEquals("会计", text(wang, R.id.contact_post_text).getText().toString());
		assertEquals(View.GONE, wang.findViewById(R.id.departmentCountView).getVisibility());
		// The rounded drawable appears only once the image loader has fetched u5.png and delivered
		// it on the main looper.
		ImageView avatar = (ImageView) wang.findViewById(R.id.contact_firstLetter_text);
		await(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable); // fetched from the server
		View zhao = row(adapter, 2);
		// A person with empty mobile and post hides both lines.
		assertEquals(View.GONE, text(zhao, R.id.contact_phoneNum_text).getVisibility());
		assertEquals(View.GONE, text(zhao, R.id.contact_post_text).getVisibility());

		assertEquals("(3)", text(row(new ContactOrganizeSelfAdapter(rows, activity), 0), R.id.departmentCountView)
				.getText().toString());
		ImageView org = (ImageView) row(new ContactOrganizeShareAdapter(rows, activity), 0)
				.findViewById(R.id.contact_firstLetter_text);
		// The share adapter shows a department with the default organization drawable instead of a
		// fetched image.
		assertEquals(R.drawable.default_organization, shadowOf(org.getDrawable()).getCreatedFromResId());

		// queryInternalPerson returns the two people without the departments, and both list views
		// show them with u5 first.
		List<PersonBean> staff = new PersonService(activity).queryInternalPerson();
		for (ListView view : new ListView[] { new InternalPersonListView(activity, staff),
				new com.welvatra.hx.filecabinet.views.InternalPersonListView(activity, staff) }) {
			assertEquals(2, view.getAdapter().getCount());
			assertEquals("王五", text(view.getAdapter().getView(0, null, view), R.id.personNameTv).getText().toString());
		}
	}
}
