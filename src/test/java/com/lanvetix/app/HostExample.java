package com.lanvetix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jallavel.snplugin.firebase.cm.SnUniFCMModule;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.ep.c;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the app's hosts under Robolectric. Android starts the push service from the
 * manifest; the page runtime's part (a page, the module, the resource loader's caller) is played
 * here. Run: mvn -q test -Dtest=HostExample [-Dgms=false] [-Dtoken=..] [-Dtopic=..] [-Dfrom=..]
 * [-Ddata=k=v,k2=v2] [-Dtitle=..] [-Dbody=..] [-Dapp=DIR] [-Dmode=1] [-Dblob=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        if (!"false".equals(System.getProperty("gms"))) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(context.getPackageManager()).installPackage(gms);
        }
        String serviceName = context.getPackageManager()
                .resolveService(new Intent("com.google.firebase.MESSAGING_EVENT"), 0).serviceInfo.name;
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(Class.forName(serviceName).asSubclass(FirebaseMessagingService.class)).create().get();
        service.onNewToken(System.getProperty("token", "token-from-host"));

        WXSDKInstance page = new WXSDKInstance(context);
        for (String event : new String[] {"fcmNewToken", "fcmMessageReceivedData",
                "fcmMessageReceivedNotification", "fcmDeletedMessages"}) {
            page.addEventListener(event, printer("event " + event));
        }
        SnUniFCMModule module = new SnUniFCMModule();
        module.mUniSDKInstance = page;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        String topic = System.getProperty("topic", "news");
        module.getToken(printer("getToken"));
        module.subscribeToTopic(topic, printer("subscribeToTopic"));
        module.unsubscribeFromTopic(topic, printer("unsubscribeFromTopic"));

        Map<String, String> data = new HashMap<>();
        for (String pair : System.getProperty("data", "greeting=hello").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                data.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String title = System.getProperty("title", "Hello");
        String body = System.getProperty("body", "A message for you");
        service.onMessageReceived(new RemoteMessage(System.getProperty("from", "sender-1"), data,
                title.isEmpty() && body.isEmpty() ? null : new RemoteMessage.Notification(title, body)));
        service.onDeletedMessages();

        File appDir = new File(System.getProperty("app", "src/test/resources/sample"));
        String appid = appDir.getName();
        Path confusion = appDir.toPath().resolve("confusion.json");
        if (Files.exists(confusion)) {
            c.a(appid, new JSONObject(Files.readString(confusion)));
        }
        int mode = Integer.parseInt(System.getProperty("mode", "0"));
        IApp app = new IApp() {
            public String obtainAppId() {
                return appid;
            }

            public int obtainRunningAppMode() {
                return mode;
            }

            public Activity getActivity() {
                return null;
            }
        };
        Path www = appDir.toPath().resolve("www");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(www)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            InputStream in = c.a(file.toAbsolutePath().toString(), app);
            System.out.println(www.relativize(file) + ": "
                    + (in == null ? "null" : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim()));
        }
        String blob = System.getProperty("blob");
        if (blob != null) {
            System.out.println("blob: " + c.a(context, Files.readAllBytes(Paths.get(blob))));
        }
    }

    private static UniJSCallback printer(String label) {
        return new UniJSCallback() {
            public void invoke(Object data) {
                System.out.println(label + ": " + JSON.toJSONString(data));
            }

            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }
}
