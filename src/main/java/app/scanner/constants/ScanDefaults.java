/*
 * Holds a single shared integer constant whose value is zero.
 */
package app.scanner.constants;

public class ScanDefaults
{
    public static final int INITIAL_VALUE = 0;
}
