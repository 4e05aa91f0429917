/*
 * Shows three file cabinets under a bottom radio group: personal ("0"), public ("1") and shared
 * ("2"). Picking a tab hosts its child activity in the main area and binds that view's
 * fileListView to the single shared adaptor. It then shows the top level kept in FilecabinetDb and
 * asks FileCabinetAction for the cabinet; handler message 1 saves the reply and reloads it from
 * the database. selectIndex and fileList hold the current tab and rows for every handler. Tapping
 * a non-empty folder goes down a level and back goes up or closes. Long-pressing a file fetches
 * colleagues for message 0, which opens the share chooser.
 */
package com.welvatra.hx.filecabinet.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.google.gson.reflect.TypeToken;
import com.welvatra.hx.common.ActionResponse;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.IxlarenException;
import com.welvatra.hx.common.JsonUtil;
import com.welvatra.hx.common.ServerAdaptor;
import com.welvatra.hx.common.ServiceSyncListener;
import com.welvatra.hx.common.activity.BaseActivity;
import com.welvatra.hx.contact.bean.PersonBean;
import com.welvatra.hx.contact.service.PersonService;
import com.welvatra.hx.filecabinet.adaptor.FileListAdaptor;
import com.welvatra.hx.filecabinet.db.FilecabinetDb;
import com.welvatra.hx.filecabinet.pojo.FileBean;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;

public class FileListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	public static final int CONTACT_LIST_VIEW_ID = 456;
	public static final int CONTACT_QUERY_FIELD_VIEW_ID = 123;
	private final String TAG = "FileListActivity";
	private EditText searchEditView;
	private View view;
	private RadioGroup bottomRadioGroup;
	private RelativeLayout.LayoutParams params;
	private Intent intent;
	private ListView containerListView;
	private PersonService service;
	private Handler handler;
	private ProgressDialog pd;
	private FilecabinetDb fileDb;
	private FileListAdaptor adaptor;
	private FileBean currentFile;

	private int shareSelectIndex = 0;

	/**
	 * Parents that message 1 reloads for tabs "0" and "1"; nothing here changes them from "", so a
	 * refresh shows the top level again.
	 */
	private String bottom1ParentId = "";
	private String bottom2ParentId = "";
	private String selectIndex = "0";// 我的文件柜：0，公共文件柜:1，共享文件柜:2；

	/**
	 * The rows the adaptor shows: click positions index into it, and back navigation starts from
	 * the parent id of its first row.
	 */
	private List<FileBean> fileList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "in onCreate method");
		fileDb = new FilecabinetDb(this);
		adaptor = new FileListAdaptor(this);
		service = new PersonService(this);
		// Built in onCreate, so messages are handled on the main thread; both cases touch views or
		// start activities.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String jsonData = msg.getData().getString("respData");
					// A reply of exactly "{}" means there is nobody to share with. Any other text
					// is parsed as a PersonBean list and saved, and the chooser is opened with the
					// file id of the currentFile set by onItemLongClick.
					if (jsonData != null && "{}".equals(jsonData)) {
						Toast.makeText(FileListActivity.this, "暂无新联系人",
								Toast.LENGTH_SHORT).show();
					} else {
						TypeToken<List<PersonBean>> targetType = new TypeToken<List<PersonBean>>() {
						};
						List<PersonBean> personList = JsonUtil
								.fromJson(jsonData, targetType);
						service.savePerson(personList, 1, true);
						Intent intent = new Intent();
						intent.setClass(FileListActivity.this,
								ShareFileChoosePersonActicity.class);
						intent.putExtra("fileId", currentFile.getFileId());
						startActivity(intent);
					}

					break;
				case 1:
					// The server list is saved first and then the top level is read back from the
					// database, so the screen shows the stored rows rather than the raw reply.
					fileDb.saveFileList(fileList, selectIndex);
					String fParentId = "";
					if ("0".equals(selectIndex)) {
						fParentId = bottom1ParentId;
					} else if ("1".equals(selectIndex)) {
						fParentId = bottom2ParentId;
					} else if ("2".equals(selectIndex)) {
						fParentId = "";
					}
					fileList = fileDb.getFileList(fParentId, 0, selectIndex);
					adaptor.setData(fileList);
					adaptor.notifyDataSetChanged();
					break;
				}
				return false;
			}
		});
		initViews();
	}

	private void initViews() {
		intent = new Intent();
		bottomView.removeAllViews();
		View firstView = getLayoutInflater().inflate(
				R.layout.file_radiogroup_bottom, null);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomView.addView(firstView, params);
		bottomView.setVisibility(View.VISIBLE);
		bottomRadioGroup = (RadioGroup) bottomView
				.findViewById(R.id.file_bottom_radio_group);
		// Registered before the initial check below, so bottomRadioGroup.check fires
		// onCheckedChanged for the shared cabinet.
		bottomRadioGroup.setOnCheckedChangeListener(this);
		// The tab views are added with these params in onCheckedChanged, so they must fill the
		// main area before the first tab is shown.
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Called directly so the personal cabinet is shown on first load without waiting for a
		// click. The file cabinet reminder (shareType "2") opens the shared cabinet instead.
		if ("2".equals(getIntent().getStringExtra("shareType"))) {
			bottomRadioGroup.check(R.id.sharecabinet);
		} else {
			onCheckedChanged(bottomRadioGroup, R.id.mycabinet);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checkedId matching no case keeps the previous selectIndex and view, which are then
		// added again.
		switch (checkedId) {
		// 我的文件柜
		case R.id.mycabinet:
			selectIndex = "0";
			intent = new Intent(FileListActivity.this,
					MyCabinetActivity.class);
			view = getLocalActivityManager().startActivity("contact_organize",
					intent).getDecorView();
			break;
		// 公共文件柜
		case R.id.pubcabinet:
			selectIndex = "1";
			intent = new Intent(FileListActivity.this,
					MyPubcabinetActivity.class);
			view = getLocalActivityManager().startActivity("contact_attention",
					intent).getDecorView();
			break;
		// 共享文件柜
		case R.id.sharecabinet:
			selectIndex = "2";
			intent = new Intent(FileListActivity.this,
					MySharecabinetActivity.class);
			view = getLocalActivityManager().startActivity("contact_list",
					intent).getDecorView();
			break;
		}
		mainView.removeAllViews();
		mainView.addView(view, params);
		// Every tab shows the one adaptor: the kept list of its cabinet's top level first, then the
		// server's list once handler case 1 has saved it.
		ListView listView = (ListView) view.findViewById(R.id.fileListView);
		listView.setAdapter(adaptor);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		adaptor.setFileType(selectIndex);
		fileList = fileDb.getFileList("", 0, selectIndex);
		adaptor.setData(fileList);
		adaptor.notifyDataSetChanged();
		requestFileList();
	}

	/**
	 * Fetches the selected cabinet ("0", "1": folders with their files; "2": the files shared with
	 * the user) and hands it to handler case 1. A reply for a tab no longer shown is dropped.
	 */
	private void requestFileList() {
		// Captured for the callback: a reply sent for "1" that arrives after the user switched to
		// "2" finds index "1" and selectIndex "2" and is dropped.
		final String index = selectIndex;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", Constants.userId);
		map.put("isPublic", index);
		doAction("getFileList", map, new ServiceSyncListener() {
			@Override
			public void onSuccess(ActionResponse returnObject) {
				if (index.equals(selectIndex)) {
					JSONArray arr = (JSONArray) returnObject.getData();
					fileList = "2".equals(index) ? FileBean.jsonToShareFileBean(arr)
							: FileBean.jsonToFileBean(arr);
					FileBean.countSubFile(fileList);
					// The save and redisplay happen in handler case 1, on the handler's thread.
					handler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Appends the method name to FileCabinetAction's URL. If the request cannot start, the error
	 * is only printed, no listener runs and the list keeps its cached rows.
	 */
	private void doAction(String method, HashMap<String, String> map, ServiceSyncListener listener) {
		try {
			ServerAdaptor.getInstance(this).doAction(1,
					Constants.UrlHead + "client.action.FileCabinetAction$" + method, map, listener);
		} catch (IxlarenException e) {
			e.printStackTrace();
		}
	}

	/** Opens a folder; an empty one is not opened, since back from an empty list closes the screen. */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position matches fileList because the adaptor was given that same list.
		FileBean bean = fileList.get(position);
		if ("true".equals(bean.getIsDirectory()) && !"0".equals(bean.getSubFiles())) {
			// The folder's id becomes the parent id for the next level's query.
			fileList = fileDb.getFileList(bean.getId(), 0, selectIndex);
			adaptor.setData(fileList);
			adaptor.notifyDataSetChanged();
		}
	}

	/** Shares a file: fetches the colleagues for handler case 0, which opens the chooser. */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Folders are not shared; returning false leaves the long press unconsumed.
		if ("true".equals(fileList.get(position).getIsDirectory())) {
			return false;
		}
		// Kept for handler case 0, which reads its file id when the person list arrives.
		currentFile = fileList.get(position);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", Constants.userId);
		doAction("getPersonList", map, new ServiceSyncListener() {
			@Override
			public void onSuccess(ActionResponse returnObject) {
				Message msg = handler.obtainMessage(0);
				// The reply data is passed on as text and parsed as JSON in case 0.
				msg.getData().putString("respData", returnObject.getData().toString());
				handler.sendMessage(msg);
			}
		});
		return true;
	}

	private void onKeyBack() {
		// Closes on an empty list, and always on the shared tab, which has no levels to climb.
		if (fileList == null || fileList.isEmpty() || "2".equals(selectIndex)) {
			finish();
		} else {
			// Looks up with flag 1 by the first row's parent id. If the first row found has an
			// empty parent id, the top is reached and the screen closes; otherwise that row's
			// parent level is shown.
			fileList = fileDb.getFileList(fileList.get(0).getParentId(), 1,
					selectIndex);
			if ("".equals(fileList.get(0).getParentId())) {
				finish();
			} else {
				fileList = fileDb.getFileList(fileList.get(0).getParentId(), 0,
						selectIndex);
				adaptor.setData(fileList);
				adaptor.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is routed through onKeyBack, so it first climbs folders.
		onKeyBack();
	}
}
