package com.melsatra.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.melsatra.android.common.NVFileType;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)	// NetViewApp is not in the build yet
public class MediaPipelineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// H.264 access units of a 160x90 camera channel, the first one a key frame with SPS/PPS
	private static List<byte[]> h264Frames(int n) {
		H264Encoder encoder = H264Encoder.createH264Encoder();
		List<byte[]> frames = new ArrayList<byte[]>();
		for (int i = 0; i < n; i++) {
			Picture p = Picture.create(160, 90, ColorSpace.YUV420J);
			p.fill(i * 20 - 100);
			frames.add(NIOUtils.toArray(encoder.encodeFrame(p, ByteBuffer.allocate(65536)).getData()));
		}
		return frames;
	}

	@Test
	public void videoFramesAreDecodedIntoBitmapsOfTheChannelSize() {
		final List<Bitmap> decoded = new ArrayList<Bitmap>();
		NVVideoHandler handler = new NVVideoHandler();
		handler.init(new NetviewCodec(), 160, 90, new NVVideoHandlerCallback() {
			public void onVideoDecoded(Bitmap videoBits) {
				decoded.add(videoBits);
			}
		});
		int framesRead = 0;
		for (byte[] au : h264Frames(3))
			framesRead += handler.onVideoDataSunk(au, decoded.isEmpty());
		assertEquals(3, framesRead);
		assertEquals(3, decoded.size());
		assertEquals(160, decoded.get(2).getWidth());
		assertEquals(90, decoded.get(2).getHeight());
	}

	@Test
	public void aRecordingOfTheStreamBecomesAnMp4() throws Exception {
		String h264 = tmp.getRoot() + "/r.264", aac = tmp.getRoot() + "/r.aac", mp4 = tmp.getRoot() + "/r.mp4";
		List<byte[]> video = h264Frames(8);
		NetviewCodec mic = new NetviewCodec();
		mic.aacEncInit(8000, 1);
		NVMediaRecord record = new NVMediaRecord();
		record.put(new NVCameraMediaFrame(true, true, 0, video.get(0)));	// not recording yet
		record.startRecording(h264, aac);
		for (int i = 0; i < 8; i++) {
			record.put(new NVCameraMediaFrame(false, false, 1000 + i * 128, mic.aacEncOneFrame(new byte[2048])));
			record.put(new NVCameraMediaFrame(true, i == 0, 1500 + i * 66, video.get(i)));
		}
		NVMediaRecordResult result = record.stopRecording();
		assertEquals(8, result.videoFrames);
		assertEquals(1500, result.videoStartPTS);
		assertEquals(1000, result.audioStartPTS);

		NVMediaConverter.nvt2mp4(new NetviewCodec(), result, 15, aac, h264, mp4);
		assertNotNull(NVFileType.getFileHeader(mp4));
		assertNull(NVFileType.getFileHeader(h264));
	}
}
