package net.fenrelix.luckycalendar.api.model;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import net.fenrelix.answer.model.MessageEvent;
import net.fenrelix.luckycalendar.app.AppState;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Retrofit callback that unwraps JsonObjectHolder: API code 200 goes to onSuccess, any other code
 * or transport error goes to onFailure.
 */
public abstract class IDataBack<T> implements Callback<JsonObjectHolder<T>> {

    public IDataBack() {
    }

    public abstract void onSuccess(T obj);

    public abstract void onFailure(Throwable e, int errorCode, String msg);

    @Override
    public void onResponse(Call<JsonObjectHolder<T>> call, Response<JsonObjectHolder<T>> response) {
        // An HTTP error status carries no body: it is a failure like any other transport error.
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        if (response.body().getCode() == 200) {
            onSuccess(response.body().getData());
        } else {
            LogUtils.e("Api Err", "Http Code: " + response.code() + ", Api Code: " + response.body().getCode() + ", " + call.request().url());
            onFailure(new Exception(response.body().getMsg()), response.body().getCode(), response.body().getMsg());
        }
        // Ext flags are handled after success or failure alike, so every response can trigger
        // client events.
        if(response.body().getExt() != null) {
            ExtInfo ext = response.body().getExt();
            LogUtils.a("Api Ext", call.request().url(), GsonUtils.toJson(ext));
            if(!TextUtils.isEmpty(ext.refresh_td)) {
                // Each ext field maps to its own fixed event code; receivers match on these
                // numbers, so they must not change.
                EventBus.getDefault().post(new MessageEvent(1000001, ext.refresh_td));
            }
            if(!TextUtils.isEmpty(ext.refresh_aliyun)) {
                EventBus.getDefault().post(new MessageEvent(1000002, ext.refresh_aliyun));
                // Kept in AppState as well as posted, for readers that were not subscribed when
                // the event went out.
                AppState.refreshAliyun = ext.refresh_aliyun;
            }
            if(!TextUtils.isEmpty(ext.get_own_app)) {
                EventBus.getDefault().post(new MessageEvent(1000003, ext.get_own_app));
            }
            // Only the exact string "1" (case ignored) triggers the user check; any other value is
            // ignored.
            if("1".equalsIgnoreCase(ext.user_chk)) {
                EventBus.getDefault().post(new MessageEvent(1000004, 1));
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObjectHolder<T>> call, Throwable t) {
        LogUtils.e("Api Err", t.getMessage() + ", " + call.request().url());
        // Transport-level failures and answers without a body all report error code 103, with a
        // readable message chosen by exception type.
        onFailure(t, 103, exceptionHandler(t));
    }

    /**
     * Maps a throwable to a user-facing message; the order matters because the first matching type
     * wins.
     */
    public static String exceptionHandler(Throwable e) {
        if (e instanceof HttpException) {
            return convertStatusCode((HttpException) e);
        } else if (e instanceof UnknownHostException) {
            return "网络不可用";
        } else if (e instanceof SocketTimeoutException) {
            return "请求网络超时";
        } else if (e instanceof ParseException || e instanceof JSONException) {
            return "数据解析错误";
        } else if (e instanceof NullPointerException) {
            return "请求失败";
        } else {
            return "未知错误";
        }
    }

    /**
     * Buckets by HTTP status: 5xx, 4xx, then 201 to 399; anything else, such as 200 or below,
     * falls back to the exception's own message.
     */
    private static String convertStatusCode(HttpException httpException) {
        String msg;
        if (httpException.code() >= 500 && httpException.code() < 600) {
            msg = "服务器处理请求出错";
        } else if (httpException.code() >= 400 && httpException.code() < 500) {
            msg = "服务器无法处理请求";
        } else if (httpException.code() >= 201 && httpException.code() < 400) {
            msg = "请求被重定向到其他页面：<399";
        } else {
            msg = httpException.message();
        }
        return msg;
    }

}
