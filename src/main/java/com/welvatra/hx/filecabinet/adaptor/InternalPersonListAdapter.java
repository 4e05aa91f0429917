package com.welvatra.hx.filecabinet.adaptor;

import android.content.Context;

import com.welvatra.hx.contact.bean.PersonBean;

import java.util.List;

/**
 * 公司内部员工选列表的适配器: the persons with their select box, as the share chooser lists them.
 */
public class InternalPersonListAdapter extends ShareFilePersonListAdaptor {
	/**
	 * All behaviour comes from ShareFilePersonListAdaptor; this class adds none.
	 */
	public InternalPersonListAdapter(Context context, List<PersonBean> personList) {
		super(context, personList);
	}
}
