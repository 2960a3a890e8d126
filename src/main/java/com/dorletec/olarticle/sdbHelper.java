package com.dorletec.olarticle;

import android.os.Environment;

import java.io.File;

public class sdbHelper{

	/**
	 * Class loading blocks its thread, polling every 500 ms until external storage is mounted. An
	 * interrupt stops the waiting.
	 */
	public static final String DB_DIR = Environment.getExternalStorageDirectory()
			.getPath() + File.separator + "MyData" + File.separator
			+ sdbHelper.class.getPackage().getName();
	static {
		// 等待外部存储挂载后再创建目录
		while (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		File dir = new File(DB_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

}
