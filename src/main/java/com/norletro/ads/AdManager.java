/*
 * Keeps three separate pools of ad units: interstitial, rewarded and banner. Each pool is loaded
 * one slot at a time, falling over to the next slot in configured order when a load fails. Each
 * pool pairs a slot list with an AdState holding a requesting flag, a count of ready ads, a
 * rotation index (loadedCount) and the time the last slot of a round was requested. The load
 * methods start a request, SDK callbacks update slot and state and retry the next slot on failure,
 * and the show methods or getBannerView hand out a ready ad whose release leads to the next load.
 * Paid events feed recordRevenue, which batches revenue in preferences.
 */
package com.norletro.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

/**
 * 广告管理器
 */
public class AdManager {

  /**
   * Package-visible so the interstitial callback classes can reach GameAd and the log handler
   * through the manager.
   */
  Context context;//上下文

  /**
   * Package-visible because InterstitialLoadCallback and InterstitialContentCallback update it
   * directly; the other two states are only changed inside this class.
   */
  AdState interstitialState;//全屏广告状态
  private AdState rewardedState;//视频激励广告状态
  private AdState bannerState;//banner广告状态

  private SharedPreferences prefs;//本地存储

  /**
   * The three enabled flags are read once, in the constructor; a false flag only stops new loads,
   * since the show methods do not check it.
   */
  private boolean interstitialEnabled;

  private boolean bannerEnabled;

  private boolean rewardedEnabled;

  /**
   * Main-looper handler used to post reloads and retries so they run after the current SDK
   * callback returns, and to delay the banner reload.
   */
  Handler mainHandler;

  /**
   * 全屏广告组
   */
  ArrayList<InterstitialSlot> interstitialSlots;
  /**
   * 视频广告组
   */
  private ArrayList<RewardedSlot> rewardedSlots;
  /**
   * banner广告组
   */
  private ArrayList<BannerSlot> bannerSlots;

  /**
   * 广告管理器构造方法
   */
  public AdManager(Context context) {
    this.context = context;

    // Holds the not yet reported revenue sum used by recordRevenue.
    prefs = PreferenceManager.getDefaultSharedPreferences(context);

    interstitialState = new AdState();
    rewardedState = new AdState();
    bannerState = new AdState();

    mainHandler = new Handler(Looper.getMainLooper());

    // Slots are built in the order of the configured ID lists, which is the order the load methods
    // try them in; a null list gives an empty pool.
    AdConfig adConfig = GameAd.getInstance(context).getAdConfig();

    interstitialEnabled = adConfig.fullAdCtrl.admobEnabled;
    bannerEnabled = adConfig.bannerCtrl.admobEnabled;
    rewardedEnabled = adConfig.videoCtrl.admobEnabled;

    // //////////////// 广告槽初始化
    ArrayList<InterstitialSlot> fullSlots = new ArrayList<>();
    // Entries with an empty ID still become slots but are skipped by the load loops.
    if (adConfig.admobFullIds != null) {
      for (int i = 0; i < adConfig.admobFullIds.size(); i++) {
        InterstitialSlot slot = new InterstitialSlot();
        slot.ready = false;
        slot.loading = false;
        slot.adUnitId = adConfig.admobFullIds.get(i);
        fullSlots.add(slot);
      }
    }
    interstitialSlots = fullSlots;

    ArrayList<RewardedSlot> videoSlots = new ArrayList<>();
    if (adConfig.admobVideoIds != null) {
      for (int i = 0; i < adConfig.admobVideoIds.size(); i++) {
        RewardedSlot slot = new RewardedSlot();
        slot.ready = false;
        slot.loading = false;
        slot.adUnitId = adConfig.admobVideoIds.get(i);
        videoSlots.add(slot);
      }
    }
    rewardedSlots = videoSlots;

    ArrayList<BannerSlot> bannerSlots = new ArrayList<>();
    if (adConfig.admobBannerIds != null) {
      for (int i = 0; i < adConfig.admobBannerIds.size(); i++) {
        BannerSlot slot = new BannerSlot();
        slot.ready = false;
        slot.loading = false;
        slot.adUnitId = adConfig.admobBannerIds.get(i);
        bannerSlots.add(slot);
      }
    }
    this.bannerSlots = bannerSlots;
  }

  /**
   * 定时检查
   */
  private void reloadBanner() {
    // The banner taken by getBannerView stops counting as buffered once its reload is due.
    bannerState.bufferedCount--;
    loadBanner();
  }

  /**
   * banner广告是否准备就绪
   *
   * @return ${true}表示已准备
   */
  public boolean hasBannerReady() {
    // True as soon as any slot is ready; a banner handed out by getBannerView no longer counts
    // because its flag is cleared.
    if (bannerSlots != null) {
      for (BannerSlot bannerSlot : bannerSlots) {
        if (bannerSlot.ready) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 全屏广告是否准备就绪
   *
   * @return ${true}表示已准备
   */
  public boolean hasInterstitialReady() {
    if (interstitialSlots != null) {
      for (InterstitialSlot interstitialSlot : interstitialSlots) {
        if (interstitialSlot.ready) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 视频激励广告是否准备就绪
   *
   * @return ${true}表示已准备
   */
  public boolean hasRewardedReady() {
    if (rewardedSlots != null) {
      for (RewardedSlot slot : rewardedSlots) {
        if (slot.ready) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 加载banner广告
   */
  public void loadBanner() {
    // Every guard returns silently, so this may be called at any time without checking state
    // first.
    if (bannerSlots == null || bannerSlots.size() == 0) {
      return;
    }

    if (!bannerEnabled) {
      return;
    }

    if (GameAd.getInstance(context).isNoActiveActivity()) {
      return;
    }

    // loadedCount is the index where the next search starts; failures advance it and a success
    // resets it to 0. Once it has passed the last slot, a new round from slot 0 waits until
    // intervalMs has elapsed since the last slot was requested. With three slots all failing,
    // slots 0, 1 and 2 are tried in turn, lastRoundTime is set when slot 2 is requested, its
    // failure leaves loadedCount at 3, and calls before intervalMs return here.
    if (bannerState.loadedCount >= bannerSlots.size()) {
      long currentTime = System.currentTimeMillis();
      if (currentTime - bannerState.lastRoundTime < AdConfig.intervalMs) {
        return;
      }
      bannerState.loadedCount = 0;//超过间隔时间，重置已存在的数量
    }

    // bufferedCount counts loaded banners not yet due for reload, so at most one banner is
    // requested or buffered at a time.
    if (!bannerState.requesting && bannerState.bufferedCount < 1) {//当前未请求广告且未准备就绪
      // Takes the first slot from loadedCount on that is idle and has an ID; only one request is
      // made per call.
      for (int i = bannerState.loadedCount; i < bannerSlots.size(); i++) {
        BannerSlot bannerSlot = bannerSlots.get(i);
        if (bannerSlot.ready || bannerSlot.loading) continue;
        if (TextUtils.isEmpty(bannerSlot.adUnitId)) continue;
        requestBanner(bannerSlot);//请求广告
        // Stores the index of the slot just requested so the failure callback can move on to the
        // slot after it.
        bannerState.loadedCount = i;//记录已载入数
        if (i >= bannerSlots.size() - 1) {// 已完成所有可用广告槽的一轮加载，更新记忆时间
          bannerState.lastRoundTime = System.currentTimeMillis();
        }
        break;
      }
    }
  }

  /**
   * 加载全屏广告
   */
  public void loadInterstitial() {
    if (interstitialSlots == null || interstitialSlots.size() == 0) {
      return;
    }

    if (!interstitialEnabled) {
      return;
    }

    if (GameAd.getInstance(context).isNoActiveActivity()) {
      return;
    }

    // Same round and interval rule as for banners.
    if (interstitialState.loadedCount >= interstitialSlots.size()) {
      long currentTime = System.currentTimeMillis();
      if (currentTime - interstitialState.lastRoundTime < AdConfig.intervalMs) {
        return;
      }
      interstitialState.loadedCount = 0;//超过间隔时间，重置已存在的数量
    }

    // Only one interstitial is requested or held at a time; bufferedCount drops again only when a
    // shown ad is dismissed.
    if (!interstitialState.requesting && interstitialState.bufferedCount < 1) {//当前未载入广告，且未准备就绪
      for (int i = interstitialState.loadedCount; i < interstitialSlots.size(); i++) {
        InterstitialSlot interstitialSlot = interstitialSlots.get(i);
        if (interstitialSlot.ready || interstitialSlot.loading) continue;
        if (TextUtils.isEmpty(interstitialSlot.adUnitId)) continue;
        requestInterstitial(interstitialSlot);
        interstitialState.loadedCount = i;
        if (i >= interstitialSlots.size() - 1) {// 已完成所有可用广告槽的一轮加载，更新记忆时间
          interstitialState.lastRoundTime = System.currentTimeMillis();
        }
        break;
      }
    }
  }

  /**
   * 加载视频激励广告
   */
  public void loadRewarded() {
    if (rewardedSlots == null) {
      return;
    }

    if (!rewardedEnabled) {
      return;
    }

    if (GameAd.getInstance(context).isNoActiveActivity()) {
      return;
    }

    if (rewardedState.loadedCount >= rewardedSlots.size()) {
      long currentTime = System.currentTimeMillis();
      if (currentTime - rewardedState.lastRoundTime < AdConfig.intervalMs) {
        return;
      }
      rewardedState.loadedCount = 0;//超过间隔时间，重置已存在的数量
    }

    if (!rewardedState.requesting && rewardedState.bufferedCount < 1) {//当前未载入广告，且未准备就绪
      for (int i = rewardedState.loadedCount; i < rewardedSlots.size(); i++) {
        RewardedSlot rewardedSlot = rewardedSlots.get(i);
        if (rewardedSlot.ready || rewardedSlot.loading) continue;
        if (TextUtils.isEmpty(rewardedSlot.adUnitId)) continue;
        requestRewarded(rewardedSlot);
        rewardedState.loadedCount = i;
        if (i >= rewardedSlots.size() - 1) {// 已完成所有可用广告槽的一轮加载，更新记忆时间
          rewardedState.lastRoundTime = System.currentTimeMillis();
        }
        break;
      }
    }
  }

  /**
   * Gets onReward or onRewardCancel when a shown rewarded ad is dismissed; while null, the outcome
   * is not reported.
   */
  private RewardedListener rewardListener;

  /**
   * 设置视频广告回调监听
   */
  public void setRewardListener(RewardedListener listener) {
    rewardListener = listener;
  }

  /**
   * 获取banner广告视图
   */
  public View getBannerView() {
    // Returns the first ready slot's view and clears its ready flag, so a second call gets another
    // ready banner or null. bufferedCount stays as it is until the delayed reloadBanner runs,
    // which keeps loadBanner from requesting a new banner during those 30 seconds.
    for (int i = 0; bannerSlots != null && i < bannerSlots.size(); i++) {
      BannerSlot bannerSlot = bannerSlots.get(i);
      if (bannerSlot.ready) {
        bannerSlot.ready = false;
        mainHandler.postDelayed(this::reloadBanner, 30000);//30秒后重新加载banner
        return bannerSlots.get(i).bannerView;
      }
    }
    return null;
  }

  /**
   * 显示视频广告
   */
  public void showRewarded(Activity activity) {
    if (rewardedSlots != null) {
      for (RewardedSlot slot : rewardedSlots) {
        if (slot.ready) {
          // Reset so a reward from an earlier show of this slot cannot count for this one.
          slot.rewardEarned = false;
          slot.rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
            public void onPaidEvent(AdValue adValue) {
              Bundle params = new Bundle();
              params.putString("currency", adValue.getCurrencyCode());
              // Micros are converted to currency units, e.g. 2500 micros become 0.0025.
              params.putDouble("value", adValue.getValueMicros() * 1.0 / 1000000);
              GameAd.getInstance(context).getLogHandler().logEvent("ad_sdk_ad_impression", params);
              GameAd.getInstance(context).getLogHandler().logEvent("ad_impression", params);
              recordRevenue(adValue);
            }
          });
          slot.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            // The outcome is decided only on dismissal: rewardEarned is true only if the earn
            // listener passed to show ran during this show.
            public void onAdDismissedFullScreenContent() {
              super.onAdDismissedFullScreenContent();
              if (rewardListener != null) {
                if (slot.rewardEarned) {
                  rewardListener.onReward();
                } else {
                  rewardListener.onRewardCancel();
                }
              }
              // Frees the slot, drops it from the ready count and restarts rotation at slot 0,
              // then posts the next load so it runs after this callback returns.
              slot.ready = false;
              rewardedState.bufferedCount--;
              rewardedState.loadedCount = 0;
              mainHandler.post(new Runnable() {
                public void run() {
                  loadRewarded();
                }
              });
            }
          });
          // Only the first ready slot is shown, because of the break below.
          slot.rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            public void onUserEarnedReward(RewardItem item) {
              slot.rewardEarned = true;
            }
          });
          break;
        }
      }
    }
  }

  /**
   * 显示全屏广告
   */
  public void showInterstitial(Activity activity) {
    // The shown slot stays ready; InterstitialContentCallback clears it and bufferedCount when the
    // ad is dismissed.
    if (interstitialSlots != null) {
      for (InterstitialSlot slot : interstitialSlots) {
        if (slot.ready) {
          slot.interstitialAd.show(activity);
          break;
        }
      }
    }
  }

  /**
   * 请求广告
   */
  private void requestRewarded(final RewardedSlot slot) {
    long current = System.currentTimeMillis();
    slot.loading = true;
    // Blocks further requests for this pool until one of the load callbacks clears the flag.
    rewardedState.requesting = true;
    rewardedState.lastLoadTime = current;
    AdRequest adRequest = new AdRequest.Builder().build();
    RewardedAd.load(context, slot.adUnitId, adRequest, new RewardedAdLoadCallback() {
      public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        slot.rewardedAd = rewardedAd;
        slot.ready = true;
        slot.loading = false;
        rewardedState.bufferedCount++;
        rewardedState.requesting = false;
        // A success restarts the next search at slot 0, so after this ad is used the first
        // configured unit is tried again.
        rewardedState.loadedCount = 0;
      }

      public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        slot.ready = false;
        slot.loading = false;
        rewardedState.requesting = false;
        // Moves on to the next slot and retries through the handler while one remains; after the
        // last slot, loadRewarded waits for the interval check.
        rewardedState.loadedCount++;// 继续加载后续广告
        if (rewardedState.loadedCount < rewardedSlots.size()) {
          mainHandler.post(new Runnable() {
            public void run() {
              retryLoadRewarded();
            }
          });
        }
      }

      private void retryLoadRewarded() {
        loadRewarded();
      }
    });
  }

  /**
   * 请求banner广告
   */
  private void requestBanner(final BannerSlot slot) {
    long current = System.currentTimeMillis();
    slot.loading = true;
    bannerState.requesting = true;
    bannerState.lastLoadTime = current;
    // The AdView and its listeners are created once per slot; later requests for the same slot
    // load new ads into the same view.
    if (slot.bannerView == null) {
      slot.bannerView = new AdView(context);
      slot.bannerView.setAdUnitId(slot.adUnitId);
      slot.bannerView.setAdSize(AdSize.BANNER);
      slot.bannerView.setOnPaidEventListener(new OnPaidEventListener() {
        public void onPaidEvent(AdValue adValue) {
          Bundle params = new Bundle();
          params.putString("currency", adValue.getCurrencyCode());
          params.putDouble("value", adValue.getValueMicros() * 1.0 / 1000000);
          GameAd.getInstance(context).getLogHandler().logEvent("ad_sdk_ad_impression", params);
          GameAd.getInstance(context).getLogHandler().logEvent("ad_impression", params);
          recordRevenue(adValue);
        }
      });
      slot.bannerView.setAdListener(new AdListener() {
        public void onAdFailedToLoad(LoadAdError loadAdError) {
          slot.loading = false;
          slot.ready = false;
          bannerState.requesting = false;
          // Same failover as for the other pools: advance, and retry while a slot remains.
          bannerState.loadedCount++;// 继续加载后续广告
          if (bannerState.loadedCount < bannerSlots.size()) {
            mainHandler.post(new Runnable() {
              public void run() {
                retryLoadBanner();
              }
            });
          }
        }

        private void retryLoadBanner() {
          loadBanner();
        }

        public void onAdLoaded() {
          slot.ready = true;
          slot.loading = false;
          bannerState.bufferedCount++;
          bannerState.requesting = false;
          bannerState.loadedCount = 0;
          // Called after the state is updated, so a getBannerView reached from here would find
          // this slot ready.
          GameAd.getInstance(context).showBanner();
        }
      });
    }
    AdRequest.Builder builder = new AdRequest.Builder();
    slot.bannerView.loadAd(builder.build());
  }

  /**
   * 请求全屏广告
   */
  private void requestInterstitial(final InterstitialSlot slot) {
    long current = System.currentTimeMillis();
    slot.loading = true;
    interstitialState.requesting = true;
    interstitialState.lastLoadTime = current;
    AdRequest adRequest = new AdRequest.Builder().build();
    InterstitialAd.load(context, slot.adUnitId, adRequest, new InterstitialLoadCallback(this,slot));
  }

  /**
   * Adds each paid value to a running total kept in preferences and logs the total only once it
   * reaches 0.01, then resets it to 0. Example: stored 0.008 plus 2500 micros (0.0025) gives
   * 0.0105, which is logged and cleared; 0.005 plus 0.0025 gives 0.0075, which is stored. The sum
   * is kept as a float, and any exception skips recording this value.
   */
  void recordRevenue(AdValue adValue) {
    try {
      double revenue = prefs.getFloat("ad_sdk_total_revenue_001", 0);
      revenue += adValue.getValueMicros() * 1.0 / 1000000;
      float total = (float) revenue;
      if (total >= 0.01) {
        Bundle params = new Bundle();
        params.putString("currency", adValue.getCurrencyCode());
        params.putDouble("value", total);
        GameAd.getInstance(context).getLogHandler().logEvent("ad_sdk_total_revenue_001", params);
        prefs.edit().putFloat("ad_sdk_total_revenue_001", 0).apply();
      } else {
        prefs.edit().putFloat("ad_sdk_total_revenue_001", total).apply();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Package-visible so InterstitialLoadCallback can hold one, while the private constructor leaves
   * creation to AdManager. ready means an ad is loaded and not yet released; loading means a
   * request for this slot is in flight.
   */
  class InterstitialSlot {
    public boolean ready;
    public boolean loading;
    public InterstitialAd interstitialAd;
    public String adUnitId;

    private InterstitialSlot() {}
  }

  /**
   * rewardEarned is set by the earn listener during a show and read when that show is dismissed.
   */
  private class RewardedSlot {
    public boolean ready;
    public boolean loading;
    public boolean rewardEarned;
    public RewardedAd rewardedAd;
    public String adUnitId;
  }

  /**
   * bannerView is reused for every request of this slot.
   */
  private class BannerSlot {
    public boolean ready;
    public boolean loading;
    private AdView bannerView;
    private String adUnitId;
  }
}
