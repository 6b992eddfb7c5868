// Stand-in for Tiny's compress engine (com.zxy.android:tiny, not served): the source and its type.
package com.zxy.tiny.core;

public class CompressEngine {

    public enum SourceType {
        FILE_ARRAY, BITMAP_ARRAY, URI_ARRAY, RES_ID_ARRAY
    }

    public SourceType sourceType;
    public Object source;
}
