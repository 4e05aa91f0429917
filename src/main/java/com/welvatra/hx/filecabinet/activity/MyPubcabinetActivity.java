package com.welvatra.hx.filecabinet.activity;

/**
 * 公共文件柜: the same list as MyCabinetActivity, filled by FileListActivity.
 */
public class MyPubcabinetActivity extends MyCabinetActivity {
}
