/*
 * Callback given a platform and its share parameters so it can adjust them before sharing.
 */
package com.welvatra.hx.sharesdk;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
