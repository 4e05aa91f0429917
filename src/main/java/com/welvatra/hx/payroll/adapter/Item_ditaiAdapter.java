/*
 * Shows one salary group as a list: a header row with the group name, followed by one row per
 * salary item. Each item row carries that item's total over all value beans. getView computes the
 * total by using reflection to read, from each Value_ItemBean, the field named by the item's basis
 * name. It decrypts that value with DesUtil and adds up the parsed floats.
 */
package com.welvatra.hx.payroll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.welvatra.hx.DesUtil;
import com.welvatra.hx.payroll.bean.ItemBean_grouplist;
import com.welvatra.hx.payroll.bean.ItemBean_templist;
import com.welvatra.hx.payroll.bean.Value_ItemBean;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Item_ditaiAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Value_ItemBean> valueList = new ArrayList<Value_ItemBean>();
	private ArrayList<ItemBean_templist> itemList = new ArrayList<ItemBean_templist>();
	private ItemBean_grouplist title;
	VH vh;

	public Item_ditaiAdapter(Context mContext,
			ArrayList<Value_ItemBean> valueList,
			ArrayList<ItemBean_templist> itemList, ItemBean_grouplist title) {
		super();
		this.mContext = mContext;
		this.valueList = valueList;
		this.itemList = itemList;
		this.title = title;
	}

	@Override
	public int getCount() {
		// Row 0 is the header, so rows 1..n map to itemList index position - 1; 4 items give 5
		// rows.
		return itemList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header row has no backing item.
		if (position == 0) {
			return null;
		} else {
			return itemList.get(position - 1);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			vh = new VH();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.a_item,
					null);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_content_title = (TextView) convertView
					.findViewById(R.id.tv_content_title);
			vh.tv_value = (TextView) convertView
					.findViewById(R.id.tv_content_value);
			convertView.setTag(vh);
		} else {
			vh = (VH) convertView.getTag();
		}
		if (position != 0) {
			vh.tv_content_title.setVisibility(View.VISIBLE);
			vh.tv_value.setVisibility(View.VISIBLE);
			vh.tv_title.setVisibility(View.GONE);
			String fieldName = itemList.get(position - 1).getSalaryFieldName();
			String basisName = itemList.get(position - 1).getBasisName();
			Float f_dan = 0f;
			// Sum the decrypted value of the field named by the item across all value beans
			for (int i = 0; i < valueList.size(); i++) {
				Class clazz = valueList.get(i).getClass();
				try {
					// getDeclaredField finds only fields declared on the bean's own runtime class,
					// not inherited ones; setAccessible lets private fields be read.
					Field f = clazz.getDeclaredField(basisName);
					f.setAccessible(true);
					Object encryptedValue = f.get(valueList.get(i));
					DesUtil des = new DesUtil();
					// Any failure for a bean (a missing field, a null value, a decryption error or
					// a number parse error) is printed and that bean adds nothing; values
					// decrypting to "100" and "50.5" plus one failure sum to 150.5.
					f_dan += Float.valueOf(des.decrypt(encryptedValue.toString(),
							"DES_KEY_PLACEHOLDER"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Shown in Float's string form, such as 150.5, or 0.0 when nothing was added.
			vh.tv_value.setText(String.valueOf(f_dan));
			vh.tv_content_title.setText(fieldName);
			return convertView;
		} else {
			// Each branch sets all three visibilities, because views are recycled between header
			// rows and item rows.
			vh.tv_content_title.setVisibility(View.GONE);
			vh.tv_value.setVisibility(View.GONE);
			vh.tv_title.setVisibility(View.VISIBLE);
			vh.tv_title.setText(title.getGroupingName());
			return convertView;
		}
	}

	static class VH {
		TextView tv_title, tv_value, tv_content_title;

	}
}
