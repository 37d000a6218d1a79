/*
 * Wraps Gson parsing so callers never receive null.
 */
package com.example.mylibrary.Tool;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtil {

    // A null, empty or unreadable answer gives an empty bean (status 0), since callers use it at once.
    public static <T> T jsonObjToJava(String json, Class<T> cls) {
        Gson gson = new Gson();
        T bean = null;
        try {
            bean = gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Gson returns null for null or empty input, and parsing "{}" then builds an instance
        // whose fields keep their default values.
        return bean != null ? bean : gson.fromJson("{}", cls);
    }
}
