/*
 * Sends every request through one OkHttpClient and turns each answer into a callback on the main
 * thread. Each public method builds a request with url(), get() or post() and hands it, with the
 * expected result type, to send(). send() adds the stored token, queues the call and reads the
 * JSON body into that type with Gson. Calls made before setToken carry no Authorization header.
 * Network errors report code 0, non-2xx answers report their status code, and a body Gson cannot
 * read reports the success code.
 */
package com.zalrilia.hc.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrilia.hc.Models.Re;
import com.zalrilia.hc.Models.SaveMeeting;
import com.zalrilia.hc.Models.UpdateStatus;
import com.zalrilia.hc.Models.app_version;
import com.zalrilia.hc.Models.generic_response_form;
import com.zalrilia.hc.Models.login_response;
import com.zalrilia.hc.Models.member;
import com.zalrilia.hc.Models.perchaseOrderRequest;
import com.zalrilia.hc.Models.pettyCashRequest;
import com.zalrilia.hc.Models.recieveOrder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The web server's client. Every callback is delivered on the main thread. The server's base URL
 * is the system property hc.server.
 */
public class server_hub {
    /**
     * Content type of every post() body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on the first getInstance() call and then shared, so a token set once applies to
     * every caller.
     */
    private static server_hub instance = null;
    /**
     * One client serves all calls, so they share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp runs enqueue callbacks on its own threads, so this handler moves results to the main
     * thread for UI code.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Null until setToken is called; send() leaves out the header while it is null.
     */
    private String token;

    private server_hub() {
    }

    public static server_hub getInstance() {
        if (instance == null) {
            instance = new server_hub();
        }
        return instance;
    }

    /** The Authorization header of later calls, as shared_pref.GetToken() gives it. */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Success gets the parsed body. Failure gets a status code, 0 when no HTTP answer came, and a
     * readable message.
     */
    public interface OnResult<T> {
        void onSuccess(T result);

        void onFailed(int errorCode, String error);
    }

    /**
     * Each sub-interface fixes T for one kind of call, so callers implement plain onSuccess and
     * onFailed for that result.
     */
    public interface OnAppversionResult extends OnResult<app_version> {
    }

    public interface OnOrderResult extends OnResult<List<recieveOrder>> {
    }

    public interface OnSaveResult extends OnResult<generic_response_form> {
    }

    public interface OnMembersResult extends OnResult<List<member>> {
    }

    public interface OnMeetingsResult extends OnResult<List<Re>> {
    }

    /**
     * Login splits failure in two: credentials the server refused, and any other failure.
     */
    public interface OnLoginResult {
        void onLoggedIn(login_response res);

        void onLoginFailed();

        void onRequestFailed(int errorCode, String error);
    }

    public void GetAppVersion(OnAppversionResult callback) {
        send(get("api/version"), app_version.class, callback);
    }

    /** An OAuth password grant; credentials the server rejects (400) end in onLoginFailed(). */
    public void LogIn(String user, String password, final OnLoginResult callback) {
        // Form-encoded and not JSON, since a password grant is posted as form fields.
        RequestBody form = new FormBody.Builder().add("grant_type", "password")
                .add("username", user).add("password", password).build();
        // Built directly rather than through post(), because post() would send a JSON body.
        send(new Request.Builder().url(url("token")).post(form), login_response.class, new OnResult<login_response>() {
            @Override
            public void onSuccess(login_response res) {
                callback.onLoggedIn(res);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                // For example, a 400 answer calls onLoginFailed, while a 500, or code 0 when there
                // is no connection, goes to onRequestFailed with its message.
                if (errorCode == 400) {
                    callback.onLoginFailed();
                } else {
                    callback.onRequestFailed(errorCode, error);
                }
            }
        });
    }

    public void GetMembers(OnMembersResult callback) {
        // A TypeToken keeps the list's element type, which List.class would lose to erasure, so
        // Gson builds member objects and not maps.
        send(get("api/members"), new TypeToken<List<member>>() {}.getType(), callback);
    }

    public void GetMeetings(OnMeetingsResult callback) {
        // Meetings and categories share the Re shape, so both use the same callback type.
        send(get("api/meetings"), new TypeToken<List<Re>>() {}.getType(), callback);
    }

    public void GetCats(OnMeetingsResult callback) {
        send(get("api/categories"), new TypeToken<List<Re>>() {}.getType(), callback);
    }

    public void GetOrdersList(OnOrderResult callback) {
        send(get("api/orders"), new TypeToken<List<recieveOrder>>() {}.getType(), callback);
    }

    public void SaveMeeting(SaveMeeting meeting, OnSaveResult callback) {
        // All four saves post JSON and read a generic_response_form, so a 2xx answer can still
        // carry a refusal in Err.
        send(post("api/meetings", meeting), generic_response_form.class, callback);
    }

    public void SavePerchaseOrder(perchaseOrderRequest order, OnSaveResult callback) {
        send(post("api/orders", order), generic_response_form.class, callback);
    }

    public void SavePettyOrder(pettyCashRequest request, OnSaveResult callback) {
        send(post("api/pettycash", request), generic_response_form.class, callback);
    }

    public void SaveOrderStatus(UpdateStatus status, OnSaveResult callback) {
        send(post("api/orders/status", status), generic_response_form.class, callback);
    }

    private String url(String path) {
        // Read on every call, so a change to the property affects later requests.
        String base = System.getProperty("hc.server", "http://localhost:8080/");
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * Returns a builder and not a request, so post() and send() can still add a body and a header.
     */
    private Request.Builder get(String path) {
        return new Request.Builder().url(url(path));
    }

    private Request.Builder post(String path, Object body) {
        // Gson writes the model object's fields; fields that are null are left out by default.
        return get(path).post(RequestBody.create(JSON, gson.toJson(body)));
    }

    private <T> void send(Request.Builder request, final Type type, final OnResult<T> callback) {
        // The stored token is used as the whole header value.
        if (token != null) {
            request.header("Authorization", token);
        }
        // enqueue returns at once and runs the call on OkHttp's threads.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code 0 marks that no HTTP answer arrived at all.
                fail(0, "Cannot reach the server: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it; it is read for error
                // answers too.
                String body = response.body().string();
                // isSuccessful means a code from 200 to 299; a 401, for example, becomes
                // onFailed(401, "Server error 401: " plus the reason phrase).
                if (!response.isSuccessful()) {
                    fail(response.code(), "Server error " + response.code() + ": " + response.message());
                    return;
                }
                try {
                    // Parsing runs on the network thread, and only the finished result is posted
                    // to the main thread.
                    final T result = gson.fromJson(body, type);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (RuntimeException e) {
                    // The code passed here is the success status, so a 200 answer with broken JSON
                    // reaches onFailed with code 200.
                    fail(response.code(), "Unreadable answer from the server: " + e.getMessage());
                }
            }

            // Shared by all three failure paths, so each of them reaches the callback on the main
            // thread.
            private void fail(final int code, final String error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(code, error);
                    }
                });
            }
        });
    }
}
