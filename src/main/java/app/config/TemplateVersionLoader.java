/*
 * Places the template version file remotely and in the local cache under one relative path, and
 * parses its text into a version record for the cache handler.
 */
package app.config;

import android.util.Log;

import cache.CacheHandler;
import download.FrameConstants;
import util.Logger;
import utils.PathUtils;
import common.StreamUtils;
import util.SubtitleUtil;

import java.io.InputStream;

public class TemplateVersionLoader extends CacheHandler {
    @Override
    protected String getConfigPath() {
        return "config/template_new_version_editor_lib.txt";
    }

    @Override
    protected String getRemoteUrl() {
        return FrameConstants.BASE_URL + getConfigPath();
    }

    @Override
    protected String getLocalPath() {
        return PathUtils.getCacheDir() + getConfigPath();
    }

    @Override
    protected TemplateVersionInfo loadFromStream(InputStream inputStream) {
        // Trimmed first so that a trailing newline does not end up in the interval field.
        String trim = StreamUtils.readText(inputStream).trim();
        if (Logger.enabled) {
            Log.e("OnlineConfigHelper", "FontVersionCacheHandler loadFromStream :" + trim);
        }
        // Format: "<version>&<update interval>"
        String[] split = trim.split("&");
        TemplateVersionInfo fontVersionInfo = new TemplateVersionInfo();
        // "5&3600000" gives version 5 and interval 3600000. Text without "&" throws
        // ArrayIndexOutOfBoundsException on split[1], and a non-numeric version throws
        // NumberFormatException.
        fontVersionInfo.setVersion(Integer.parseInt(split[0]));
        fontVersionInfo.setUpdateInterval(SubtitleUtil.parseInt(split[1], 1000));
        return fontVersionInfo;
    }
}
