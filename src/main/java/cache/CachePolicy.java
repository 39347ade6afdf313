package cache;

/** When a CacheHandler asks the server again, and which of two copies it keeps. */
public interface CachePolicy {

    /** A copy was fetched from the server at time (milliseconds). */
    void onCacheUpdated(long time);

    /** Above 0 when first is newer than second. */
    int compare(Object first, Object second);

    /** Whether the cached copy is to be checked against the server's. */
    boolean shouldUpdate(Object cached);
}
