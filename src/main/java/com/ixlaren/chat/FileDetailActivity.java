/*
 * Reads the file body from the message extra, picks the local path where the file is or will be,
 * and keeps that path in mFile. downloaded() compares the file at mFile with the declared length,
 * which decides whether the single button opens or downloads. A download goes through
 * TCChatManager.downloadFile to mFile's path, keeps the button disabled while it runs, and opens
 * the file once it completes. open() looks for a viewer by MIME type.
 */
package com.ixlaren.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gongqian.salary.R;
import com.ixlaren.chat.global.Common;
import com.ixlaren.chat.global.FeatureFunction;
import com.ixlaren.chatsdk.Interface.FileDownloadListener;
import com.ixlaren.chatsdk.TCChatManager;
import com.ixlaren.chatsdk.entity.FileMessageBody;
import com.ixlaren.chatsdk.entity.TCError;
import com.ixlaren.chatsdk.entity.TCMessage;

import java.io.File;

/**
 * The file of the "message" extra (a file message): its icon, name and size, and a button that
 * downloads it into Thinkchat/RecFiles/ on the external storage (where ChatAdapter looks for it)
 * and then opens it. The sender's own file is opened where it was sent from.
 */
public class FileDetailActivity extends BaseActivity {

	private FileMessageBody mBody;
	private File mFile;
	private Button mButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_detail);
		TCMessage message = (TCMessage) getIntent().getSerializableExtra("message");
		mBody = message.getFileMessageBody();
		setTitleContent(R.drawable.back_btn, 0, mBody.getFileName());
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The sender's own file with a URL that does not start with http is taken to be a local
		// path; every other file, including the sender's own uploaded one, goes to the
		// received-files folder under its file name.
		if (message.getFromId().equals(Common.getUid(mContext)) && !mBody.getFileUrl().startsWith("http")) {
			mFile = new File(mBody.getFileUrl());
		} else {
			mFile = new File(Environment.getExternalStorageDirectory() + "/Thinkchat/RecFiles/" + mBody.getFileName());
		}
		String name = mBody.getFileName();
		// The extension keeps its dot: "report.PDF" gives ".PDF", and a name without a dot gives
		// an empty extension.
		String extension = name.lastIndexOf(".") >= 0 ? name.substring(name.lastIndexOf(".")) : "";
		((ImageView) findViewById(R.id.fileIcon)).setImageResource(FeatureFunction.isPic(extension) ? R.drawable.file_picture
				: FeatureFunction.isWord(extension) ? R.drawable.file_word
				: FeatureFunction.isExcel(extension) ? R.drawable.file_excel
				: FeatureFunction.isPDF(extension) ? R.drawable.file_pdf
				: FeatureFunction.isTXT(extension) ? R.drawable.file_txt : R.drawable.file_unknown);
		((TextView) findViewById(R.id.fileName)).setText(name);
		((TextView) findViewById(R.id.fileLen)).setText(size(mBody.getFileLen()));
		mButton = (Button) findViewById(R.id.file_btn);
		// The label is chosen once here; download() and its callbacks change it afterwards.
		mButton.setText(downloaded() ? R.string.open_file : R.string.download_file);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downloaded()) {
					open();
				} else {
					download();
				}
			}
		});
	}

	/** The same 1024-based units as the file row of ChatAdapter. */
	private static String size(long length) {
		// Example: 1536 bytes is at least 1024, so round(153600/1024) is 150 and 150/100 gives
		// "1.5K"; 2621440 gives "2.5M", and 500 gives "500.0B" because small sizes are also
		// printed as a float.
		if (length >= 1024 * 1024) {
			return (float) Math.round(length * 100f / (1024 * 1024)) / 100 + "M";
		} else if (length >= 1024) {
			return (float) Math.round(length * 100f / 1024) / 100 + "K";
		}
		return (float) length + "B";
	}

	private boolean downloaded() {
		// A file whose length differs from the declared one, such as a partial download, counts as
		// not downloaded, so the button offers the download again.
		return mFile.exists() && mFile.length() == mBody.getFileLen();
	}

	private void download() {
		// Disabled so that a second tap cannot start another download to the same path while this
		// one runs.
		mButton.setEnabled(false);
		mButton.setText(R.string.load_download);
		TCChatManager.getInstance().downloadFile(mBody.getFileUrl(), mFile.getPath(), new FileDownloadListener() {
			public void onError(final TCError error) {
				// Callbacks switch to the main thread before they touch the button or show a
				// toast.
				runOnUiThread(new Runnable() {
					public void run() {
						// On error the button returns to download, so the user can try again.
						mButton.setEnabled(true);
						mButton.setText(R.string.download_file);
						showToast(error.errorMessage);
					}
				});
			}

			public void onComplete(String savePath) {
				runOnUiThread(new Runnable() {
					public void run() {
						mButton.setEnabled(true);
						mButton.setText(R.string.open_file);
						open();
					}
				});
			}
		});
	}

	/** Hands the file to an app that views its type. */
	private void open() {
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(mFile).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mFile), type == null ? "*/*" : type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(getString(R.string.no_app_to_open));
		}
	}
}
