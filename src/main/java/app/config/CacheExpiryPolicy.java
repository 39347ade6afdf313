/*
 * Decides when the cached template version record is stale, and stores each cache update as a new
 * check time in the shared AppConfig.
 */
package app.config;

import cache.CachePolicy;
import helper.AppConfig;

public class CacheExpiryPolicy implements CachePolicy {
    @Override
    public void onCacheUpdated(long time) {
        AppConfig.getInstance().saveTemplateCheckTime();
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByTime((TemplateVersionInfo) first, (TemplateVersionInfo) second);
    }

    @Override
    public boolean shouldUpdate(Object obj) {
        TemplateVersionInfo fontVersionInfo = (TemplateVersionInfo) obj;
        return isExpired(fontVersionInfo);
    }

    public int compareByTime(TemplateVersionInfo fontVersionInfo, TemplateVersionInfo fontVersionInfo2) {
        // Compares versions only, so 3 against 5 gives -2 and the lower version sorts first.
        return fontVersionInfo.getVersion() - fontVersionInfo2.getVersion();
    }

    public boolean isExpired(TemplateVersionInfo fontVersionInfo) {
        // Stale once the time since the last check exceeds the interval: a check 7000 ms ago with
        // interval 5000 gives true.
        return System.currentTimeMillis() - AppConfig.getInstance().getTemplateCheckTime() > fontVersionInfo.getUpdateInterval();
    }
}
