/*
 * Converts beans to and from JSON with one shared Gson instance.
 */
package com.sylarix.androidframe.framework.model;

import com.google.gson.Gson;

/**
 * json与bean互转, 按字段名对应, 未知的键忽略
 */
public class JsonAnalysis<T> {

    /**
     * Shared across all type parameters; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public String toJson(T bean) {
        return GSON.toJson(bean);
    }

    public T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
