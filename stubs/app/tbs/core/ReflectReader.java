// Stand-in for the X5 (TBS) reader wizard, which loads the reader core's classes from the
// installed X5 core. No core is installed here, so there is no loader.
package app.tbs.core;

import android.content.Context;

import reader.engine.core.loader.proxy.ProxyTarget;

public class ReflectReader {
    public ProxyTarget loader;
    public Object callback;

    public ReflectReader(Object callback) {
        this.callback = callback;
        this.loader = getLoader();
    }

    /** The loader of the installed reader core; null when no core is installed. */
    public static ProxyTarget getLoader() {
        return null;
    }

    public boolean initReader(Object reader, Context context) {
        if (loader == null || reader == null) {
            return false;
        }
        Object result = loader.invokeMethod(reader, "com.tencent.tbs.reader.TbsReader", "init",
                new Class[]{Context.class, Object.class}, context, callback);
        return result instanceof Boolean && (Boolean) result;
    }
}
