/*
 * Turns every callback into one string: the label, then the data as JSON with map keys sorted,
 * then " kept" for invokeAndKeepAlive or nothing for invoke. That string goes to the consumer.
 * Sorting makes two maps with the same pairs print alike, whatever their iteration order.
 */
package com.lanvetix.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.function.Consumer;

/** A page's JS side as the host sees it: each call that reaches it, as a line of text. */
public class Recorder implements UniJSCallback {
    private final Consumer<String> calls;
    private final String label;

    public Recorder(Consumer<String> calls, String label) {
        this.calls = calls;
        this.label = label;
    }

    public void invoke(Object data) {
        record(data, "");
    }

    public void invokeAndKeepAlive(Object data) {
        record(data, " kept");
    }

    private void record(Object data, String how) {
        calls.accept(label + JSON.toJSONString(data, SerializerFeature.MapSortField) + how);
    }
}
