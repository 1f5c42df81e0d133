/*
 * Holds only a private tag; BluetoothConnector uses this class's simple name as its log tag.
 */
package com.zensatix.shouhuan.bluetooth;

public class LogTags {
	private static final String TAG = LogTags.class.getSimpleName();	
}
