/*
 * Reads a band number from a photo. On first creation it asks the camera app for a picture and
 * decodes a QR code from the returned bitmap with ZXing's QRCodeReader. On success it starts
 * AddBaraceletActivity with the text under extra "result"; when decoding finds nothing, it shows a
 * toast. Whatever the camera returns, this screen finishes afterwards, so it never stays on screen
 * by itself.
 */
package com.zensatix.shouhuan.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zensatix.shouhuan.activity.addbrace.AddBaraceletActivity;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.HashMap;

/**
 * 扫描二维码界面：拍一张照片，识别其中的二维码（手环编号），
 * 再打开添加手环界面并带上 "result"
 */
public class MipcaActivityCapture extends Activity {
	/**
	 * 拍照请求码
	 */
	private final int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时相机已经打开过，不再重复启动
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
					requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode && resultCode == RESULT_OK
				&& data != null && data.getExtras() != null) {
			// With no output file given, the capture intent returns a small thumbnail under extra
			// "data". A cancelled shot or a reply without extras skips straight to finish.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap != null) {
				String result = decode(bitmap);
				if (result == null) {
					ToastUtil.showToast(this, "照片中没有识别到二维码");
				} else {
					// 添加手环界面已经关闭，重新打开并填入扫描结果
					Intent intent = new Intent(this, AddBaraceletActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
		finish();
	}

	/**
	 * 识别图片中的二维码，没有识别到时返回null
	 */
	private static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// getPixels writes ARGB ints row by row with stride equal to width, the row-major layout
		// RGBLuminanceSource reads. For example, a 160x120 thumbnail fills 19200 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		HashMap<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		// TRY_HARDER makes the reader search longer. CHARACTER_SET makes byte-mode content decode
		// as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
							width, height, pixels))), hints).getText();
		} catch (ReaderException e) {
			// ZXing's not-found, checksum and format failures all extend ReaderException, so each
			// of them becomes null here.
			return null;
		}
	}
}
