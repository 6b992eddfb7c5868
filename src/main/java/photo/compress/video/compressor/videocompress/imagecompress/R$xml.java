/*
 * Holds the single int identifier for the file_paths XML resource.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

public final class R$xml {
  public static final int file_paths = 2132017152;

  private R$xml() {}
}
