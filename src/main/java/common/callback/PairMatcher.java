/*
 * Declares a single test that decides whether two strings match.
 */
package common.callback;

public interface PairMatcher {
    boolean matches(String first, String second);
}
