/*
 * Lists pay-roll records, with a date header at the start of each run of equal pay-roll times.
 * setDataChanged replaces the list and refreshes. getView marks unread records, picks an icon and
 * a title from the record's type code, shows the update date, and decrypts the amount with
 * DesUtil. The amount comes either from the record itself or from its first salary group. Each
 * row's header depends on the row before it, so records with equal times group under one header
 * only when they are adjacent.
 */
package com.welvatra.hx.payroll.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.welvatra.hx.DesUtil;
import com.welvatra.hx.payroll.bean.PayRoll;
import com.welvatra.hx.payroll.db.PayRollDb;

import java.util.ArrayList;
import java.util.List;

public class PayrollListAdapter extends BaseAdapter {
	private Context context;
	private PayRollDb payRollDb; // 数据库访问对象
	private List<PayRoll> payRollLists = new ArrayList<PayRoll>();
	
	public PayrollListAdapter(Context context) {
		
		super();
		this.context = context;
         payRollDb=new PayRollDb(context);
	}

	/**
	 * Both view-type overrides keep the default single type, so every row shares one layout and
	 * any row can be recycled into any position.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getCount() {
		return payRollLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PayRoll payRollBean = payRollLists.get(position);
		String payRollMoney = null;
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.payrolllist_activity_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titileTv = (TextView) convertView.findViewById(R.id.titleTv);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			viewHolder.moneyTv = (TextView) convertView.findViewById(R.id.moneyTv);
			viewHolder.tipImg = (ImageView) convertView.findViewById(R.id.tipImg);
			viewHolder.tvDetial = (TextView) convertView.findViewById(R.id.tvDetial);
			
			viewHolder.money= (ImageView) convertView.findViewById(R.id.money);
			
		
			viewHolder.iv_01 = (ImageView) convertView.findViewById(R.id.iv_01);
		
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Unread records ("0") show the tip image; INVISIBLE rather than GONE keeps its space so
		// the row text does not shift, and both branches set it because recycled rows may come
		// from the other state.
		if (payRollBean.getIsread().equals("0")) {
			viewHolder.tipImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tipImg.setVisibility(View.INVISIBLE);
		}
		
		String str_yue= payRollBean.getPayRollTitle();
		
		// st[0] is the title text before the first occurrence of the split character, or the whole
		// title when that character is absent; the type-specific titles append their own suffix to
		// it.
		String[] st=str_yue.split("份");
		
		try {
			// Type "0" keeps the full title; "2", "10", "11" and "12" each pick their own icon and
			// title suffix; any other code gets the default icon with a generic suffix.
			if (payRollBean.getTu_type().equals("0")) {

				viewHolder.money.setImageResource(R.drawable.a1_mr);
				viewHolder.titileTv.setText(str_yue);

			}else{
			  if (payRollBean.getTu_type().equals("2")) {
				  viewHolder.money.setImageResource(R.drawable.a1_gz);
				  viewHolder.titileTv.setText(st[0]+"份工资项");
			    }else{
					if (payRollBean.getTu_type().equals("10")) {
						viewHolder.money.setImageResource( R.drawable.a1_jj);
						viewHolder.titileTv.setText(st[0]+"份奖金项");
					}else{
						if (payRollBean.getTu_type().equals("11")) {
							viewHolder.money.setImageResource( R.drawable.a1_fl);
							viewHolder.titileTv.setText(st[0]+"份补贴项");
						}else{
							if (payRollBean.getTu_type().equals("12")) {
								viewHolder.money.setImageResource(R.drawable.a1_bx);
								viewHolder.titileTv.setText(st[0]+"份报销项");
							}else{
								viewHolder.money.setImageResource(R.drawable.a1_mr);
								viewHolder.titileTv.setText(st[0]+"份其他项");
							}
						}
					}
			    }
			}
		} catch (Exception e) {
			
			// Reached when a lookup throws; for example, a null type code makes the equals call
			// throw, and the row falls back to a fixed icon and label.
			viewHolder.money.setImageResource( R.drawable.time);
			viewHolder.titileTv.setText("其他项");
		}
		// Show the date header only for the first item of each pay-roll time group
		if (position == 0) {
			viewHolder.iv_01.setVisibility(View.VISIBLE);
			viewHolder.tvDetial.setVisibility(View.VISIBLE);
			
			viewHolder.tvDetial.setText(payRollBean.getPayRollTime());
			viewHolder.tvDetial.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			viewHolder.tvDetial.getPaint().setFakeBoldText(true);
		
		} else {
			// Times A, A, B give headers on rows 0 and 2; row 1 hides its header because its time
			// equals row 0's.
			String date = payRollBean.getPayRollTime();
			String date1 = payRollLists.get(position - 1)
					.getPayRollTime();
			if (date.equals(date1)) {
				viewHolder.tvDetial.setVisibility(View.GONE);
				viewHolder.iv_01.setVisibility(View.GONE);
			} else {
				viewHolder.iv_01.setVisibility(View.VISIBLE);
				viewHolder.tvDetial.setVisibility(View.VISIBLE);
				viewHolder.tvDetial.setText(payRollBean.getPayRollTime());
				viewHolder.tvDetial.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				viewHolder.tvDetial.getPaint().setFakeBoldText(true);
				
			}
		}

		// Keeps the first ten characters of the update time, so that string needs at least ten
		// characters or substring throws.
		viewHolder.timeTv.setText(payRollBean.getUpdateTime().substring(0,10));
		try {
			DesUtil des=new DesUtil();
			// With no salary groups, the amount comes from the record and is decrypted only when
			// it is longer than 10 characters; otherwise the first group's wages are decrypted if
			// they are not empty, and any exception is printed.
			if(payRollBean.getGroupSalaryList().size() == 0){
				if(payRollBean.getPayRollMoney().length() > 10){
					payRollMoney = des.decrypt(payRollBean.getPayRollMoney(),
							"DES_KEY_PLACEHOLDER");
				}
			}else{
				if(!payRollBean.getGroupSalaryList().get(0).getWages().equals("")){
					payRollMoney = des.decrypt(payRollBean.getGroupSalaryList().get(0).getWages(),
							"DES_KEY_PLACEHOLDER");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.moneyTv.setText("￥"+payRollMoney);
		return convertView;
	}

	/**
	 * Keeps the caller's list reference; getView reads each row's previous neighbour from it to
	 * decide the headers.
	 */
	public void setDataChanged(List<PayRoll> payRollBeanLists) {
		this.payRollLists = payRollBeanLists;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView titileTv;
		TextView timeTv;
		TextView moneyTv;
		ImageView tipImg;
		TextView tvDetial;
		ImageView money;
		
		ImageView iv_01;
	}
	private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
     
   
}
