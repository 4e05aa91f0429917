/*
 * Callback that receives share data as parameter maps keyed by platform.
 */
package com.welvatra.hx.sharesdk;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
        void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
