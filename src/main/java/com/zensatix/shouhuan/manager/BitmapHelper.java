/*
 * Loads portrait images: a bundled default drawable, drawables decoded from files on disk, and the
 * external-storage path that holds the portrait for a phone number. getPortraitPath supplies a
 * path for the two loaders, and getDefaultPortrait serves as the fallback.
 */
package com.zensatix.shouhuan.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 关于本地图片的使用
 */
public class BitmapHelper {

	private Context context;

	public BitmapHelper(Context context) {
		this.context = context;
	}

	/**
	 * Works only for a BitmapDrawable; any other non-null Drawable fails the cast with
	 * ClassCastException.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		return drawable == null ? null : ((BitmapDrawable) drawable)
				.getBitmap();
	}

	public Drawable getDefaultPortrait() {
		return context.getResources().getDrawable(R.drawable.boy_gray);
	}

	/**
	 * 根据路径，从本地文件中读取图片
	 * 
	 * @param path
	 * @return
	 */
	public Drawable loadDrawableFromFile(String path) {
		// Stays null when path is null, the file does not exist, or opening or closing the stream
		// throws IOException.
		Drawable ret = null;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				try {
					FileInputStream in = new FileInputStream(file);
					ret = new BitmapDrawable(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * 根据路径，获取图片的Drawable，如果找不到，则返回默认的图片Drawable
	 * 
	 * @param path
	 * @param defaultDrawable
	 * @return
	 */
	public Drawable loadDrawableOrDefault(String path, Drawable defaultDrawable) {
		// Reads the file the same way as loadDrawableFromFile, but every failing case returns
		// defaultDrawable instead of null.
		Drawable ret = defaultDrawable;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				try {
					FileInputStream in = new FileInputStream(file);
					ret = new BitmapDrawable(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public String getPortraitPath(String phoneNo) {
		// Null when external storage is not mounted or phoneNo is null; for phoneNo 555 it is the
		// storage root followed by /baracelet_portrait_555.jpg.
		String ret = null;
		if (ToastUtil.isExternalStorageMounted() && phoneNo != null) {
			ret = Environment.getExternalStorageDirectory()
					+ "/baracelet_portrait_" + phoneNo + ".jpg";
		}
		return ret;
	}
	
	
}
