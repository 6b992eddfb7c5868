package launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app for a person, outside a test run: Robolectric creates the Application from the
 * manifest, starts the given activity, prints its view tree and writes a PNG of its window.
 *
 * <p>args: [activity class name] [png file] [resource qualifiers]
 */
public final class Launch {
  public static void main(String[] args) {
    if (args.length > 0) System.setProperty("launch.activity", args[0]);
    if (args.length > 1) System.setProperty("launch.out", args[1]);
    if (args.length > 2) System.setProperty("launch.qualifiers", args[2]);
    Result r = new JUnitCore().run(LaunchScreen.class);
    for (Failure f : r.getFailures()) {
      System.err.println(f.getTestHeader() + ": " + f.getTrace());
    }
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
