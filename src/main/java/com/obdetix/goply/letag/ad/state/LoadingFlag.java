package com.obdetix.goply.letag.ad.state;

/**
 * True while the loading dialog is up.
 */
public class LoadingFlag {
	/**
	 * AdRegistry.stopLoading sets it false.
	 */
	public static boolean active = false;
}
