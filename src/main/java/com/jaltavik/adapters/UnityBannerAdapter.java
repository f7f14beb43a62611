/*
 * Requests and shows a 320x50 Unity Ads banner. startRequestAd needs an app id and a placement id
 * in adIdVals. If the SDK is not yet initialized, it starts init and returns false without
 * loading, so the request has to be made again later. The listener keeps the loaded view in
 * loadAdView, and startShowAd hands it to addAdView on the UI thread.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import config.AdPlatConfig;
import config.AdzConfig;
import listeners.AdPlatListener;
import utils.AdLog;

/**
 * banner广告
 */
public class UnityBannerAdapter extends BaseBannerAdapter {
	// 广告的唯一标识ID
	public static final int JALTAVIK_ID = 642;
	// unity的广告参数
	private String placementId = null;
	// unity 广告加载的view
	private BannerView loadAdView;
	/**
	 * Created anew on each request, while loadAdView is set only when a load succeeds.
	 */
	private BannerView mBannerView;
	// 构造函数
	public UnityBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig platConfig,
			AdzConfig adzConfig, AdPlatListener listener) {
		super(viewGroup, context, platConfig, adzConfig, listener);

	}

	private void log(String msg) {
		AdLog.LogDByDebug(jaltaVikConfig.platId + "------Unity Banner " + msg);
	}

	@Override
	public void onFinishClearCache() {
		// The listener field is nulled as well, so any BannerView created after this call is given
		// no listener.
		if (mUnityBannerListener != null) {
			mUnityBannerListener = null;
		}

		if (mBannerView != null) {
			mBannerView.setListener(null);
			mBannerView.destroy();
			mBannerView = null;
		}
		if (loadAdView != null) {
			loadAdView = null;
		}
	}

	/**
	 * @Description: 请求广告
	 * @return boolean true 代表请求广告成功 false 请求广告失败
	 */
	@Override
	public boolean startRequestAd() {
		// false here means either too few ids or an init that has only just started.
		boolean isRequest = false;
		String[] params = jaltaVikConfig.adIdVals.split(",");
		// 需要 APP ID 和广告位置参数两个值
		if (params.length < 2) {
			return isRequest;
		} else {
			String gameId = params[0];// APP ID
			placementId = params[1];// 广告位置参数

			// 初始化SDK
			if (!UnityAdsInitManager.getInstance().isInit()) {
				// Init runs with no callback, so nothing retries the load once init finishes.
				UnityAdsInitManager.getInstance().initSDK(ctx, gameId, null);
				return isRequest;
			}
		}
		isRequest = true;
		log("广告开始请求 placementId:" + placementId);
		UnityBannerSize ubs = new UnityBannerSize(320, 50);
		mBannerView = new BannerView((Activity)ctx , placementId ,ubs);
		mBannerView.setListener(mUnityBannerListener);
		mBannerView.load();
		return isRequest;
	}

	/**
	 * @Description: 展示广告
	 */
	@Override
	public void startShowAd() {
		log(" startShowAd ");
		if (ctx != null) {
			if(((Activity) ctx).isFinishing()){
				return ;
			}
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Nothing is shown until onBannerLoaded has stored a view.
					if (loadAdView != null) {
						addAdView(loadAdView);
					}
				}
			});
		}
	}

	// unity ad 回调
	private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {

		@Override
		public void onBannerLeftApplication(BannerView view) {
			log("onBannerLeftApplication :");
			// Leaving the app from the banner is reported as a click.
			notifyClickAd();
		}

		@Override
		public void onBannerLoaded(BannerView view) {
			// A null view is ignored and reports neither success nor failure.
			if (view == null) {
				return;
			}
			log("onUnityBannerLoaded 请求成功:");
			loadAdView = view;
			// 告知服务器请求成功
			notifyRequestAdSuccess();
		}

		// 广告展示
		@Override
		public void onBannerShown(BannerView view) {
			log("onBannerShown :");
			notifyShowAd();
		}

		@Override
		public void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo) {
			log("onUnityBannerUnloaded :");
			notifyRequestAdFail(errorInfo.errorMessage);
		}

		@Override
		public void onBannerClick(BannerView view) {
			log("onUnityBannerClick :");
			notifyClickAd();
		}
	};

}
