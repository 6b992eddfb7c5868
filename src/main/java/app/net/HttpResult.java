/*
 * Holds one HTTP outcome: a mutable status code and a response of any type, plus a fixed flag
 * saying whether the response came from cache.
 */
package app.net;

public final class HttpResult<T> {
    public int code;
    public final boolean fromCache;
    public T response;

    public HttpResult(int i, T t, boolean z) {
        this.code = i;
        this.response = t;
        this.fromCache = z;
    }

    @Override
    public String toString() {
        return "{code:" + this.code + ", response:" + ((Object) this.response) + ", resultFormCache:" + this.fromCache + "}";
    }
}
