/*
 * Marker type with no methods; PreLoginManager logs only while one is set.
 */
package app.push.core;

public interface LogSink {
}
