/*
 * Starts the messaging service as Android would and checks which page receives each push event,
 * and when. setUp finds the service class through the manifest's intent filter instead of naming
 * it, so a missing manifest entry fails setUp. page() opens a page that records the four event
 * names into its own list; the first page opened is expected to get every event and later pages
 * none. An event raised before any page exists is expected to reach a later page through the main
 * looper, after a delay.
 */
package com.jallavel.snplugin.firebase.cm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.lanvetix.app.Recorder;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SnUniFirebaseMessagingServiceTest {
    private SnUniFirebaseMessagingService service;

    /** Android's way: the manifest's MESSAGING_EVENT filter names the service to start. */
    @Before
    public void setUp() throws Exception {
        // The page map lives in a static singleton, so pages from earlier tests are removed first.
        WXSDKManager.getInstance().getAllInstanceMap().clear();
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(new Intent("com.google.firebase.MESSAGING_EVENT"), 0).serviceInfo.name;
        // create() runs the service's onCreate before any hook is called, as Android does; the
        // cast fails if the manifest names some other class.
        service = (SnUniFirebaseMessagingService) Robolectric
                .buildService(Class.forName(name).asSubclass(Service.class)).create().get();
    }

    /**
     * Pages join the map in creation order, so the order of the page() calls decides which page
     * counts as first. Each listener's label is its event name and a space, giving lines such as
     * "fcmNewToken {...} kept".
     */
    private static List<String> page() {
        WXSDKInstance page = new WXSDKInstance(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        for (String name : new String[] {"fcmNewToken", "fcmMessageReceivedData",
                "fcmMessageReceivedNotification", "fcmDeletedMessages"}) {
            page.addEventListener(name, new Recorder(events::add, name + " "));
        }
        return events;
    }

    @Test
    public void messagePartsGoToTheFirstPageOnly() {
        List<String> first = page();
        List<String> second = page();
        // Data and a notification are expected to become two events. Recorder sorts map keys, so
        // the notification prints as body before title: {"body":"b","title":"t"}.
        service.onMessageReceived(new RemoteMessage("s", Map.of("k", "v"), new RemoteMessage.Notification("t", "b")));
        // With empty data and no notification no event is expected, which is why first holds only
        // three lines.
        service.onMessageReceived(new RemoteMessage("s", Map.of(), null));
        // Deleted messages carry no payload, which fastjson prints as null.
        service.onDeletedMessages();
        assertEquals(List.of("fcmMessageReceivedData {\"k\":\"v\"} kept",
                "fcmMessageReceivedNotification {\"body\":\"b\",\"title\":\"t\"} kept",
                "fcmDeletedMessages null kept"), first);
        assertEquals(List.of(), second);
    }

    @Test
    public void eventWithoutAPageWaitsForOneAndFiveSeconds() {
        // No page exists when the token arrives.
        service.onNewToken("t1");
        List<String> events = page();
        // Nothing may arrive within 4999 ms. After 5 s more, 9999 ms in all, the token event must
        // have reached the new page exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(List.of(), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("fcmNewToken {\"token\":\"t1\"} kept"), events);
    }
}
