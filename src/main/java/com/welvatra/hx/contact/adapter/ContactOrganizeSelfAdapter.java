/*
 * Binds a list of PersonBean entries to a contact-organization list, treating an entry with a
 * non-empty group id as a department and any other entry as a person. Each getView call reuses or
 * inflates a row and fills it through one of two paths: a department shows a child count from
 * PersonSelfService and an arrow, and a person shows phone, post and an avatar that the shared
 * ImageLoader fetches asynchronously with corner radius 10. setDataChanged replaces the list and
 * triggers a redraw.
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

public class ContactOrganizeSelfAdapter extends BaseAdapter
{
	/** 部门列表 **/
	private List<PersonBean> _personList;
	private Context _context;
	private DisplayImageOptions options;
	/**
	 * Used on every department row to count the children under that group id.
	 */
	private PersonSelfService personSelfService;
	private SharedPreferences sf1;
	/**
	 * Singleton loader, so caches and queued display tasks are shared with any other caller of
	 * getInstance.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ContactOrganizeSelfAdapter(List<PersonBean> departmentList, Context context)
	{
		this._personList = departmentList;
		this._context = context;
		// Shows the stub drawable while loading and for an empty URI, caches in memory and on
		// disk, downsamples by an integer factor, and rounds corners with radius 10.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar1).showImageForEmptyUri(R.drawable.default_avatar1).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(10)).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// Sets up the loader with defaults before getView can ask it to display anything.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		personSelfService = new PersonSelfService(_context);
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
		// Row index doubles as the id, so ids are not stable across list replacement.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		PersonBean bean = _personList.get(position);
		// When no recycled row is offered, one is inflated and its views are found once and saved
		// in the tag.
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

		// A null or empty group id makes the entry a person.
		if (bean.getGroupId() != null && !"".equals(bean.getGroupId()))
		{
			List<PersonBean> childList = personSelfService.queryChildOrg(bean.getGroupId());
			holder.departmentCountView.setVisibility(View.VISIBLE);
			holder.contactArrow.setVisibility(View.VISIBLE);
			// For example, a group with five children shows "(5)".
			holder.departmentCountView.setText("(" + childList.size() + ")");
			holder.contactUserNameText.setText(bean.getName());
			holder.contactPhoneNumText.setVisibility(View.GONE);
			holder.contactPostText.setVisibility(View.GONE);
			// Cancelling any avatar load still attached to this recycled view keeps it from
			// overwriting the department icon.
			imageLoader.cancelDisplayTask(holder.contactFirstLetterText);
			holder.contactFirstLetterText.setImageResource(R.drawable.oragizehead_img);
		}
		else
		{
			// Visibilities are set explicitly on both paths since a reused row still carries its
			// previous item's state.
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
				// Hiding alone would leave the old post text in the view, so it is emptied too.
				holder.contactPostText.setText("");
			}
			sf1 = _context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
			imageLoader.displayImage("http://" + sf1.getString("ip", Constants.IP) + bean.getAvatar(), holder.contactFirstLetterText, options);
		}

		return convertView;
	}

	public void setDataChanged(List<PersonBean> persons)
	{
		// Stores the new list reference as given, then notifies so rows are rebuilt from it.
		this._personList = persons;
		notifyDataSetChanged();
	}

	/**
	 * Stored as the row's tag so a recycled row can reach its views without searching again.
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
