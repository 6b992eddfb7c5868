/*
 * Holds a single public static INSTANCE field, which nothing shown here assigns.
 */
package common.callback;

public class InstanceHolder {
    public static InstanceHolder INSTANCE;

}
