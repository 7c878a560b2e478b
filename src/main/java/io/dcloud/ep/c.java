/*
 * Keeps, per app id, a map from a resource's relative path to a key string, and uses those maps
 * when opening app resources. The static JSON loader fills the singleton's map from a "resources"
 * object. The stream opener resolves a URL to a template file, a local file or a platform stream,
 * looks up the key for its relative path, and then returns either the raw stream or a
 * ByteArrayInputStream over the bytes that a_2.a produces with that key. The byte-array method
 * parses a framed buffer made of an 8-byte header, a key block of the length given in the header,
 * and a payload. The shared HashMap is used without synchronization.
 */
package io.dcloud.ep;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.adapter.ui.webview.WebResUtil;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.util.Base64;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.FileUtil;
import io.dcloud.common.util.IOUtil;
import io.dcloud.common.util.JSONUtil;
import io.dcloud.common.util.PdrUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
   /**
    * App id → (relative path → key string read from resources.<path>.key).
    */
   private HashMap<String, Map<String, String>> keysByAppid = new HashMap<>();

   private c() {
   }

   /**
    * Lazy-holder singleton: the instance is created on first call, and class initialization makes
    * that thread-safe.
    */
   public static c a() {
      return Holder.INSTANCE;
   }

   /**
    * Replaces any map already stored for the app id; the caller's map is stored as-is.
    */
   public void a(String appid, Map<String, String> data) {
      this.keysByAppid.put(appid, data);
   }

   public void b(String appid) {
      this.keysByAppid.remove(appid);
   }

   public Map<String, String> a(String appid) {
      return this.keysByAppid.get(appid);
   }

   public static void a(String appid, JSONObject confusionData) {
      if (confusionData != null && confusionData.has("resources")) {
         JSONObject resources = JSONUtil.getJSONObject(confusionData, "resources");
         if (resources != null) {
            HashMap<String, String> keys = new HashMap<>();
            Iterator<String> iterator = resources.keys();

            while(true) {
               while(true) {
                  String name;
                  do {
                     if (!iterator.hasNext()) {
                        // The app's map is replaced only when at least one entry qualified, so an
                        // empty or fully invalid "resources" object leaves the previous keys in
                        // place.
                        if (keys.size() > 0) {
                           a().b(appid);
                           a().a(appid, keys);
                        }

                        return;
                     }

                     name = iterator.next();
                  } while(!resources.has(name));

                  // An entry that is not a JSON object throws JSONException; it is logged and
                  // skipped, and the remaining names are still processed.
                  try {
                     JSONObject entry = resources.getJSONObject(name);
                     if (entry != null && entry.has("algorithm") && entry.has("key")) {
                        entry.getString("algorithm");
                        String value = entry.getString("key");
                        keys.put(name, value);
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }
            }
         }
      }

   }

   public static String a(Context context, byte[] bytes) {
      // Buffers of 8 bytes or fewer, and null buffers, return null without parsing.
      if (bytes != null && bytes.length > 8) {
         // The first four bytes must match a fixed marker. Byte 4 is not read.
         if (bytes[0] != 5 || bytes[1] != 15 || bytes[2] != 53 || bytes[3] != 43) {
            return null;
         }

         // Byte 7 selects the value that b.a returns for this context.
         byte keyIndex = bytes[7];
         String highHex = Integer.toHexString(bytes[5] & 255);
         // Bytes 5 and 6 form an unsigned big-endian 16-bit length; for example 0x01, 0x20 gives
         // (1<<8)+32 = 288.
         String lowHex = Integer.toHexString(bytes[6] & 255);
         // length of the encrypted key block that follows the 8-byte header
         int keyLength = (Integer.parseInt(highHex, 16) << 8) + Integer.parseInt(lowHex, 16);
         byte[] encryptedKey = new byte[keyLength];

         int i;
         // Copies keyLength bytes starting at offset 8. This copy is outside the try, so a length
         // larger than the buffer throws ArrayIndexOutOfBoundsException to the caller.
         for(i = 0; i < encryptedKey.length; ++i) {
            encryptedKey[i] = bytes[i + 8];
         }

         try {
            // The key block goes through d.a, and the resulting bytes become the string key via
            // the platform default charset.
            byte[] keyBytes = d.a(encryptedKey, d.a(b.a(context, keyIndex)));
            String dataKey = new String(keyBytes);
            // The payload is everything after the header and key block; for example, a 300-byte
            // buffer with keyLength 288 leaves 4 bytes.
            byte[] payload = new byte[bytes.length - keyLength - 8];

            for(i = 0; i < bytes.length - keyLength - 8; ++i) {
               payload[i] = bytes[i + keyLength + 8];
            }

            // Any exception from the steps above is logged and yields null.
            return a_2.a(a_2.a(payload), dataKey, Base64.decodeString(b.a(), true, 64));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return null;
   }

   public static InputStream a(String url, IApp app) {
      // Empty URLs, a null app and network URLs all return null; only local or platform resources
      // are handled.
      if (!TextUtils.isEmpty(url) && app != null && !URLUtil.isNetworkUrl(url)) {
         // Anchor and query are stripped so the relative path matches the keys stored by the
         // loader.
         String path = PdrUtil.stripAnchor(url);
         path = PdrUtil.stripQuery(path);
         String relPath = WebResUtil.getRelPath(path, app);
         boolean isTemplate = false;
         String key = null;
         File file = null;
         // For template files of a wap2app app, keys come from the shared "__w2a__template__" map
         // and the file path is rewritten. isTemplate is set only when a key exists for that path.
         if (WebResUtil.isWap2appTemplateFile(app, relPath) && BaseInfo.isWap2AppAppid(app.obtainAppId())) {
            Map<String, String> templateKeys = a().a("__w2a__template__");
            file = new File(WebResUtil.handleWap2appTemplateFilePath(relPath));
            if (templateKeys != null && templateKeys.containsKey(relPath)) {
               isTemplate = true;
               key = templateKeys.get(relPath);
            }
         }

         // In running mode 1, non-template resources are read through PlatformUtil instead of from
         // a File.
         boolean readFromPlatform = app.obtainRunningAppMode() == 1;
         InputStream inputStream = null;
         if (file == null) {
            Map<String, String> appKeys = a().a(app.obtainAppId());
            if (appKeys != null && appKeys.containsKey(relPath)) {
               key = appKeys.get(relPath);
            }

            if (path.startsWith("file://")) {
               try {
                  Uri uri = Uri.parse(path);
                  if (uri != null) {
                     file = new File(uri.getPath());
                  }
               } catch (Exception e) {
               }
            } else {
               file = new File(path);
            }
         }

         if (file != null || readFromPlatform) {
            try {
               // Template files are always read from their file, even in platform mode.
               if (readFromPlatform && !isTemplate) {
                  inputStream = PlatformUtil.getInputStream(url, 0);
               } else if (file != null && file.exists()) {
                  inputStream = FileUtil.getFileInputStream(app.getActivity(), file);
               }

               InputStream result = inputStream;
               // Without a key the stream is returned untouched; it may be null when the file does
               // not exist.
               if (!TextUtils.isEmpty(key)) {
                  byte[] decrypted = null;
                  if (isTemplate) {
                     // A cached template result skips reading the file again.
                     decrypted = (byte[])BaseInfo.mW2AE.get(relPath);
                  }

                  if (decrypted == null) {
                     // Reads the whole stream into memory and closes it before processing.
                     DataInputStream dataStream = new DataInputStream(inputStream);
                     byte[] bytes = IOUtil.getBytes(dataStream);
                     IOUtil.close(dataStream);
                     String cipherKey = Base64.decodeString(b.a(), true, 64);
                     decrypted = a_2.a(bytes, key, cipherKey);
                     // If the first attempt returns null, a_2.a is tried once more with a freshly
                     // fetched b.a() value.
                     if (decrypted == null) {
                        String retryKey = Base64.decodeString(b.a(), true, 64);
                        decrypted = a_2.a(bytes, key, retryKey);
                     }

                     // Only non-null template results are cached, keyed by relative path.
                     if (isTemplate && decrypted != null) {
                        BaseInfo.mW2AE.put(relPath, decrypted);
                     }
                  }

                  // A null result returns null, which callers cannot distinguish from a missing
                  // file.
                  if (decrypted == null) {
                     return null;
                  }

                  result = new ByteArrayInputStream(decrypted);
               }

               return result;
            } catch (FileNotFoundException e) {
               // Both catch blocks log and fall through to the final null.
               e.printStackTrace();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         return null;
      } else {
         return null;
      }
   }

   private static class Holder {
      public static final c INSTANCE = new c();
   }
}
