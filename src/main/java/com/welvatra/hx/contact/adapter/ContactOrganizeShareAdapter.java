/*
 * Binds PersonBean entries to a contact-organization list, treating an entry with a non-empty
 * group id as a department and any other entry as a person. getView recycles or inflates a row and
 * fills it through one of two branches: a department shows a child count from PersonSelfService,
 * an arrow and an organization icon, and a person shows phone, post and a rounded avatar that the
 * shared ImageLoader loads in the background. setDataChanged replaces the list and asks the view
 * to refresh.
 */
package com.welvatra.hx.contact.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.contact.bean.PersonBean;
import com.welvatra.hx.contact.service.PersonSelfService;

import java.util.List;

public class ContactOrganizeShareAdapter extends BaseAdapter
{
	private SharedPreferences sf1;
	/**
	 * Consulted on each department row to count that group's children.
	 */
	private PersonSelfService personSelfService;
	private DisplayImageOptions options;
	/**
	 * Shared singleton, so its caches and pending tasks are common to every user of getInstance.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** 部门列表 **/
	private List<PersonBean> _personList;
	private Context _context;

	public ContactOrganizeShareAdapter(List<PersonBean> personList, Context context)
	{
		this._personList = personList;
		this._context = context;
		// The portrait drawable appears while loading and the avatar drawable when the URI is
		// empty; images are cached in memory and on disk, downsampled by an integer factor, and
		// given corners of radius 10.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_portrait).showImageForEmptyUri(R.drawable.default_avatar).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(10)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Initializes the loader with defaults before getView calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		personSelfService = new PersonSelfService(context);
	}

	@Override
	public int getCount()
	{
		return _personList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return _personList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so it changes when the list is swapped.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		PersonBean bean = _personList.get(position);
		// Without a reusable row, a fresh one is inflated and its views are cached in the tag
		// after a single lookup.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(_context).inflate(R.layout.contact_organize_item, null);
			holder = new ViewHolder();
			holder.contactFirstLetterText = (ImageView) convertView.findViewById(R.id.contact_firstLetter_text);
			holder.contactUserNameText = (TextView) convertView.findViewById(R.id.contact_userName_text);
			holder.contactPhoneNumText = (TextView) convertView.findViewById(R.id.contact_phoneNum_text);
			holder.contactPostText = (TextView) convertView.findViewById(R.id.contact_post_text);
			holder.departmentCountView = (TextView) convertView.findViewById(R.id.departmentCountView);
			holder.contactArrow = (ImageView) convertView.findViewById(R.id.imgContactArrow);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty group id falls through to the person branch.
		if (bean.getGroupId() != null && !"".equals(bean.getGroupId()))
		{
			List<PersonBean> childList = personSelfService.queryChildOrg(bean.getGroupId());
			holder.departmentCountView.setVisibility(View.VISIBLE);
			holder.contactArrow.setVisibility(View.VISIBLE);
			// A group whose query yields two children displays "(2)".
			holder.departmentCountView.setText("(" + childList.size() + ")");
			holder.contactUserNameText.setText(bean.getName());
			holder.contactPhoneNumText.setVisibility(View.GONE);
			holder.contactPostText.setVisibility(View.GONE);
			// Stops any avatar request still bound to this reused view so it cannot overwrite the
			// organization icon.
			imageLoader.cancelDisplayTask(holder.contactFirstLetterText);
			holder.contactFirstLetterText.setImageResource(R.drawable.default_organization);
		}
		else
		{
			// Both branches set every visibility because a recycled row keeps the state its
			// previous item left.
			holder.departmentCountView.setVisibility(View.GONE);
			holder.contactArrow.setVisibility(View.GONE);
			holder.contactUserNameText.setText(bean.getName());
			if (!"".equals(bean.getMobile()))
			{
				holder.contactPhoneNumText.setVisibility(View.VISIBLE);
				holder.contactPhoneNumText.setText(bean.getMobile());
			}
			else
			{
				holder.contactPhoneNumText.setVisibility(View.GONE);
			}
			if (!"".equals(bean.getPost()))
			{
				holder.contactPostText.setVisibility(View.VISIBLE);
				holder.contactPostText.setText(bean.getPost());
			}
			else
			{
				holder.contactPostText.setVisibility(View.GONE);
				// Clearing the text as well as hiding it leaves no stale post on the reused row.
				holder.contactPostText.setText("");
			}
			sf1 = _context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
			imageLoader.displayImage("http://" + sf1.getString("ip", Constants.IP) + bean.getAvatar(), holder.contactFirstLetterText, options);
		}

		return convertView;
	}

	public void setDataChanged(List<PersonBean> persons)
	{
		// The given list is kept by reference, and the notify makes the list view call getCount
		// and getView again.
		this._personList = persons;
		notifyDataSetChanged();
	}

	/**
	 * Kept in the row's tag so reuse avoids repeated findViewById calls.
	 */
	private static class ViewHolder
	{
		public ImageView contactFirstLetterText;
		public TextView contactUserNameText;
		public TextView contactPhoneNumText;
		public TextView contactPostText;
		public TextView departmentCountView;
		public ImageView contactArrow;
	}
}
