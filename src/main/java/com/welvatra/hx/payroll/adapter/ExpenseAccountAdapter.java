/*
 * Lists expense reimbursement records, building each row from the ExpenseAccountBean inside an
 * ExpenseAccountReimburseBean. setDataChanged replaces the list and refreshes. getView then sets
 * an alternating icon colour, a title with a category suffix chosen by the reimbursement type
 * code, the creation date, and a status stamp chosen by the state code.
 */
package com.welvatra.hx.payroll.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.welvatra.hx.payroll.bean.ExpenseAccountBean;
import com.welvatra.hx.payroll.bean.ExpenseAccountReimburseBean;

import java.util.ArrayList;
import java.util.List;

public class ExpenseAccountAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount is 0 until setDataChanged supplies data.
	 */
	private List<ExpenseAccountReimburseBean> expenseAccountReimburseBeans = new ArrayList<ExpenseAccountReimburseBean>();

	public ExpenseAccountAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return expenseAccountReimburseBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return expenseAccountReimburseBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row reads the inner reimburse bean, so every wrapper in the list must carry one.
		ExpenseAccountBean reimburseBean = expenseAccountReimburseBeans.get(position).getReimburse();
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expenseaccout_activity_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titile = (TextView) convertView.findViewById(R.id.dbtitle);
			viewHolder.time = (TextView) convertView.findViewById(R.id.dbtime);
			viewHolder.states=(TextView) convertView.findViewById(R.id.statues_tv);
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.left_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Even positions get one colour and odd positions the other, giving striped rows: 0, 2 and
		// 4 share a colour, and 1 and 3 share the other.
		if(position%2 == 0){
			viewHolder.imageView.setBackgroundColor(Color.parseColor("#FFBF90"));
		}else{
			viewHolder.imageView.setBackgroundColor(Color.parseColor("#FE7613"));
		}
		// Codes "1" to "5" each append a different category label to the reimbursement name;
		// putting the literal first means a null type does not throw, and any other code sets no
		// title.
		if("1".equals(reimburseBean.getReimburseType())){
			viewHolder.titile.setText(reimburseBean.getReimburseName()+"(交通)");
		}else if("2".equals(reimburseBean.getReimburseType())){
			viewHolder.titile.setText(reimburseBean.getReimburseName()+"(住宿)");
		}else if("3".equals(reimburseBean.getReimburseType())){
			viewHolder.titile.setText(reimburseBean.getReimburseName()+"(餐饮)");
		}else if("4".equals(reimburseBean.getReimburseType())){
			viewHolder.titile.setText(reimburseBean.getReimburseName()+"(办公)");
		}else if("5".equals(reimburseBean.getReimburseType())){
			viewHolder.titile.setText(reimburseBean.getReimburseName()+"(其他)");
		}
		viewHolder.time.setText(reimburseBean.getCreateDate());
		// States "1" and "2" pick different stamp drawables; any other state clears the background
		// with 0, so a recycled row does not keep an earlier stamp.
		if("1".equals(reimburseBean.getTypeState())){
			viewHolder.states.setBackgroundResource(R.drawable.yspbxd);
		}else if("2".equals(reimburseBean.getTypeState())){
			viewHolder.states.setBackgroundResource(R.drawable.mspbxd);
		}else{
			viewHolder.states.setBackgroundResource(0);
		}
		
		return convertView;
	}

	/**
	 * The list must not be null, because getCount calls size on it.
	 */
	public void setDataChanged(List<ExpenseAccountReimburseBean> reimburseBeans) {
		this.expenseAccountReimburseBeans = reimburseBeans;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView titile;
		TextView time;
		TextView states;
		ImageView imageView;
	}
}
