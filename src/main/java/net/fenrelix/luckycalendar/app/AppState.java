package net.fenrelix.luckycalendar.app;

import android.content.SharedPreferences;

/**
 * App-wide state: preferences set by the start, the ad config and the signed-in user, and values
 * the API hands back through response ext flags.
 */
public class AppState {

    public static SharedPreferences prefs;

    /**
     * Last refresh_aliyun value from an API response's ext.
     */
    public static String refreshAliyun;

    private static final AdConfig adConfig = new AdConfig();

    private static User user;

    public static AdConfig getAdConfig() {
        return adConfig;
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        AppState.user = user;
    }

    /**
     * Ad settings; ratios are percentages compared with a 0-99 roll.
     */
    public static class AdConfig {
        public int aNativeCustomCloseRatio;
        public int aNativeCustomCloseClickRatio;
        public int aNativeTouchClickRatioTT;
        public int aNativeTouchClickRatioGDT;
        public int aNativeTouchClickRatioKS;
        public int aNativeAutoLoadDelayMs;
        public double aNativeClickCloseEcpm;
    }

    public static class User {
        private int risk_level;

        public User(int riskLevel) {
            this.risk_level = riskLevel;
        }

        public int getRisk_level() {
            return risk_level;
        }
    }
}
