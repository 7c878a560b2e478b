/*
 * Drives the push module's JS methods on a Robolectric app and checks the JSON each one sends
 * back, which the Recorder appends to replies as one line per reply. setUp empties the shared page
 * map and gives the module a fresh page, so each test starts with exactly one page. Play services
 * is turned on by installing a package named com.google.android.gms in the shadow package manager,
 * which is the lookup that GoogleApiAvailabilityLight makes here.
 */
package com.jallavel.snplugin.firebase.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.lanvetix.app.Recorder;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SnUniFCMModuleTest {
    private final SnUniFCMModule module = new SnUniFCMModule();
    private final List<String> replies = new ArrayList<>();
    /**
     * The label is empty, so a reply line is just the JSON, plus " kept" when the callback was
     * kept alive; every call in a test appends to the same list in call order.
     */
    private final Recorder callback = new Recorder(replies::add, "");

    @Before
    public void setUp() {
        // The page map lives in a static singleton, so it is emptied before each test.
        WXSDKManager.getInstance().getAllInstanceMap().clear();
        module.mUniSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getTokenAnswersByPlayServices() {
        // No gms package is installed yet, so this first call is expected to answer with code -1.
        module.getToken(callback);
        assertEquals("{\"code\":-1,\"msg\":\"google play service 不可用\"}", replies.remove(0));

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        module.getToken(callback);
        // The token is random for each run, so only its shape is matched: at least one character.
        // The reply itself is the assertion message, so a failure shows what came back.
        assertTrue(replies.get(0), replies.get(0).matches("\\{\"code\":0,\"data\":\\{\"token\":\".+\"},\"msg\":\"success\"}"));
    }

    @Test
    public void topicsAnswerSuccessOrTheirOwnFailure() {
        module.subscribeToTopic("news", callback);
        module.unsubscribeFromTopic("news", callback);
        // The topic pattern allows 1 to 900 characters from letters, digits and -_.~%, so the
        // empty name and "no spaces" are both rejected and each is expected to fail with its own
        // message.
        module.subscribeToTopic("", callback);
        module.unsubscribeFromTopic("no spaces", callback);
        assertEquals(List.of("{\"code\":0,\"msg\":\"success\"}", "{\"code\":0,\"msg\":\"success\"}",
                "{\"code\":-1,\"msg\":\"订阅失败\"}", "{\"code\":-1,\"msg\":\"取消订阅失败\"}"), replies);
    }

    @Test
    public void replyHelpersKeepTheCallbackAndSkipANullOne() {
        // Passing true is expected to keep the callback alive, which Recorder marks with " kept".
        module.resolveWithKeep(callback, true);
        module.rejectWithKeep(callback, "gone", true);
        // A null callback is expected to add nothing and throw nothing; the two-entry list checks
        // this.
        module.getToken(null);
        module.subscribeToTopic("news", null);
        assertEquals(List.of("{\"code\":0,\"msg\":\"success\"} kept", "{\"code\":-1,\"msg\":\"gone\"} kept"), replies);
    }
}
