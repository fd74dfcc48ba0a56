package net.fenrelix.luckycalendar.topon;

import com.anythink.core.api.ATAdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the ad SDK's ATAdInfo for reports and logs.
 */
public class AdInfoHelper {

    /**
     * Network names by the app's ADN id (see toAdnId).
     */
    private static final String[] NETWORKS = {"other", "csj", "gdt", "ks"};

    /**
     * The app's ADN id for the SDK's network firm id: 15 CSJ (TT) is 1, 8 GDT is 2, 28 KS is 3,
     * any other is 0.
     */
    public static int toAdnId(int networkFirmId) {
        switch (networkFirmId) {
            case 15:
                return 1;
            case 8:
                return 2;
            case 28:
                return 3;
            default:
                return 0;
        }
    }

    public static String getNetwork(ATAdInfo adInfo) {
        return NETWORKS[toAdnId(adInfo.getNetworkFirmId())];
    }

    public static double getEcpm(ATAdInfo adInfo) {
        return adInfo.getEcpm();
    }

    public static Map<String, Object> toExtra(ATAdInfo adInfo) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("network_firm_id", adInfo.getNetworkFirmId());
        extra.put("adn_id", toAdnId(adInfo.getNetworkFirmId()));
        extra.put("network", getNetwork(adInfo));
        extra.put("ecpm", adInfo.getEcpm());
        return extra;
    }
}
