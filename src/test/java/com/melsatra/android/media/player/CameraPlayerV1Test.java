package com.melsatra.android.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvenix.enums.TASK_TYPE;
import com.melsatra.android.common.NVFileType;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.camera.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraPlayerV1Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CameraStandIn camera;
	private final BlockingQueue<Bitmap> frames = new LinkedBlockingQueue<Bitmap>();
	private final List<Integer> states = new CopyOnWriteArrayList<Integer>();

	// live video from the stand-in camera on the LAN, as CamPlayFragment starts the default player
	private PlayerControlInterf play() throws Exception {
		camera = new CameraStandIn("OBBELIO000000001", "k3y", 0, 0).start();
		NVDeviceNode node = new NVDeviceNode();
		node.serialNumber = camera.serialNumber;
		node.currentFirmware = camera.firmware;
		node.address = camera.getAddress();
		node.key = camera.key;
		node.reachable = NVDeviceNode.NodeReachable.LOCAL;
		CameraPlayerV1 player = new CameraPlayerV1(RuntimeEnvironment.getApplication());
		player.bind(new VideoFrameCallbackInterf() {
			public void videoFrameUpdate(Bitmap newBitmap) {
				frames.add(newBitmap);
			}
			public void saveThumb(Bitmap bitmap) {
			}
		}, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				states.add(msg.what);
			}
		});
		player.init(node, NVRestFactory.getKeyManager(), TASK_TYPE.TASK_TYPE_LIVING.ordinal(), 0L);
		player.getPlayerController().play();
		return player.getPlayerController();
	}

	@After
	public void stopCamera() {
		camera.stop();
	}

	@Test
	public void liveVideoIsDecodedIntoBitmapsOfTheCameraSize() throws Exception {
		PlayerControlInterf control = play();
		for (int i = 0; i < 3; i++) {
			Bitmap b = frames.poll(20, TimeUnit.SECONDS);
			assertNotNull(b);
			assertEquals(CameraStandIn.WIDTH, b.getWidth());
			assertEquals(CameraStandIn.HEIGHT, b.getHeight());
		}
		control.stop();
	}

	@Test
	public void aRecordingBecomesAnMp4() throws Exception {
		PlayerControlInterf control = play();
		assertNotNull(frames.poll(20, TimeUnit.SECONDS));
		String dir = tmp.getRoot().getPath();
		control.setRecordPath(dir + "/r.mp4", dir + "/r.264", dir + "/r.aac");
		control.startRecording();
		for (int i = 0; i < 25; i++)	// past the camera's next key frame (every 2 s), where the recording starts
			assertNotNull(frames.poll(20, TimeUnit.SECONDS));
		control.stopRecording();
		for (long end = System.currentTimeMillis() + 20000; !states.contains(BaseCameraPlayer.STATUS_RECORDING_COMPRESS_END) && System.currentTimeMillis() < end; Thread.sleep(50))
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(states.contains(BaseCameraPlayer.STATUS_RECORDING_COMPRESS_END));
		assertNotNull(NVFileType.getFileHeader(dir + "/r.mp4"));
		assertNull(NVFileType.getFileHeader(dir + "/r.264"));
	}
}
