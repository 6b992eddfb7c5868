package app.io.contracts;

/**
 * Marker interface.
 *
 */
public interface Marker {

}
