/*
 * Draws the person picker: each row shows a person's name and a checkbox taken from that
 * PersonBean's share flag, while taps are handled by the activity's item listener.
 */
package com.welvatra.hx.filecabinet.adaptor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.welvatra.hx.contact.bean.PersonBean;

import java.util.ArrayList;
import java.util.List;

public class ShareFilePersonListAdaptor extends BaseAdapter{
	private List<PersonBean> mData;
	private LayoutInflater inflater;
	
	/**
	 * personview Cache
	 */
	private List<View> fileViews;
	
	public ShareFilePersonListAdaptor(Context context,List<PersonBean> mData){
		this.mData=mData;
		inflater=((Activity) context).getLayoutInflater();
		fileViews = new ArrayList<View>();
	}
	
	public ShareFilePersonListAdaptor(Context context){
		inflater=((Activity) context).getLayoutInflater();
		fileViews = new ArrayList<View>();
	}
	
	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Ignores convertView and keeps one inflated view per position in fileViews, so each position
	 * reuses its own view. The name and tick are rebound on every call. For example, a first call
	 * for position 5 pads the cache to six entries and stores the new view at index 5.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position >= fileViews.size()) {
			view = null;
		} else {
			view = fileViews.get(position);
		}
		
		PersonBean person = mData.get(position);
		if (view == null){
			view =inflater.inflate(R.layout.choose_person_list_item, null);
			// The cache is padded up to position, since a later position may be bound first.
			while (fileViews.size() <= position) fileViews.add(null);
			fileViews.set(position, view);
		} 
		TextView personeName = (TextView) view.findViewById(R.id.personNameTv);
		personeName.setText(person.getName());
		
		CheckBox shareViewCheckBox = (CheckBox)view.findViewById(R.id.selectPersonCb);
		shareViewCheckBox.setChecked(person.isShareChecked());
		
		return view;
	}
	
	
	
	/**
	 * The cached views stay and are rebound from the new list on the next draw.
	 */
	public void setData(List<PersonBean> personList) {
		this.mData = personList;
	}
}
