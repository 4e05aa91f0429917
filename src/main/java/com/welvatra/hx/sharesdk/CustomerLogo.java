/*
 * Holds one custom share entry: its label, click listener, and enabled and disabled bitmaps.
 */
package com.welvatra.hx.sharesdk;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
        public String label;
        public View.OnClickListener listener;

		/*默认选择*/
		public Bitmap enableLogo;
		public Bitmap disableLogo;
}
