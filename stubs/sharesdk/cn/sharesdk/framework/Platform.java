package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform (not served by Maven Central). The app only names the type and
 * its ShareParams in callback signatures; it calls no member.
 */
public abstract class Platform {
	/**
	 * Empty here, unlike ShareSDK's ShareParams, which has setters such as setText and setTitle.
	 */
	public static class ShareParams {
	}
}
