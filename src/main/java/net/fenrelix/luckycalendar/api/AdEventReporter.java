package net.fenrelix.luckycalendar.api;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.Map;

import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.api.model.JsonObjectHolder;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends ad events to the app's API. The API's base URL is the system property api.base.url.
 */
public class AdEventReporter {

    public static final String BASE_URL_SETTING = "api.base.url";

    private static Api api;
    private static String apiUrl;

    interface Api {
        @FormUrlEncoded
        @POST("ad/event")
        Call<JsonObjectHolder<Object>> report(@Field("placement_id") String placementId, @Field("ad_type") String adType,
                @Field("ad_slot") String adSlot, @Field("event") String event, @Field("network") String network,
                @Field("extra") String extra);
    }

    private static synchronized Api api() {
        String url = System.getProperty(BASE_URL_SETTING);
        if (api == null || !url.equals(apiUrl)) {
            api = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
            apiUrl = url;
        }
        return api;
    }

    /**
     * Sends one event; the answer goes to callback, or, when it is null, to a callback that only
     * logs it, so the answer's ext instructions run either way.
     */
    public static void report(String placementId, String adType, String adSlot, String event, String network,
            Map<String, Object> extra, IDataBack<Object> callback) {
        if (callback == null) {
            callback = new IDataBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    LogUtils.dTag("AdEventReporter", event, data);
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String msg) {
                    LogUtils.wTag("AdEventReporter", event, errorCode, msg);
                }
            };
        }
        api().report(placementId, adType, adSlot, event, network, GsonUtils.toJson(extra)).enqueue(callback);
    }
}
