package app.binding;

import butterknife.Unbinder;

/** A {@link Unbinder} which does nothing. */
public final class NoOpUnbinder implements Unbinder {
  /**
   * One shared instance serves every caller, since unbinding here has no state to release.
   */
  public static final NoOpUnbinder INSTANCE = new NoOpUnbinder();

  @Override public void unbind() {
  }
}
