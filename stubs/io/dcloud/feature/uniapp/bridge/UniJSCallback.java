package io.dcloud.feature.uniapp.bridge;

/** Stand-in for the page runtime's callback into JS. */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
