/*
 * Shows one notice's details, starting with the title, time and publisher passed in the launching
 * intent. getNoticeIntro then loads the full record from the local tb_contact_notice_detail table,
 * or on a miss from the server, which also caches it. Both paths fill the shared noticedetail and
 * attachmentList fields and post message 1, so the handler runs updateUI to build one view per
 * body segment and the attachment list. Image segments are fetched by getImg, which posts the
 * target view id as the message code. Tapping an attachment opens the saved file or calls
 * downloadFile, and isInsideFolder keeps saved paths inside their folder.
 */
package com.welvatra.hx.notice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.umeng.analytics.MobclickAgent;
import com.welvatra.hx.attachment.bean.AttachmentBean;
import com.welvatra.hx.attachment.json.AttachmentJsonUtil;
import com.welvatra.hx.attachment.service.AttachmentBeanService;
import com.welvatra.hx.common.ActionResponse;
import com.welvatra.hx.common.AsyncDownloadFile1;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.DatabaseHelper;
import com.welvatra.hx.common.IxlarenException;
import com.welvatra.hx.common.MAMessage;
import com.welvatra.hx.common.ServerAdaptor;
import com.welvatra.hx.common.ServiceSyncListener;
import com.welvatra.hx.common.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeIntroActivity extends BaseActivity 
{
	private TextView noticeIntroTitle,noticeIntroTime,noticeIntroreleasename;
	private Notice notice;
	/**
	 * Shared by the server request and both download paths. Each callback dismisses it only while
	 * it is still showing, so a dialog that is already closed is skipped.
	 */
	private ProgressDialog pd;
	private NoticeDetail noticedetail;
	private LinearLayout detailsView;
	private List<AttachmentBean> attachmentList;
	private AttrDetailExpandableListAdapter adapter;
	
	private final String TAG = "NoticeIntroActivity";
	/**
	 * Created in onCreate before getNoticeIntro runs, because both branches of that method post to
	 * it. Message codes: -1 shows errorMsg, 1 runs updateUI, and anything above 99 is an image
	 * view id.
	 */
	private Handler handler;
	
	private String noticeId;
	/**
	 * Set when the intent carries NOTIFICATION_URI. In that case the server success path also
	 * writes a row to tb_contact_notice.
	 */
	private boolean isFromPush=false;
    /**
     * Written by getImg's callback just before it posts -1, so the handler shows the message of
     * that failed download.
     */
    private String errorMsg="";
	private File file=null;
	private ImageView image=null;
	String title="",time="",name="";

	@Override
   public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores the saved userID in the shared Constants.userId, which the server request below
		// sends. It is empty when no user id has been stored.
		sp = this.getSharedPreferences("basic_info", Context.MODE_PRIVATE);
		Constants.userId = sp.getString("userID", "");
	
		setTitleText("公告详情");
		setTitleLeftButtonBack("", R.drawable.back_selector,
				new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
				     NoticeIntroActivity.this.finish();
			       }
		        });
       // The findViewById calls below rely on this layout having been added to mainView first.
       View news_mainView = getLayoutInflater().inflate(R.layout.notice_intro,
              null);
       mainView.addView(news_mainView);
       
        noticedetail=new NoticeDetail();
		noticeIntroTitle = (TextView)findViewById(R.id.notice_intro_title);
		noticeIntroTime = (TextView)findViewById(R.id.notice_intro_time);
		noticeIntroreleasename=(TextView)findViewById(R.id.notice_intro_releasename);
		detailsView=(LinearLayout) findViewById(R.id.notice_text);
		
		// The intent values are shown at once, so the header is filled while the details load.
		// updateUI later replaces the time and publisher when the loaded record has them, but
		// never the title.
		title=getIntent().getStringExtra("title");
    	time=getIntent().getStringExtra("time");
    	name=getIntent().getStringExtra("name");
		noticeIntroTime.setText(time);
		noticeIntroreleasename.setText(name);
		noticeIntroTitle.setText(title);
		
		handler=new Handler()
		{

			@Override
			public void handleMessage(Message msg) {
				if(msg.what==-1)
				{
					MAMessage.ShowMessage(NoticeIntroActivity.this,R.string.download_file_faile,errorMsg);
				}
				if(msg.what==1)
				{
					updateUI();
				}
				if(msg.what>99)
				{
					try {

						// View ids are the segment index plus 100, so they never clash with codes
						// -1 and 1. The bitmap comes from the file that this view's download
						// put in the message.
						ImageView img=(ImageView) detailsView.findViewById(msg.what);
						if(img!=null&&msg.obj!=null)
						{
						Drawable drawable=Drawable.createFromPath(((File) msg.obj).getPath());
			    		img.setImageDrawable(drawable);
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		};
		Intent intent=getIntent();
		// A screen opened from a push takes its id from NOTIFICATION_URI; otherwise noticeId is
		// used. With a null or empty id nothing is loaded and only the intent header is shown.
		if(intent.hasExtra("NOTIFICATION_URI")){
			isFromPush=true;
			noticeId=intent.getStringExtra("NOTIFICATION_URI");
		}else{
			noticeId=intent.getStringExtra("noticeId");
		}
		
		if(noticeId!=null&&!"".equals(noticeId)){
			getNoticeIntro(noticeId);
		}
		// Result code 5 is set up front, so the caller receives it whenever this screen finishes.
		setResult(5,null);
   }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 更新加载详情
	 */
	private void updateUI() {
		 // The body comes from noticedetail.getDetails() parsed as a JSON array. If parsing fails,
		 // aryDetails stays null and no segment views are added. The attachment list is still
		 // built, but only when details is non-null.
		 if(noticedetail!=null)
		 {
		    if(noticedetail.getStartDate()!=null)noticeIntroTime.setText(noticedetail.getStartDate());
		    if(noticedetail.getReleaseName()!=null)noticeIntroreleasename.setText(noticedetail.getReleaseName());
			if(noticedetail.getDetails()!=null){
				String [] aryDetails=null;
				try {
					JSONArray ary=new JSONArray(noticedetail.getDetails());
					int len=ary.length();
					aryDetails=new String[len];
					for (int i = 0; i < len; i++) {
						  aryDetails[i]=String.valueOf(ary.get(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(aryDetails!=null){
				 for (int j = 0; j < aryDetails.length; j++) {
		           	   String str=aryDetails[j];
					   if(str!=null){
						   // A segment counts as an image when it contains .jpg or .png anywhere,
						   // for example "img/a.png"; any other text becomes a TextView. Segment j
						   // gets view id j+100, so the third segment (j=2) gets id 102, the id
						   // that getImg later sends back through the handler.
						   if(str.contains(".jpg")||str.contains(".png")){
							   image=new ImageView(this);
							   image.setId(j+100);
							   // The image view is added empty, and getImg fills it asynchronously
							   // once its file has downloaded.
							   LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,17.0f);
							   image.setScaleType(ImageView.ScaleType.FIT_CENTER);
							   detailsView.addView(image,param);
							   getImg(str,image.getId());
						   }else{
							   TextView textview=new TextView(NoticeIntroActivity.this);
					           textview.setId(j+100);
					           textview.setText(str);
					           textview.setTextColor(0xff303030);
					           textview.setTextSize(18);
					           textview.setPadding(20, 5, 20, 5);
					           textview.setLineSpacing(1, 1.2f);
				               detailsView.addView(textview);
						   }
					   }
		      }
				}
			// Only the first group is expanded, and the click listener reads children from the
			// adapter's data whatever the group.
			if(attachmentList!=null&&!attachmentList.isEmpty()){
				//获得列表对象
				ExpandableListView attachmentListView = (ExpandableListView)findViewById(R.id.achmentListView);
				//创建adapter
				adapter = new AttrDetailExpandableListAdapter(this, attachmentList);
				
				attachmentListView.setAdapter(adapter);
				attachmentListView.expandGroup(0);//默认展开
				attachmentListView.setOnChildClickListener(onChildClickListener);
			}
			}
		}
	}
	/**
	 * 文件点击事件
	 */
	ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// The bean is looked up by childPosition alone. A missing file, or a name that
			// resolves outside Constants.SAVE_IMAGE_PATH, goes to downloadFile, which repeats the
			// folder check.
			AttachmentBean bean = adapter.getData().get(childPosition);
			File file = new File(new File(Constants.SAVE_IMAGE_PATH), bean.getFileName());
			if(!file.exists() || !isInsideFolder(Constants.SAVE_IMAGE_PATH, file.getPath())){
				//文件不存在，则在服务器上下载
				downloadFile(bean);
			}else{
				//文件存在，则直接打开
				try{
		    		Intent intent = new Intent();  
		    		intent.setAction(Intent.ACTION_VIEW);    	
		    		intent.setDataAndType(Uri.fromFile(file), bean.getIntentType());  	
		    		startActivity(intent);
		    	}catch(Exception e){
		    		Log.e(TAG, "查看信息详情异常："+e.getMessage());
		    		MAMessage.ShowMessage(NoticeIntroActivity.this, "提示信息", "文件打开失败，缺少工具软件，请先安装指定办公软件");
		    	}
				
			}
			// Returning false leaves the default child-click handling in place.
			return false;
		}
	};
	/**
	 * A cached row for id fills noticedetail and attachmentList from the database and posts
	 * message 1 without any network call.
	 */
	private void getNoticeIntro(String id) {
		DatabaseHelper dbHelper = DatabaseHelper
				.getInstance(getApplicationContext());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		StringBuilder sql = new StringBuilder(
				"select * from tb_contact_notice_detail where id = ?");
		Cursor cursor = db.rawQuery(sql.toString(),new String[]{id});
		if (cursor.moveToFirst()) {
			noticedetail.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			noticedetail.setStartDate(cursor.getString(cursor
					.getColumnIndex("startDate")));
			noticedetail.setDetails(cursor.getString(cursor
					.getColumnIndex("details")));
			noticedetail.setReleaseName(cursor.getString(cursor
					.getColumnIndex("releaseName")));
			noticedetail.setAttachment(cursor.getString(cursor
					.getColumnIndex("attachment")));
			AttachmentBeanService dao = new AttachmentBeanService(
					NoticeIntroActivity.this);
			String attachmentIds = noticedetail.getAttachment();
			// Attachments are looked up only when the stored id string is non-blank; otherwise
			// attachmentList keeps its earlier value, which is null on first load.
			if (attachmentIds != null && attachmentIds.trim().length() > 0) {

			    attachmentList = dao.queryAttachmentBean(attachmentIds);
		     }
			cursor.close();
			db.close();
			handler.sendEmptyMessage(1);
		} else {
			// On a miss the cursor is closed but db stays open; onError and the exception branch
			// below close it.
			cursor.close();
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("userId", Constants.userId);
			requestMap.put("announceId", id);
			// The dialog can be cancelled by the user. It is dismissed in onError, at the end of
			// onSuccess, or in the catch below.
			pd = ProgressDialog.show(this, "", "数据获取中", true, true);
			try {
				ServerAdaptor
						.getInstance(this)
						.doAction(
								1,
								Constants.UrlHead
										+ "client.action.AnnounceAction$getAnnounceContent",
								requestMap, new ServiceSyncListener() {
									@Override
									public void onError(ActionResponse returnObject) {
								        super.onError(returnObject);
										db.close();
										if (pd != null && pd.isShowing())
											pd.dismiss();
									}
									
									@Override
									public void onSuccess(ActionResponse returnObject) {
										Object jsonData = returnObject.getData();
										Log.i(TAG, "jsonData:"+jsonData);
										String attachIds = "";	
										if (jsonData != null
												&& jsonData instanceof JSONObject) {									
												// noticedetail is replaced by a new object parsed
												// from the response, so values set on the earlier
												// object are not carried over.
												noticedetail=new NoticeDetail((JSONObject)jsonData);
												JSONObject json = (JSONObject)jsonData;
												try{
													//判断是否有附件json对象
													if(json.has("attachments")){
														//如果有，则从当前json对象下获取
														JSONArray ary = json.getJSONArray("attachments");	
														List<AttachmentBean> list = AttachmentJsonUtil.getAttachList(ary);
														AttachmentBeanService dao = new AttachmentBeanService(NoticeIntroActivity.this);
														attachmentList = list;
														// saveAttachmentList returns the id string stored in
														// the attachment column. That string later lets the
														// cache-hit branch reload the same beans through
														// queryAttachmentBean.
														attachIds = dao.saveAttachmentList(list);
													}
												}catch(Exception ex){
													Log.e(TAG, ex.getMessage(), ex);
												}								
										// Each inserted row gets a new 32-character key: a random
										// UUID with its four hyphens removed.
										String primaryId = UUID.randomUUID().toString().replace("-", "");
										DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
										SQLiteDatabase db = dbHelper.getWritableDatabase();
										// A failed insert is only logged, and the screen still
										// updates from the in-memory noticedetail.
										try {
											db.execSQL(
													"insert into tb_contact_notice_detail (primary_id,id, title , startDate, details, releaseName, attachment) values(?,?,?,?,?,?,?)",
													new Object[] { primaryId, id, 
															noticedetail.getTitle(),
															noticedetail.getStartDate(),
															noticedetail.getDetails(),
															noticedetail.getReleaseName(),
															attachIds });
										} catch (Exception e) {
											e.printStackTrace();
											Log.e(TAG, "公共详情存入数据库异常。。。。");
										}
										//如果是从推送信息那跳转过来的，则需要把公告信息存入本地
										if(isFromPush){
											primaryId = UUID.randomUUID().toString().replace("-", "");
											// The push copy uses the current time from getNowDate
											// as startTime and empty top and topDate values. It
											// stores the body as both details and
											// briefIntroduction.
											db.execSQL("insert into tb_contact_notice(primary_id,userId,id,top,topDate,title,startTime,releaseName,details,briefIntroduction,bool) values(?,?,?,?,?,?,?,?,?,?,?)",
													new Object[]{primaryId, Constants.userId, id, "", "",
													noticedetail.getTitle(),getNowDate(),
													noticedetail.getReleaseName(),
													noticedetail.getDetails(),
													noticedetail.getDetails(),"0"});
										}
										db.close();
										// Posted only when the response data is a JSONObject. Any
										// other data just dismisses the dialog and leaves the
										// intent header unchanged.
										handler.sendEmptyMessage(1);
										}
										if (pd != null && pd.isShowing())
											pd.dismiss();
									}
								});
			} catch (IxlarenException e) {
				e.printStackTrace();
				// The request could not be started, so the database opened above is closed and the
				// dialog is dismissed here.
				db.close();
				pd.dismiss();
			}
		}
	}
	
	/**
	 * Takes the local file name from the last "/"-separated segment of the image address, so
	 * "img/2/a.png" is saved as moa/news/a.png on the SD card. The file is downloaded in the
	 * background. id is the target view id, posted back as the message code so the handler can
	 * find the ImageView.
	 */
	public void getImg(String httpimg,final int id) {
		if (getSDcard() == null) {
			MAMessage.ShowMessage(NoticeIntroActivity.this,
					R.string.prompt_message, R.string.please_check_sd);
		} else if (httpimg == null || "".equals(httpimg)) {
			return;
		} else {
			String[] arrayimg = httpimg.split("/");
			String httpimgfile = arrayimg[arrayimg.length - 1];
			if (httpimgfile == null || "".equals(httpimgfile)) {
				return;
			}
			String folderPath = getSDcard().toString() + "/moa/news/";
			String filePath = folderPath + httpimgfile;
			// A name that resolves outside the news folder, such as "..", is dropped without a
			// download.
			if (!isInsideFolder(folderPath, filePath)) {
				return;
			}
			AsyncDownloadFile1 download = new AsyncDownloadFile1(this);
			download.setFileUrl(httpimg);
			download.setFilePath(filePath);
			download.setListener(new ServiceSyncListener() {
				@Override
				public void onError(ActionResponse returnObject) {
					Log.i(TAG, "error" + returnObject.getMessage());
					if (pd != null && pd.isShowing())
						pd.dismiss();
				}

				@Override
				public void onSuccess(ActionResponse returnObject) {
					Log.i(TAG, "success" + returnObject.getMessage());
					// A null result triggers the failure message, but message id is still sent.
					// The handler then checks the message's file for null.
					if (returnObject.getData() == null) {
						// A null message is stored as an empty string, which the handler then
						// shows.
						errorMsg=returnObject.getMessage()==null?"":returnObject.getMessage();
						handler.sendEmptyMessage(-1);
					}
					// Every finished download overwrites this shared field, so it holds whichever
					// download finished last.
					file = (File) returnObject.getData();
					if (pd != null && pd.isShowing())
						pd.dismiss();
					handler.obtainMessage(id, returnObject.getData()).sendToTarget();
				}
			});
			download.execute("");
		}
	}
	
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The separator added
	 * to the base stops a sibling such as /x/news2 from matching /x/news. For example,
	 * /x/news/a.png gives true, while /x/news/../a.png resolves to /x/a.png and gives false. Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folderPath, String filePath) {
		try {
			String base = new File(folderPath).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Gives the current local time as yyyy-MM-dd HH:mm:ss, used as startTime for rows saved from a
	 * push.
	 */
	private String getNowDate()
	{
	   SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	   return sdf.format(new Date());
	}
	
	/**
	 * Saves the attachment as Constants.SAVE_IMAGE_PATH plus its file name and, on success, opens
	 * it with an ACTION_VIEW intent. The path passes isInsideFolder before the dialog is shown.
	 */
	public void downloadFile(AttachmentBean  fileBean) {
		if (getSDcard() == null) {
			MAMessage.ShowMessage(this,R.string.prompt_message, R.string.please_check_sd);
		} else  {			
			String filePath = Constants.SAVE_IMAGE_PATH + fileBean.getFileName();
			if (!isInsideFolder(Constants.SAVE_IMAGE_PATH, filePath)) {
				MAMessage.ShowMessage(this, R.string.download_file_faile, "文件名无效");
				return;
			}
			pd = ProgressDialog.show(this, "", "数据获取中", true, true);
			AsyncDownloadFile1 download = new AsyncDownloadFile1(this);
			download.setFileUrl(fileBean.getServerPath());
			download.setFilePath(filePath);
			download.setListener(new ServiceSyncListener() {
				@Override
				public void onError(ActionResponse returnObject) {
					Log.i(TAG, "error" + returnObject.getMessage());
					MAMessage.ShowMessage(NoticeIntroActivity.this, R.string.download_file_faile, returnObject.getMessage());
					if (pd != null && pd.isShowing())
						pd.dismiss();
				}

				@Override
				public void onSuccess(ActionResponse returnObject) {
					Log.i(TAG, "success" + returnObject.getMessage());
					if (returnObject.getData() == null) {
						// Failure messages are shown only while this activity is the task root.
						// Otherwise the dialog is dismissed and the download ends without a
						// prompt.
						if (NoticeIntroActivity.this.isTaskRoot()) {
							MAMessage
									.ShowMessage(
											NoticeIntroActivity.this,
											R.string.download_file_faile,
											returnObject.getMessage());
						}
						if (pd != null && pd.isShowing())
							pd.dismiss();
						return;
					}
					File file = (File) returnObject.getData();
					try {
						//如果没有对应的文件类型，则提示
						String intentType = fileBean.getFileType();
						// An empty file type stops the open; pd is dismissed before that return.
						if(intentType==null||"".equals(intentType)){
							if (NoticeIntroActivity.this.isTaskRoot()) {
								MAMessage.ShowMessage(NoticeIntroActivity.this, R.string.download_file_faile, "不支持的格式");
							}
							if (pd != null && pd.isShowing())
								pd.dismiss();
							return;
						}
						Intent intent = new Intent();  
			    		intent.setAction(Intent.ACTION_VIEW);    	
			    		intent.setDataAndType(Uri.fromFile(file), fileBean.getIntentType());  	
			    		startActivity(intent);
			    	}catch(Exception e){
			    		MAMessage.ShowMessage(NoticeIntroActivity.this, "提示信息", "文件打开失败，缺少工具软件，请先安装指定办公软件");
			    	}
					if (pd != null && pd.isShowing())
						pd.dismiss();
				}
			});
			download.execute("");
		}
	}

}
