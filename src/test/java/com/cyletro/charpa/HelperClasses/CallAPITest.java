/*
 * Checks CallAPI.GetDataWithParam, which posts a parameter map to the server and broadcasts the
 * reply locally, under the action name, as a response extra. The call helper registers a receiver
 * for that action before it sends, so no reply is missed. waitFor then idles the main looper until
 * the broadcast lands.
 */
package com.cyletro.charpa.HelperClasses;

import static com.cyletro.charpa.Backend.*;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CallAPITest {
    /**
     * Collects each broadcast response string in arrival order; tests compare its size to catch a
     * duplicate broadcast.
     */
    final List<String> replies = new ArrayList<>();

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Listens on the action before sending, then sends it with a method and a name; the same
     * action string serves as both the route and the broadcast name.
     */
    void call(String action) {
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent.getStringExtra("response"));
            }
        }, new IntentFilter(action));
        Map<String, String> params = new HashMap<>();
        params.put("method", action);
        params.put("name", "علی");
        CallAPI.GetDataWithParam(params, app, action);
    }

    @Test
    public void sendsParamsWithStoredLoginAndBroadcastsTheReply() throws Exception {
        // The echo route returns the parameters it received, so the test can see what CallAPI
        // added: the stored user id, the token, and the route as r.
        login("2").register("test/Echo", r -> StubServer.ok(new JSONObject(r.params)));
        call("test/Echo");
        waitFor(() -> replies.size() == 1);
        JSONObject sent = new JSONObject(replies.get(0)).getJSONObject("Response").getJSONObject("data");
        assertEquals("علی", sent.getString("name"));
        assertEquals("2", sent.getString("userid"));
        assertEquals(server.find("users", "id", "2").getString("token"), sent.getString("token"));
        assertEquals("test/Echo", sent.getString("r"));
    }

    @Test
    public void broadcastsStatus500OnceWhenNothingListens() throws Exception {
        // Starting and then stopping the server leaves the address set but unreachable, so the
        // request fails.
        start().stop();
        call("apiuser/Login");
        waitFor(() -> replies.size() == 1);
        // Sleeps and idles once more so that a second, late broadcast would have arrived before
        // the count is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, replies.size());
        assertEquals("500", new JSONObject(replies.get(0)).getJSONObject("Response").getString("status"));
    }
}
