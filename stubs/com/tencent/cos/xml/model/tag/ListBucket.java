// Stand-in for the Tencent COS bucket listing.
package com.tencent.cos.xml.model.tag;

import java.util.ArrayList;
import java.util.List;

public class ListBucket {
    public List<Contents> contentsList = new ArrayList<>();
    public boolean isTruncated;
    public String nextMarker;

    public static class Contents {
        public String key;
    }
}
