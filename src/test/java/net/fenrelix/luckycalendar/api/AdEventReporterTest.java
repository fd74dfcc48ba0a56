package net.fenrelix.luckycalendar.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fenrelix.answer.model.MessageEvent;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.api.model.JsonObjectHolder;
import net.fenrelix.luckycalendar.app.AppState;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {

    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<List<Object>> answers = new LinkedBlockingQueue<>();
    private final List<MessageEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server.start();
        System.setProperty(AdEventReporter.BASE_URL_SETTING, server.url("/").toString());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws IOException {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    /** Reports one event with an answer from the server; returns what reached the callback. */
    private List<Object> report(String body) throws InterruptedException {
        if (body != null) {
            server.enqueue(new MockResponse().setBody(body));
        }
        List<Object> answer = new ArrayList<>();
        AdEventReporter.report("p1", "native", "home", "ad_expose", "csj", Map.of("ecpm", 1.5), new IDataBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                answer.addAll(Arrays.asList("success", data));
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                answer.addAll(Arrays.asList("failure", e.getMessage(), errorCode, msg));
            }

            @Override
            public void onResponse(Call<JsonObjectHolder<Object>> call, Response<JsonObjectHolder<Object>> response) {
                super.onResponse(call, response);
                answers.add(answer);
            }

            @Override
            public void onFailure(Call<JsonObjectHolder<Object>> call, Throwable t) {
                super.onFailure(call, t);
                answers.add(answer);
            }
        });
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void codeDecidesSuccessOrFailure() throws Exception {
        assertEquals(List.of("success", Map.of("id", 7.0)), report("{\"code\":200,\"msg\":\"ok\",\"data\":{\"id\":7}}"));
        String sent = server.takeRequest().getBody().readUtf8();
        assertEquals("placement_id=p1&ad_type=native&ad_slot=home&event=ad_expose&network=csj&extra=%7B%22ecpm%22%3A1.5%7D", sent);

        assertEquals(List.of("failure", "no such slot", 404, "no such slot"), report("{\"code\":404,\"msg\":\"no such slot\"}"));

        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(List.of("failure", "HTTP 500 Server Error", 103, "服务器处理请求出错"), report(null));
        assertTrue(events.isEmpty());
    }

    @Test
    public void extFlagsPostEvents() throws Exception {
        report("{\"code\":200,\"ext\":{\"refresh_td\":\"td\",\"refresh_aliyun\":\"ali\",\"get_own_app\":\"app\",\"user_chk\":\"1\"}}");
        assertEquals(4, events.size());
        Object[][] expected = {{1000001, "td"}, {1000002, "ali"}, {1000003, "app"}, {1000004, 1}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], events.get(i).getCode());
            assertEquals(expected[i][1], events.get(i).getData());
        }
        assertEquals("ali", AppState.refreshAliyun);

        events.clear();
        report("{\"code\":500,\"msg\":\"x\",\"ext\":{\"refresh_td\":\"\",\"user_chk\":\"0\"}}");
        assertTrue(events.isEmpty());
    }

    @Test
    public void refusedConnectionIsTransportFailure() throws Exception {
        server.shutdown();
        List<Object> answer = report(null);
        assertEquals("failure", answer.get(0));
        assertEquals(103, answer.get(2));
        assertEquals("未知错误", answer.get(3));
    }

    private static String http(int code) {
        return IDataBack.exceptionHandler(new HttpException(code < 300 ? Response.success(code, null)
                : Response.error(code, ResponseBody.create(null, ""))));
    }

    @Test
    public void exceptionHandlerMessages() {
        assertEquals("服务器处理请求出错", http(503));
        assertEquals("服务器无法处理请求", http(404));
        assertEquals("请求被重定向到其他页面：<399", http(201));
        assertEquals("Response.success()", http(200));
        assertEquals("网络不可用", IDataBack.exceptionHandler(new UnknownHostException()));
        assertEquals("请求网络超时", IDataBack.exceptionHandler(new SocketTimeoutException()));
        assertEquals("数据解析错误", IDataBack.exceptionHandler(new JSONException("x")));
        assertEquals("数据解析错误", IDataBack.exceptionHandler(new ParseException("x", 0)));
        assertEquals("请求失败", IDataBack.exceptionHandler(new NullPointerException()));
        assertEquals("未知错误", IDataBack.exceptionHandler(new IllegalStateException()));
    }
}
