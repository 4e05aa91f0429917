/*
 * Shows the current user's notices from tb_contact_notice at once, then asks the server for the
 * list. When the reply's data is a JSON array, that user's rows are replaced in one transaction
 * and the list is read back from the table. notices is the adapter's own backing list, refilled in
 * place, so notifyDataSetChanged is all the adapter needs. A tap passes the notice's id, title,
 * time and publisher to NoticeIntroActivity.
 */
package com.welvatra.hx.notice;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.welvatra.hx.common.ActionResponse;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.DatabaseHelper;
import com.welvatra.hx.common.IxlarenException;
import com.welvatra.hx.common.ServerAdaptor;
import com.welvatra.hx.common.ServiceSyncListener;
import com.welvatra.hx.common.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知公告: the user's notices, kept in tb_contact_notice and refreshed from the server
 * (AnnounceAction$getAnnounceList). A tap opens the notice in NoticeIntroActivity.
 */
public class NoticeActivity extends BaseActivity {
	private final String TAG = "NoticeActivity";
	private List<Notice> notices = new ArrayList<Notice>();
	private ArrayAdapter<Notice> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = this.getSharedPreferences("basic_info", Context.MODE_PRIVATE);
		// Must run before showNotices and getNoticeList, since both the table read and the request
		// filter by Constants.userId.
		Constants.userId = sp.getString("userID", "");

		setTitleText("通知公告");
		setTitleLeftButtonBack("", R.drawable.back_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeActivity.this.finish();
			}
		});
		mainView.addView(getLayoutInflater().inflate(R.layout.notice_list, null));
		ListView listView = (ListView) findViewById(R.id.notice_list);
		adapter = new ArrayAdapter<Notice>(this, R.layout.notice_item, R.id.notice_item_title, notices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base ArrayAdapter fills notice_item_title from the item's toString; the line
				// below overwrites it with the real title.
				View view = super.getView(position, convertView, parent);
				Notice notice = getItem(position);
				((TextView) view.findViewById(R.id.notice_item_title)).setText(notice.getTitle());
				((TextView) view.findViewById(R.id.notice_item_time)).setText(notice.getStartTime());
				((TextView) view.findViewById(R.id.notice_item_name)).setText(notice.getReleaseName());
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes notices directly, the same list the adapter shows.
				Notice notice = notices.get(position);
				Intent intent = new Intent(NoticeActivity.this, NoticeIntroActivity.class);
				intent.putExtra("noticeId", notice.getId());
				intent.putExtra("title", notice.getTitle());
				intent.putExtra("time", notice.getStartTime());
				intent.putExtra("name", notice.getReleaseName());
				startActivity(intent);
			}
		});
		// Local rows are shown first so the screen is filled while the request runs; the success
		// callback calls showNotices again.
		showNotices();
		getNoticeList();
	}

	/** Shows the user's notices kept in tb_contact_notice, newest first. */
	private void showNotices() {
		SQLiteDatabase db = DatabaseHelper.getInstance(this).getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from tb_contact_notice where userId = ? order by startTime desc",
				new String[] { Constants.userId });
		// The list is cleared before refilling, so notices no longer in the table disappear.
		notices.clear();
		while (cursor.moveToNext()) {
			notices.add(new Notice(cursor.getString(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("title")),
					cursor.getString(cursor.getColumnIndex("startTime")),
					cursor.getString(cursor.getColumnIndex("releaseName"))));
		}
		cursor.close();
		db.close();
		// Refreshes the rows only after the whole list has been rebuilt.
		adapter.notifyDataSetChanged();
	}

	/** Fetches the list; on success it replaces the user's rows in tb_contact_notice. */
	private void getNoticeList() {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userId", Constants.userId);
		try {
			ServerAdaptor.getInstance(this).doAction(1,
					Constants.UrlHead + "client.action.AnnounceAction$getAnnounceList", requestMap,
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							// Any other data shape leaves the table and the list unchanged.
							if (returnObject.getData() instanceof JSONArray) {
								saveNotices((JSONArray) returnObject.getData());
								showNotices();
							}
						}
					});
		} catch (IxlarenException e) {
			// A request that cannot be started is only printed; the locally stored notices remain
			// on screen.
			e.printStackTrace();
		}
	}

	private void saveNotices(JSONArray ary) {
		SQLiteDatabase db = DatabaseHelper.getInstance(this).getWritableDatabase();
		db.beginTransaction();
		try {
			// If an element lacks "id", getString throws, setTransactionSuccessful is never
			// reached and endTransaction rolls back this delete too, keeping the old rows.
			db.execSQL("delete from tb_contact_notice where userId = ?", new Object[] { Constants.userId });
			for (int i = 0; i < ary.length(); i++) {
				JSONObject json = ary.getJSONObject(i);
				// Each row gets a fresh 32-character key, a random UUID with its dashes removed,
				// and bool "0"; missing title, time or publisher become empty strings through
				// optString.
				db.execSQL("insert into tb_contact_notice(primary_id,userId,id,title,startTime,releaseName,bool) values(?,?,?,?,?,?,?)",
						new Object[] { UUID.randomUUID().toString().replace("-", ""), Constants.userId,
								json.getString("id"), json.optString("title"), json.optString("startTime"),
								json.optString("releaseName"), "0" });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The error is logged and not rethrown, so the caller still runs showNotices, which
			// then shows the rows that were kept.
			Log.e(TAG, "公告列表存入数据库异常", e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
