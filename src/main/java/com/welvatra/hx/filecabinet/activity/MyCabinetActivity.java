package com.welvatra.hx.filecabinet.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gongqian.salary.R;

/**
 * 我的文件柜: the tab's list, which FileListActivity fills for the cabinet it has selected.
 */
public class MyCabinetActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclasses inherit this layout unchanged, so all three cabinet tabs share it.
		setContentView(R.layout.file_cabinet_list);
	}
}
