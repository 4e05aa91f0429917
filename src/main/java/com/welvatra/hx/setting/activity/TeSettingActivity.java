/*
 * Settings screen for three server addresses and a member id, each prefilled from stored
 * preferences or a Constants default. onCreate builds the views, and the back button's listener
 * set in updateButton validates and saves the input. The three addresses go to the
 * "client_preferences" store held in sf; the member id goes to the inherited sp store. Both the
 * matching Constants statics and the stores are updated before the screen closes.
 */
package com.welvatra.hx.setting.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gongqian.salary.R;
import com.welvatra.hx.common.Constants;
import com.welvatra.hx.common.MOAOnClickListener;
import com.welvatra.hx.common.activity.BaseActivity;

public class TeSettingActivity  extends BaseActivity{
	private SharedPreferences sf; 
	private SharedPreferences.Editor editor ;
	EditText ipEt;
	EditText ywIp;
	EditText mhIp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sf = getSharedPreferences("client_preferences",MODE_PRIVATE); 
		
		View set_titleView = getLayoutInflater().inflate(R.layout.activity_setting_moa, null);
		mainView.addView(set_titleView);
		setTitleText(resource.getString(R.string.tosettingset));
		// The listener is attached before the EditText fields are assigned, which works because
		// they are read only when it is clicked.
		updateButton();
		ipEt = (EditText) set_titleView.findViewById(R.id.tosetip);
		ywIp = (EditText) set_titleView.findViewById(R.id.tosetywip);
		mhIp = (EditText) set_titleView.findViewById(R.id.tosetmhip);
		ipEt.setText(sf.getString("ip", Constants.IP));
		ywIp.setText(sf.getString("ywIp",Constants.IP_FG));
		mhIp.setText(sf.getString("mhIp",Constants.UPDATE_IP));
		ipEt.setSelection(ipEt.length());
		
		memberEdit = (EditText) findViewById(R.id.member_edit);
		memberEdit.setText(sp.getString("partyId", Constants.partyId));
		
	}

	public void updateButton() {

		setTitleLeftButtonBack("", R.drawable.back_selector, new MOAOnClickListener() {
			@Override
			public void onClick(View v) {
				final String ipet = ipEt.getText().toString().trim();
				// Any character in the listed CJK blocks rejects the input, e.g. "192。168.1.1"
				// fails because "。" is CJK punctuation.
				if(isChinese(ipet)){
					Toast.makeText(TeSettingActivity.this, "ip地址不能包含中文字符", Toast.LENGTH_LONG).show();
				}else{
					// Constants.IP takes the trimmed value even when the emptiness check below
					// fails and nothing is saved.
					Constants.IP = ipEt.getText().toString().trim();
					// Only the first address is trimmed; the other two are checked and stored as
					// typed.
					if(!"".equals(Constants.IP) && !"".equals(ywIp.getText().toString()) && !"".equals(mhIp.getText().toString())){
						editor  = sf.edit();
						editor.putString("ip",Constants.IP);
						editor.putString("ywIp",ywIp.getText().toString());
						editor.putString("mhIp",mhIp.getText().toString());
						// commit writes synchronously, so the values are stored before finish
						// runs.
						editor.commit();
						
						Constants.partyId = memberEdit.getText().toString();
						SharedPreferences.Editor editor2 = sp.edit();
						editor2.putString("partyId", memberEdit.getText().toString());
						editor2.commit();
						finish();
					}else{
						Toast.makeText(TeSettingActivity.this, "ip地址不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}
	
	/**
	 * @description 判断字符串是否包含中文字符
	 */
	public static boolean isChinese(String strName) {
		// An empty string has no characters and returns false.
		char[] ch = strName.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (isChinese(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据Unicode编码范围判断中英文
	 */
	private static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}
	
	/**
	 * Assigned in onCreate from the activity's whole view tree, not from the inflated settings
	 * layout.
	 */
	private EditText memberEdit;
	

}
