// Stand-in for Tiny's FileBatchCallback (com.zxy.android:tiny, not served), under the name the app uses.
package lib.compress.core.callback;

import java.util.ArrayList;

public interface BatchCompressListener {
    void onBatchFinished(boolean isSuccess, ArrayList<String> outList, Throwable t);
}
