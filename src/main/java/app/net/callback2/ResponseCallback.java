/*
 * Callback contract that reports a request either as a success carrying a typed payload or as a
 * failure.
 */
package app.net.callback2;

public interface ResponseCallback<T>
{

    public void onSuccess(int i, String str, int i2, T t, String str2);

    public void onFailed(int i, int i2, String str, String str2);

}
