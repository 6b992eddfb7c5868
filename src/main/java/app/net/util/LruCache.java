/*
 * Holds an access-ordered LinkedHashMap beside a TimestampMap, with a positive capacity fixed at
 * construction. sizeOf measures values as Strings by length and, when given an empty value,
 * rebuilds the running size total from every stored value.
 */
package app.net.util;

import com.sdk.collection.TimestampMap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V>
{
    public final LinkedHashMap<K, V> map;
    public int maxSize;
    public TimestampMap<K, Long> accessTimes;
    public int size;

    public LruCache(int i)
    {
        if (i <= 0)
        {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = i;
        // Access order true moves each entry read or written to the end, so iteration runs least
        // recently used first.
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
        accessTimes = new TimestampMap<K, Long>(0, 0.75F);
    }

    // When the given value is empty, the total length of all stored values is recounted.
    public final int sizeOf(K k, V v)
    {
        // Values must be Strings; any other type throws ClassCastException here.
        String value = (String) v;
        int i = value == null ? 0 : value.length();
        int i2 = i <= 0 ? 0 : i;
        // E.g. sizeOf(k, "abc") returns 3 and leaves size alone, while sizeOf(k, null) returns 0
        // and resets size to the sum of stored lengths.
        if (i2 <= 0)
        {
            Iterator it = map.entrySet().iterator();
            size = 0;
            while (it.hasNext())
            {
                Map.Entry entry = (Map.Entry) it.next();
                size += (entry.getValue() == null ? 0 : ((String) entry.getValue()).length());
            }
        }
        return i2;
    }
}
