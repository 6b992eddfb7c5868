/*
 * Replaces MediaMuxer on the JVM, writing AAC-only MP4 files through jcodec. Calls follow the
 * device order: the constructor records the path, addTrack collects formats, start opens the file
 * and creates one jcodec track per format, writeSampleData queues samples, and stop writes what
 * remains and finishes the file. Each track holds back one sample in pending, so its duration can
 * be set from the next sample's timestamp before it is written.
 */
package media.shadows;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.codecs.aac.AACUtils;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Host shadow of MediaMuxer (native on Android) writing a real MPEG-4 file with jcodec's muxer.
 * Only AAC audio tracks are written (what the app muxes): each sample gets the ADTS header built
 * from the format's csd-0, which jcodec's muxer reads and strips again.
 */
@Implements(MediaMuxer.class)
public class JcodecMediaMuxer {
    private String path;
    private final List<MediaFormat> formats = new ArrayList<>();
    private final List<MuxerTrack> tracks = new ArrayList<>();
    /**
     * There is one slot per track, null until that track's first sample arrives.
     */
    private final List<Packet> pending = new ArrayList<>();
    private SeekableByteChannel out;
    private MP4Muxer muxer;

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        if (path == null) throw new IllegalArgumentException("path must not be null");
        this.path = path;
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        // Any other MIME, such as video/avc, is rejected.
        if (!format.getString(MediaFormat.KEY_MIME).equals("audio/mp4a-latm")) {
            throw new IllegalArgumentException("unsupported format " + format);
        }
        formats.add(format);
        pending.add(null);
        // Indices are 0-based, in the order the tracks were added.
        return formats.size() - 1;
    }

    @Implementation
    protected void start() throws IOException {
        out = NIOUtils.writableChannel(new File(path));
        muxer = MP4Muxer.createMP4MuxerToChannel(out);
        for (MediaFormat format : formats) {
            // This describes 16-bit signed little-endian audio, which jcodec turns into the
            // track's codec metadata.
            AudioFormat audio = new AudioFormat(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), 16,
                    format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), true, false);
            tracks.add(muxer.addAudioTrack(Codec.AAC, AudioCodecMeta.fromAudioFormat(audio)));
        }
    }

    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo info) throws IOException {
        MediaFormat format = formats.get(trackIndex);
        ByteBuffer config = format.getByteBuffer("csd-0");
        // The frame length counts the 7-byte header plus the payload, so a 371-byte sample gives
        // 378.
        ByteBuffer adts = ByteBuffer.allocate(info.size + 7);
        // The header is built from the csd-0 the format carried into addTrack, with CRC absent and
        // one AAC frame per header.
        ADTSParser.write(AACUtils.streamInfoToADTS(config.duplicate(), true, 1, info.size + 7), adts);
        ByteBuffer sample = byteBuf.duplicate();
        // The limit is set before the position so that the position never exceeds the limit at any
        // step.
        sample.limit(info.offset + info.size);
        sample.position(info.offset);
        // Skips past the header that was already written, so the payload follows it.
        adts.position(7);
        adts.put(sample);
        // flip() leaves position 0 and the limit at the end, so the packet covers the header and
        // the payload.
        adts.flip();
        int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // The timestamp is converted to the sample-rate timescale: 23220 µs at 44100 Hz gives
        // 1024. The default duration is 1024 samples, one AAC frame.
        Packet packet = Packet.createPacket(adts, info.presentationTimeUs * rate / 1000000, rate, 1024, 0, Packet.FrameType.KEY, null);
        flush(trackIndex, packet);
    }

    @Implementation
    protected void stop() throws IOException {
        // A null successor writes each held sample with its default duration.
        for (int i = 0; i < tracks.size(); i++) flush(i, null);
        muxer.finish();
        NIOUtils.closeQuietly(out);
    }

    @Implementation
    protected void release() {
        NIOUtils.closeQuietly(out);
    }

    /** Writes the previous sample of the track, its duration being the gap to the next one. */
    private void flush(int trackIndex, Packet next) throws IOException {
        Packet previous = pending.get(trackIndex);
        if (previous != null) {
            // The duration becomes the gap to the next sample, so pts 0 followed by 2048 gives
            // 2048. Equal or earlier timestamps keep the default.
            if (next != null && next.getPts() > previous.getPts()) previous.setDuration(next.getPts() - previous.getPts());
            tracks.get(trackIndex).addFrame(previous);
        }
        pending.set(trackIndex, next);
    }
}
