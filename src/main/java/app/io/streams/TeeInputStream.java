package app.io.streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps an {@link InputStream} such that any bytes that are read get written to
 * the given {@link OutputStream}. On close, both streams are closed.
 */
public class TeeInputStream extends InputStream {

	public final InputStream source;
	public final OutputStream sink;

	public TeeInputStream(InputStream source, OutputStream sink) {
		this.source = source;
		this.sink = sink;
	}

	@Override
	public void close() throws IOException {
		source.close();
		sink.close();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		final int read = source.read(buffer, 0 , buffer.length);

		// Only positive counts are copied, so end of stream (-1) and zero-byte reads write nothing
		// to the sink.
		if (read > 0) {
			sink.write(buffer, 0, read);
		}

		return read;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		final int read = source.read(buffer, offset, length);

		if (read > 0) {
			sink.write(buffer, offset, read);
		}

		return read;
	}

	@Override
	public int read() throws IOException {
		final int read = source.read();

		// A single-byte read gives 0 to 255 or -1, and 0 is a real byte, so the test is >= 0.
		if (read >= 0) {
			sink.write(read);
		}

		return read;
	}
}
