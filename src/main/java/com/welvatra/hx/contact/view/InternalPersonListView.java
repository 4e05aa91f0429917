/*
 * Displays a list of PersonBean entries. The two-argument constructor wires an
 * InternalPersonListAdapter over the given list, a drawable divider and a transparent cache color
 * hint; the one-argument constructor sets none of these.
 */
package com.welvatra.hx.contact.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import com.gongqian.salary.R;
import com.welvatra.hx.contact.adapter.InternalPersonListAdapter;
import com.welvatra.hx.contact.bean.PersonBean;

import java.util.List;

public class InternalPersonListView extends ListView {
	private static final String TAG = "InternalPersonListView";
	private List<PersonBean> personList;
	private InternalPersonListAdapter adapter;
	public InternalPersonListView(Context context) {
		super(context);
	}

	public InternalPersonListView(Context context,
			List<PersonBean> personList) {
		super(context);
		this.personList = personList;
		this.setDivider(getResources().getDrawable(R.drawable.line));
		adapter = new InternalPersonListAdapter(context,personList);
		// Color.alpha(0) is 0, a fully transparent hint.
		this.setCacheColorHint(Color.alpha(0));
		this.setAdapter(adapter);
	}

	public List<PersonBean> getPersonList() {
		return personList;
	}

	/**
	 * Only the field changes; the adapter keeps the list it was built with.
	 */
	public void setPersonList(List<PersonBean> personList) {
		this.personList = personList;
	}

}
