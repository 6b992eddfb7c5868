package app.io.streams.model;

/**
 * Marker interface for typed data.
 *
 */
public interface Typed {

}
