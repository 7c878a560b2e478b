/*
 * Checks what c.a returns for files written to a temporary folder. file() writes text and returns
 * its path, which doubles as the URL passed to c.a; read() turns a returned stream into text and
 * leaves null as null. The settings that c.a is given persist in static state, so each test uses
 * its own app id: app1, app2, app3 or w2a.
 */
package io.dcloud.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvetix.app.App;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.adapter.ui.webview.WebResUtil;
import io.dcloud.common.util.BaseInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** c as the runtime calls it: an app's key config first, then its resources by URL. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Parent folders are made first so that nested paths such as app2/www/index.html can be
     * written.
     */
    private String file(String path, String text) throws Exception {
        File file = new File(dir.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file.getPath();
    }

    private static String read(InputStream in) throws Exception {
        return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void keyRegistryKeepsEntriesWithAlgorithmAndKey() throws Exception {
        // Only a.js has both algorithm and key, and only it is expected to stay. The second call
        // for app1 lists just b.js, yet a.js is expected to remain.
        c.a("app1", new JSONObject("{resources:{'a.js':{algorithm:'aes',key:'k1'},'b.js':{key:'k2'},'c.js':{algorithm:'aes'}}}"));
        c.a("app1", new JSONObject("{resources:{'b.js':{key:'k2'}}}"));
        assertEquals(Map.of("a.js", "k1"), c.a().a("app1"));
        // After b("app1") the app's entries are expected to be gone, so a() answers null for it.
        c.a().b("app1");
        assertNull(c.a().a("app1"));
    }

    @Test
    public void opensAnAppFileByPathOrFileUrl() throws Exception {
        String path = file("app2/www/index.html", "page");
        for (String url : new String[] {path + "?v=1", path + "#top", "file://" + path + "?v=1#top"}) {
            assertEquals(url, "page", read(c.a(url, new App("app2", 0))));
        }
    }

    @Test
    public void givesNullForKeyedNetworkOrAppless() throws Exception {
        String path = file("app3/www/secret.js", "hidden");
        c.a("app3", new JSONObject("{resources:{'secret.js':{algorithm:'aes',key:'k'}}}"));
        assertNull(c.a(path, new App("app3", 0)));
        assertNull(c.a("https://example.com/app3/www/index.html", new App("app3", 0)));
        // The cast picks the overload that takes an IApp rather than the one taking a JSONObject,
        // which a bare null would leave ambiguous.
        assertNull(c.a(path, (IApp) null));
        assertNull(c.a("", new App("app3", 0)));
    }

    @Test
    public void wap2appTemplateComesFromTheTemplateRootUnlessMode1ReadsTheUrl() throws Exception {
        // With TEMPLATE_DIR this gives "__template__/t.js", written both inside the app's www
        // folder and, without the prefix, under templates.
        String rel = WebResUtil.TEMPLATE_DIR + "t.js";
        String path = file("w2a/www/" + rel, "app copy");
        file("templates/t.js", "template copy");
        // Both settings must be in place before the reads below: the template check needs a root,
        // and the app must be in the wap2app id set.
        WebResUtil.sTemplateRoot = new File(dir.getRoot(), "templates").getPath();
        BaseInfo.sWap2AppAppids.add("w2a");
        // Mode 0 is expected to read the copy under the template root; mode 1 the file at the URL
        // itself.
        assertEquals("template copy", read(c.a(path, new App("w2a", 0))));
        assertEquals("app copy", read(c.a(path, new App("w2a", 1))));

        // Once the template is listed with a key under __w2a__template__, the mode-1 read is
        // expected to give null. After mW2AE holds bytes for that relative path, those bytes are
        // expected back unchanged.
        c.a("__w2a__template__", new JSONObject("{resources:{'" + rel + "':{algorithm:'aes',key:'k'}}}"));
        assertNull(read(c.a(path, new App("w2a", 1))));
        BaseInfo.mW2AE.put(rel, "decrypted before".getBytes());
        assertEquals("decrypted before", read(c.a(path, new App("w2a", 1))));
    }

    @Test
    public void blobNeedsMoreThanEightBytesAndTheMarker() {
        // The arrays are four and nine bytes long, and both are expected to give null.
        assertNull(c.a(RuntimeEnvironment.getApplication(), new byte[] {5, 15, 53, 43}));
        assertNull(c.a(RuntimeEnvironment.getApplication(), new byte[] {5, 15, 53, 44, 0, 1, 0, 0, 0}));
    }
}
