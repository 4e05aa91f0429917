package com.welvatra.hx.filecabinet.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.google.gson.reflect.TypeToken;
import com.welvatra.hx.common.JsonUtil;
import com.welvatra.hx.common.activity.BaseActivity;
import com.welvatra.hx.contact.bean.PersonBean;
import com.welvatra.hx.contact.service.PersonService;
import com.welvatra.hx.filecabinet.adaptor.FileListAdaptor;
import com.welvatra.hx.filecabinet.db.FilecabinetDb;
import com.welvatra.hx.filecabinet.pojo.FileBean;

import java.util.List;

/**
 * Hosts one of three cabinet screens in mainView, chosen by the bottom radio group.
 */
public class FileListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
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

	private String bottom1ParentId = "";
	private String bottom2ParentId = "";
	/**
	 * Kept as a string and compared with "0", "1" and "2" in the handler and in onKeyBack.
	 */
	private String selectIndex = "0";// 我的文件柜：0，公共文件柜:1，共享文件柜:2；

	private List<FileBean> fileList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "in onCreate method");
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// A "{}" reply means there are no new contacts. Any other reply is parsed as a
				// list of persons, saved, and then the share chooser opens for currentFile.
				case 0:
					String jsonData = msg.getData().getString("respData");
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
								ShareFileChooseOrgPersonActicity.class);
						// currentFile must have been set before this message arrives.
						intent.putExtra("fileId", currentFile.getFileId());
						startActivity(intent);
					}

					break;
				// Saves the fetched list under the current cabinet index, then reloads the level
				// for that cabinet's parent id. The shared cabinet always uses an empty parent id.
				case 1:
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
		bottomRadioGroup.setOnCheckedChangeListener(this);
		// params is set again to fill the whole screen, after the bottom bar has used the
		// wrap-content version. onCheckedChanged uses this value when it adds each cabinet view.
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Called directly so the personal cabinet is shown on first load without waiting for a
		// click.
		onCheckedChanged(bottomRadioGroup, R.id.mycabinet);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab runs as an embedded activity under a fixed id, so returning to a tab reuses the
		// activity already started under that id.
		switch (checkedId) {
		// 我的文件柜
		case R.id.mycabinet:
			intent = new Intent(FileListActivity.this,
					MyCabinetActivity.class);
			view = getLocalActivityManager().startActivity("contact_organize",
					intent).getDecorView();
			break;
		// 公共文件柜
		case R.id.pubcabinet:
			intent = new Intent(FileListActivity.this,
					MyPubcabinetActivity.class);
			view = getLocalActivityManager().startActivity("contact_attention",
					intent).getDecorView();
			break;
		// 共享文件柜
		case R.id.sharecabinet:
			intent = new Intent(FileListActivity.this,
					MySharecabinetActivity.class);
			view = getLocalActivityManager().startActivity("contact_list",
					intent).getDecorView();
			break;
		}
		// If checkedId matches no case, the view shown before is added back.
		mainView.removeAllViews();
		mainView.addView(view, params);

	}

	/**
	 * Goes up one folder level. It finishes when there is no list, when the shared cabinet is
	 * shown, or when the level above has an empty parent id.
	 */
	private void onKeyBack() {
		if (fileList == null || fileList.isEmpty() || "2".equals(selectIndex)) {
			finish();
		} else {
			// Flag 1 looks up the level that holds the current parent, keyed by the first item's
			// parent id.
			fileList = fileDb.getFileList(fileList.get(0).getParentId(), 1,
					selectIndex);
			if ("".equals(fileList.get(0).getParentId())) {
				finish();
			} else {
				// Flag 0 then loads the children of that level's parent, so the list shown is one
				// level higher.
				fileList = fileDb.getFileList(fileList.get(0).getParentId(), 0,
						selectIndex);
				adaptor.setData(fileList);
				adaptor.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onBackPressed() {
		onKeyBack();
	}
}
