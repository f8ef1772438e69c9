// Stand-in for OkGo's HttpParams: form values by key; a value replaces the key's earlier one.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        // isReplace is ignored here. OkGo appends a value when it is false.
        urlParamsMap.put(key, value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value));
    }
}
