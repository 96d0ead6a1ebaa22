// Stand-in for com.androidnetworking.interfaces.JSONObjectRequestListener: receives the reply as JSON, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
