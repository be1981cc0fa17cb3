/*
 * Gson target for the remote "ad_config" JSON string. Each instance field starts with an empty
 * list or an AdControl whose admob flag is false, so keys missing from the JSON keep these
 * defaults. The static intervalMs is skipped by Gson, which ignores static fields by default.
 */
package com.norletro.ads;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdConfig {
    public static int intervalMs = 60000;

    /**
     * 广告控制相关配置，对应 JSON 中的 fullAdCtrl 等字段
     */
    public static class AdControl {
        /**
         * Maps the JSON boolean "admob"; it stays false when the key is absent.
         */
        @SerializedName("admob")
        boolean admobEnabled;
    }

    @SerializedName("fullAdCtrl")
    public AdControl fullAdCtrl = new AdControl();

    @SerializedName("bannerCtrl")
    public AdControl bannerCtrl = new AdControl();

    @SerializedName("videoCtrl")
    public AdControl videoCtrl = new AdControl();

    @SerializedName("admobFullIds")
    public ArrayList<String> admobFullIds = new ArrayList<>();

    @SerializedName("admobVideoIds")
    public ArrayList<String> admobVideoIds = new ArrayList<>();

    @SerializedName("admobBannerIds")
    public ArrayList<String> admobBannerIds = new ArrayList<>();

    public AdConfig() {
    }
}
