/*
 * Holds a shared sentinel, -1.0f, that marks a float value as unset.
 */
package app.config;

public class Defaults {
  public static float UNSET_VALUE = -1.0f;

}
