/*
 * Lets the user pick colleagues from the internal person list and shares one file with them
 * through an asynchronous server call. The PersonBean list loaded in initViews is the shared
 * state. Row taps and the select-all button flip each bean's share flag and call
 * notifyDataSetChanged, the adapter draws each checkbox from that flag, and the share button reads
 * the flags to build the request. A progress dialog covers the call, and on success the screen
 * closes.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.welvatra.hx.common.ActionResponse;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.MOAOnClickListener;
import com.welvatra.hx.common.ServerAdaptor;
import com.welvatra.hx.common.ServiceSyncListener;
import com.welvatra.hx.common.activity.BaseActivity;
import com.welvatra.hx.contact.bean.PersonBean;
import com.welvatra.hx.contact.service.PersonService;
import com.welvatra.hx.filecabinet.adaptor.ShareFilePersonListAdaptor;

import java.util.HashMap;
import java.util.List;

public class ShareFileChoosePersonActicity extends BaseActivity{
	private static String TAG ="ShareFileChoosePersonActicity";
	private ListView shareFilePersonLv;
	/**
	 * The same list object is handed to the adapter, so changes to its beans here appear in the
	 * rows after notifyDataSetChanged.
	 */
	private List<PersonBean> personList;
	private ShareFilePersonListAdaptor adapter;
	private PersonService personService;
	private Button titleLeftBtn;//取消视图按钮
	private Button shareBtn;//分享按钮
	private Button choosePersonBtn;//全选或不选按钮或全选
	private Intent intent;//启动当前activity所带的数据
	private ProgressDialog pd;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_share_list);
		Log.d(TAG, "in onCreate method");
		initViews();
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				
				}
				return false;
			}
		});
		
	}

	private void initViews() {
		// The caller must put the file id under the "fileId" extra, because the share request
		// reads it from this intent.
		intent = getIntent();
		titleLeftBtn = (Button)this.findViewById(R.id.title_leftBtn);
		titleLeftBtn.setText("取消");
		titleLeftBtn.setOnClickListener(buttonClickListener);
		
		shareBtn =(Button)this.findViewById(R.id.shareFileBtn);
		shareBtn.setText("分享");
		shareBtn.setOnClickListener(buttonClickListener);
		
		choosePersonBtn =(Button)this.findViewById(R.id.choosePersonBtn);
		choosePersonBtn.setText("全选");
		choosePersonBtn.setOnClickListener(buttonClickListener);
		
		shareFilePersonLv = (ListView)this.findViewById(R.id.shareFilePersonLv);
		personService = new PersonService(this);
		personList = personService.queryInternalPerson();//获取本单位所有人
		adapter = new ShareFilePersonListAdaptor(this,personList);
		shareFilePersonLv.setAdapter(adapter);
		shareFilePersonLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each tap flips one person's flag, e.g. unticked becomes ticked; the select-all
				// button's label is left as it is.
				boolean isShared =personList.get(position).isShareChecked();
				personList.get(position).setShareChecked(!isShared);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	//按钮点击事件绑定
	MOAOnClickListener buttonClickListener = new MOAOnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_leftBtn://取消视图
				finish();
				break;
			case R.id.choosePersonBtn://全选或不选
				// The button label doubles as the select-all state, so the literal here must match
				// the texts that choosePersonBtn is given, or the toggle gets stuck in one direction.
				if ("全选".equals(choosePersonBtn.getText())){//如果按钮文字为全选，将全部CheckBox设成选中
					for (int i=0;i< personList.size();i++){
						personList.get(i).setShareChecked(true);
					}
					choosePersonBtn.setText("全不选");
				}else{//按钮文字为不选，将全部CheckBox设成未选中
					for (int i=0;i< personList.size();i++){
						personList.get(i).setShareChecked(false);
					}
					choosePersonBtn.setText("全选");
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.shareFileBtn://文件分享按钮
				// Ticked user ids are joined with a comma after each one, e.g. ids 7 and 9 give
				// "7,9,"; with nobody ticked the string is empty and is still sent.
				StringBuilder sb = new StringBuilder();
				for (int i=0;i< personList.size();i++){
					PersonBean person =personList.get(i);
					if (person.isShareChecked()){
						sb.append(person.getUserId()+",");
					}
				}
				//进行异步调用
				HashMap<String, Object> requestMap = new HashMap<String, Object>();
				requestMap.put("userId",Constants.userId);
				requestMap.put("fileId", intent.getStringExtra("fileId"));//得到文件ID
				requestMap.put("shareUserIds", sb.toString());
				//拼接方法路径
				String method = Constants.UrlHead + "client.action.FileCabinetAction$shareFile";
				// The dialog is kept in pd so that the server callbacks can dismiss it when the
				// call ends.
				pd = ProgressDialog.show(ShareFileChoosePersonActicity.this, "", "文件分享中");
				doAsyncJsonAction(method, requestMap, "文件分享中");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the request through the shared ServerAdaptor and returns at once, and the listener
	 * runs later with the result. On success the dialog closes, a toast confirms and the screen
	 * finishes. On error the message is logged and the screen stays open. An exception from
	 * doAction is only printed.
	 */
	private void doAsyncJsonAction(String method,
			HashMap<String, Object> map,String showDialogMsg) {
		try {
			ServerAdaptor.getInstance(this).doAction(1,
					method, map, new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							// The isShowing check keeps dismiss from running on a dialog that is
							// already gone.
							if (pd!=null && pd.isShowing()){
								pd.dismiss();
							}
							
							Toast.makeText(ShareFileChoosePersonActicity.this, "分享成功", Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Log.i(TAG, "error"+ returnObject.getMessage());
							if (pd!=null && pd.isShowing()){
								pd.dismiss();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
