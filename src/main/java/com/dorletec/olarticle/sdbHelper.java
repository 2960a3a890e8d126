package com.dorletec.olarticle;

import android.os.Environment;

import java.io.File;

public class sdbHelper{

	/**
	 * The folder is made when the class loads, if external storage is mounted then; class loading
	 * never waits for it.
	 */
	public static final String DB_DIR = Environment.getExternalStorageDirectory()
			.getPath() + File.separator + "MyData" + File.separator
			+ sdbHelper.class.getPackage().getName();
	static {
		// 外部存储已挂载时才创建目录
		File dir = new File(DB_DIR);
		if (!dir.exists() && Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir.mkdirs();
		}
	}

}
