package com.cyletro.charpa.HelperClasses;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Turns the ad form into the InputForm parameters: every value becomes plain text, and ad_type
 * gets the form's ad type ("0" normal, 1-3 lost/zoo, 4/5 media).
 */
public class ForumParametermaker {

    /**
     * String.valueOf turns Editables and nested objects into their text, and JSONObject.NULL into
     * "null". An "ad_type" already in info is overwritten.
     */
    public static JSONObject parameterMaker(JSONObject info, String adType) throws JSONException {
        JSONObject out = new JSONObject();
        Iterator<String> keys = info.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            out.put(key, String.valueOf(info.get(key)));
        }
        out.put("ad_type", adType);
        return out;
    }
}
