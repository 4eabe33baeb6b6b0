/*
 * Stand-in for NetviewCodec, the app's JNI binding to its native codec libraries (ffmpeg, videokit, vo-aacenc),
 * which can't be had here. H.264 decoding (into an ARGB_8888 Bitmap's buffer: R,G,B,A bytes, width*height*4), AAC decoding and
 * ffmpeg's "copy" of a .264 and an .aac into an .mp4 are handed to jcodec 0.2.5. AAC encoding of the microphone,
 * which no served package does, is a plain stand-in: each PCM block becomes one silent ADTS frame.
 */
package com.melsatra.android.media;

import net.sourceforge.jaad.aac.SampleFrequency;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.codecs.h264.BufferH264ES;
import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.boxes.Edit;
import org.jcodec.containers.mp4.muxer.AbstractMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetviewCodec {

    public static class AACDecodeResult {
        public int samplerate;
        public int channel;
        public byte[] data;
    }

    private static final byte[] SILENT_AAC_FRAME = {0x01, 0x40, 0x20, 0x07};

    private H264Decoder h264Decoder;
    private int width, height;
    private byte[][] yuv;
    private AACDecoder aacDecoder;
    private int encSampleIndex = -1;

    public int h264DecInit(int width, int height) {
        h264Decoder = new H264Decoder();
        this.width = width;
        this.height = height;
        yuv = null;
        return 0;
    }

    // returns the bytes written to out (R,G,B,A per pixel), 0 when no picture came out
    public int h264DecOneFrame(byte[] in, int len, byte[] out) {
        try {
            ByteBuffer data = ByteBuffer.wrap(in, 0, len);
            List<ByteBuffer> sps = H264Utils.getRawSPS(data.duplicate());
            if (yuv == null || !sps.isEmpty()) {
                Size size = sps.isEmpty() ? new Size(width, height) : H264Utils.getPicSize(H264Utils.readSPS(sps.get(0)));
                yuv = Picture.create((size.getWidth() + 15) & ~15, (size.getHeight() + 15) & ~15, ColorSpace.YUV420).getData();
            }
            Picture p = h264Decoder.decodeFrame(data, yuv);
            if (p == null)
                return 0;
            byte[][] d = p.getData();
            int w = Math.min(width, p.getWidth()), h = Math.min(height, p.getHeight());
            int yw = p.getPlaneWidth(0), cw = p.getPlaneWidth(1);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = (y >> 1) * cw + (x >> 1);
                    int yy = d[0][y * yw + x] + 128, u = d[1][c], v = d[2][c];
                    int r = clip(yy + ((359 * v) >> 8)), g = clip(yy - ((88 * u + 183 * v) >> 8)), b = clip(yy + ((454 * u) >> 8));
                    int o = (y * width + x) * 4;
                    out[o] = (byte) r;
                    out[o + 1] = (byte) g;
                    out[o + 2] = (byte) b;
                    out[o + 3] = (byte) 0xFF;
                }
            }
            return width * height * 4;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static int clip(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    public void h264DecFinish() {
        h264Decoder = null;
        yuv = null;
    }

    public int aacDecInit() {
        aacDecoder = null;
        return 0;
    }

    // one ADTS frame in, 16-bit little-endian PCM out
    public int aacDecOneFrame(byte[] adts, AACDecodeResult out) {
        out.data = new byte[0];
        try {
            if (aacDecoder == null)
                aacDecoder = new AACDecoder(ADTSParser.adtsToStreamInfo(ADTSParser.read(ByteBuffer.wrap(adts))));
            AudioBuffer ab = aacDecoder.decodeFrame(ByteBuffer.wrap(adts), ByteBuffer.allocate(1 << 16));
            ByteBuffer pcm = ab.getData();
            out.samplerate = ab.getFormat().getSampleRate();
            out.channel = ab.getFormat().getChannels();
            out.data = new byte[pcm.remaining()];
            pcm.order(ab.getFormat().isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < out.data.length / 2; i++) {
                short s = pcm.getShort();
                out.data[2 * i] = (byte) s;
                out.data[2 * i + 1] = (byte) (s >> 8);
            }
            return out.data.length;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void aacDecFinish() {
        aacDecoder = null;
    }

    public int aacEncInit(int sampleRate, int channels) {
        encSampleIndex = SampleFrequency.forFrequency(sampleRate).getIndex();
        return 0;
    }

    /**
     * The pcm argument is never read, so the output holds none of the input's sound and its length
     * does not depend on the input's length.
     */
    public byte[] aacEncOneFrame(byte[] pcm) {
        if (encSampleIndex < 0)
            return null;
        ByteBuffer frame = ByteBuffer.allocate(7 + SILENT_AAC_FRAME.length);
        ADTSParser.write(new ADTSParser.Header(2, 1, 1, 1, encSampleIndex, frame.capacity()), frame);
        frame.position(7);
        frame.put(SILENT_AAC_FRAME);
        return frame.array();
    }

    public void aacEncFinish() {
        encSampleIndex = -1;
    }

    // ffmpeg -r fps [-itsoffset t] -i video.264 [[-itsoffset t] -i audio.aac] -vcodec copy [-acodec copy] ... out.mp4
    public void runFFMPEG(String[] argv) {
        int fps = 25, n = 0;
        long offset = 0;
        String[] input = new String[2];
        long[] inputOffset = new long[2];
        // Only -r, -itsoffset and -i are acted on and any other option is skipped, so options such
        // as -vcodec copy change nothing, and inputs after the second are dropped.
        for (int i = 1; i < argv.length - 1; i++) {
            if ("-r".equals(argv[i])) {
                fps = Integer.parseInt(argv[++i]);
            } else if ("-itsoffset".equals(argv[i])) {
                String[] t = argv[++i].split(":");
                offset = (long) ((Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Double.parseDouble(t[2])) * 1000);
            } else if ("-i".equals(argv[i]) && n < 2) {
                inputOffset[n] = offset;
                input[n++] = argv[++i];
                offset = 0;
            }
        }
        SeekableByteChannel ch = null;
        try {
            ch = NIOUtils.writableChannel(new File(argv[argv.length - 1]));
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(ch);
            int timescale = 90000;
            ByteBuffer h264 = NIOUtils.fetchFromFile(new File(input[0]));
            Size size = H264Utils.getPicSize(H264Utils.readSPS(H264Utils.getRawSPS(h264.duplicate()).get(0)));
            MuxerTrack video = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(size, ColorSpace.YUV420));
            BufferH264ES es = new BufferH264ES(h264);
            long frames = 0;
            for (Packet p; (p = es.nextFrame()) != null; frames++)
                video.addFrame(Packet.createPacket(p.getData(), frames * timescale / fps, timescale, timescale / fps, frames, Packet.FrameType.UNKNOWN, null));
            delay(video, inputOffset[0] * timescale / 1000, frames * timescale / fps);
            if (n > 1) {
                ByteBuffer aac = NIOUtils.fetchFromFile(new File(input[1]));
                ADTSParser.Header first = ADTSParser.read(aac.duplicate());
                int rate = first.getSampleRate();
                MuxerTrack audio = muxer.addCompressedAudioTrack(Codec.AAC, new AudioFormat(rate, 16, first.getChanConfig(), true, false));
                long samples = 0;
                for (ADTSParser.Header h; aac.remaining() > 7 && (h = ADTSParser.read(aac.duplicate())) != null; samples += 1024) {
                    audio.addFrame(Packet.createPacket(NIOUtils.read(aac, Math.min(h.getSize(), aac.remaining())), samples, rate, 1024, samples / 1024, Packet.FrameType.KEY, null));
                }
                delay(audio, inputOffset[1] * timescale / 1000, samples * timescale / rate);
            }
            muxer.finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            NIOUtils.closeQuietly(ch);
        }
    }

    // -itsoffset: an empty edit before the track (durations in the movie's timescale, 90000)
    private static void delay(MuxerTrack track, long offset, long duration) {
        if (offset > 0)
            ((AbstractMP4MuxerTrack) track).setEdits(new ArrayList<Edit>(Arrays.asList(new Edit(offset, -1, 1f), new Edit(duration, 0, 1f))));
    }
}
