/*
 * Draws the file cabinet list. Each row shows an icon and the name, then either the release date
 * with the size or file count, or, when fileType is "2", the share time and the sharer's name.
 * flag picks the mode: true shows the right-hand arrow and false shows a checkbox on each row.
 * Ticks live in mChecked by position rather than in the views, so recycled rows are redrawn from
 * it, and other code can read it because it is public.
 */
package com.welvatra.hx.filecabinet.adaptor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.welvatra.hx.filecabinet.pojo.FileBean;

import java.util.ArrayList;
import java.util.List;

public class FileListAdaptor extends BaseAdapter {
	private List<FileBean> mData;
	private String fileType;
	private Context context;
	/**
	 * true is browse mode (arrow shown) and false is edit mode (checkboxes shown); getView reads
	 * it for each row, so a change shows only after notifyDataSetChanged.
	 */
	private boolean flag = true;
	private LayoutInflater inflater;
	public List<Boolean> mChecked;//每个列表后面的多选框
	private List<View> fileViews;
	
	public FileListAdaptor(Context context){
		this.context = context;
		inflater=((Activity) context).getLayoutInflater();
		fileViews = new ArrayList<View>();
	}
	
	public FileListAdaptor(Context context,List<FileBean> mData){
		this.context = context;
		this.mData=mData;
		inflater=((Activity) context).getLayoutInflater();
		fileViews = new ArrayList<View>();
		// mChecked holds one entry per file from the list given here; the one-argument constructor
		// leaves it null (rows then show no ticks), and setData does not resize it, so a list given
		// later needs a matching size before its rows are shown.
		mChecked = new ArrayList<Boolean>();
		for (int i = 0;i<mData.size();i++){
			mChecked.add(false);//初始化设置未选中
		}
	}
		
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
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

	@Override
	public View getView(final int itemPosition, View convertView, ViewGroup parent) {
		final FileBean fileBean = mData.get(itemPosition);
		ViewHolder holder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.files_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);//新创建时才存入holder
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		//新添加时，在每个convertView里存入ViewHolder对象，当需要获取时从中取得
	
		//加载ViewHolder
		ImageView fileicon = (ImageView) convertView.findViewById(R.id.file_icon);
		ImageView fileright = (ImageView) convertView.findViewById(R.id.file_right);
		TextView filename = (TextView) convertView.findViewById(R.id.file_Name);
		TextView filesize = (TextView) convertView.findViewById(R.id.file_size);
		TextView filereleasetime = (TextView) convertView.findViewById(R.id.file_create_date);
		//设置每个多选框移动函数
		holder.cb = (CheckBox) convertView.findViewById(R.id.file_right_cb);
		// The tick is restored from mChecked, so a redrawn or recycled row shows its own item's state.
		holder.cb.setChecked(mChecked != null && mChecked.get(itemPosition));
		// By the time onClick runs, the CheckBox has already flipped itself, and setChecked then
		// forces it to the mChecked value. For a default folder (def "1") this undoes the flip.
		// For example, tapping row 2 on an ordinary file turns false into true, while a default
		// folder stays false.
		holder.cb.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if(!fileBean.getDef().equals("1")){//判断是否为默认文件夹
					if(mChecked.get(itemPosition)){
						mChecked.set(itemPosition, false);
					}else{
						mChecked.set(itemPosition, true);
					}
					cb.setChecked(mChecked.get(itemPosition));//设置选中状态
				}else{
					mChecked.set(itemPosition, false);//默认文件夹不能设置
					cb.setChecked(mChecked.get(itemPosition));//设置选中状态
					Toast.makeText(context, "默认文件夹不能删除", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//当可编辑时显示可编辑
		if(flag==false){
			holder.cb.setVisibility(View.VISIBLE);
			fileright.setVisibility(View.GONE);
		}else{
			holder.cb.setVisibility(View.GONE);
			fileright.setVisibility(View.VISIBLE);
		}
		
		convertView.setTag(holder);
	
		if (fileBean != null) {
			// A fileIcon of -1 gets the folder drawable; any other value is used as a drawable
			// resource id.
			if (-1 == fileBean.getFileIcon()){
				fileicon.setImageResource(R.drawable.file_directory_icon);
			} else {
				fileicon.setImageResource(fileBean.getFileIcon());
			}
			
			if (fileBean.getFileName() != null){
				filename.setText(fileBean.getFileName());
			}
			
			if ("2".equals(fileType)){//分享文件列表显示
				if (fileBean.getShareTime() != null){
					filereleasetime.setText("时间:"+fileBean.getShareTime());
				}
				if (fileBean.getShareUserName() != null){
					filesize.setText("分享人:"+fileBean.getShareUserName());
				}
			}else{
				if (fileBean.getReleaseDate() != null){
					filereleasetime.setText(fileBean.getReleaseDate());
				}
					// This runs after the flag branch, so in browse mode only directories keep the
					// arrow, and a recycled row's hidden arrow is first made visible again by that
					// branch before this decides.
					if(fileBean.getIsDirectory().equals("true")){
						filesize.setText(fileBean.getSubFiles()+"个文件");
						fileright.setImageResource(R.drawable.bg_right);
					}else{
						filesize.setText(fileBean.getFileSize()+"KB");
						fileright.setVisibility(View.GONE);
					}
			}
			
		}
		return convertView;
	}
	
	/**
	 * Only the list is swapped: mChecked keeps its old size and ticks, and rows show the new data
	 * only after notifyDataSetChanged.
	 */
	public void setData(List<FileBean> fileLists) {
		this.mData = fileLists;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	
	/**
	 * Holds the row's CheckBox, which is looked up again on every getView call.
	 */
	public class ViewHolder{
		public CheckBox cb = null;
	}
}
