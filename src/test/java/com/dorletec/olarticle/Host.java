package com.dorletec.olarticle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubWebServer;

/** The host's part in tests: the stand-in web server behind the proxy setting, and waiting for work. */
public class Host extends ExternalResource {

	HttpServer server;
	File settings;

	@Override
	protected void before() throws Throwable {
		settings = File.createTempFile("settings", ".properties");
		settings.deleteOnExit();
		Files.copy(StubWebServer.SETTINGS.toPath(), settings.toPath(), StandardCopyOption.REPLACE_EXISTING);
		server = StubWebServer.start(0, settings);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@Override
	protected void after() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	void settings(String lines) throws Exception {
		Files.writeString(settings.toPath(), lines);
	}

	/** Runs the main looper in 10 ms steps of its clock while background work goes on, until done. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		fail("timed out");
	}

	/** Collects the actions of the local broadcasts sent from now on. */
	static List<String> listen(Context context, String... actions) {
		final List<String> received = new ArrayList<>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				received.add(intent.getAction());
			}
		}, filter);
		return received;
	}
}
