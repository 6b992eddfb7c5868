/*
 * Matcher that accepts any type and subtype, so all instances compare equal.
 */
package app.io.streams.model;

public class TypeMatcher {

	public final boolean matches(final String type, final String subtype) {
		return true;
	}

	@Override
	public int hashCode() {
		return 32;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof TypeMatcher)) {
			return false;
		}

		final TypeMatcher matcher = (TypeMatcher) obj;

		if (matcher == this) {
			return true;
		}

		// True for any matcher, since matches ignores its arguments.
		return matches(null, null)
				&& matches(null, null);
	}
}
