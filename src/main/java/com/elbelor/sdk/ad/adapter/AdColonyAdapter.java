/*
 * Serves AdColony interstitials for the SDK's passback flow; requestAd always declines at once
 * with noAd, so AdColony is reached only through openInterstitial and cacheInterstitial. Both run
 * on the main thread, keep one AdInfo per original placement in interstitialAdMap, configure
 * AdColony once with zones parsed from the placement, and request an interstitial whose callbacks
 * update that map. A no-fill, a pending request or an unusable placement makes them report an
 * error or pass control to the next adapter. Rewards are routed by zone: one global AdColony
 * reward listener dispatches to a per-zone listener registered before each request.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.Error.ErrorCode;
import com.elbelor.sdk.IdentifierManager;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLor.ElbeLorListener;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class AdColonyAdapter extends AdAdapter {
    private static final String TAG = "AdColonyAdapter";

    /**
     * Open marks entries made by the open path and Cache those made by the cache path; NoFill is
     * set only when a cache request comes back empty, and both entry points then pass straight to
     * the next adapter.
     */
    private enum AdStatus {
        Open,
        NoFill,
        Cache
    }

    /**
     * Keyed by original placement; an entry whose interstitial is null stands for a request still
     * pending, so repeat calls for that placement do not start a second request.
     */
    private Map<String, AdInfo> interstitialAdMap = new HashMap<>();
    /**
     * Zones parsed from the configured placement; non-empty means configure has succeeded, after
     * which configure does nothing.
     */
    private Set<String> checkingZones = new HashSet<>();
    /**
     * One-shot listeners per zone: the global reward listener removes the entry after dispatching,
     * so each request must register its listener again.
     */
    private Map<String, AdColonyRewardListener> rewardListenerMap = new HashMap<>();

    private static class AdInfo {
        @Nullable
        AdColonyInterstitial interstitial;
        AdStatus status;
        PassbackItem passbackItem;

        AdInfo(@Nullable AdColonyInterstitial interstitial, AdStatus status, PassbackItem passbackItem) {
            this.interstitial = interstitial;
            this.status = status;
            this.passbackItem = passbackItem;
        }
    }

    @Override
    @WorkerThread
    public void requestAd(@NonNull AdRequestOptions options, PassbackItem currentItem, @NonNull AdFlowListener listener) {
        // ADCOLONY DOES NOT SUPPORT FOR AD REQUESTS. YOU SHOULD IGNORE THIS CALL AND CALL noAd().
        listener.noAd();
    }

    /**
     * Only the first call that leaves checkingZones non-empty configures AdColony; after that
     * every call is a no-op. The placement must have the form "appId/zone1,zone2", e.g.
     * "app/z1,z2" gives app id "app" and zones z1 and z2. Any other shape, or a context that is
     * not an Activity, leaves checkingZones empty, so the caller drops its pending entry and passes
     * on to the next adapter. AdColony.configure runs only when the context is an Activity.
     */
    private void configure(@NonNull Context context, PassbackItem item) {
        if (checkingZones.isEmpty()) {
            String[] ids = item.getPlacement().split("/");
            if (ids.length == 2 && context instanceof Activity) {
                String appId = ids[0];
                String[] zoneIds = ids[1].split(",");
                checkingZones.clear();
                checkingZones.addAll(Arrays.asList(zoneIds));

                AdColonyAppOptions options = new AdColonyAppOptions();
                options.setAppVersion(AppInfo.getApplicationVersion());

                String ifa = IdentifierManager.getInstance().getIfa();
                if (StringUtils.isNotEmpty(ifa))
                    options.setUserID(IdentifierManager.getInstance().acquireDeviceId());
                AdColony.configure((Activity)context, options, appId, zoneIds);

                AdColony.setRewardListener(new AdColonyRewardListener() {
                    @Override
                    public void onReward(AdColonyReward adColonyReward) {
                        String zoneId = adColonyReward.getZoneID();
                        AdColonyRewardListener rewardListener = rewardListenerMap.get(zoneId);
                        if (rewardListener != null)
                            rewardListener.onReward(adColonyReward);
                        rewardListenerMap.remove(zoneId);
                    }
                });
            }
        }
    }

    /**
     * HashSet iteration order decides which zone is picked, so with several zones the choice is
     * not tied to their order in the placement string.
     */
    private String getAnyAvailableZone() {
        return checkingZones.isEmpty() ? null : checkingZones.iterator().next();
    }

    /**
     * Replaces any listener already held for the zone. It reports AdColony's own reward only when
     * the reward succeeded and the item defines none (empty name or amount <= 0), and only if
     * AdColony gives a non-empty name and a positive amount. Example: item reward "" / 0 and
     * AdColony reward "coins" / 10 gives one Video reward of 10 coins; an item reward "gems" / 5
     * reports nothing here and is paid in onClosed instead.
     */
    private void putRewardListener(String zoneId, final PassbackItem currentItem) {
        rewardListenerMap.put(zoneId, new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                ElbeLor vp = ElbeLor.getInstance();
                ElbeLorListener listener = vp.getListener();
                if (listener != null) {
                    if (adColonyReward.success())
                        if (!StringUtils.isNotEmpty(currentItem.getRewardName()) || currentItem.getRewardAmount() <= 0) {
                            // Reward setting is by AdColony
                            String name = adColonyReward.getRewardName();
                            int amount = adColonyReward.getRewardAmount();
                            if (StringUtils.isNotEmpty(name) && amount > 0) {
                                VPReward defaultReward = new VPReward(VPReward.RewardType.Video, name, amount, null);

                                ArrayList<VPReward> rewards = new ArrayList<>();
                                rewards.add(defaultReward);
                                listener.onRequestedReward(vp, currentItem.getOriginalPlacement(), rewards);
                            }
                        }
                }
            }
        });
    }

    @Override
    public void openInterstitial(@NonNull final Activity activity, @NonNull final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
        // AdColony calls and interstitialAdMap are touched only on the main thread; off it, the
        // call re-posts itself and returns.
        if (!SdkUtils.isMainThread()) {
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    openInterstitial(activity, currentItem, passbackController);
                }
            });
            return;
        }

        String originalPlacement = currentItem.getOriginalPlacement();
        AdInfo adInfo = interstitialAdMap.get(originalPlacement);
        // With an existing entry: a live unexpired ad is shown unless its placement is registered
        // to cancel; a NoFill or expired entry passes on to the next adapter; a pending request
        // (null interstitial, not NoFill) reports requested-too-soon to the client listener.
        if (adInfo != null) {
            if (adInfo.interstitial != null && !adInfo.interstitial.isExpired()) {
                if (!AdAdapterSelector.getInstance().isPlacementRegisteredToCancel(originalPlacement)) {
                    ElbeLorCore.resetEndingInterstitialBlocking(originalPlacement);
                    adInfo.interstitial.show();
                }
            } else if (adInfo.status == AdStatus.NoFill
                    || (adInfo.interstitial != null && adInfo.interstitial.isExpired())) {
                openInterstitialNext(activity, originalPlacement, passbackController);
            } else {
                ElbeLor vp = ElbeLor.getInstance();
                ElbeLorListener listener = vp.getListener();
                if (listener != null)
                    try {
                        listener.onFailedToOpenInterstitial(vp, originalPlacement,
                                ErrorCode.VPErrorTypeRequestedTooSoon.getErrorMessage());
                    } catch (Exception ignored) { }
            }
            return;
        }

        // The placeholder goes in before configure, so a second open while this request is pending
        // hits the requested-too-soon branch above.
        interstitialAdMap.put(originalPlacement, new AdInfo(null, AdStatus.Open, currentItem));

        configure(activity, currentItem);

        if (!checkingZones.isEmpty()) {
            String zoneId = getAnyAvailableZone();
            // An empty zone can be picked despite a non-empty set, e.g. "app/,z1" parses to zones
            // "" and "z1".
            if (StringUtils.isEmpty(zoneId)) {
                interstitialAdMap.remove(originalPlacement);
                openInterstitialNext(activity, originalPlacement, passbackController);
                return;
            }

            VPLog.d(TAG, "AdColony will request interstitial. (" + zoneId + ")");
            putRewardListener(zoneId, currentItem);
            requestNewInterstitial(zoneId, currentItem);
        } else
            interstitialAdMap.remove(originalPlacement);

        // Reached both after issuing a request and when configure left no zones: this open never
        // shows AdColony itself but passes on to the next adapter, and a later open shows the
        // filled ad.
        openInterstitialNext(activity, originalPlacement, passbackController);
    }

    /**
     * Keeps one fresh interstitial per placement for the open path: after each close or expiry the
     * entry is reset to a pending placeholder and the same zone is requested again. The client
     * listener is read once here, so a listener set later is not seen by these callbacks.
     */
    private void requestNewInterstitial(final String zoneId, final PassbackItem currentItem) {
        final ElbeLor vp = ElbeLor.getInstance();
        final ElbeLorListener listener = vp.getListener();
        final String originalPlacement = currentItem.getOriginalPlacement();
        AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                VPLog.d(TAG, "AdColony request is filled");

                // The filled entry is marked Open, so it is the one shown by the next
                // openInterstitial for this placement.
                interstitialAdMap.put(originalPlacement, new AdInfo(adColonyInterstitial, AdStatus.Open, currentItem));
            }

            @Override
            public void onRequestNotFilled(AdColonyZone adColonyZone) {
                VPLog.d(TAG, "AdColony request is not filled");

                // The entry is dropped, so the next open requests again.
                interstitialAdMap.remove(originalPlacement);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                // Exceptions from the client listener are swallowed so the SDK's own callback work
                // still runs.
                if (listener != null)
                    try {
                        listener.onReadyToOpenInterstitial(vp, originalPlacement);
                    } catch (Exception ignored) { }
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                if (listener != null)
                    try {
                        listener.onClosedInterstitial(vp, originalPlacement);
                        // Reward from the item itself; if onClosedInterstitial throws, this reward
                        // is skipped but the re-request below still happens.
                        if (StringUtils.isNotEmpty(currentItem.getRewardName()) && currentItem.getRewardAmount() > 0) {
                            // Reward setting is by VP
                            VPReward defaultReward = new VPReward(VPReward.RewardType.Video,
                                    currentItem.getRewardName(), currentItem.getRewardAmount(), null);

                            ArrayList<VPReward> rewards = new ArrayList<>();
                            rewards.add(defaultReward);
                            listener.onRequestedReward(vp, originalPlacement, rewards);
                        }
                    } catch (Exception ignored) { }

                interstitialAdMap.put(originalPlacement, new AdInfo(null, AdStatus.Open, currentItem));
                // The reward listener is registered again because the global listener removed it
                // after the last reward.
                putRewardListener(zoneId, currentItem);
                requestNewInterstitial(zoneId, currentItem);
            }

            @Override
            public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                interstitialAdMap.put(originalPlacement, new AdInfo(null, AdStatus.Open, currentItem));
                requestNewInterstitial(zoneId, currentItem);
            }
        });
    }

    @Override
    public void cacheInterstitial(@NonNull final Context context, @NonNull final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
        // Same main-thread hop as in openInterstitial.
        if (!SdkUtils.isMainThread()) {
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    cacheInterstitial(context, currentItem, passbackController);
                }
            });
            return;
        }

        final ElbeLor vp = ElbeLor.getInstance();
        final ElbeLorListener listener = vp.getListener();
        final String originalPlacement = currentItem.getOriginalPlacement();

        AdInfo adInfo = interstitialAdMap.get(originalPlacement);
        // With an existing entry: an unexpired ad reports that a cached interstitial already
        // exists; a pending or expired entry that is not NoFill reports requested-too-soon; only a
        // NoFill entry passes on to the next adapter.
        if (adInfo != null) {
            if (adInfo.interstitial != null && !adInfo.interstitial.isExpired())
                AdManager.getInstance().executeCallbackFailedToCacheInterstitial(originalPlacement, ErrorCode.VPErrorTypeCachedInterstitialExists);
            else if (adInfo.status != AdStatus.NoFill
                    && (adInfo.interstitial == null || adInfo.interstitial.isExpired()))
                AdManager.getInstance().executeCallbackFailedToCacheInterstitial(originalPlacement, ErrorCode.VPErrorTypeRequestedTooSoon);
            else
                cacheInterstitialNext(context, originalPlacement, passbackController);
            return;
        }

        // Placeholder marked Cache so repeat cache calls during the request report
        // requested-too-soon.
        interstitialAdMap.put(originalPlacement, new AdInfo(null, AdStatus.Cache, currentItem));

        configure(context, currentItem);

        if (!checkingZones.isEmpty()) {
            String zoneId = getAnyAvailableZone();
            if (StringUtils.isEmpty(zoneId)) {
                interstitialAdMap.remove(originalPlacement);
                cacheInterstitialNext(context, originalPlacement, passbackController);
                return;
            }

            VPLog.d(TAG, "AdColony will request interstitial. (" + zoneId + ")");
            putRewardListener(zoneId, currentItem);
            AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    VPLog.d(TAG, "AdColony request is filled");

                    // Records the fill time on the item before the entry is published and
                    // callbacks fire.
                    currentItem.setCacheTimestamp(System.currentTimeMillis());

                    interstitialAdMap.put(originalPlacement, new AdInfo(adColonyInterstitial, AdStatus.Cache, currentItem));
                    // Registers this adapter as holding the cached ad for the placement before
                    // notifying the client that caching succeeded.
                    AdAdapterSelector.getInstance().pushCachedInterstitialAdapter(originalPlacement, AdColonyAdapter.this);
                    AdManager.getInstance().executeCallbackToCachedInterstitial(originalPlacement);
                }

                @Override
                public void onRequestNotFilled(AdColonyZone adColonyZone) {
                    VPLog.d(TAG, "AdColony request is not filled");

                    // The NoFill entry is kept, so later cache or open calls for this placement go
                    // straight to the next adapter until it is removed.
                    interstitialAdMap.put(originalPlacement, new AdInfo(null, AdStatus.NoFill, currentItem));
                    cacheInterstitialNext(context, originalPlacement, passbackController);
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    if (listener != null)
                        try {
                            listener.onReadyToOpenInterstitial(vp, originalPlacement);
                        } catch (Exception ignored) { }
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    if (listener != null)
                        try {
                            listener.onClosedInterstitial(vp, originalPlacement);
                            if (StringUtils.isNotEmpty(currentItem.getRewardName()) && currentItem.getRewardAmount() > 0) {
                                // Reward setting is by VP
                                VPReward defaultReward = new VPReward(VPReward.RewardType.Video,
                                        currentItem.getRewardName(), currentItem.getRewardAmount(), null);

                                ArrayList<VPReward> rewards = new ArrayList<>();
                                rewards.add(defaultReward);
                                listener.onRequestedReward(vp, originalPlacement, rewards);
                            }
                        } catch (Exception ignored) { }

                    // Unlike the open path, a close drops the entry without requesting again, so
                    // the next cache call starts a fresh request.
                    interstitialAdMap.remove(originalPlacement);
                }

                @Override
                public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                    interstitialAdMap.remove(originalPlacement);
                }
            });
        } else {
            // configure left no zones (bad placement shape or non-Activity context), so the
            // placeholder is dropped and the next adapter is tried.
            interstitialAdMap.remove(originalPlacement);
            cacheInterstitialNext(context, originalPlacement, passbackController);
        }
    }

    @Override
    public boolean hasCachedInterstitial(String placement, String contentSeq) {
        // True only when an entry holds an unexpired AdColony ad and its passback item still
        // reports a valid cache; pending and NoFill entries give false.
        if (StringUtils.isNotEmpty(placement) && interstitialAdMap.containsKey(placement)) {
            AdInfo adInfo = interstitialAdMap.get(placement);
            return adInfo.interstitial != null && !adInfo.interstitial.isExpired()
                    && adInfo.passbackItem.isValidCache();
        }

        return false;
    }

    @Override
    public PassbackItem getCachedPassbackItem(String placement, String contentSeq) {
        AdInfo adInfo = interstitialAdMap.get(placement);
        return adInfo != null ? adInfo.passbackItem : null;
    }

    @Override
    public void removeCachedInterstitial(String placement, String contentSeq) {
        // Dropping the entry makes the next open or cache call for this placement start a fresh
        // request.
        interstitialAdMap.remove(placement);
    }
}
