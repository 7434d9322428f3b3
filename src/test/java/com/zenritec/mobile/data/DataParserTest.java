/*
 * Drives the app's HttpUtil directly against the shop server's handler and parses each reply with
 * DataParser. The test logs in by SMS code and reads the cart. The server then expires the
 * session, and a second cart read must fail with error code 107.
 */
package com.zenritec.mobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenritec.mobile.Shop;
import com.zenritec.mobile.entities.UserInfoVo;
import com.zenritec.mobile.exceptions.HiDataException;
import com.zenritec.mobile.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

/** The stand-in's session rule as the app reads it: a login by SMS code, then a session that has expired. */
@RunWith(RobolectricTestRunner.class)
public class DataParserTest {
    /**
     * Each post appends its action name to this URL as the action query parameter.
     */
    private static final String ASHX = "http://shop.example//Appshop/AppShopHandler.ashx?action=";
    /**
     * Holds the outcome of the last post; null means the reply is still pending.
     */
    private String reply;
    /**
     * Each callback sets reply to a non-null value, so a wait for reply != null ends on success,
     * error or timeout alike.
     */
    private final HttpUtil http = new HttpUtil(RuntimeEnvironment.getApplication(), new HttpUtil.HttpEventListener() {
        public void OnSuccess(int code, String content) {
            reply = content;
        }

        public void OnError(int code, int err, String msg) {
            reply = "error " + err;
        }

        public void OnTimeOut(int code) {
            reply = "timeout";
        }
    });

    @Before
    public void setUp() {
        Shop.reset();
    }

    /**
     * kv holds alternating keys and values; an odd count throws at kv[i + 1]. Clearing reply first
     * keeps the previous post's result from ending the wait early.
     */
    private String post(String action, String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        reply = null;
        http.post(ASHX + action, 1, p);
        // Waits up to 15 s, running the main looper, for any of the three callbacks.
        Shop.waitFor(() -> reply != null);
        return reply;
    }

    @Test
    public void smsLoginOpensASessionThatExpires() throws Exception {
        post("SendLoginCode", "mobile", "13800000001");
        // The code comes from the server's record of the last SMS sent to that number, so no real
        // message is needed.
        UserInfoVo u = DataParser.getUserInfo(post("LoginByMobileAndCode", "mobile", "13800000001",
                "code", ShopServer.lastSmsCode("13800000001")));
        assertEquals("80000001", u.userName);
        assertEquals(1, u.UID);
        // The seeded cart for this member holds three products.
        assertEquals(3, DataParser.getCertProducts(post("GetShoppingCart", "sessionId", u.SessionToken)).size());

        // The session is expired on the server only; the app still sends the same token.
        Shop.store().expireSession(u.SessionToken);
        try {
            DataParser.getCertProducts(post("GetShoppingCart", "sessionId", u.SessionToken));
            fail();
        } catch (HiDataException e) {
            assertEquals(107, e.ErrorCode);
        }
    }
}
