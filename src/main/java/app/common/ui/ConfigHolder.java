/*
 * Keeps the given Settings and can be passed wherever a NetworkMonitor.ChangeListener is expected.
 */
package app.common.ui;

public class ConfigHolder implements NetworkMonitor.ChangeListener {
    public final Settings settings;

    public ConfigHolder(Settings settings) {
        this.settings = settings;
    }
}
