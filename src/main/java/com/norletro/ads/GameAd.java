/*
 * Singleton that loads remote ad settings, starts the mobile ads SDK and passes banner,
 * interstitial and rewarded work to an AdManager, while counting first-day usage. init must run
 * first: it reads the install time and counters from shared preferences, parses ad_config and,
 * once the SDK reports ready, starts two loops on one main-thread Handler. Show and preload calls
 * are posted to that Handler, so ad work runs on the main thread. Activity lifecycle callbacks
 * keep a started-activity count that decides whether a minute counts as foreground time.
 */
package com.norletro.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Iterator;
import java.util.List;

public class GameAd {
    private static GameAd instance;

    /**
     * What values for the two Handler loops; they only need to differ from each other.
     */
    private int durationMessageId;
    private AdConfig adConfig;
    private AdManager adProvider;
    private FrameLayout bannerContainer;
    private int preloadMessageId;
    private Context context;
    /**
     * Both counters are persisted in prefs under "d0_duration" and "d0_full_ad", so they survive
     * restarts within the first day.
     */
    private long d0DurationCount;
    private long d0FullAdCount;
    /**
     * Last callback passed to showFullAd; onFullAdClosed reports to it with shown=true.
     */
    private FullAdCallback fullAdCallback;
    private Handler handler;
    private long installTime;
    /**
     * Set only after init has built adProvider and bannerContainer; the ready checks return false
     * until then.
     */
    private volatile boolean initialized;
    private ILogHandler logHandler;
    private RemoteConfig remoteConfig;
    private SharedPreferences prefs;

    // 已 start 且尚未 stop 的 Activity 数量，用于判断是否处于前台
    private int startedActivityCount;

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized GameAd getInstance(Context context) {
        if (instance == null) {
            instance = new GameAd();

            if (context instanceof Activity) {
                instance.context = context;
            } else {
                instance.context = context.getApplicationContext();
            }
        }
        return instance;
    }

    public GameAd() {
        this.preloadMessageId = 10000;
        this.durationMessageId = 10001;
        this.adConfig = new AdConfig();
        this.initialized = false;
        this.d0FullAdCount = 0;
        this.d0DurationCount = 0;
        this.installTime = 0;
        this.startedActivityCount = 0;
        // Two self-rescheduling loops share this handler: preloadMessageId repeats every 1 s for
        // preloading, durationMessageId every 60 s for first-day foreground minutes.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each tick posts three preload runnables and then schedules itself again, so
                // preloading repeats about once per second for as long as the process lives.
                if (msg.what == preloadMessageId) {
                    startFullAdPreload();
                    startVideoPreload();
                    startBannerPreload();
                    GameAd.this.handler.sendEmptyMessageDelayed(preloadMessageId, 1000);
                } else if (msg.what == GameAd.this.durationMessageId && isWithinFirstDay()) {
                    // 仅在前台有活跃 Activity 时统计时长
                    if(!isNoActiveActivity()) {
                        // One increment stands for one 60-second tick spent in the foreground.
                        ++GameAd.this.d0DurationCount;
                        GameAd.this.prefs.edit().putLong("d0_duration", GameAd.this.d0DurationCount).apply();
                        // Equality fires the event once, on the tick that reaches the threshold.
                        // For example, a remote value of 30 logs at the 30th counted minute, and a
                        // remote 0 falls back to 60.
                        if(GameAd.this.d0DurationCount == GameAd.this.remoteConfig.getLong("d0_duration", 60)) {
                            GameAd.this.getLogHandler().logEvent("d0_duration", "d0_duration");
                        }
                    }

                    // Rescheduled only while isWithinFirstDay holds, so the loop ends on the first
                    // tick after 24 hours.
                    GameAd.this.handler.sendEmptyMessageDelayed(GameAd.this.durationMessageId, 60 * 1000);
                }
            }
        };
    }

    private void registerActivityCallbacks() {
        Application application = (Application) context.getApplicationContext();
        if (application != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Incremented and decremented by start/stop pairs, so it is positive while any
                    // activity is visible.
                    GameAd.this.startedActivityCount += 1;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    GameAd.this.startedActivityCount -= 1;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Detaches bannerContainer from its current parent, swaps in the provider's latest banner view
     * and returns the container ready to be added again. It returns null if any step throws, for
     * example before init when adProvider is null.
     */
    public View getBanner() {
        try {
            View bannerView = adProvider.getBannerView();
            ViewGroup parent = (ViewGroup) bannerContainer.getParent();
            if (parent != null) {
                parent.removeView(bannerContainer);
            }
            if (bannerView != null) {
                bannerContainer.removeAllViews();
                ViewGroup bannerParent = (ViewGroup) bannerView.getParent();
                if (bannerParent != null) {
                    // A view can have only one parent, so it is removed from any previous parent
                    // before addView.
                    bannerParent.removeView(bannerView);
                }
                bannerContainer.addView(bannerView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            return bannerContainer;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Remote empty strings, including a failed lookup that yields "", are replaced by
     * defaultValue.
     */
    public String getConfigValue(String key, String defaultValue) {
        String value = remoteConfig.getString(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Runs the setup at most once and only in the main process; in other processes only logHandler
     * is stored.
     */
    public void init(ILogHandler logHandler) {
        this.logHandler = logHandler;
        if(isMainProcess(context)) {
            if(!initialized) {
                adConfig = new AdConfig();
                this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
                this.installTime = this.prefs.getLong("install_time", 0L);
                // A stored 0 means first launch, so the current time becomes the install time used
                // by isWithinFirstDay.
                if(this.installTime == 0) {
                    this.installTime = System.currentTimeMillis();
                    this.prefs.edit().putLong("install_time", this.installTime).apply();
                }

                this.d0FullAdCount = this.prefs.getLong("d0_full_ad", 0L);
                this.d0DurationCount = this.prefs.getLong("d0_duration", 0L);

                remoteConfig = RemoteConfig.instance(context);
                String jsonStr = remoteConfig.getString("ad_config");
                try {
                    adConfig = new Gson().fromJson(jsonStr, AdConfig.class);
                } catch (JsonSyntaxException e) {
                    adConfig = null;
                }
                // Gson returns null for an empty string and a malformed one is caught, so a missing
                // or malformed ad_config falls back to defaults.
                if(adConfig == null) {
                    adConfig = new AdConfig();
                }

                // Both loops start only after the SDK finishes initializing. Preloading begins one
                // second later; the duration loop begins after one minute, and only during the
                // first day.
                MobileAds.initialize(context, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        handler.sendEmptyMessageDelayed(preloadMessageId, 1000);
                        // 只有 24 小时内（第一天）才启动前台时长的统计循环
                        if(isWithinFirstDay()) {
                            handler.sendEmptyMessageDelayed(durationMessageId, 60 * 1000);
                        }
                    }
                });

                // Creates bannerContainer and adProvider before initialized becomes true, because
                // the ready checks dereference adProvider once the flag is set.
                initViews();
                registerActivityCallbacks();
                initialized = true;
            }
        }
    }

    public boolean isBannerLoaded() {
        if (!initialized || bannerContainer == null) {
            return false;
        }
        return adProvider.hasBannerReady();
    }

    public boolean isFullAdLoaded() {
        if (!initialized) {
            return false;
        }
        return adProvider.hasInterstitialReady();
    }

    public boolean isVideoReady() {
        if (!initialized) {
            return false;
        }
        return adProvider.hasRewardedReady();
    }

    public void setRewardedListener(RewardedListener rewardedListener) {
        if (initialized) {
            adProvider.setRewardListener(rewardedListener);
        }
    }

    /**
     * The callback is stored before posting, so onFullAdClosed can reach it after the interstitial
     * closes.
     */
    public void showFullAd(Activity activity, FullAdCallback callback) {
        fullAdCallback = callback;
        handler.post(() -> this.showFullAdInternal(activity, callback));
    }

    public void showVideoAd(Activity activity) {
        handler.post(() -> this.showVideoInternal(activity));
    }

    private void initViews() {
        if (bannerContainer == null) {
            bannerContainer = new FrameLayout(context);
        }
        if (adProvider == null) {
            adProvider = new AdManager(context);
        }
    }

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
     */
    private boolean isWithinFirstDay() {
        return System.currentTimeMillis() - this.installTime <= 24 * 60 * 60 * 1000;
    }

    private void preloadBanner() {
        adProvider.loadBanner();
    }

    private void preloadFullAd() {
        adProvider.loadInterstitial();
    }

    private void preloadVideo() {
        adProvider.loadRewarded();
    }

    private void startBannerPreload() {
        if (initialized) {
            this.handler.post(() -> this.preloadBanner());
        }
    }

    private void startFullAdPreload() {
        this.handler.post(() -> this.preloadFullAd());
    }

    private void startVideoPreload() {
        this.handler.post(() -> this.preloadVideo());
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public ILogHandler getLogHandler() {
        return logHandler;
    }

    // 是否处于后台
    public boolean isNoActiveActivity(){
        return startedActivityCount <= 0;
    }

    public void showBanner() {
        attachBanner();
    }

    /**
     * Counted only within 24 hours of install. The event fires once, when the count equals the
     * remote "d0_full_ad" value; a remote 0 falls back to 5.
     */
    public void onFullAdClosed() {
        if (fullAdCallback != null) {
            fullAdCallback.closed(true);
        }

        if(isWithinFirstDay()) {
            ++this.d0FullAdCount;
            prefs.edit().putLong("d0_full_ad", this.d0FullAdCount).apply();
            // 24 小时内插屏关闭次数达到配置值时上报
            if(this.d0FullAdCount == this.remoteConfig.getLong("d0_full_ad", 5L)) {
                getLogHandler().logEvent("d0_full_ad", "d0_full_ad");
            }
        }
    }

    /**
     * Returns true when the running process's name equals the package name. If no entry matches
     * this pid, the name becomes "" and the result is false; if the process list is null, the name
     * stays the package name and the result is true.
     */
    private boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String packageName = context.getPackageName();
        String processName = packageName;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
                    if (runningAppProcessInfo.pid == pid) {
                        processName = runningAppProcessInfo.processName;
                        break;
                    }
                } else {
                    processName = "";
                    break;
                }
            }
        }

        if (processName.equals(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the container's parent and layout params first, because getBanner detaches the
     * container. It is then re-added to the same parent with the same params holding the refreshed
     * banner, and it is left unattached when it had no parent.
     */
    public void attachBanner() {
        try {
            ViewGroup viewGroup = (ViewGroup) bannerContainer.getParent();
            ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
            if (viewGroup != null) {
                View bannerView = getBanner();
                if (bannerView != null) {
                    viewGroup.addView(bannerView, layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports closed(false) both when no interstitial is ready and when showing throws; a
     * successful show reports later through onFullAdClosed.
     */
    private void showFullAdInternal(Activity activity, FullAdCallback callback) {
        try {
            if (isFullAdLoaded()) {
                this.adProvider.showInterstitial(activity);
            } else if (callback != null) {
                callback.closed(false);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.closed(false);
            }
        }
    }

    /**
     * Does nothing when no rewarded ad is ready.
     */
    private void showVideoInternal(Activity activity) {
        if (isVideoReady()) {
            this.adProvider.showRewarded(activity);
        }
    }
}
