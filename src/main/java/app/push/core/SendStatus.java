/*
 * Holds one shared static int status, starting at 0.
 */
package app.push.core;

public final class SendStatus {
    public static int status;
}
