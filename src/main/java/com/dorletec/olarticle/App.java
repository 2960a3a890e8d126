/*
 * Keeps the Application in a static field for getInstance and, during onCreate, makes sure the
 * essay database file exists before any activity starts by copying the bundled asset when the file
 * is absent.
 */
package com.dorletec.olarticle;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class App extends Application {

	private static App instance;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The essay database ships in assets and is copied once to where DatabaseHelper2 opens it.
		File db = new File(new DatabaseHelper2(this).getDatabaseName());
		// An existing file is never overwritten, so a changed asset only reaches installs that do
		// not have the file yet.
		if (!db.exists()) {
			db.getParentFile().mkdirs();
			try (InputStream in = getAssets().open("chuzhongzw.db");
					OutputStream out = new FileOutputStream(db)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
