/*
 * Holds shared settings: the API root and the script names added to it, the local cache, database
 * and package names, and a mutable AD_TEST switch.
 */
package com.melsatix.joke.common;

public class U8Constants {

	public static boolean AD_TEST = false; // true : test ; false:
													// display
	
	// uri
	public static final String SERVER_URLAPI_ROOT = "http://server.example/j";
	public static final String SERVER_URLAPI_AD = "hx_ad.php";
	public static final String SERVER_URLAPI_LIST = "hx_list.php";
	public static final String SERVER_URLAPI_CONTENT = "hx_content.php";
	public static final String SERVER_URLAPI_AJAX = "hx_ajax.php";
	public static final String SERVER_APK_REVERSION = "hx_reversion.php";
	
	public static final String CACHE_DIR = ".joke/logo";
	public static final String LOCAL_DB_NAME = "xh.db";
	public static final String LOCAL_TABLE_NAME = "xh_notes";
	public static final String LOCAL_PACKAGE_NAME = "com.melsatix.joke.activity";
	public static final String SERVER_AD_TYPE = "1";
}
