/*
 * Empty generic base; VerifyCallback2 keeps one and casts it to VerifyTask to reach its callback.
 */
package smssdk.verify;

public abstract class VerifyListener<T> {
}
