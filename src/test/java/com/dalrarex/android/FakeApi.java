package com.dalrarex.android;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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
        String answer = answers.get(request.getRequestUrl().encodedPath().substring(1));
        if (answer == null) {
            return new MockResponse().setResponseCode(404).setBody("{}");
        }
        if (answer.isEmpty()) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        }
        return new MockResponse().setBody(answer);
    }
}
