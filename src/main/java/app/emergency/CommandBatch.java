/*
 * Plain data holder that groups a version number, a timestamp and a list of command records.
 */
package app.emergency;

import java.util.List;

public class CommandBatch {
  public int version;
  public long timestamp;
  public List<CommandRecord> commands;
}
