// Stand-in for com.androidnetworking.interfaces.StringRequestListener: receives the reply text, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
