/*
 * Shows a grid of attachment images fetched over HTTP through Universal Image Loader. The
 * constructor sets up the shared loader and the display options. dataNotifyChange swaps in a list
 * of FilesBean and triggers a redraw. getView then builds each cell's URL from a stored server
 * address and that bean's file path.
 */
package com.welvatra.hx.payroll.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gongqian.salary.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.payroll.bean.FilesBean;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends BaseAdapter {
	private Context _context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ViewHolder holder;
	private List<FilesBean> attachmentList;  

	public AttachmentAdapter(Context context) {
		this._context = context;
		attachmentList = new ArrayList<FilesBean>();
		// The loading state and the empty-URI case show the same stub drawable; results are cached
		// in memory and on disc, so cells scrolled back into view reload from cache.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.load1)
				.showImageForEmptyUri(R.drawable.load1).cacheInMemory()
				.cacheOnDisc().build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return attachmentList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("当前位置==========》"+position);
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.attachment_grid_item1, null);
			holder = new ViewHolder();
			holder.fileImg = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The host is read on every call, so a changed "ip" preference takes effect on the next
		// redraw; Constants.IP is used when the key is absent.
		SharedPreferences sf = _context.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		String ipPortStr = sf.getString("ip", Constants.IP);
		imageLoader.displayImage("http://" + ipPortStr + "/attachFiles/"
				+ attachmentList.get(position).getFilePath(),
				holder.fileImg, options);
		return convertView;
	}

	private class ViewHolder {
		public ImageView fileImg;
	}

	public void dataNotifyChange(List<FilesBean> list) {
		// Keeps the caller's list reference rather than a copy.
		this.attachmentList = list;
		notifyDataSetChanged();
	}

}
