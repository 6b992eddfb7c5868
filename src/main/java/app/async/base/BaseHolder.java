/*
 * Empty generic base class; a download task's callback is held as this type.
 */
package app.async.base;

public abstract class BaseHolder<T> {
}
