/*
 * Bundles a file, its open output stream and the lock held on it. release undoes all three in a
 * fixed order: unlock, close, then delete.
 */
package app.emergency;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

import app.download.task.Logger;

public class LockFile {
  public final File file;
  public final FileOutputStream stream;
  public final FileLock lock;

  public LockFile(File file, FileOutputStream stream, FileLock lock) {
    this.file = file;
    this.stream = stream;
    this.lock = lock;
  }

  public void release() throws IOException {
    Logger.logError("EmergencyManager", "Deleting lock file: " + file.getAbsolutePath());
    // Unlocks before closing, because closing the stream first closes the channel and makes this
    // release call throw.
    this.lock.release();
    this.stream.close();
    // Deletion failure is reported only after the lock and stream are already released.
    if (!this.file.delete()) {
      throw new IOException("Failed to delete lock file: " + file.getAbsolutePath());
    }
  }
}
