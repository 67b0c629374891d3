package com.obdetix.goply.letag.ad.listener;

/**
 * Results of one show; each method receives the ad kind's value, onLimit the limit reason.
 */
public interface AdShowListener {
	void onSuccess(int result);

	/**
	 * Comes before the channel shows; onSuccess or onFail follows.
	 */
	void onPlaying(int result);

	void onNoData(int result);

	void onLimit(int reason);

	void onFail(int result);
}
