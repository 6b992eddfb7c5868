/*
 * Replaces MediaExtractor on the JVM by demuxing an MP4 with jcodec. setDataSource lists the video
 * tracks before the audio tracks, so track indices follow that order. getTrackFormat builds a
 * MediaFormat from each track's metadata. selectTrack, seekTo and advance all preload the next
 * packet into current, which readSampleData and getSampleTime then report. Both of those return -1
 * once the track is exhausted or while no track is selected.
 */
package media.shadows;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Host shadow of MediaExtractor (native on Android) reading MP4 files with jcodec's demuxer: the
 * tracks' formats, and the selected track's samples as the device hands them out (raw AAC frames).
 */
@Implements(MediaExtractor.class)
public class JcodecMediaExtractor {
    private SeekableByteChannel input;
    private final List<DemuxerTrack> tracks = new ArrayList<>();
    /**
     * Stays -1 until selectTrack, so next() returns null and every read reports the end.
     */
    private int selected = -1;
    private Packet current;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void setDataSource(String path) throws IOException {
        input = NIOUtils.readableChannel(new File(path));
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(input);
        tracks.addAll(demuxer.getVideoTracks());
        tracks.addAll(demuxer.getAudioTracks());
    }

    @Implementation
    protected int getTrackCount() {
        return tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        DemuxerTrackMeta meta = tracks.get(index).getMeta();
        MediaFormat format = new MediaFormat();
        // Converts seconds to microseconds; for example, 2.5 s becomes 2500000.
        format.setLong(MediaFormat.KEY_DURATION, Math.round(meta.getTotalDuration() * 1000000));
        if (meta.getAudioCodecMeta() != null) {
            format.setString(MediaFormat.KEY_MIME, meta.getCodec() == Codec.AAC ? "audio/mp4a-latm" : "audio/unknown");
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, meta.getAudioCodecMeta().getSampleRate());
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, meta.getAudioCodecMeta().getChannelCount());
            // A duplicate is stored so that readers moving its position leave the track's own
            // buffer unchanged.
            if (meta.getCodecPrivate() != null) format.setByteBuffer("csd-0", meta.getCodecPrivate().duplicate());
        } else {
            format.setString(MediaFormat.KEY_MIME, meta.getCodec() == Codec.H264 ? "video/avc" : "video/unknown");
            format.setInteger(MediaFormat.KEY_WIDTH, meta.getVideoCodecMeta().getSize().getWidth());
            format.setInteger(MediaFormat.KEY_HEIGHT, meta.getVideoCodecMeta().getSize().getHeight());
        }
        return format;
    }

    @Implementation
    protected void selectTrack(int index) throws IOException {
        selected = index;
        // Selecting a track loads its first sample at once, so readSampleData works without a
        // prior advance().
        current = next();
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) throws IOException {
        ((AbstractMP4DemuxerTrack) tracks.get(selected)).seek(timeUs / 1000000.0);
        current = next();
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        // This means the end of the track, or no track selected.
        if (current == null) return -1;
        ByteBuffer data = current.getData().duplicate();
        int size = data.remaining();
        // The sample is copied in at offset, then position and limit are reset so that the
        // buffer's window is exactly the sample: offset 0 and 371 bytes give position 0 and limit
        // 371. The buffer needs room for offset plus size, or put throws.
        buffer.clear();
        buffer.position(offset);
        buffer.put(data);
        buffer.position(offset);
        buffer.limit(offset + size);
        return size;
    }

    @Implementation
    protected long getSampleTime() {
        // The packet's time in seconds is returned in microseconds.
        return current == null ? -1 : Math.round(current.getPtsD() * 1000000);
    }

    @Implementation
    protected boolean advance() throws IOException {
        current = next();
        return current != null;
    }

    @Implementation
    protected void release() {
        NIOUtils.closeQuietly(input);
    }

    /** The next packet of the selected track; AAC loses the ADTS header jcodec puts in front. */
    private Packet next() throws IOException {
        if (selected < 0) return null;
        Packet packet = tracks.get(selected).nextFrame();
        if (packet != null && tracks.get(selected).getMeta().getCodec() == Codec.AAC) {
            ByteBuffer data = packet.getData().duplicate();
            // Reading the ADTS header moves the duplicate's position past it, so the new packet
            // holds only the raw AAC frame, as a device extractor returns it.
            ADTSParser.read(data);
            packet = Packet.createPacketWithData(packet, data);
        }
        return packet;
    }
}
