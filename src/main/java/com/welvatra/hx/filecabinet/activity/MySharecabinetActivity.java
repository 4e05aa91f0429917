package com.welvatra.hx.filecabinet.activity;

/**
 * 共享文件柜: the same list as MyCabinetActivity, filled by FileListActivity.
 */
public class MySharecabinetActivity extends MyCabinetActivity {
}
