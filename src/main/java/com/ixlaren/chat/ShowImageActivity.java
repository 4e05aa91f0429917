package com.ixlaren.chat;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.gongqian.salary.R;
import com.ixlaren.chat.global.FeatureFunction;
import com.ixlaren.chat.global.ImageLoader;

/**
 * The image of the "imageurl" extra over the whole screen: an http URL is loaded, anything else is
 * a local file. A tap closes it.
 */
public class ShowImageActivity extends BaseActivity {

	/**
	 * Its own loader, so its buffer holds only this screen's image.
	 */
	private ImageLoader mImageLoader = new ImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		String url = getIntent().getStringExtra("imageurl");
		ImageView image = (ImageView) findViewById(R.id.show_image);
		ProgressBar progress = (ProgressBar) findViewById(R.id.show_image_progress);
		// Any string starting with "http" (https too) goes to the loader. Anything else is read as
		// a file path and decoded at full size on this thread.
		if (url.startsWith("http")) {
			mImageLoader.getBitmap(mContext, image, progress, url, 0, false, false);
		} else {
			image.setImageBitmap(BitmapFactory.decodeFile(url));
			progress.setVisibility(View.GONE);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Recycles the bitmaps this activity's loader kept, now that the view showing them goes
		// away.
		FeatureFunction.freeBitmap(mImageLoader.getImageBuffer());
		super.onDestroy();
	}
}
