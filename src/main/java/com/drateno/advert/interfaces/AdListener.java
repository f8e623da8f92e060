/*
 * Callback contract for one ad's lifecycle: load success or failure, display, click and dismissal.
 */
package com.drateno.advert.interfaces;

public interface AdListener {

	/* 点击广告 */
	public void onClickAd();
	
	/* 广告展示 */
	public void onDisplayAd();
	
	/* 广告关闭 */
	public void onAdDismiss();

	/* 广告loaded */
	public void onReceivedAd();

	/* 请求广告失败 */
	public void onReceivedAdFailed(String msg);
}
