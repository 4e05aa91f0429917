/*
 * A list view of employees, backed by an InternalPersonListAdapter that gets the list handed to
 * the two-argument constructor, with a custom divider drawable and a transparent cache colour
 * hint.
 */
package com.welvatra.hx.filecabinet.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import com.gongqian.salary.R;
import com.welvatra.hx.contact.bean.PersonBean;
import com.welvatra.hx.filecabinet.adaptor.InternalPersonListAdapter;

import java.util.List;

/**
 * 公司内部员工选列表
 * 
 */

public class InternalPersonListView extends ListView {
	private static final String TAG = "InternalPersonListView";

	private List<PersonBean> personList; // 数据集合

	private InternalPersonListAdapter adapter; // 适配器

	/**
	 * Sets no list and no adapter, so getPersonList returns null until setPersonList is called.
	 */
	public InternalPersonListView(Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public InternalPersonListView(Context context, List<PersonBean> personList) {
		super(context);

		this.personList = personList;

		this.setDivider(this.getResources().getDrawable(R.drawable.line)); // 设置listview的分隔线
		adapter = new InternalPersonListAdapter(context, personList);
		this.setCacheColorHint(Color.alpha(0)); // 设置listview的缓存颜色为透明
		this.setAdapter(adapter);
	}

	public List<PersonBean> getPersonList() {
		return personList;
	}

	/**
	 * Only the field is reassigned; the adapter created in the constructor is not given the new
	 * list.
	 */
	public void setPersonList(List<PersonBean> personList) {
		this.personList = personList;
	}

}
