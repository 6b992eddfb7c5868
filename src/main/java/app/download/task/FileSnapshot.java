/*
 * Detects whether a directory tree changed between two moments. captureBefore and captureAfter
 * each build a DirSnapshot that recursively maps each regular file's path to its size and
 * last-modified time. isUnchanged compares the two maps and returns false unless both captures
 * were taken. Files with zero length or a zero modification time are left out of both snapshots,
 * so creating one does not count as a change.
 */
package app.download.task;

import android.os.Build;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileSnapshot {
  public class FileEntry {
    public long size = 0;
    public long lastModified = 0;

    public FileEntry(String name, long size, long lastModified) {
      this.size = size;
      this.lastModified = lastModified;
    }
  }

  public class DirSnapshot {
    public Map<String, FileEntry> entries;

    public final void scan(File file) {
      if (file.isDirectory()) {
        File[] subs = file.listFiles();

        // listFiles returns null for a directory that cannot be read, and that subtree is then
        // skipped.
        if (subs == null) {
          return;
        }

        for (File f : subs) {
          scan(f);
        }
      } else if (file.isFile()) {
        String name = file.getName();
        long size = file.length();
        long lastModified = file.lastModified();

        if (name != null && name.length() > 0 && size > 0 && lastModified > 0) {
          FileEntry entry = new FileEntry(name, size, lastModified);

          if (!entries.containsKey(file.getPath())) {
            entries.put(file.getPath(), entry);
          }
        }
      }
    }

    public DirSnapshot(File dir) {
      entries = new HashMap<>();
      entries.clear();
      scan(dir);
    }
  }

  public DirSnapshot before = null;
  public DirSnapshot after = null;

  /**
   * Because the map sizes are checked first, it is enough to check one direction: if every path in
   * before appears in after with the same size and time and both maps have the same count, their
   * key sets match.
   */
  public boolean isUnchanged() {
    if (after == null
          || before == null
          || after.entries.size() != before.entries.size()) {
      return false;
    }

    final boolean unchanged = (
        before != null
          && after != null
          && before.entries != null
          && after.entries != null
          && foreachFilesEquals(before.entries, after.entries)
    );

    if (!unchanged) {
      return false;
    }

    return true;
  }

  public void captureBefore(File dir) {
    before = new DirSnapshot(dir);
  }

  public void captureAfter(File dir) {
    after = new DirSnapshot(dir);
  }

  /**
   * Stops at the first path that is missing from listB or has a different size or time. Two empty
   * maps compare as equal.
   */
  private static boolean foreachFilesEquals(
      Map<String, FileEntry> listA, Map<String, FileEntry> listB) {
    boolean identical = true;
    for (Map.Entry<String, FileEntry> entry : listA.entrySet()) {
      String path = entry.getKey();
      FileEntry f1 = entry.getValue();

      if (listB.containsKey(path)) {
        FileEntry f2 = listB.get(path);
        identical = f1.size == f2.size
          && f1.lastModified == f2.lastModified;

        if (!identical) {
          return false;
        }
      } else {
        return false;
      }
    }

    return identical;
  }
}
