package com.dalrarex.android;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The app's server in tests: answers each path (without its query) with the JSON it was given,
 * breaks the connection for the paths told to fail, and records every request.
 */
public class FakeApi extends Dispatcher {

    public final MockWebServer server = new MockWebServer();
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Long> delays = new ConcurrentHashMap<>();

    public FakeApi() {
        server.setDispatcher(this);
        try {
            server.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the path, e.g. "cart/fetch", with the JSON; single quotes stand for double ones. */
    public FakeApi answer(String path, String json) {
        answers.put(path, json.replace('\'', '"'));
        return this;
    }

    /** Calls of the path fail as a lost connection would. */
    public FakeApi fail(String path) {
        answers.put(path, "");
        return this;
    }

    /** Calls of the path are refused with HTTP 401, as with an expired token: the reply has no body. */
    public FakeApi refuse(String path) {
        answers.put(path, "401");
        return this;
    }

    /** Answers of the path come only after the delay, as over a slow network. */
    public FakeApi late(String path, long millis) {
        delays.put(path, millis);
        return this;
    }

    public String url() {
        return server.url("/").toString();
    }

    /** The last request made to the path, or null. */
    public RecordedRequest last(String path) {
        RecordedRequest found = null;
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals("/" + path)) {
                found = request;
            }
        }
        return found;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getRequestUrl().encodedPath().substring(1);
        String answer = answers.get(path);
        if (answer == null) {
            return new MockResponse().setResponseCode(404).setBody("{}");
        }
        if (answer.isEmpty()) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        }
        if (answer.equals("401")) {
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().setBody(answer).setHeadersDelay(delays.getOrDefault(path, 0L), TimeUnit.MILLISECONDS);
    }
}
