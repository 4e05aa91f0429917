package com.ixlaren.chatsdk.Interface;

import com.ixlaren.chatsdk.entity.TCError;

public interface FileDownloadListener {

	/**
	 * Per TCError, the code is 0 when the server did not answer.
	 */
	void onError(TCError error);

	/** The file is complete at savePath. */
	void onComplete(String savePath);
}
