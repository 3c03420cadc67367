/*
 * Adapts Facebook Audience Network ads to the SDK's passback flow. Interstitials are shown right
 * after loading (openInterstitial) or loaded and kept for later (cacheInterstitial), and 50- or
 * 250-high banners are handed to the flow listener wrapped in an Ad. interstitialAdMap holds one
 * InterstitialAd and its passback item per original placement, and readiness is asked of the ad
 * itself through isAdLoaded. Failed loads pass control to the next adapter through the
 * PassbackController and drop the entry, as does dismissal. bannerContextList records contexts
 * that have a banner loading or on screen, so each context gets at most one banner until an error
 * or destroy.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.Error.ErrorCode;
import com.elbelor.sdk.VPAdView;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.AdViewRepresenter;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook Audience Network 광고 Adapter 클래스
 *
 */
class FacebookAudienceNetworkAdapter extends AdAdapter {

	/**
	 * Keyed by original placement; entries are created before loading and removed on dismissal or
	 * error.
	 */
	private Map<String, AdInfo> interstitialAdMap;

	/**
	 * Weak references, so this list does not keep a held context such as an Activity alive;
	 * entries are matched by identity.
	 */
	private List<WeakReference<Context>> bannerContextList;

	FacebookAudienceNetworkAdapter() {
		interstitialAdMap = new HashMap<>();
		bannerContextList = new ArrayList<>();
	}

	private void cleanUp(String placement) {
		interstitialAdMap.remove(placement);
	}

	@Override
	public void openInterstitial(final Activity activity, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {

		// Runs directly only on the main thread; otherwise the same call is posted to the main
		// looper in the else branch.
		Looper myLooper = Looper.myLooper();

		if(myLooper != null && myLooper.equals(Looper.getMainLooper())) {
			final ElbeLor vp = ElbeLor.getInstance();
			final ElbeLor.ElbeLorListener vpListener = vp.getListener();

			final String originalPlacement = currentItem.getOriginalPlacement();

			// With an entry present, no new load starts: a loaded ad is shown, and one still
			// loading reports requested-too-soon through AdManager.
			if(StringUtils.isNotEmpty(originalPlacement) && interstitialAdMap.containsKey(originalPlacement)) {
				AdInfo adInfo = interstitialAdMap.get(originalPlacement);
				if(adInfo != null) {
					if(adInfo.interstitialAd.isAdLoaded()) {
						ElbeLorCore.resetEndingInterstitialBlocking(originalPlacement);

						// Cache가 있으면 보여준다
						adInfo.interstitialAd.show();
					} else {
						AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, originalPlacement, ErrorCode.VPErrorTypeRequestedTooSoon);
					}
					return;
				}
			}

			final String placement = currentItem.getPlacement();
			final InterstitialAd interstitialAd = new InterstitialAd(activity, placement);

			// The entry is added before loadAd, so a second open arriving during the load takes
			// the too-soon branch above.
			interstitialAdMap.put(originalPlacement, new AdInfo(interstitialAd, currentItem));

			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					if(vpListener != null) {
						try {
							vpListener.onClosedInterstitial(vp, originalPlacement);
						} catch (Exception e) {
						}
					}

					// Dismissal frees the placement for a new load.
					cleanUp(originalPlacement);
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// Moves to the next adapter in the passback chain, then drops this entry.
					AdAdapter.openInterstitialNext(activity, originalPlacement, passbackController);

					cleanUp(originalPlacement);
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// A placement registered for cancel while loading is reported as canceled
					// instead of being shown.
					if(AdAdapterSelector.getInstance().isPlacementRegisteredToCancel(originalPlacement)) {
						AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, originalPlacement, ErrorCode.VPErrorTypeCanceledByHandler);
					} else {
						if(vpListener != null) {
							try {
								// Exceptions from the host's callback are swallowed, so they do
								// not stop the show below.
								vpListener.onReadyToOpenInterstitial(vp, originalPlacement);
							} catch (Exception e) {
							}
						}

						ElbeLorCore.resetEndingInterstitialBlocking(originalPlacement);
						interstitialAd.show();
					}
				}

				@Override
				public void onAdClicked(Ad ad) {

				}
			});
			interstitialAd.loadAd();
		} else {
			// The posted run re-enters openInterstitial on the main looper, where the first branch
			// handles it.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					openInterstitial(activity, currentItem, passbackController);
				}
			});
		}
	}

	@Override
	public void cacheInterstitial(final Context context, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
		Looper myLooper = Looper.myLooper();

		if(myLooper != null && myLooper.equals(Looper.getMainLooper())) {
			final ElbeLor vp = ElbeLor.getInstance();
			final ElbeLor.ElbeLorListener vpListener = vp.getListener();
			final String placement = currentItem.getPlacement();
			final String originalPlacement = currentItem.getOriginalPlacement();

			// An entry that is loading or loaded rejects the cache request with the exists error.
			if(StringUtils.isNotEmpty(originalPlacement) && interstitialAdMap.containsKey(originalPlacement)) {
				AdManager.getInstance().executeCallbackFailedToCacheInterstitial(originalPlacement, ErrorCode.VPErrorTypeCachedInterstitialExists);
			} else {
				InterstitialAd interstitialAd = new InterstitialAd(context, placement);
				interstitialAdMap.put(originalPlacement, new AdInfo(interstitialAd, currentItem));

				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onInterstitialDisplayed(Ad ad) {
						if(vpListener != null) {
							try {
								// On the cache path, ready-to-open is reported when the ad is
								// displayed, not when it loads; a load reports cached instead.
								vpListener.onReadyToOpenInterstitial(vp, originalPlacement);
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						if(vpListener != null) {
							try {
								vpListener.onClosedInterstitial(vp, originalPlacement);
							} catch (Exception e) {
							}
						}

						cleanUp(originalPlacement);
					}

					@Override
					public void onError(Ad ad, AdError adError) {
						AdAdapter.cacheInterstitialNext(context, originalPlacement, passbackController);

						cleanUp(originalPlacement);
					}

					@Override
					public void onAdLoaded(Ad ad) {
						// The timestamp feeds isValidCache. The map needs no update, because
						// readiness is read from the stored ad's isAdLoaded.
						currentItem.setCacheTimestamp(System.currentTimeMillis());
						AdAdapterSelector.getInstance().pushCachedInterstitialAdapter(originalPlacement, FacebookAudienceNetworkAdapter.this);

						AdManager.getInstance().executeCallbackToCachedInterstitial(originalPlacement);
					}

					@Override
					public void onAdClicked(Ad ad) {

					}
				});
				interstitialAd.loadAd();
			}
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					cacheInterstitial(context, currentItem, passbackController);
				}
			});
		}
	}

	@Override
	public boolean hasCachedInterstitial(String placement, String contentSeq) {
		// Returns true only when the stored ad reports loaded and the item's cache has not
		// expired; an empty or unknown placement yields false.
		if(StringUtils.isNotEmpty(placement) && interstitialAdMap.containsKey(placement)) {
			// 1. Ad 가 있냐
			AdInfo adInfo = interstitialAdMap.get(placement);
			if(adInfo.interstitialAd.isAdLoaded()) {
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
		// Returns the item of any entry, loaded or not, or null when there is none.
		AdInfo adInfo = interstitialAdMap.get(placement);
		return (adInfo != null) ? adInfo.passbackItem : null;
	}

	@Override
	public void removeCachedInterstitial(String placement, String contentSeq) {
		interstitialAdMap.remove(placement);
	}

	// 동일 context 에서는 Banner 광고를 하나만 요청한다

	// Banner 광고 context 추가하는 메소드
	private void addHoldedBannerContext(Context context) {
		// Recorded per request; the same context can appear only once, because requestAdUiThread
		// checks for it before adding.
		bannerContextList.add(new WeakReference<>(context));
	}

	// requestAd 전에 context가 리스트에 있는지 체크하는 메소드
	private boolean existsHoldedBannerContext(Context context) {
		for(WeakReference<Context> ref : bannerContextList) {
			// Identity match; a reference whose context was collected returns null, so it never
			// matches a live context.
			if(ref.get() == context) {
				return true;
			}
		}
		return false;
	}

	// context 제거 시점
	// (1) onError() 될 때
	// (2) destroy() 될 때

	// Banner 광고 context 제거하는 메소드
	private void removeHoldedBannerContext(Context context) {
		for(WeakReference<Context> ref : bannerContextList) {
			if(ref.get() == context) {
				// Removes only the first match and stops at once, so the for-each iterator never
				// advances over the changed list.
				bannerContextList.remove(ref);
				break;
			}
		}
	}

	@Override
	@WorkerThread
	public void requestAd(@NonNull final AdRequestOptions options, PassbackItem currentItem, @NonNull final AdFlowListener adFlowListener) {
		SdkUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				requestAdUiThread(options, currentItem, adFlowListener);
			}
		});
	}

	@UiThread
	private void requestAdUiThread(@NonNull AdRequestOptions options, PassbackItem currentItem, @NonNull AdFlowListener adFlowListener) {
		// One banner per context: a second request from the same context gets noAd without
		// loading.
		if(existsHoldedBannerContext(options.getContext())) {
			adFlowListener.fromUiThread().noAd();
		} else {
			final com.elbelor.sdk.ad.Ad facebookAd;

			AdSize adSize;
			// Only BANNER (50 high) and MEDIUM_RECTANGLE (250 high) are supported. Any other
			// dimension reports noAd before the context is recorded, so it takes no slot.
			if(options.getDimension().equals(AdDimension.BANNER)) {
				adSize = AdSize.BANNER_HEIGHT_50;
				facebookAd = new com.elbelor.sdk.ad.Ad(options.getPlacement(), options.getDimension());
			} else if(options.getDimension().equals(AdDimension.MEDIUM_RECTANGLE)) {
				adSize = AdSize.RECTANGLE_HEIGHT_250;
				facebookAd = new com.elbelor.sdk.ad.Ad(options.getPlacement(), options.getDimension());
			} else {
				adFlowListener.fromUiThread().noAd();
				return;
			}

			// Recorded before loading, so a second request from this context is refused while this
			// one loads.
			addHoldedBannerContext(options.getContext());

			final String placement = currentItem.getPlacement();
			final AdView adView = new AdView(options.getContext(), placement, adSize);

			adView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					// A failed load releases the context, so the next request from it may try
					// again.
					removeHoldedBannerContext(options.getContext());
					adFlowListener.fromUiThread().noAd();
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// A successful load leaves the context held until the representer's destroy.
					ArrayList<com.elbelor.sdk.ad.Ad> adList = new ArrayList<>();
					adList.add(facebookAd);

					adFlowListener.fromUiThread().filled(adList);
				}

				@Override
				public void onAdClicked(Ad ad) {

				}
			});

			AdViewRepresenter representer = new AdViewRepresenter() {

				private WeakReference<AdView> viewRef = new WeakReference<>(adView);
				private VPAdView.Listener listener;

				@Override
				public void addViewToParent(VPAdView parent, VPAdView.Listener listener) {

					FrameLayout.LayoutParams paramsVg = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL
					);

					if (viewRef.get() != null) {
						parent.addView(viewRef.get(), paramsVg);
					}

					// Kept so destroy can report onClosed; onLoaded fires even when the view was
					// already collected.
					this.listener = listener;

					if (listener != null) {
						listener.onLoaded();
					}
				}

				// No lifecycle forwarding is done here; pause and resume are no-ops, and only
				// destroy acts on the view.
				@Override
				public void resume() {

				}

				@Override
				public void pause() {

				}

				@Override
				public void destroy() {
					if (viewRef.get() != null) {
						// Frees the banner slot for the view's context, then destroys the Facebook
						// view.
						removeHoldedBannerContext(viewRef.get().getContext());
						viewRef.get().destroy();
					}

					if (listener != null) {
						listener.onClosed();
					}
				}

				@Override
				public int getWidth() {
					// Reports the fixed AdSize values rather than the laid-out view size;
					// getHeight gives 50 for a banner and 250 for a medium rectangle.
					return adSize.getWidth();
				}

				@Override
				public int getHeight() {
					return adSize.getHeight();
				}

				@Override
				public VPAdView.Listener getAdViewListener() {
					return listener;
				}
			};

			facebookAd.setAdViewRepresenter(representer);

			adView.loadAd();
		}
	}

	/**
	 * Holds no status; readiness comes from interstitialAd.isAdLoaded, and the item supplies the
	 * cache timestamp for expiry.
	 */
	private static class AdInfo {
		InterstitialAd interstitialAd;
		PassbackItem passbackItem;  // 이건 cache expired 체크할 때 쓰입니다.

		AdInfo(InterstitialAd interstitialAd, PassbackItem passbackItem) {
			this.interstitialAd = interstitialAd;
			this.passbackItem = passbackItem;
		}
	}
}
