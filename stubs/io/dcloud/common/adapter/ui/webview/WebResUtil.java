package io.dcloud.common.adapter.ui.webview;

import io.dcloud.common.DHInterface.IApp;

import java.io.File;

/**
 * Stand-in for the runtime's web resource paths. An app's pages lie under "&lt;appid&gt;/www/"; a
 * wap2app template file is one under TEMPLATE_DIR, and the host keeps those in sTemplateRoot.
 */
public class WebResUtil {
    public static final String TEMPLATE_DIR = "__template__/";
    public static String sTemplateRoot;

    public static String getRelPath(String path, IApp app) {
        String www = app.obtainAppId() + "/www/";
        int at = path.indexOf(www);
        return at < 0 ? path : path.substring(at + www.length());
    }

    public static boolean isWap2appTemplateFile(IApp app, String relPath) {
        return sTemplateRoot != null && relPath.startsWith(TEMPLATE_DIR);
    }

    public static String handleWap2appTemplateFilePath(String relPath) {
        return new File(sTemplateRoot, relPath.substring(TEMPLATE_DIR.length())).getPath();
    }
}
