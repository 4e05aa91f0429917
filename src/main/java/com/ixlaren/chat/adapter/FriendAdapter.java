/*
 * Binds a list of users to rows that are grouped under an uppercase letter index, with one "#"
 * group for sort keys that are empty or start with a non-letter. initKeyMap runs on construction
 * and on every setData call, recording the first position of each group. getView reads that map so
 * that only the first row of a group shows its index header. getView also shows or hides the row
 * checkbox and fills in the avatar through the shared ImageLoader.
 */
package com.ixlaren.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.ixlaren.chat.entity.User;
import com.ixlaren.chat.global.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendAdapter extends BaseAdapter
{
	private Context mContext ;
	
	private List<User> mData;
	
	//头像加载工具类
	private ImageLoader mImageLoader = new ImageLoader();
	
	/**
	 * Maps an index letter, or "#", to the position of the row that starts its group; getView
	 * reads it to decide which rows show a header.
	 */
	private HashMap<String, Integer> mKeyMap = new HashMap<String, Integer>();
	
	private int mStart;
	
	private final LayoutInflater mInflater;
	
	/**
	 * Holds the letter of the previous lettered row while initKeyMap scans the list; it is reset
	 * to "-1" so the first letter always differs.
	 */
	private String temp= "-1";
	
	private boolean mIsShowCheckBox = false;
	
	public FriendAdapter(Context context, List<User> data)
	{
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = data;
		initKeyMap();		
	}

	public void setData(List<User> data) 
	{
		this.mData = data;
		initKeyMap();
	}
	
	/**
	 * Example: sort keys "ann", "Bob", "bea", "3x", "" give A→0, B→1 and #→3, because case is
	 * folded and "#" keeps only its first position.
	 */
	public void initKeyMap() 
	{
		if(!mKeyMap.isEmpty())
		{
			mKeyMap.clear();
		}
		mStart = 0;
		temp = "-1";
		for (int i = mStart; i < mData.size(); i++) 
		{
			if (TextUtils.isEmpty(mData.get(i).mSort)) 
			{
				if (!mKeyMap.containsKey("#"))
				{
					mKeyMap.put("#", i);
				}
			}
			else
			{
				String c = String.valueOf(mData.get(i).mSort.charAt(0)).toUpperCase();
				if(isLetter(c)) 
				{
					// A new entry is made only when the letter differs from the previous lettered
					// row, so consecutive rows with the same letter keep the first row's position;
					// rows without a letter leave temp unchanged.
					if (!c.equals(temp)) 
					{
						mKeyMap.put(c, i);
						temp = c;
					}	
				} 
				else
				{
					// Every item without a letter shares one "#" entry, which points at the first
					// such item.
					if (!mKeyMap.containsKey("#"))
					{
						mKeyMap.put("#", i);
					}
				}
			}
		}
	}
	
	public HashMap<String, Integer> getSortKey()
	{
		return mKeyMap;
	}
	
	public HashMap<String, Bitmap> getImageBuffer()
	{
		return mImageLoader.getImageBuffer();
	}
	
	private boolean isLetter(String c)
	{
		Pattern p = Pattern.compile("[a-zA-Z]+"); 
		Matcher m = p.matcher(c); 
		return m.matches();
	}
	
	@Override
	public int getCount() 
	{
		return mData.size();
	}

	public void setIsShowCheckBox(boolean isShow)
	{
		mIsShowCheckBox = isShow;
	}
	
	@Override
	public Object getItem(int position) 
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in its tag, which saves repeating the
		// findViewById lookups.
		if (null == convertView)
		{
			convertView = mInflater.inflate(R.layout.friend_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mUserNameTextView = (TextView) convertView.findViewById(R.id.username);
			viewHolder.mHeaderView = (ImageView) convertView.findViewById(R.id.headerimage);
			viewHolder.mSignView = (TextView) convertView.findViewById(R.id.sign);
			viewHolder.mSortKeyView = (TextView) convertView.findViewById(R.id.sortKey);
			viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkperson);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		User user = mData.get(position);
		if (user != null)
	    {	
			if(mIsShowCheckBox)
			{
				viewHolder.mCheckBox.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.mCheckBox.setVisibility(View.GONE);
			}
			
	         // The key is derived with the same rules as initKeyMap, so it names an existing map
	         // entry.
	         String sortKey = "" ;
	         if (TextUtils.isEmpty(user.mSort))
	        {
				sortKey = "#" ;
			}
	        else
	        {
	        	sortKey = String.valueOf(user.mSort.charAt(0)).toUpperCase();
				if (isLetter(sortKey) == false) 
				{
					sortKey = "#";
				}
			}
	         //只在每组首项显示索引字母
	        if (mKeyMap != null)
	        {
				// The Integer from the map is unboxed and compared with position, so only the row
				// recorded for the group shows its letter.
				if (mKeyMap.get(sortKey) == position)
				{
					viewHolder.mSortKeyView.setVisibility(View.VISIBLE);
					viewHolder.mSortKeyView.setText(sortKey);
				}
				else
				{
					viewHolder.mSortKeyView.setVisibility(View.GONE);
				}
			}
			
	        viewHolder.mUserNameTextView.setText(user.nickName);
	        viewHolder.mSignView.setText(user.phone);
	        
	        if (!TextUtils.isEmpty(user.mSmallHead))
			{
	        	viewHolder.mHeaderView.setTag(user.mSmallHead);
	        	// A recycled ImageView may still show another user's avatar, so the default image
	        	// is set until the loader supplies this URL's bitmap; the URL is stored as the
	        	// view's tag.
	        	if (mImageLoader.getImageBuffer().get(user.mSmallHead) == null)
	        	{
	        		viewHolder.mHeaderView.setImageBitmap(null);
	        		viewHolder.mHeaderView.setImageResource(R.drawable.default_header);
	        	}
	        	mImageLoader.getBitmap(mContext,viewHolder.mHeaderView, null, user.mSmallHead,0, false,false);
			}
	        else
	        {
	        	viewHolder.mHeaderView.setImageResource(R.drawable.default_header);
	        }
	        // The checked state is read from the user on every bind, because a recycled row would
	        // otherwise keep the previous user's check.
	        viewHolder.mCheckBox.setChecked(user.isShow);
	    }
		return convertView ;
	}

	static final class ViewHolder
	{
		TextView mSortKeyView ;
		TextView mUserNameTextView ;
		TextView mSignView ;
		ImageView mHeaderView ;
		private CheckBox mCheckBox ;
		@Override
		public int hashCode()
		{
			// The hash is the sum of the hashes of four of the held views; the checkbox is not
			// included.
			return mUserNameTextView.hashCode() + mSignView.hashCode() + mHeaderView.hashCode()+ mSortKeyView.hashCode();
		}
	}
}
