/*
 * Compares payroll figures for two months on one screen. One summary arrives in the launching
 * intent; the other is fetched from the server for the date in the "date" extra. onCreate builds
 * the view, reads the extras, labels the two month headings and sends one request. The server
 * callback passes either the response text or an error message through handler, and handleMessage
 * parses the JSON and fills detailLinear. The fetched summary's group and template lists decide
 * which rows appear and in what order, only the first record of each summary's list is shown, and
 * newRelativeLayout works out each numeric row's percentage change.
 */
package com.welvatra.hx.payroll.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.welvatra.hx.common.ActionResponse;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.ServerAdaptor;
import com.welvatra.hx.common.ServiceSyncListener;
import com.welvatra.hx.common.activity.BaseActivity;
import com.welvatra.hx.payroll.bean.GroupListBean;
import com.welvatra.hx.payroll.bean.PayRollDetail;
import com.welvatra.hx.payroll.bean.PayRollSummary;
import com.welvatra.hx.payroll.bean.TempListBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * A screen built on BaseActivity. Its fields hold the views filled from the response, the two
 * summaries being compared and a per-group marker used while the rows are built.
 */
public class PayrolldbActivity extends BaseActivity{
	/**
	 * Heading for the month taken from the intent's "nowDate" extra; it is set once in initDate.
	 */
	private TextView nowMonthTv;
	/**
	 * Heading for the month of selectTime, which is the month whose data is requested from the
	 * server.
	 */
	private TextView lastMonthTv;
	/**
	 * Receives, in order, a title view for each group and then one row for each template of that
	 * group. The only removal is the title of a group that ended up with no rows.
	 */
	private LinearLayout detailLinear;
	
	/**
	 * A single FILL_PARENT by FILL_PARENT LayoutParams shared by every child added to
	 * detailLinear. initDate builds it before sending the request, so it exists by the time the
	 * reply is handled.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * The progress dialog shown while the request is out. Both callbacks dismiss it only if it is
	 * still showing, because it is cancelable and the user may already have closed it.
	 */
	private ProgressDialog pd;
	/**
	 * Replaced by the parsed server response in handleMessage. The empty instance assigned here is
	 * never read.
	 */
	private PayRollSummary payRollBean = new PayRollSummary();
	/**
	 * "1" means the current group has not produced a row yet, and "2" means at least one row was
	 * added. It is reset to "1" after each group, so each group starts from "1".
	 */
	private String flag = "1";
	/**
	 * The value sent as the request's "date" parameter, taken from the intent's "date" extra. Its
	 * second "-"-separated piece is read as the month number.
	 */
	private String selectTime = "";
	/**
	 * The summary handed over in the intent extra "payRollBean". Its first record supplies the
	 * second value of every compared row and the left half of the date row. initDate overwrites
	 * this empty default before any use.
	 */
	private PayRollSummary payRollBeanLast = new PayRollSummary();
	
	/**
	 * super.onCreate must run before initView, because initView adds its layout to the base
	 * activity's mainView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	/**
	 * Inflates payrolldb_activity and adds it to mainView, filling both dimensions. It then sets
	 * the title and the back button, finds the two headings and the row container, and calls
	 * initDate last, because initDate writes into views found here.
	 */
	private void initView() {
		
		View view=getLayoutInflater().inflate(R.layout.payrolldb_activity, null);
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        mainView.addView(view, layoutParams);
		//标题
		setTitleText("工资对比");
		// Passes this activity in, and this activity's onClick closes the screen on the
		// title_leftBtnBack id.
		setTitleLeftButtonBack("", R.drawable.back_selector,this);
		nowMonthTv = (TextView) view.findViewById(R.id.nowmonthTv);
		lastMonthTv = (TextView) view.findViewById(R.id.lastmonthTv);
		detailLinear = (LinearLayout) view.findViewById(R.id.llDetial);
		initDate();
	}
	/**
	 * Reads the three intent extras, labels both headings, prepares the shared layout params and
	 * sends the request, in that order. A null "date" or "nowDate" extra throws
	 * NullPointerException at split. A value without a "-" throws ArrayIndexOutOfBoundsException,
	 * because split then returns one piece and index 1 does not exist.
	 */
	private void initDate() {
		payRollBeanLast = (PayRollSummary) getIntent().getSerializableExtra("payRollBean");
				selectTime = getIntent().getStringExtra("date");
		String selectMonth = selectTime.split("-")[1];
		// For example, a "nowDate" whose second "-" piece is "03" gets the third month's name in
		// nowMonthTv. The selected month goes to lastMonthTv.
		String nowMonth = getIntent().getStringExtra("nowDate").split("-")[1];
		nowMonthTv.setText(getMonth(nowMonth));
		lastMonthTv.setText(getMonth(selectMonth));
		
		// Built before getAccessPost, so the handler can count on params being set when rows are
		// added.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		// The only request this screen sends; all detail rows are built when its reply arrives.
		getAccessPost(selectTime);
	}

	//获取月份
	private String getMonth(String month) {
		// Maps a two-digit month string by exact equals against "01" through "12" and returns that
		// month's name. Any other input, such as "3" without the leading zero or "13", falls
		// through every branch and returns "", which leaves the heading blank.
		String months="";
		if(month.equals("01")){
			months="一月";
		}else if(month.equals("02")){
			months="二月";
		}else if(month.equals("03")){
			months="三月";
		}else if(month.equals("04")){
			months="四月";
		}else if(month.equals("05")){
			months="五月";
		}else if(month.equals("06")){
			months="六月";
		}else if(month.equals("07")){
			months="七月";
		}else if(month.equals("08")){
			months="八月";
		}else if(month.equals("09")){
			months="九月";
		}else if(month.equals("10")){
			months="十月";
		}else if(month.equals("11")){
			months="十一月";
		}else if(month.equals("12")){
			months="十二月";
		}
		return months;
	}

	//发送请求
	private void getAccessPost(String selectTime) {
		// Sends three parameters: the chosen date, plus the phone number and party id held in
		// Constants.
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("date",selectTime);
		requestParams.put("userPhone", Constants.mobile);
		requestParams.put("partyId", Constants.partyId);
		// The arguments are an empty title, a loading message, indeterminate and cancelable. It is
		// shown before doAction so that either callback can find it and dismiss it.
		pd = ProgressDialog.show(PayrolldbActivity.this, "", "数据获取中", true, true);
		try {
			// Neither callback touches the row views directly; each posts a Message to handler,
			// and all UI building happens in handleMessage.
			ServerAdaptor.getInstance(this).doAction(1, Constants.UrlHead+"client.action.SalaryAction$accessPostV1_8", requestParams, new ServiceSyncListener() {
				
				@Override
				public void onSuccess(ActionResponse returnObject) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// what = 1 carries the response data as a string; handleMessage parses it as
					// JSON.
					msg.obj = returnObject.getData().toString();
					handler.sendMessage(msg);
					
				}
				
				@Override
				public void onError(ActionResponse returnObject) {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					Message msg = handler.obtainMessage();
					msg.what = 2;
					// what = 2 carries the error message text, which handleMessage shows as a
					// toast.
					msg.obj = returnObject.getMessage().toString();
					handler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			// Only exceptions thrown while starting the request arrive here. They are printed, no
			// message is posted, and so no rows or toast follow.
			e.printStackTrace();
		}
	}
	
	/**
	 * Built when the activity instance is created, so it runs on that thread's looper, the main
	 * thread, where handleMessage may safely add views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		// Case 1 builds the comparison rows from the server reply and case 2 shows the error text.
		// Any other what value does nothing.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Parses the reply into a fresh PayRollSummary, stores it in payRollBean and renders
			// its groups against payRollBeanLast.
			case 1:
				String returnString = (String) msg.obj;
				Gson gson = new Gson();
				Type type = new TypeToken<PayRollSummary>() {}.getType();	
				// The TypeToken gives Gson the target type. The parsed object replaces the field,
				// so the field holds the latest reply.
				payRollBean= gson.fromJson(returnString, type);
				// grouplist sets the section order, templist links each field to a group and gives
				// its label, and list holds the records. A null list here throws at the first
				// size() or get call below.
				List<GroupListBean> groupListBeans = payRollBean.getGrouplist();
				List<TempListBean> tempListBeans = payRollBean.getTemplist();
				List<PayRollDetail> listBeans = payRollBean.getList();
				// The passed-in summary's records; every compared row reads index 0 of this list
				// as well as of the fetched one.
				List<PayRollDetail> listBeansGet = payRollBeanLast.getList();
				// An empty fetched list shows a toast asking for another month and closes the
				// screen. The break is needed because finish() only asks the activity to close and
				// does not stop this method, so without it the loops below would run on an empty
				// list.
				if (listBeans.size()==0) {
					Toast.makeText(PayrolldbActivity.this, "对比的月份无数据，请重新选择", Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
				// One section per group, in grouplist order. Templates are matched to a group by
				// equal salaryGroupId strings.
				for (int i = 0; i < groupListBeans.size(); i++) {
					// The title goes in first so the group's rows follow it. It is removed again
					// below if no template of this group matched.
					TextView tv = newTextView(groupListBeans.get(i).getGroupingName());
					detailLinear.addView(tv, params);
					//循环模板数据
					for (int j = 0; j < tempListBeans.size(); j++) {
						//判断分组id符合
						if (groupListBeans.get(i).getSalaryGroupId().equals(tempListBeans.get(j).getSalaryGroupId())) {
							
							//循环返回数据
							RelativeLayout relativeLayout = null;
							// k only takes the value 0, so each matching template produces exactly
							// one row, built from the first record of each list. Both lists
							// therefore need an element at index 0.
							for (int k = 0; k < 1; k++) {
								// basisName chooses which PayRollDetail field is shown, using
								// exact, case-sensitive equals. basisId, userName, userPhone and
								// dept give single-value rows taken from the fetched record only.
								if (tempListBeans.get(j).getBasisName().equals("basisId")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getBasisId());
								}else if (tempListBeans.get(j).getBasisName().equals("userName")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getUserName());
								}else if (tempListBeans.get(j).getBasisName().equals("userPhone")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getUserPhone());
								}else if (tempListBeans.get(j).getBasisName().equals("date")) {
									// The date row is a single text, the passed-in record's date,
									// then "/", then the fetched record's date. No percentage is
									// computed for it.
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeansGet.get(k).getDate()+"/"+listBeans.get(k).getDate());
								}else if (tempListBeans.get(j).getBasisName().equals("dept")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getDept());
								}else if (tempListBeans.get(j).getBasisName().equals("wages")) {
									// wages and value1 to value100 build compared rows. The
									// fetched value is passed first as vaule and the passed-in
									// value second as vauledb, each turned into a string with +"",
									// so newRelativeLayout measures the change against the
									// passed-in value.
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getWages()+"",listBeansGet.get(k).getWages()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value1")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue1()+"",listBeansGet.get(k).getValue1()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value2")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue2()+"",listBeansGet.get(k).getValue2()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value3")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue3()+"",listBeansGet.get(k).getValue3()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value4")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue4()+"",listBeansGet.get(k).getValue4()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value5")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue5()+"",listBeansGet.get(k).getValue5()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value6")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue6()+"",listBeansGet.get(k).getValue6()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value7")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue7()+"",listBeansGet.get(k).getValue7()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value8")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue8()+"",listBeansGet.get(k).getValue8()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value9")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue9()+"",listBeansGet.get(k).getValue9()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value10")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue10()+"",listBeansGet.get(k).getValue10()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value11")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue11()+"",listBeansGet.get(k).getValue11()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value12")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue12()+"",listBeansGet.get(k).getValue12()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value13")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue13()+"",listBeansGet.get(k).getValue13()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value14")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue14()+"",listBeansGet.get(k).getValue14()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value15")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue15()+"",listBeansGet.get(k).getValue15()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value16")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue16()+"",listBeansGet.get(k).getValue16()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value17")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue17()+"",listBeansGet.get(k).getValue17()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value18")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue18()+"",listBeansGet.get(k).getValue18()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value19")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue19()+"",listBeansGet.get(k).getValue19()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value20")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue20()+"",listBeansGet.get(k).getValue20()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value21")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue21()+"",listBeansGet.get(k).getValue21()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value22")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue22()+"",listBeansGet.get(k).getValue22()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value23")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue23()+"",listBeansGet.get(k).getValue23()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value24")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue24()+"",listBeansGet.get(k).getValue24()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value25")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue25()+"",listBeansGet.get(k).getValue25()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value26")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue26()+"",listBeansGet.get(k).getValue26()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value27")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue27()+"",listBeansGet.get(k).getValue27()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value28")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue28()+"",listBeansGet.get(k).getValue28()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value29")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue29()+"",listBeansGet.get(k).getValue29()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value30")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue30()+"",listBeansGet.get(k).getValue30()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value31")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue31()+"",listBeansGet.get(k).getValue31()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value32")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue32()+"",listBeansGet.get(k).getValue32()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value33")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue33()+"",listBeansGet.get(k).getValue33()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value34")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue34()+"",listBeansGet.get(k).getValue34()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value35")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue35()+"",listBeansGet.get(k).getValue35()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value36")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue36()+"",listBeansGet.get(k).getValue36()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value37")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue37()+"",listBeansGet.get(k).getValue37()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value38")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue38()+"",listBeansGet.get(k).getValue38()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value39")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue39()+"",listBeansGet.get(k).getValue39()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value40")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue40()+"",listBeansGet.get(k).getValue40()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value41")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue41()+"",listBeansGet.get(k).getValue41()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value42")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue42()+"",listBeansGet.get(k).getValue42()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value43")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue43()+"",listBeansGet.get(k).getValue43()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value44")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue44()+"",listBeansGet.get(k).getValue44()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value45")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue45()+"",listBeansGet.get(k).getValue45()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value46")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue46()+"",listBeansGet.get(k).getValue46()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value47")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue47()+"",listBeansGet.get(k).getValue47()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value48")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue48()+"",listBeansGet.get(k).getValue48()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value49")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue49()+"",listBeansGet.get(k).getValue49()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value50")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue50()+"",listBeansGet.get(k).getValue50()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value51")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue51()+"",listBeansGet.get(k).getValue51()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value52")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue52()+"",listBeansGet.get(k).getValue52()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value53")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue53()+"",listBeansGet.get(k).getValue53()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value54")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue54()+"",listBeansGet.get(k).getValue54()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value55")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue55()+"",listBeansGet.get(k).getValue55()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value56")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue56()+"",listBeansGet.get(k).getValue56()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value57")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue57()+"",listBeansGet.get(k).getValue57()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value58")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue58()+"",listBeansGet.get(k).getValue58()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value59")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue59()+"",listBeansGet.get(k).getValue59()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value60")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue60()+"",listBeansGet.get(k).getValue60()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value61")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue61()+"",listBeansGet.get(k).getValue61()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value62")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue62()+"",listBeansGet.get(k).getValue62()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value63")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue63()+"",listBeansGet.get(k).getValue63()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value64")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue64()+"",listBeansGet.get(k).getValue64()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value65")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue65()+"",listBeansGet.get(k).getValue65()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value66")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue66()+"",listBeansGet.get(k).getValue66()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value67")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue67()+"",listBeansGet.get(k).getValue67()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value68")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue68()+"",listBeansGet.get(k).getValue68()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value69")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue69()+"",listBeansGet.get(k).getValue69()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value70")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue70()+"",listBeansGet.get(k).getValue70()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value71")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue71()+"",listBeansGet.get(k).getValue71()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value72")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue72()+"",listBeansGet.get(k).getValue72()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value73")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue73()+"",listBeansGet.get(k).getValue73()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value74")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue74()+"",listBeansGet.get(k).getValue74()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value75")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue75()+"",listBeansGet.get(k).getValue75()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value76")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue76()+"",listBeansGet.get(k).getValue76()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value77")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue77()+"",listBeansGet.get(k).getValue77()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value78")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue78()+"",listBeansGet.get(k).getValue78()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value79")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue79()+"",listBeansGet.get(k).getValue79()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value80")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue80()+"",listBeansGet.get(k).getValue80()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value81")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue81()+"",listBeansGet.get(k).getValue81()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value82")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue82()+"",listBeansGet.get(k).getValue82()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value83")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue83()+"",listBeansGet.get(k).getValue83()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value84")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue84()+"",listBeansGet.get(k).getValue84()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value85")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue85()+"",listBeansGet.get(k).getValue85()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value86")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue86()+"",listBeansGet.get(k).getValue86()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value87")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue87()+"",listBeansGet.get(k).getValue87()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value88")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue88()+"",listBeansGet.get(k).getValue88()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value89")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue89()+"",listBeansGet.get(k).getValue89()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value90")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue90()+"",listBeansGet.get(k).getValue90()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value91")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue91()+"",listBeansGet.get(k).getValue91()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value92")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue92()+"",listBeansGet.get(k).getValue92()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value93")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue93()+"",listBeansGet.get(k).getValue93()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value94")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue94()+"",listBeansGet.get(k).getValue94()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value95")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue95()+"",listBeansGet.get(k).getValue95()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value96")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue96()+"",listBeansGet.get(k).getValue96()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value97")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue97()+"",listBeansGet.get(k).getValue97()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value98")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue98()+"",listBeansGet.get(k).getValue98()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value99")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue99()+"",listBeansGet.get(k).getValue99()+"");
								}else if (tempListBeans.get(j).getBasisName().equals("value100")) {
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), listBeans.get(k).getValue100()+"",listBeansGet.get(k).getValue100()+"");
								}else {
									// A basisName that matches none of the branches still gets a
									// row under its field name, showing "0" and "0". Both strings
									// are one character long, so the result column reads "0.00%".
									relativeLayout = newRelativeLayout(tempListBeans.get(j).getSalaryFieldName(), "0", "0");
								}
								// Appended after the group's title and any earlier rows of the
								// same group, so rows keep templist order within each group.
								detailLinear.addView(relativeLayout, params);
								// Records that this group produced at least one row, which keeps
								// its title in place.
								flag="2";
							}
						}
					}
					// No template matched this group, so the last child is the title added at the
					// top of this iteration, and removing it drops an empty section.
					if (flag.equals("1")) {
						detailLinear.removeViewAt(detailLinear.getChildCount()-1);
					}
					// Reset so the next group starts as having no rows.
					flag="1";
				}
				// Also ends the switch after all groups have been rendered, so case 2 is not run.
				break;
			case 2:
				
				// The error text from onError is shown as a short toast. The screen stays open
				// with its headings but no rows.
				String returnMessage = (String) msg.obj;
				Toast.makeText(PayrolldbActivity.this, returnMessage, Toast.LENGTH_SHORT).show();
				break;
			}
			// Returning false lets Handler's own handleMessage run after this callback; the
			// Handler is not subclassed, so that step does nothing.
			return false;
		}
	});
	/**
	 * Inflates layout_text_title and returns its tvDetial view with the group name set. The caller
	 * adds this TextView to detailLinear as the section heading.
	 */
	private TextView newTextView(String title) {
		View v1=getLayoutInflater().inflate(R.layout.layout_text_title, null);
		TextView tv =  (TextView) v1.findViewById(R.id.tvDetial);
		tv.setText(title);
		return tv;
	}
	/**
	 * Inflates layout_text_detialdb and fills in the label, both values and the change between
	 * them in resultTv. If either value is one character long, such as "0" or any single digit,
	 * the result is "0.00%" and nothing is parsed. The root view is returned cast to
	 * RelativeLayout.
	 */
	private RelativeLayout newRelativeLayout(String name,String vaule,String vauledb) {
		View v=getLayoutInflater().inflate(R.layout.layout_text_detialdb, null);
		TextView payrollNameTv = (TextView) v.findViewById(R.id.payrollNameTv);
		TextView payrollValueTv = (TextView) v.findViewById(R.id.payrollValueTv);
		TextView payrollValuedbTv = (TextView) v.findViewById(R.id.payrollValuedbTv);
		TextView resultTv = (TextView) v.findViewById(R.id.resultTv);
		payrollNameTv.setText(name);
		payrollValueTv.setText(vaule);
		payrollValuedbTv.setText(vauledb);
		if (vauledb.length()==1||vaule.length()==1) {
			resultTv.setText("0.00%");
		}else {
			// Both strings must be whole numbers that fit in an int.
			int vauleI = Integer.parseInt(vaule);
			// An empty string, a sign-only string or text such as "null" makes parseInt throw
			// NumberFormatException, which is not caught here.
			int vauledbI = Integer.parseInt(vauledb);
			// Positive when vauledb is larger. For example, vaule = 5000 and vauledb = 5500 gives
			// 500.
			int vauleDistance = vauledbI - vauleI;
			double distance = 0;
			if (vauleDistance>0) {
				// The change as a fraction of vauledb, shown below as a percentage. Example: 500 /
				// 5500 = 0.0909…, shown as "9.09%" with an up arrow and orange text.
				distance = (double)vauleDistance/vauledbI;
				// setCompoundDrawables draws the drawable within its own bounds, so setBounds must
				// come first or the arrow would be drawn with empty bounds and not appear.
				Drawable left = getResources().getDrawable(R.drawable.home_up);
				left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight()); 
				resultTv.setCompoundDrawables(left, null, null, null);
				resultTv.setTextColor(Color.parseColor("#FE7613"));
			}else if(vauleDistance==0){
				// Equal values give 0, so the text reads "0.00%" with no arrow, and the colour
				// stays whatever the layout sets.
				distance=0;
			}else if (vauleDistance<0) {
				// The magnitude is divided by vauledb as well. Example: vaule = 6000 and vauledb =
				// 5000 gives 1000 / 5000 = 0.2, shown as "20.00%" with a down arrow and red text.
				distance = (double)Math.abs(vauleDistance)/vauledbI;
				// The down arrow also gets explicit bounds, for the same reason as the up arrow.
				Drawable left = getResources().getDrawable(R.drawable.home_down);
				left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight()); 
				resultTv.setCompoundDrawables(left, null, null, null);
				resultTv.setTextColor(Color.parseColor("#FF3000"));
			}
			// The fraction as a percentage with two decimals: 0.0909… shows "9.09%", 0 shows "0.00%".
			resultTv.setText(String.format("%.2f%%", distance * 100));
		}
		// The cast assumes the root of layout_text_detialdb is a RelativeLayout; the returned row
		// is added to detailLinear by the caller.
		return (RelativeLayout) v;
		
	}
	
	/**
	 * Reports the page resume to the Umeng analytics SDK; it is paired with the
	 * MobclickAgent.onPause call in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * Reports the page pause to the Umeng analytics SDK after the base class's onPause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * The single-value overload inflates layout_text_detial and fills only the label and one
	 * value, with no result column or parsing. It is used for the basisId, userName, userPhone,
	 * date and dept rows.
	 */
	private RelativeLayout newRelativeLayout(String name,String vaule) {
		View v=getLayoutInflater().inflate(R.layout.layout_text_detial, null);
		TextView payrollNameTv = (TextView) v.findViewById(R.id.payrollNameTv);
		TextView payrollValueTv = (TextView) v.findViewById(R.id.payrollValueTv);
		payrollNameTv.setText(name);
		payrollValueTv.setText(vaule);
		return (RelativeLayout) v;
		
	}

	/**
	 * 按钮点击方法
	 */
	@Override
	public void onClick(View v) {
		// The base class's handling runs first. The title bar's back button then closes this
		// screen, and every other id is ignored here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_leftBtnBack:
			finish();
			break;
		}
	}

}
