/*
 * Holds static settings read by platform code: keys for Google Play licensing, Facebook and
 * AppsFlyer, plus eight SKU strings.
 */
package com.game.platform;

public class PlatformConfig {
	
	/**
	 * None of these fields is final, so any code can reassign them at runtime.
	 */
	public static String appkey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	public static String facebook_ad_id = "YOUR_FACEBOOK_APP_ID";
	public static String appsflyer_key = "YOUR_APPSFLYER_DEV_KEY";
	
	public static String sku1 = "com.dqlzy.jp.120";
    public static String sku2 = "com.dqlzy.jp.480";
    public static String sku3 = "com.dqlzy.jp.600";
    public static String sku4 = "com.dqlzy.jp.1200";
    public static String sku5 = "com.dqlzy.jp.3600";
    public static String sku6 = "com.dqlzy.jp.5600";
    public static String sku7 = "com.dqlzy.jp.6000";
    public static String sku8 = "com.dqlzy.jp.11800";
}
