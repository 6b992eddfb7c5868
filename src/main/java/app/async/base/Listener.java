/*
 * Empty generic marker interface; a request holder keeps its listener as this type.
 */
package app.async.base;

public interface Listener<T> {}
