/*
 * Plain holder that pairs a cached value with its key, expiry flag and fetch info.
 */
package app.network.core;

import app.sdk.component.network.core.fetch.FetchInfo;

public class CacheValue<T> {
    public String key;
    public T value;
    public boolean expired;
    public FetchInfo info;
}
