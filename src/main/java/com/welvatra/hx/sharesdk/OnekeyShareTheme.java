/*
 * Lists the two share themes: classic and sky blue.
 */
package com.welvatra.hx.sharesdk;

public enum OnekeyShareTheme {

	CLASSIC,  /* 经典主题 */
	SKYBLUE  /* 天蓝主题 */
}
