/*
 * Background thread that fetches the update package with an HTTP GET and writes the body to a file
 * in external storage named by the app_name string, the same path installApk reads later. After a
 * normal finish and after either caught exception it calls notifyDownloadFinished, so in each of
 * those cases the progress dialog is dismissed and an install is attempted.
 */
package com.zensatix.shouhuan.manager;

import android.os.Environment;

import com.zensatix.shouhuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {
	
	final UpdateChecker owner;
	private final String url;
	
	DownloadThread(UpdateChecker updateChecker, String url) {
		this.owner = updateChecker;
		this.url = url;
	}

	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);

		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();

			FileOutputStream fos = null;
			// Nothing is written when the entity has no content stream or the owner has no
			// context, but the finish notice still follows.
			if (is != null && owner.context != null) {
				File file = new File(Environment.getExternalStorageDirectory(),
						owner.context.getString(R.string.app_name));

				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;

				// Copies in 1024-byte chunks and writes only the count read each time, so a short
				// final read is not padded.
				while ((ch = is.read(buf)) != -1) {
					fos.write(buf, 0, ch);
				}
				is.close();
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}

			// 取消下载对话框显示
			owner.notifyDownloadFinished();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			owner.notifyDownloadFinished();
		} catch (IOException e) {
			e.printStackTrace();
			owner.notifyDownloadFinished();
		}
	}
}
