/*
 * start() reads only the public fields, so sourcePath, outputPath, width, height, cutPoint, cutEnd
 * and bitrate must be set first. The source is opened twice, so the frame grabber and the audio
 * demuxer each read through their own channel. All three channels are closed in the finally block.
 * Video is written first, then audio, and the muxer is finished after both. The encoder's
 * per-macroblock rate is bitrate over frame rate over macroblock count, at least 1. For example,
 * 1,000,000 at 25 fps and 640x480 (1200 macroblocks) gives 33.
 */
package vendor.transcode.video;

/*
 * Stands in for the vendor's video transcoder (MediaCodec/MediaExtractor/MediaMuxer, which do not
 * run on the JVM). Real work in pure Java with jcodec: the H.264 video is decoded, scaled to
 * width x height and re-encoded near the bitrate; the AAC audio is copied unchanged; both are cut to
 * [cutPoint, cutEnd] ms when cutEnd > cutPoint, with timestamps rebased to 0. start() is synchronous.
 */

import android.content.Context;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.encode.H264FixedRateControl;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.LanczosResampler;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import vendor.transcode.video.callback.ProgressCallback;

public class ErrorLogger {
    private static final int TIMESCALE = 90000;

    public final Context context;
    public String sourcePath;
    public String outputPath;
    public int width;
    public int height;
    public int cutPoint;
    public int cutEnd;
    public int bitrate;
    public ProgressCallback progressCallback;

    public ErrorLogger(Context context) {
        this.context = context;
    }

    public void start() throws IOException, JCodecException {
        File source = new File(sourcePath);
        SeekableByteChannel videoIn = NIOUtils.readableChannel(source);
        SeekableByteChannel audioIn = NIOUtils.readableChannel(source);
        SeekableByteChannel out = NIOUtils.writableChannel(new File(outputPath));
        try {
            FrameGrab grab = FrameGrab.createFrameGrab(videoIn);
            DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
            double total = meta.getTotalDuration();
            double from = cutPoint / 1000.0;
            double to = cutEnd > cutPoint ? Math.min(cutEnd / 1000.0, total) : total;
            if (from > 0) grab.seekToSecondPrecise(from);

            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            MuxerTrack videoTrack = muxer.addVideoTrack(Codec.H264,
                    VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
            double fps = meta.getTotalFrames() / total;
            int macroblocks = ((width + 15) / 16) * ((height + 15) / 16);
            H264Encoder encoder = new H264Encoder(new H264FixedRateControl(Math.max(1, (int) (bitrate / fps / macroblocks))));
            Picture scaled = Picture.create(width, height, ColorSpace.YUV420J);
            ByteBuffer buffer = ByteBuffer.allocate(width * height * 3);
            LanczosResampler resampler = null;
            int frameNo = 0;
            double base = -1;
            PictureWithMetadata frame;
            while ((frame = grab.getNativeFrameWithMetadata()) != null) {
                if (progressCallback != null && !progressCallback.isComplete()) return;
                double time = frame.getTimestamp();
                if (time >= to) break;
                // The first frame (the one showing at cutPoint) starts the output at 0.
                if (base < 0) base = time;
                Picture picture = frame.getPicture().getCrop() != null ? frame.getPicture().cropped() : frame.getPicture();
                if (resampler == null) resampler = new LanczosResampler(picture.getSize(), scaled.getSize());
                resampler.resample(picture, scaled);
                buffer.clear();
                VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(scaled, buffer);
                videoTrack.addFrame(Packet.createPacket(encoded.getData(), Math.round((time - base) * TIMESCALE), TIMESCALE,
                        Math.round(frame.getDuration() * TIMESCALE), frameNo++,
                        encoded.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
                if (progressCallback != null) progressCallback.onProgress((float) ((time - base) / (to - base)));
            }
            copyAudio(MP4Demuxer.createMP4Demuxer(audioIn), muxer, from, to);
            muxer.finish();
            if (progressCallback != null) progressCallback.onProgress(1f);
        } finally {
            NIOUtils.closeQuietly(videoIn);
            NIOUtils.closeQuietly(audioIn);
            NIOUtils.closeQuietly(out);
        }
    }

    /** Copies the AAC frames of [from, to) s; the demuxer hands them out with the ADTS header the muxer reads. */
    private void copyAudio(MP4Demuxer demuxer, MP4Muxer muxer, double from, double to) throws IOException {
        if (demuxer.getAudioTracks().isEmpty()) return;
        DemuxerTrack audio = demuxer.getAudioTracks().get(0);
        if (audio.getMeta().getCodec() != Codec.AAC || audio.getMeta().getCodecPrivate() == null) return;
        MuxerTrack audioTrack = muxer.addAudioTrack(Codec.AAC, audio.getMeta().getAudioCodecMeta());
        long start = -1;
        int frameNo = 0;
        Packet packet;
        while ((packet = audio.nextFrame()) != null) {
            double time = packet.getPtsD();
            if (time < from) continue;
            if (time >= to) break;
            if (start < 0) start = packet.getPts();
            audioTrack.addFrame(Packet.createPacket(packet.getData(), packet.getPts() - start, packet.getTimescale(),
                    packet.getDuration(), frameNo++, Packet.FrameType.KEY, null));
        }
    }
}
