/*
 * Backs an attachment picker grid that shows the chosen files plus one trailing "add" cell. Data
 * comes in through changeDataNotify or dataNotifyChange, which replace the list and refresh.
 * getView then fills each cell as either the add button or a file cell. Image files get a
 * thumbnail from local storage through the shared image loader, while other files show the icon
 * resource stored on their bean.
 */
package com.welvatra.hx.payroll.adapter;

import android.content.Context;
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
import com.welvatra.hx.attachment.bean.AttachmentBean;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentChooseAdapter extends BaseAdapter {
	private Context _context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ViewHolder holder;
	private List<AttachmentBean> attachmentList;

	public AttachmentChooseAdapter(Context context) {
		this._context = context;
		attachmentList = new ArrayList<AttachmentBean>();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.load)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory()
				.cacheOnDisc().build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}

	@Override
	public int getCount() {
		// Adds one cell for the add button: with 3 attachments the count is 4, and position 3 is
		// the add cell.
		return attachmentList.size() + 1;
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
		System.out.println("当前位置==========》" + position);
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.attachment_grid_item2, null);
			holder = new ViewHolder();
			holder.fileImg = (ImageView) convertView
					.findViewById(R.id.fileDefaultImage);
			holder.fileNameView = (TextView) convertView
					.findViewById(R.id.fileNameView);
			holder.fileSizeView = (TextView) convertView
					.findViewById(R.id.fileSizeView);
			holder.addImag = (ImageView) convertView
					.findViewById(R.id.addphoto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The extra last cell is the "add" button
		if (position == attachmentList.size()) {
			// Every branch sets all four visibilities, because a recycled cell may last have been
			// the other kind.
			holder.fileNameView.setVisibility(View.GONE);
			holder.fileSizeView.setVisibility(View.GONE);
			holder.addImag.setVisibility(View.VISIBLE);
			holder.fileImg.setVisibility(View.GONE);
		} else {
			holder.addImag.setVisibility(View.GONE);
			holder.fileImg.setVisibility(View.VISIBLE);
			holder.fileNameView.setVisibility(View.VISIBLE);
			holder.fileSizeView.setVisibility(View.VISIBLE);
			AttachmentBean attachmentBean = attachmentList.get(position);
			holder.fileNameView.setText(attachmentBean.getFileName());
			// The thumbnail is first looked for under Constants.SAVE_IMAGE_PATH by file name, so a
			// file named x.jpg is checked at SAVE_IMAGE_PATH + "x.jpg".
			String imgPath = Constants.SAVE_IMAGE_PATH
					+attachmentBean.getFileName();
			File file = new File(imgPath);
			// Requires a non-null intent type, since equals is called on it.
			if(attachmentBean.getIntentType().equals("image/*")){
				if(file.exists()){
					// Clearing the background removes any file icon left on a recycled cell that
					// last showed a non-image file.
					holder.fileImg.setBackgroundResource(0);
					// The measured length is written back into the bean as a string and then
					// formatted by Tools.FileSizeForm, so the bean's size matches the saved copy.
					attachmentBean.setFileSize(file.length()+"");
					holder.fileSizeView.setText(Tools.FileSizeForm(Long.valueOf(attachmentBean.getFileSize())));
					imageLoader.displayImage("file://"+imgPath, holder.fileImg, options);
				}else{
					holder.fileImg.setBackgroundResource(0);
					// With no saved copy, the thumbnail is loaded from the bean's local path
					// instead.
					imageLoader.displayImage("file://"+attachmentBean.getLocalPath(), holder.fileImg, options);
				}
			}else{
				imageLoader.displayImage("", holder.fileImg);
				// Non-image files use the bean's icon drawable as the cell background.
				holder.fileImg.setBackgroundResource(attachmentBean.getFileIcon());
			}
		}
		return convertView;
	}

	public Context get_context() {
		return _context;
	}

	public void set_context(Context _context) {
		this._context = _context;
	}

	/**
	 * Has the same effect as dataNotifyChange; this one accepts any List, while the other accepts
	 * only ArrayList.
	 */
	public void changeDataNotify(List<AttachmentBean> data) {
		this.attachmentList = data;
		notifyDataSetChanged();
	}

	/**
	 * Holder fields are looked up once per inflated cell and reused whenever that cell is
	 * recycled.
	 */
	private class ViewHolder {
		public ImageView fileImg, addImag;
		public TextView fileNameView, fileSizeView;
	}

	public void dataNotifyChange(ArrayList<AttachmentBean> data) {
		this.attachmentList = data;
		notifyDataSetChanged();
	}
	
}
