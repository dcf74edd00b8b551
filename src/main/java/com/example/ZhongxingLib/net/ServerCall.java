/*
 * Sends a named platform method as a form-encoded POST and hands the parsed answer back on the
 * main thread. post builds the body on the caller's thread, appending the stored token last. A
 * pool worker then runs request and sorts the answer into success or a NetworkReasonEnums failure
 * before posting the Result. The token lives in private SharedPreferences shared by post,
 * clearToken and the Login handling, so a successful Login must come before calls that need it.
 */
package com.example.ZhongxingLib.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.calrolix.chezhijing.text.AppConfig;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 平台服务器的HTTP调用 (ApiRequest 和 CommandSender 共用): 表单POST, JSON应答,
 * 后台线程执行, 主线程回调; 保存登录应答的 token 并随每次调用发送
 */
public final class ServerCall {
    private static final String PREFS = "zhongxing_net";
    private static final String KEY_TOKEN = "token";
    /**
     * Every Result is delivered through this main-looper handler, so callbacks may touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * At most three calls run at once and later ones wait in the queue; daemon threads do not keep
     * the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "server-call");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** 调用结果; failure 为 null 表示成功, 此时 data 为应答的 data 条目 */
    public interface Result {
        /**
         * data is never null; after a failure it can still hold items read before the failing one,
         * so check failure first.
         */
        void done(NetworkReasonEnums failure, String message, List<JSONObject> data);
    }

    private ServerCall() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void clearToken(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).apply();
    }

    /**
     * 调用 method: POST 到 AppConfig.serviceUrl/AppConfig.serverPrefix/method.
     * 成功的 "Login" 保存其第一条数据的 token; "LoginOut" 发送当前 token 后将其清除
     */
    public static void post(Context context, final String method, Map<String, String> params, final Result result) {
        final Context app = context.getApplicationContext();
        final String url = AppConfig.serviceUrl + "/" + AppConfig.serverPrefix + "/" + method;
        final StringBuilder body = new StringBuilder();
        // Read on the caller's thread before any LoginOut clearing, so a logout still sends the
        // token it ends.
        String token = prefs(app).getString(KEY_TOKEN, null);
        // URLEncoder with "UTF-8" declares an IOException for unsupported encodings, which is
        // rethrown unchecked on the caller's thread.
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    appendParam(body, entry.getKey(), entry.getValue());
                }
            }
            // The token goes after the caller's params; e.g. deviceId=12 and command "A B" give
            // deviceId=12&command=A+B&token=...
            if (token != null) {
                appendParam(body, KEY_TOKEN, token);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Cleared before the request is sent, so the token is gone even when the logout call
        // fails.
        if ("LoginOut".equals(method)) {
            clearToken(app);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                NetworkReasonEnums failure = null;
                String message = null;
                List<JSONObject> data = new ArrayList<JSONObject>();
                try {
                    // A body that is not JSON raises JSONException and becomes DATA_ERROR; a
                    // failed connection or an HTTP error status raises IOException and becomes
                    // NETWORK_ERROR.
                    JSONObject answer = new JSONObject(request(url, body.toString()));
                    // A missing or false success field counts as a refusal carrying the answer's
                    // message text.
                    if (answer.optBoolean("success")) {
                        JSONArray items = answer.optJSONArray("data");
                        for (int i = 0; items != null && i < items.length(); i++) {
                            data.add(items.getJSONObject(i));
                        }
                        // Only the first item's token is kept, and only for a successful Login
                        // whose first item has one.
                        if ("Login".equals(method) && data.size() > 0 && data.get(0).has(KEY_TOKEN)) {
                            prefs(app).edit().putString(KEY_TOKEN, data.get(0).getString(KEY_TOKEN)).apply();
                        }
                    } else {
                        failure = NetworkReasonEnums.SERVER_REFUSED;
                        message = answer.optString("message");
                    }
                } catch (IOException e) {
                    failure = NetworkReasonEnums.NETWORK_ERROR;
                    message = String.valueOf(e.getMessage());
                } catch (JSONException e) {
                    failure = NetworkReasonEnums.DATA_ERROR;
                    message = String.valueOf(e.getMessage());
                }
                final NetworkReasonEnums reason = failure;
                final String text = message;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        result.done(reason, text, data);
                    }
                });
            }
        });
    }

    /**
     * Joins name=value pairs with '&', URL-encoding both and sending a null value as an empty one.
     */
    private static void appendParam(StringBuilder body, String name, String value) throws IOException {
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(name, "UTF-8")).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    /**
     * Writes the body, reads the whole answer as UTF-8 and disconnects in finally even when
     * reading throws; connecting waits up to 15 s and each read up to 30 s.
     */
    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
