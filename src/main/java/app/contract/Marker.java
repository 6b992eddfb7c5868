/*
 * Declares an empty interface with no methods, usable as a type tag.
 */
package app.contract;

public interface Marker {}
