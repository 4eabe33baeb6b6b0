package com.melsatra;

import android.app.Activity;

import com.melsatra.application.NVAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;

/**
 * Starts the app in Robolectric, its host here (the README's start command; not part of the test suite):
 * starts the stand-in cloud server (on the manifest's port) and camera on loopback, lets Robolectric build NetViewApp from the manifest, launches the launcher activity,
 * runs the main looper, prints the activity in front and the texts it shows, and writes a PNG of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The service address fixes the port, so the cloud is started on the same port the app and
		// its help pages already use.
		AppHost host = new AppHost(new URL(NVAppConfig.SERVICE_ADRESS).getPort());   // the manifest's port, where the strings' help pages point
		host.startCamera("OBBELIO000000001");
		// Returns the activity in front once the main looper has run, so the printed class and
		// texts are of the first screen the user would see.
		Activity front = host.launch();
		System.out.println("cloud stand-in: " + host.cloud.getRoot() + ", camera stand-in: " + host.camera.getAddress());
		System.out.println("in front: " + front.getClass().getName());
		System.out.println("texts: " + AppHost.texts(front));
		// Override with -Dstart.png=path; a relative path resolves against the working directory.
		String png = System.getProperty("start.png", "target/start.png");
		AppHost.screenshot(front, png);
		System.out.println("screen: " + png);
		host.stop();
	}
}
