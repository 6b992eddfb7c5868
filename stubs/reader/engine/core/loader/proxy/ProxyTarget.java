// Stand-in for the X5 (TBS) core's class loader proxy: reflective calls into classes of a class
// loader (the X5 core's dex in the original; here any class loader handed in).
package reader.engine.core.loader.proxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ProxyTarget {
    public ClassLoader classLoader;

    public ProxyTarget(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public Object invokeStatic(String className, String methodName, Class[] types, Object... args) {
        try {
            Method m = Class.forName(className, true, classLoader).getMethod(methodName, types);
            return m.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }

    public Object invokeMethod(Object target, String className, String methodName, Class[] types, Object... args) {
        try {
            Method m = Class.forName(className, true, classLoader).getMethod(methodName, types);
            return m.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }

    public Object newInstance(String className, Class[] types, Object... args) {
        try {
            Constructor<?> c = Class.forName(className, true, classLoader).getConstructor(types);
            return c.newInstance(args);
        } catch (Exception e) {
            return null;
        }
    }
}
