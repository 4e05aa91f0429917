/*
 * Binds a list of QuanBu_AfterBean records to rows that each hold one MyDraw view. It copies each
 * bean's background, time, money and flag into that view's setters. The list is supplied at
 * construction and can be swapped through setChangerAdapter, which also triggers a redraw.
 */
package com.welvatra.hx.payroll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gongqian.salary.R;
import com.welvatra.hx.lc.userdefined.MyDraw;
import com.welvatra.hx.payroll.bean.QuanBu_AfterBean;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<QuanBu_AfterBean> myDrawList;
	/**
	 * A shared holder field that is reassigned on every getView call, so it only refers to the row
	 * currently being bound.
	 */
	ViewHolder holder;

	public MyAdapter(Context context, ArrayList<QuanBu_AfterBean> myDrawList) {
		super();
		this.context = context;
		this.myDrawList = myDrawList;
	}

	@Override
	public int getCount() {
		return myDrawList.size();
	}

	@Override
	public Object getItem(int position) {
		return myDrawList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.items_my, null);
			holder.items = (MyDraw) convertView.findViewById(R.id.my);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QuanBu_AfterBean myDrawBean = myDrawList.get(position);
		holder.items.setA(myDrawBean.getBackground());
		holder.items.setTime(myDrawBean.getTime());
		holder.items.setMoney(myDrawBean.getMoney());
		holder.items.setFlag(myDrawBean.getFlag());
		return convertView;
	}

	static class ViewHolder {

		MyDraw items;
	}

	/**
	 * Replaces the list reference and redraws; later getView calls read the new list.
	 */
	public void setChangerAdapter(ArrayList<QuanBu_AfterBean> myDrawList) {
		this.myDrawList = myDrawList;
		notifyDataSetChanged();
	}
}
