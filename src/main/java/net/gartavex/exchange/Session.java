/*
 * Holds the logged-in session and sends requests to the server address, read from settings on each
 * call. login and runExchangeTaskAsync both go through enqueue, which posts JSON or form fields,
 * decodes the answer with getGeneralDto and hands the result or error to the subscriber on the
 * main thread. An answer carrying both a Session-Id header and an AppConfigDto applies the config
 * and starts a new session, and the expired-session error code clears it. runGet builds GET calls
 * that mark their HttpCallback running while the call is out.
 */
package net.gartavex.exchange;

import android.os.Handler;
import android.os.Looper;

import com.ixnolin.ebank.mobilebanking.api.dto.AppConfigDto;
import com.ixnolin.ebank.mobilebanking.api.dto.ErrorParametersDto;
import com.ixnolin.ebank.mobilebanking.api.dto.GeneralDto;
import com.ixnolin.ebank.mobilebanking.api.exception.ErrorHandler;
import com.ixnolin.ebank.mobilebanking.api.serialize.Serializer;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

import net.gartavex.TosandroidSharedPref;
import net.gartavex.exchange.core.Request;
import net.gartavex.exchange.core.Respond;
import net.gartavex.objectmodel.UiAppConfig;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Timeout;

/**
 * The user's session with the bank's server, whose address is a setting. Answers of exchange tasks
 * reach their subscribers on the main thread.
 */
public final class Session {
    /**
     * Sent with each request made from a session, and read from an answer to obtain a new session
     * id.
     */
    private static final String SESSION_HEADER = "Session-Id";
    /**
     * A single client serves all calls, so its connection pool and dispatcher are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * volatile because OkHttp's callback threads write it while other threads read it.
     */
    private static volatile Session CURRENT;
    private final String sessionId;

    private Session(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The logged-in session, or null before a login succeeds and after the session ends. */
    public static Session getCurrent() {
        return CURRENT;
    }

    /** Logs in; on success the session starts and the server's app settings take effect. */
    public static void login(String username, String password, ExchangeSubscriber subscriber) {
        // Login posts the credentials as form fields with no session header; the id comes only
        // from the answer.
        Request request = new Request("/login").add("username", username).add("password", password);
        // A null sessionId tells enqueue to leave the header out.
        enqueue(new ExchangeTask(subscriber, request), null);
    }

    public void runExchangeTaskAsync(ExchangeTask task) {
        enqueue(task, sessionId);
    }

    /** A GET of the request, for the caller to enqueue with an HttpCallback. */
    public Call runGet(CacheControl cacheControl, Request request, Object tag) {
        // The path is appended to the stored address as text, and HttpUrl.get throws
        // IllegalArgumentException if the result does not parse.
        HttpUrl.Builder url = HttpUrl.get(TosandroidSharedPref.getInstance().getServerAddress() + request.getPath()).newBuilder();
        // For GET, the parameters go into the query string, while enqueue sends the same map as
        // form fields.
        for (Map.Entry<String, String> parameter : request.getParameters().entrySet()) {
            url.addQueryParameter(parameter.getKey(), parameter.getValue());
        }
        // TrackedCall marks an HttpCallback running when the caller enqueues it; the tag is
        // attached to the built OkHttp request.
        return new TrackedCall(CLIENT.newCall(new okhttp3.Request.Builder().url(url.build()).cacheControl(cacheControl)
                .header(SESSION_HEADER, sessionId).tag(tag).build()));
    }

    private static void enqueue(final ExchangeTask task, String sessionId) {
        Request request = task.getRequest();
        RequestBody body;
        // A JSON body takes precedence, and when it is set the parameters map is not sent at all.
        if (request.getJsonBody() != null) {
            body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), request.getJsonBody().toString());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> parameter : request.getParameters().entrySet()) {
                form.add(parameter.getKey(), parameter.getValue());
            }
            body = form.build();
        }
        okhttp3.Request.Builder http = new okhttp3.Request.Builder()
                .url(TosandroidSharedPref.getInstance().getServerAddress() + request.getPath()).post(body);
        if (sessionId != null) {
            http.header(SESSION_HEADER, sessionId);
        }
        // Callbacks run on OkHttp's threads, so every outcome goes through deliver to reach the
        // main thread.
        CLIENT.newCall(http.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                deliver(task, null, ex);
            }

            @Override
            public void onResponse(Call call, Response res) {
                try {
                    GeneralDto dto = getGeneralDto(res);
                    // Both conditions are needed: an AppConfigDto answer without the header is
                    // still delivered as success, but CURRENT stays unchanged.
                    if (res.header(SESSION_HEADER) != null && dto instanceof AppConfigDto) {
                        // The config is applied before deliver runs, so the subscriber finds it in
                        // effect when it hears of the success.
                        UiAppConfig.getCurrent().setAppConfig((AppConfigDto) dto);
                        CURRENT = new Session(res.header(SESSION_HEADER));
                    }
                    deliver(task, dto, null);
                } catch (Exception ex) {
                    // Only the server's expired code ends the session; any other error, including
                    // a failure to decode, leaves it in place.
                    if (ErrorHandler.getGeneralExpireRequest().equals(ex.getMessage())) {
                        CURRENT = null;
                    }
                    deliver(task, null, ex);
                }
            }
        });
    }

    /**
     * Posts to a new Handler on the main looper each time; a null error means success, and then
     * dto is wrapped in a Respond.
     */
    private static void deliver(final ExchangeTask task, final GeneralDto dto, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    task.getSubscriber().exchangedAvecSuccess(new ExchangeTaskAvecSuccess(new Respond(dto)));
                } else {
                    task.getSubscriber().exchangedAvecFailure(new ExchangeTaskAvecFailure(error));
                }
            }
        });
    }

    /**
     * The DTO of an answer. An error answer carries its code and parameters instead, and is thrown
     * as an ExchangeTaskFailedException whose message is the code.
     */
    public static GeneralDto getGeneralDto(Response res) throws IOException, ExchangeTaskFailedException {
        // try-with-resources closes the body on every path, including the thrown error.
        try (ResponseBody body = res.body()) {
            DataInputStream in = new DataInputStream(body.byteStream());
            if (res.isSuccessful()) {
                // On a successful status the body is a single serialized GeneralDto.
                return (GeneralDto) Serializer.deserialize(in);
            }
            // Otherwise the body holds the error code, an int count, then that many parameter
            // records; a count of 0 yields null parameters rather than an empty array.
            String code = (String) Serializer.deserialize(in);
            ErrorParametersDto[] parameters = new ErrorParametersDto[in.readInt()];
            for (int i = 0; i < parameters.length; i++) {
                parameters[i] = new ErrorParametersDto();
                Serializer.readElementOfArray(in, parameters[i]);
            }
            throw new ExchangeTaskFailedException(code, parameters.length > 0 ? parameters : null);
        }
    }

    /** Ends the session after the server said it had expired. */
    public static void sessionExpiredOccurred(Call call, HttpCallback callback) {
        // Clears the session for every caller and marks the callback done, so its isRunning
        // returns false.
        CURRENT = null;
        callback.setRunning(false);
    }

    /** A Call that marks its HttpCallback running from enqueue on. */
    private static final class TrackedCall implements Call {
        private final Call call;

        TrackedCall(Call call) {
            this.call = call;
        }

        @Override
        public void enqueue(Callback callback) {
            // Only an HttpCallback is marked, and the flag is set before the real enqueue, so it
            // is already true while the call is pending.
            if (callback instanceof HttpCallback) {
                ((HttpCallback) callback).setRunning(true);
            }
            call.enqueue(callback);
        }

        @Override
        public okhttp3.Request request() {
            return call.request();
        }

        @Override
        public Response execute() throws IOException {
            return call.execute();
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isExecuted() {
            return call.isExecuted();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public Timeout timeout() {
            return call.timeout();
        }

        @Override
        public Call clone() {
            // The clone is wrapped too, so a repeated call still marks its callback running.
            return new TrackedCall(call.clone());
        }
    }
}
