/*
 * Adapts AppNexus ads to the SDK's passback flow. Interstitials are either shown as soon as they
 * load (openInterstitial) or loaded offscreen and kept for later (cacheInterstitial). Banners are
 * loaded and handed to the flow listener wrapped in an Ad. Interstitial state lives in
 * interstitialAdMap, keyed by the item's original placement; an entry moves from Loading to Loaded
 * or Shown and is removed on a failed load or a click. On a failed load, control passes to the
 * next adapter through the PassbackController, and all view work is re-posted to the main thread
 * first.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appnexus.opensdk.AdListener;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;
import com.appnexus.opensdk.InterstitialAdView;
import com.appnexus.opensdk.ResultCode;
import com.appnexus.opensdk.SDKSettings;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.Error.ErrorCode;
import com.elbelor.sdk.VPAdView;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.AdViewRepresenter;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * App Nexus 광고 Adapter 클래스
 *
 */
class AppNexusAdapter extends AdAdapter {

	private static final String TAG = "AppNexusAdapter";

	/**
	 * Keyed by original placement rather than the network placement ID, so lookups from
	 * openInterstitial and hasCachedInterstitial match the caller's key; each placement holds one
	 * entry at a time.
	 */
	private Map<String, AdInfo> interstitialAdMap;

	AppNexusAdapter() {
		interstitialAdMap = new HashMap<>();
		// Switches the AppNexus SDK to HTTPS; this is a process-wide SDK setting, applied again
		// each time an adapter is constructed.
		SDKSettings.useHttps(true);
	}

	/**
	 * Dropping the entry lets the next open or cache call for this placement start a fresh load
	 * instead of hitting the existing-entry checks.
	 */
	private void cleanUp(String placement) {
		interstitialAdMap.remove(placement);
	}

    @Override
	public void openInterstitial(final Activity activity, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {

		// Off the main thread, the same call is re-posted to the main thread and this invocation
		// returns at once; the view is created and the map updated only in the re-posted run.
		if(!SdkUtils.isMainThread()) {
			SdkUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					openInterstitial(activity, currentItem, passbackController);
				}
			});
		} else {
			final ElbeLor vp = ElbeLor.getInstance();

			final ElbeLor.ElbeLorListener vpListener = vp.getListener();

			final String placement = currentItem.getPlacement();
			final String originalPlacement = currentItem.getOriginalPlacement();

			// An existing entry decides the outcome: Loaded shows the cached view, Loading reports
			// requested-too-soon, and Shown returns with nothing done. With an empty original
			// placement this check is skipped, so a new load always starts.
			if(StringUtils.isNotEmpty(originalPlacement) && interstitialAdMap.containsKey(originalPlacement)) {
				AdInfo adInfo = interstitialAdMap.get(originalPlacement);

				if(adInfo != null) {
					if(adInfo.status == AdStatus.Loaded) {

						ElbeLorCore.resetEndingInterstitialBlocking(originalPlacement);

						// Cache가 있으면 보여준다
						adInfo.adView.show();
						// Marking the entry Shown makes hasCachedInterstitial report false, and a
						// second open for this placement does nothing until the entry is removed.
						interstitialAdMap.put(originalPlacement, new AdInfo(adInfo.adView, AdStatus.Shown, currentItem));
						return;
					} else if(adInfo.status == AdStatus.Loading) {
						if(vpListener != null) {
							try {
								// A load for this placement is already in flight, so this open is
								// refused rather than starting a second view.
								vpListener.onFailedToOpenInterstitial(vp, originalPlacement, ErrorCode.VPErrorTypeRequestedTooSoon.getErrorMessage());
							} catch (Exception e) {
							}
						}

						return;
					}
					return;
				}
			}

			InterstitialAdView adView = new InterstitialAdView(activity);

			// The entry is registered as Loading before the load starts, so an open or cache call
			// arriving meanwhile sees it and does not start another load.
			interstitialAdMap.put(originalPlacement, new AdInfo(adView, AdStatus.Loading, currentItem));
			adView.setPlacementID(placement);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded(AdView adView) {
					ElbeLorCore.resetEndingInterstitialBlocking(originalPlacement);

					InterstitialAdView innerAdView = (InterstitialAdView) adView;

					// A fresh load on the open path goes straight to Shown and never to Loaded, so
					// it is never treated as a cached ad.
					interstitialAdMap.put(originalPlacement, new AdInfo(innerAdView, AdStatus.Shown, currentItem));

					innerAdView.show();
				}

				@Override
				public void onAdRequestFailed(AdView adView, ResultCode resultCode) {
					VPLog.cp(TAG, "App Nexus Request is failed : " + resultCode);

					// As on the cache path, a failed open moves on to the next passback adapter.
					AdAdapter.openInterstitialNext(activity, originalPlacement, passbackController);

					cleanUp(originalPlacement);
				}

				@Override
				public void onAdExpanded(AdView adView) {

				}

				@Override
				public void onAdCollapsed(AdView adView) {

				}

				@Override
				public void onAdClicked(AdView adView) {
					// A click ends the entry, so the placement can be loaded again.
					cleanUp(originalPlacement);
				}
			});
			// Loads without attaching to a layout; showing happens in onAdLoaded above.
			adView.loadAdOffscreen();
		}
	}

	@Override
	public void cacheInterstitial(final Context context, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
		if(!SdkUtils.isMainThread()) {
			SdkUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					cacheInterstitial(context, currentItem, passbackController);
				}
			});
		} else {
			final ElbeLor vp = ElbeLor.getInstance();
			final ElbeLor.ElbeLorListener vpListener = vp.getListener();
			final String placement = currentItem.getPlacement();
			final String originalPlacement = currentItem.getOriginalPlacement();

			// An entry in any state counts as existing.
			if(StringUtils.isNotEmpty(originalPlacement) && interstitialAdMap.containsKey(originalPlacement)) {
				// Even a Loading or Shown entry fails the cache request with the
				// cached-interstitial-exists error, and no second view is built.
				AdManager.getInstance().executeCallbackFailedToCacheInterstitial(originalPlacement, ErrorCode.VPErrorTypeCachedInterstitialExists);
			} else {
				InterstitialAdView adView = new InterstitialAdView(context);
				interstitialAdMap.put(originalPlacement, new AdInfo(adView, AdStatus.Loading, currentItem));
				adView.setPlacementID(placement);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded(AdView adView) {
						// Registers this adapter as the holder of the cached ad for this
						// placement. It then stamps the item's cache time, which
						// PassbackItem.isValidCache uses later to judge expiry.
						AdAdapterSelector.getInstance().pushCachedInterstitialAdapter(originalPlacement, AppNexusAdapter.this);

						InterstitialAdView innerAdView = (InterstitialAdView) adView;

						currentItem.setCacheTimestamp(System.currentTimeMillis());
						// Loaded is the only state that hasCachedInterstitial accepts; the entry
						// stays until it is opened, clicked or removed.
						interstitialAdMap.put(originalPlacement, new AdInfo(innerAdView, AdStatus.Loaded, currentItem));
						AdManager.getInstance().executeCallbackToCachedInterstitial(originalPlacement);
					}

					@Override
					public void onAdRequestFailed(AdView adView, ResultCode resultCode) {
						VPLog.cp(TAG, "App Nexus Request is failed : " + resultCode);
						// Asks the controller to run the next adapter's cache attempt, then frees
						// this placement.
						AdAdapter.cacheInterstitialNext(context, originalPlacement, passbackController);

						cleanUp(originalPlacement);
					}

					@Override
					public void onAdExpanded(AdView adView) {

					}

					@Override
					public void onAdCollapsed(AdView adView) {

					}

					@Override
					public void onAdClicked(AdView adView) {
						// 클릭 시 닫힘 콜백을 보낸다
						if(vpListener != null) {
							try {
								vpListener.onClosedInterstitial(vp, originalPlacement);
							} catch(Exception e) {
							}
						}

						cleanUp(originalPlacement);
					}
				});
				adView.loadAdOffscreen();
			}
		}
	}

	@Override
	public boolean hasCachedInterstitial(String placement, String contentSeq) {
		// Returns true only when the entry is Loaded and its item's cache is still valid. An empty
		// placement, a missing entry, or a Loading or Shown entry all yield false.
		if(StringUtils.isNotEmpty(placement) && interstitialAdMap.containsKey(placement)) {
			// 1. Ad 가 있냐
			AdInfo adInfo = interstitialAdMap.get(placement);
			if(adInfo.status == AdStatus.Loaded) {
				// 2. 유효기간이 있냐
				if(adInfo.passbackItem.isValidCache()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public PassbackItem getCachedPassbackItem(String placement, String contentSeq) {
		// Returns the item of an entry in any state, or null when the placement has no entry.
		AdInfo adInfo = interstitialAdMap.get(placement);
		return (adInfo != null) ? adInfo.passbackItem : null;
	}

	@Override
	public void removeCachedInterstitial(String placement, String contentSeq) {
		interstitialAdMap.remove(placement);
	}

	@Override
	@WorkerThread
	public void requestAd(@NonNull final AdRequestOptions options, PassbackItem currentItem, final AdFlowListener adFlowListener) {
		// Hands the request to the main thread, where the banner view is created.
		SdkUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
		        requestAdUiThread(options, currentItem, adFlowListener);
			}
		});
	}

	@UiThread
    private void requestAdUiThread(@NonNull final AdRequestOptions options, @NonNull PassbackItem currentItem, @NonNull final AdFlowListener adFlowListener) {
		final BannerAdView bannerAdView = new BannerAdView(options.getContext());
		final Ad appnexusAd = new Ad(options.getPlacement(), options.getDimension());

		bannerAdView.setPlacementID(currentItem.getPlacement());
		// The banner's size comes from the passback item's dimension, while the Ad wrapper keeps
		// the placement and dimension from the options.
		bannerAdView.setAdSize(currentItem.getAdDimension().getPlacementWidth(), currentItem.getAdDimension().getPlacementHeight());
		// With auto-refresh every 60000 ms (60 s), onAdLoaded and onAdRequestFailed can fire again
		// after the first result.
		bannerAdView.setAutoRefreshInterval(60000);
		bannerAdView.setShouldServePSAs(true);
		bannerAdView.setResizeAdToFitContainer(true);
		bannerAdView.setOpensNativeBrowser(true);
		bannerAdView.setAdListener(new AdListener() {

			// Reports only the first result to the flow listener. If the first load fills, later
			// refresh successes or failures are ignored. If the first load fails, noAd is sent and
			// any later fill is never reported.
			private boolean filled = false;

			@Override
			public void onAdLoaded(AdView adView) {

				if( ! filled) {
					VPLog.cp(TAG, "App Nexus Request is filled");

					final ArrayList<Ad> adList = new ArrayList<>();
					adList.add(appnexusAd);

					adFlowListener.fromUiThread().filled(adList);

					filled = true;
				}
			}

			@Override
			public void onAdRequestFailed(AdView adView, ResultCode resultCode) {

				if( ! filled) {
					VPLog.cp(TAG, "App Nexus Request is failed : " + resultCode);

					adFlowListener.fromUiThread().noAd();
				}

				filled = true;
			}

			@Override
			public void onAdExpanded(AdView adView) {

			}

			@Override
			public void onAdCollapsed(AdView adView) {

			}

			@Override
			public void onAdClicked(AdView adView) {

			}
		});


		AdViewRepresenter representer = new AdViewRepresenter() {

			// A weak reference, so the representer does not keep the banner alive; every method
			// first checks whether the view was cleared.
			private WeakReference<BannerAdView> viewRef = new WeakReference<>(bannerAdView);
			private VPAdView.Listener listener;

			@Override
			public void addViewToParent(VPAdView parent, VPAdView.Listener listener) {

				FrameLayout.LayoutParams paramsVg = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL
				);

				if(viewRef.get() != null) {

					// Skips adding when the view is already in this parent, so repeated calls do
					// not add it twice.
					if (viewRef.get().getParent() != parent) {
						// A view shown in another parent is moved here.
						if (viewRef.get().getParent() != null) {
							((ViewGroup)viewRef.get().getParent()).removeView(viewRef.get());
						}
						parent.addView(viewRef.get(), paramsVg);
					}
				}

				// Kept so destroy can report onClosed; onLoaded fires on every call, even if the
				// view was already cleared.
				this.listener = listener;

				if(listener != null) {
					listener.onLoaded();
				}
			}

			@Override
			public void resume() {
				if(viewRef.get() != null) {
					// Forwards the host's lifecycle to the AppNexus banner view.
					viewRef.get().activityOnResume();
				}
			}

			@Override
			public void pause() {
				if(viewRef.get() != null) {
					viewRef.get().activityOnPause();
				}
			}

			@Override
			public void destroy() {
				if(viewRef.get() != null) {
					viewRef.get().activityOnDestroy();
				}

				if(listener != null) {
					listener.onClosed();
				}
			}

			@Override
			public int getWidth() {
				// Returns 0 once the view has been collected, and likewise in getHeight.
				return viewRef.get() != null ? viewRef.get().getAdWidth() : 0;
			}

			@Override
			public int getHeight() {
				return viewRef.get() != null ? viewRef.get().getAdHeight() : 0;
			}

			@Override
			public VPAdView.Listener getAdViewListener() {
				return listener;
			}
		};

		// The representer is attached before loading, so the Ad passed to filled already carries
		// it.
		appnexusAd.setAdViewRepresenter(representer);

		bannerAdView.loadAdOffscreen();
	}

	// InterstitialAdView 객체. 광고상태에 따라 다르게 처리된다.
	// (1) 광고가 로드 중일 때 == Loading
	// (2) 광고가 로드돼서 다시 로드 요쳥 오면 == loaded
	// (3) 광고가 이미 팝업 띄웠을 때 == shown
	private enum AdStatus {
		Loading, Loaded, Shown
	}

	/**
	 * Every state change puts a new AdInfo into the map rather than editing the fields of an
	 * existing one.
	 */
	private static class AdInfo {
		InterstitialAdView adView;
		AdStatus status;
		PassbackItem passbackItem;  // 이건 cache expired 체크할 때 쓰입니다.

		AdInfo(InterstitialAdView adView, AdStatus status, PassbackItem passbackItem) {
			this.adView = adView;
			this.status = status;
			this.passbackItem = passbackItem;
		}
	}
}
