// Stand-in for Tiny's marker of callbacks that also want the bitmaps (com.zxy.android:tiny, not served).
package lib.compress.engine.callback;

public interface ResultListener {
}
