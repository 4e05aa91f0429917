package com.ixlaren.chat.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

/**
 * Shows images by URL and keeps each loaded bitmap in its buffer (freed by
 * FeatureFunction.freeBitmap); the download is universal-image-loader's.
 */
public class ImageLoader {

	private final HashMap<String, Bitmap> mImageBuffer = new HashMap<String, Bitmap>();

	public HashMap<String, Bitmap> getImageBuffer() {
		return mImageBuffer;
	}

	/**
	 * Sets url's bitmap on view, at once when buffered, else once loaded; a view whose tag names
	 * another url by then (a recycled row) is left alone. progress, when given, is hidden once
	 * the bitmap is set. The last three arguments are not used.
	 */
	public void getBitmap(Context context, final ImageView view, final ProgressBar progress, final String url,
			int position, boolean isRound, boolean isCircle) {
		// A buffered URL is shown at once, without going through universal-image-loader.
		if (mImageBuffer.containsKey(url)) {
			show(view, progress, url, mImageBuffer.get(url));
			return;
		}
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// Initialised once, with the application context so the shared instance holds no activity.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// Each request gets its own target: universal-image-loader keys a URL-only target by the URL,
		// and a second load of the same URL while the first runs would be dropped.
		loader.displayImage(url, new NonViewAware(url, new ImageSize(0, 0), ViewScaleType.CROP) {
			@Override
			public int getId() {
				// Distinct for each target object, which gives every request its own key.
				return System.identityHashCode(this);
			}
		}, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				// Buffered before show, so later calls for this url take the first branch. The
				// bitmap stays until freeBitmap.
				mImageBuffer.put(url, bitmap);
				show(view, progress, url, bitmap);
			}
		});
	}

	private static void show(ImageView view, ProgressBar progress, String url, Bitmap bitmap) {
		// An untagged view, as in ShowImageActivity, always takes the bitmap.
		if (view.getTag() == null || url.equals(view.getTag())) {
			view.setImageBitmap(bitmap);
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
		}
	}
}
