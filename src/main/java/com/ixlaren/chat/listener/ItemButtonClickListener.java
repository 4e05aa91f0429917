package com.ixlaren.chat.listener;

import android.view.View;

/**
 * A click on a button inside a list row (SessionAdapter's content and delete, ChatAdapter's
 * failed-send icon), with the row's position.
 */
public interface ItemButtonClickListener {

	/**
	 * v is the clicked view itself, so its id tells which button was pressed.
	 */
	void onItemBtnClick(View v, int position);
}
