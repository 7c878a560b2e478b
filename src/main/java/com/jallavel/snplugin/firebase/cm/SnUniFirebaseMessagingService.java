/*
 * Receives FCM callbacks in a background service and forwards each one to JavaScript as a uni-app
 * global event. Data payloads, notification payloads, deleted-message notices and new tokens each
 * use their own event name. onGlobalEvent delivers to whichever instance the SDK's instance map
 * yields first. If no instance exists yet, it retries every 5 seconds on the main looper until one
 * does.
 */
package com.jallavel.snplugin.firebase.cm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase cloud message transfer service
 *
 * <p>外部处理消息传递，需要先定义事件才能接收到消息
 *
 */
public class SnUniFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "SnUniFCM";

    /**
     * Bound to the main looper, so delayed retries run on the UI thread whichever thread the FCM
     * callback came from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());
        // A message can carry both a data map and a notification. In that case two events fire,
        // the data event first.
        if (message.getData().size() > 0) {
            onGlobalEvent("fcmMessageReceivedData", message.getData());
        }
        if (message.getNotification() != null) {
            // The Notification object is serialized to JSON and parsed back, turning its bean
            // properties into a map that can be passed as event data.
            onGlobalEvent("fcmMessageReceivedNotification", JSON.parseObject(JSON.toJSONString(message.getNotification())));
        }
    }

    @Override
    public void onDeletedMessages() {
        // Fires with null data; the event itself is the whole signal.
        onGlobalEvent("fcmDeletedMessages", null);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken-" + token);
        Map<String, String> data = new HashMap<>();
        data.put("token", token);
        onGlobalEvent("fcmNewToken", data);
    }

    private void onGlobalEvent(String eventName, Map data) {
        Map<String, WXSDKInstance> instanceMap = WXSDKManager.getInstance().getAllInstanceMap();
        if (instanceMap != null && instanceMap.values().size() > 0) {
            // Only this one instance receives the event; any others in the map do not.
            WXSDKInstance instance = (WXSDKInstance) instanceMap.values().toArray()[0];
            if (instance != null) {
                instance.fireGlobalEventCallback(eventName, data);
            }
        } else {
            // Re-posts the same event name and data after 5000 ms. There is no retry limit, so an
            // event waits as long as no instance is registered.
            mHandler.postDelayed(() -> onGlobalEvent(eventName, data), 5000);
        }
    }
}
