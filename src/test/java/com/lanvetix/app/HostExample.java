/*
 * Runs the plugin once as a host would and prints what each part produces, with system properties
 * steering each step. It installs Play services unless -Dgms=false, starts the messaging service
 * named in the manifest, and hands it a token before any page exists. It then opens one page with
 * printing listeners and idles the main looper five seconds so that queued events can run. After
 * that it calls the module's token and topic methods, sends a message and a deletion, passes each
 * file of a sample app folder to c.a, and prints what each call returns.
 */
package com.lanvetix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jallavel.snplugin.firebase.cm.SnUniFCMModule;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.ep.c;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start (README): Android's and the page runtime's parts played under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Any value other than the exact text false installs the package, including no property at
        // all, so by default getToken can succeed.
        if (!"false".equals(System.getProperty("gms"))) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(context.getPackageManager()).installPackage(gms);
        }
        String serviceName = context.getPackageManager()
                .resolveService(new Intent("com.google.firebase.MESSAGING_EVENT"), 0).serviceInfo.name;
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(Class.forName(serviceName).asSubclass(FirebaseMessagingService.class)).create().get();
        // The token arrives before the page is opened, so the page can only receive it later from
        // the main looper.
        service.onNewToken(System.getProperty("token", "token-from-host"));

        WXSDKInstance page = new WXSDKInstance(context);
        for (String event : new String[] {"fcmNewToken", "fcmMessageReceivedData",
                "fcmMessageReceivedNotification", "fcmDeletedMessages"}) {
            page.addEventListener(event, new Recorder(System.out::println, "event " + event + ": "));
        }
        SnUniFCMModule module = new SnUniFCMModule();
        module.mUniSDKInstance = page;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        String topic = System.getProperty("topic", "news");
        module.getToken(new Recorder(System.out::println, "getToken: "));
        module.subscribeToTopic(topic, new Recorder(System.out::println, "subscribeToTopic: "));
        module.unsubscribeFromTopic(topic, new Recorder(System.out::println, "unsubscribeFromTopic: "));

        Map<String, String> data = new HashMap<>();
        // For example, -Ddata=a=1,b=2 gives {a=1, b=2}. A pair with no '=', or starting with one
        // (eq is 0), is skipped. Only the first '=' splits, so k=x=y maps k to x=y.
        for (String pair : System.getProperty("data", "greeting=hello").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                data.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String title = System.getProperty("title", "Hello");
        String body = System.getProperty("body", "A message for you");
        // If -Dtitle= and -Dbody= are both set empty, the message is sent with no notification
        // part.
        service.onMessageReceived(new RemoteMessage(System.getProperty("from", "sender-1"), data,
                title.isEmpty() && body.isEmpty() ? null : new RemoteMessage.Notification(title, body)));
        service.onDeletedMessages();

        Path appDir = Paths.get(System.getProperty("app", "src/test/resources/sample"));
        // The folder's own name is the app id, so the default src/test/resources/sample gives
        // sample.
        String appid = appDir.getFileName().toString();
        Path confusion = appDir.resolve("confusion.json");
        // confusion.json is optional; when present, it goes to c.a with the app id before any file
        // is read, the same order the loader test follows.
        if (Files.exists(confusion)) {
            c.a(appid, new JSONObject(Files.readString(confusion)));
        }
        // -Dmode defaults to 0. The loader test expects mode 1 to change how a wap2app template
        // file is read.
        int mode = Integer.parseInt(System.getProperty("mode", "0"));
        IApp app = new App(appid, mode);
        Path www = appDir.resolve("www");
        // Sorting keeps the printed order the same on every run. Each line shows the path relative
        // to www and the stream's trimmed text, or null.
        for (Path file : Files.walk(www).filter(Files::isRegularFile).sorted().toArray(Path[]::new)) {
            InputStream in = c.a(file.toAbsolutePath().toString(), app);
            System.out.println(www.relativize(file) + ": "
                    + (in == null ? "null" : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim()));
        }
        String blob = System.getProperty("blob");
        // Only when -Dblob names a file are its bytes passed to c.a with the context, and the
        // result printed.
        if (blob != null) {
            System.out.println("blob: " + c.a(context, Files.readAllBytes(Paths.get(blob))));
        }
    }
}
