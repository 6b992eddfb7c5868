package app.io.streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class exists to extend {@link java.io} by adding helper methods.
 *
 */
public final class StreamUtils {

	/**
	 * Reads an {@link InputStream} from start to finish, returning the entire
	 * contents as a byte array. This is a convenience method for situations
	 * where a full buffered read is known to be necessary (or desired).
	 *
	 * @param source The stream to read.
	 * @return A new byte array of the stream's contents.
	 *
	 * @throws IOException on any read error.
	 */
	public static byte[] readAll(final InputStream source) throws IOException {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final byte[] block = new byte[4096];

		// The loop ends only on a negative count at end of stream; a zero-byte read just goes
		// round again. An empty stream gives a zero-length array.
		for (int read; (read = source.read(block, 0, 4096)) >= 0;) {
			buffer.write(block, 0, read);
		}

		return buffer.toByteArray();
	}

	/**
	 * Reads as much as it can and <em>might</em> only read a partial amount.
	 *
	 * @return the number of bytes read, less than <tt>len</tt> only when the
	 *         end of the stream was reached
	 * @throws IOException on any read error.
	 */
	public static int readUpTo(final InputStream in, final byte[] buffor,
			final int offset, final int len) throws IOException {

		int read = 0;
		int toRead = len;
		int bytes = 0;

		// One read may return fewer bytes than asked, so this repeats until len bytes arrive. With
		// len 0 nothing is read and 0 is returned.
		while (read < len) {
			toRead = len - read;
			bytes = in.read(buffor, offset + read, toRead);

			// At end of stream the partial count is returned; len 10 with 6 bytes left returns 6.
			if (bytes < 0) {
				return read;
			}

			read += bytes;
		}

		return read;
	}
}
