/*
 * Sends one POST per call and reports the outcome through a local broadcast instead of a callback.
 * The action string is both the server route after "?r=" and the broadcast action, so a caller
 * registers a receiver for that action before calling. The stored user id and token go with each
 * request when present. Success and failure each end in one broadcast that carries text, so a
 * receiver parses a reply either way.
 */
package com.cyletro.charpa.HelperClasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts params to server?r=action with the stored login and broadcasts the reply text on action
 * (extra "response"); a failed request broadcasts a status 500 reply once.
 */
public class CallAPI {

    public static String server = "https://shop.example/";

    /**
     * The canned reply has status "500". A receiver that branches on status "1" therefore treats a
     * lost connection as a refusal and shows this message.
     */
    static final String FAILED = "{\"Response\":{\"status\":\"500\",\"message\":\"ارتباط با سرور برقرار نشد، اتصال اینترنت را بررسی کنید\",\"data\":\"\"}}";

    public static void GetDataWithParam(Map<String, String> params, Context context, final String action) {
        // The listener keeps only the application context, so a request in flight does not hold on
        // to the calling Activity.
        final Context app = context.getApplicationContext();
        Map<String, String> body = new HashMap<>();
        // Values may be other objects (a Gson-made map), so none is cast to String.
        for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
            // A null value becomes the text "null" here, since String.valueOf writes it that way.
            body.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String userId = prefs.getString("UserID", null), token = prefs.getString("Token", null);
        // Stored credentials overwrite any "userid" or "token" the caller passed. When none are
        // stored, the request goes out without them.
        if (userId != null) body.put("userid", userId);
        if (token != null) body.put("token", token);
        AndroidNetworking.post(server + "?r=" + action)
                .addBodyParameter(body)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        send(app, action, response);
                    }

                    @Override
                    public void onError(ANError error) {
                        send(app, action, FAILED);
                    }
                });
    }

    static void send(Context context, String action, String response) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("response", response));
    }
}
