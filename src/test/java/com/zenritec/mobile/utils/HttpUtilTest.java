/*
 * Tests HttpUtil against a local HttpServer on a free loopback port. The server counts requests in
 * hits and answers by path: /echo returns the method and body, /error returns an ErrorResponse
 * body, /fail answers 500, and any other path returns the current count, so a reply with a stale
 * count must come from a cache. The listener turns each callback into one line in results, and
 * await() idles the main looper until the expected number of lines is there. The test object is
 * also registered on the default EventBus to collect HttpResponseErrorEvent.
 */
package com.zenritec.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenritec.mobile.events.HttpResponseErrorEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

/**
 * HttpUtil against a local HTTP server: GET, multipart POST, the cache rule, errors and the ErrorResponse event.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    private String base;
    private final AtomicInteger hits = new AtomicInteger();
    private final List<String> results = new ArrayList<>();
    private final List<HttpResponseErrorEvent> errorEvents = new ArrayList<>();
    private HttpUtil http;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only /fail gets status 500, and every other path gets 200 whatever its body.
            int status = path.equals("/fail") ? 500 : 200;
            String reply = path.equals("/echo") ? exchange.getRequestMethod() + ":" + body
                    : path.equals("/error") ? "{\"ErrorResponse\":{\"ErrorCode\":107,\"ErrorMsg\":\"x\"}}"
                    : "hits=" + hits.get();
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which can differ from the string's character
            // count.
            exchange.sendResponseHeaders(status, bytes.length);
            // Closing the body stream ends the exchange, so the client sees the whole reply.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Each line starts with the request code, so results can be matched to requests even when
        // several are sent.
        http = new HttpUtil(RuntimeEnvironment.getApplication(), new HttpUtil.HttpEventListener() {
            @Override
            public void OnSuccess(int RequestCode, String retString) {
                results.add(RequestCode + " ok " + retString);
            }

            @Override
            public void OnError(int RequestCode, int ErrorCode, String errorMsg) {
                results.add(RequestCode + " error");
            }

            @Override
            public void OnTimeOut(int RequestCode) {
                results.add(RequestCode + " timeout");
            }
        });
        // Registering lets onEvent receive error events; tearDown unregisters, so a later test
        // never gets this object's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    /**
     * This EventBus version finds subscriber methods by the public name onEvent and the event's
     * type.
     */
    public void onEvent(HttpResponseErrorEvent event) {
        errorEvents.add(event);
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds. Idling runs callbacks queued on the main
     * looper, and the method asserts that exactly count lines arrived before returning the last
     * one.
     */
    private String await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
        return results.get(count - 1);
    }

    @Test
    public void getIsCachedOnlyWhenAskedTo() throws Exception {
        // Nothing is stored yet, so the first request reaches the server, which then counts 1.
        http.get(base + "/a", 1, -1);
        assertEquals("1 ok hits=1", await(1));
        http.get(base + "/a", 2, 0);
        assertEquals("2 ok hits=2", await(2));
        // stored by the last request: answered from the cache, the server is not asked again
        http.get(base + "/a", 3, -1);
        assertEquals("3 ok hits=2", await(3));
        // The count still at 2 shows the third request never reached the server.
        assertEquals(2, hits.get());
    }

    @Test
    public void postSendsMultipartFieldsAndIsNeverCached() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800000000");
        // The server echoes the raw body, so the reply shows each multipart field's name header
        // and value.
        http.post(base + "/echo", 5, params);
        String reply = await(1);
        assertTrue(reply, reply.startsWith("5 ok POST:"));
        assertTrue(reply, reply.contains("name=\"mobile\"") && reply.contains("13800000000"));
        http.post(base + "/echo", 6, params);
        await(2);
        // Both posts reach the server, because nothing from a post is answered from a cache.
        assertEquals(2, hits.get());
    }

    @Test
    public void postNamesEachFilePart() throws Exception {
        // The map key is sent as the filename, and the single file's part is named file0.
        File f = File.createTempFile("part", ".txt");
        Files.write(f.toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        Map<String, File> files = new HashMap<>();
        files.put("a.txt", f);
        http.post(base + "/echo", 10, new HashMap<String, String>(), files);
        String reply = await(1);
        assertTrue(reply, reply.contains("name=\"file0\"; filename=\"a.txt\"") && reply.contains("photo"));
    }

    @Test
    public void failuresReachOnError() throws Exception {
        // A 500 status reaches OnError, not OnSuccess.
        http.get(base + "/fail", 7, -1);
        assertEquals("7 error", await(1));
        // With the server stopped the connection fails, and that failure also reaches OnError.
        server.stop(0);
        http.get(base + "/gone", 8, -1);
        assertEquals("8 error", await(2));
    }

    @Test
    public void errorResponseIsBroadcastAndStillDelivered() throws Exception {
        http.get(base + "/error", 9, -1);
        // The ErrorResponse body still reaches OnSuccess, and exactly one event carries the body
        // with code 107.
        assertTrue(await(1).startsWith("9 ok {\"ErrorResponse\""));
        assertEquals(1, errorEvents.size());
        assertTrue(errorEvents.get(0).responseBody.contains("107"));
    }
}
