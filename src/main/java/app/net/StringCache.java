/*
 * Gives LruCache a concrete String-keyed, String-valued type with a given capacity.
 */
package app.net;

import app.net.util.LruCache;

public class StringCache extends LruCache<String, String> {
    public StringCache(int i) {
        super(i);
    }
}
