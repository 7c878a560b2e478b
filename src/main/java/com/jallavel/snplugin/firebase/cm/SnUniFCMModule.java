/*
 * Exposes Firebase Cloud Messaging to uni-app JavaScript: reading the registration token, and
 * subscribing to or unsubscribing from topics. Each JS method starts an asynchronous Firebase task
 * and answers its JS callback from the task's completion listener through the shared
 * resolve/reject helpers. Every reply is a JSON object with "code" and "msg". Success carries code
 * 0, msg "success" and an optional "data" object, and every reject call in this file passes code
 * -1. getToken checks Google Play services first and fails at once when they are unavailable.
 */
package com.jallavel.snplugin.firebase.cm;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SnUniFCMModule extends UniModule {

    @UniJSMethod
    public void getToken(UniJSCallback callback) {
        // Without Play services the token task would not be started at all; the callback is
        // rejected right away with code -1.
        if (!isGmsAvailable()) {
            reject(callback, -1, "google play service 不可用");
            return;
        }
        // The listener runs once the token task finishes, and the JS callback is answered exactly
        // once: either with the exception message or with the token.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    reject(callback, -1, task.getException().getMessage());
                    return;
                }
                // Get new FCM registration token
                final String token = task.getResult();
                // The token is nested under "data", so JS receives {code:0, msg:"success",
                // data:{token:"…"}}.
                resolve(callback, new JSONObject() {
                    {
                        put("token", token);
                    }
                });
            }
        });
    }

    @UniJSMethod
    public void subscribeToTopic(String topic, UniJSCallback callback) {
        // The topic string is passed to Firebase unchanged. A failure reports only a fixed
        // message, not the task's exception, so JS cannot tell why the subscription failed.
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    resolve(callback);
                } else {
                    reject(callback, -1, "订阅失败");
                }
            }
        });
    }

    /**
     * Mirrors subscribeToTopic: same async pattern, same empty success reply, and a fixed failure
     * message.
     */
    @UniJSMethod
    public void unsubscribeFromTopic(String topic, UniJSCallback callback) {
        // The task completes asynchronously, so wait for its result
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    resolve(callback);
                } else {
                    reject(callback, -1, "取消订阅失败");
                }
            }
        });
    }

    /**
     * 判断Google服务是否可用
     */
    private boolean isGmsAvailable() {
        // Availability is checked against the context of the uni-app instance hosting this module.
        // Any result code other than SUCCESS counts as unavailable, including states that Play
        // services could repair.
        Context context = mUniSDKInstance.getContext();
        GoogleApiAvailabilityLight api = GoogleApiAvailabilityLight.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * 默认返回 {code:0, msg:"success"}
     */
    protected void resolve(UniJSCallback callback) {
        // One-shot success with no "data" field; the callback is released after this call.
        resolveWithKeep(callback, false);
    }

    protected void resolve(UniJSCallback callback, JSONObject data) {
        resolveWithKeep(callback, data, false);
    }

    protected void resolveWithKeep(UniJSCallback callback, boolean keep) {
        resolveWithKeep(callback, null, keep);
    }

    /**
     * keep chooses between invokeAndKeepAlive, which lets the same JS callback be called again
     * later, and invoke, which is single-use. A null callback is skipped silently, so JS methods
     * may be called without one.
     */
    protected void resolveWithKeep(UniJSCallback callback, JSONObject data, boolean keep) {
        if (callback != null) {
            // Anonymous subclass with an instance initializer; "data" is added only when non-null,
            // so a plain resolve yields exactly {code:0, msg:"success"}.
            JSONObject json = new JSONObject() {
                {
                    put("code", 0);
                    put("msg", "success");
                    if (data != null) {
                        put("data", data);
                    }
                }
            };
            if (keep) {
                callback.invokeAndKeepAlive(json);
            } else {
                callback.invoke(json);
            }
        }
    }

    protected void reject(UniJSCallback callback, int code, String msg) {
        rejectWithKeep(callback, code, msg, false);
    }

    /**
     * Convenience overload that fixes the code at -1.
     */
    protected void rejectWithKeep(UniJSCallback callback, String msg, boolean keep) {
        rejectWithKeep(callback, -1, msg, keep);
    }

    /**
     * Builds {code, msg} with no "data" field and uses the same keep rule as resolveWithKeep.
     */
    protected void rejectWithKeep(UniJSCallback callback, int code, String msg, boolean keep) {
        if (callback != null) {
            JSONObject json = new JSONObject() {
                {
                    put("code", code);
                    put("msg", msg);
                }
            };
            if (keep) {
                callback.invokeAndKeepAlive(json);
            } else {
                callback.invoke(json);
            }
        }
    }
}
