/*
 * Drives pairing and connecting to one Bluetooth device from an Activity and raises an alarm when
 * the link drops. register installs two broadcast receivers and asks the user to turn Bluetooth
 * on. startSearch clears the old results, starts discovery and opens a device-picker dialog, which
 * DeviceFoundReceiver fills as devices appear. A tap in the dialog either connects at once or
 * starts bonding, and AdapterStateReceiver connects once the bond completes; ConnectThread runs
 * the blocking connect. The checkbox mirrors the link state, and the context must be an Activity
 * because several calls cast it.
 */
package com.zensatix.shouhuan.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothConnector {
	
	/**
	 * Connection indicator the user sees; the receiver, the connect-failure runnable and
	 * connectDevice all set it.
	 */
	public CheckBox checkBox;
	/**
	 * connectDevice creates it, ConnectThread connects it and reset closes it.
	 */
	BluetoothSocket socket;
	Context context;
	//蓝牙适配器
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	//设备集合
	List devices;
	//被选中的设备
	BluetoothDevice selectedDevice = null;
	//设备的列表
	private ListView deviceListView;
	private ArrayAdapter deviceAdapter;
	Dialog dialog = null;
	private static MediaPlayer ringtonePlayer;
	private AudioManager audioManager;
	Vibrator vibrator = null;
	/**
	 * The tag is the simple name of LogTags, not of this class.
	 */
	static final String TAG = LogTags.class.getSimpleName();
	Timer timer;
	TimerTask timerTask;
	long startTime;
	/**
	 * Set before the receivers are added; unregisterReceivers clears it and skips the unregister
	 * calls when it is already false.
	 */
	boolean registered;
	
	private BroadcastReceiver foundReceiver = new DeviceFoundReceiver(this);
	private BroadcastReceiver stateReceiver = new AdapterStateReceiver(this);
	
	@SuppressLint("HandlerLeak")
	Handler handler = new VibrateHandler(this);

	/**
	 * Builds the shared player from the bundled sound and takes the vibrator from the application
	 * object; the devices list starts empty.
	 */
	public BluetoothConnector(final Context context, CheckBox checkBox) {
		this.checkBox = checkBox;
		this.context = context;
		this.ringtonePlayer = MediaPlayer.create(context, R.raw.bluetooth_notify);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		devices = new ArrayList();
		vibrator = ((MyApplication)(context.getApplicationContext())).vibrator;
	}
	
	/**
	 * The socket targets the fixed service UUID on the remote device. If creating it throws, the
	 * checkbox is unticked and the error is logged. The connect itself runs in ConnectThread
	 * because BluetoothSocket.connect blocks.
	 */
	void connectDevice(BluetoothDevice selectedDevice) {
		//蓝牙设备 UUID
		UUID uuid = UUID.fromString("0000111f-0000-1000-8000-00805F9B34FB");
		try {
			socket = selectedDevice.createRfcommSocketToServiceRecord(uuid);
		} catch (IOException e) {
			checkBox.setChecked(false);
			Log.e(TAG, "创建的时候出现异常");
			e.printStackTrace();
		}
		new ConnectThread(this).start();
	}

	private void enableBluetooth(View target) {
		// Shows the system prompt to turn Bluetooth on with request code 1; target is not read.
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		((Activity)context).startActivityForResult(enableBtIntent, 1);
	}

	private void registerReceivers(Context context) {
		registered = true;
		// Adapter, bond and ACL actions go to the state receiver, and found devices go to a
		// separate receiver; unregisterReceivers removes both together.
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		((Activity)context).registerReceiver(stateReceiver, filter);
		IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		((Activity)context).registerReceiver(foundReceiver, foundFilter);
	}

	private void showDeviceDialog() {
		List strings = new ArrayList();
		// Appending "" turns a null device name into the text "null". Row i of the dialog then
		// matches devices index i, which DeviceClickListener relies on.
		for (int i = 0, size = devices.size(); i < size; i++) {
			strings.add(((BluetoothDevice) devices.get(i)).getName() + "");
		}
		deviceAdapter = new ArrayAdapter(context,android.R.layout.simple_expandable_list_item_1, strings);
		// An earlier dialog is cancelled before the new one replaces it, so only one picker is on
		// screen at a time.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bluetooth_device);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The dialog is the screen width minus 60 pixels, for example 1080 becomes 1020.
		p.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - 60;
		dialogWindow.setAttributes(p);
		deviceListView = (ListView) dialog.findViewById(R.id.bluetooth_listview);
		dialog.findViewById(R.id.bluetooth_tx_waste).setOnClickListener(new RescanClickListener(this));
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new DeviceClickListener(this));
		dialog.show();
	}

	/**
	 * Rebuilds the adapter from the current devices on every call and attaches it only once the
	 * dialog's list view exists.
	 */
	final void updateDeviceList() {
		List strings = new ArrayList();
		for (int i = 0, size = devices.size(); i < size; i++) {
			strings.add(((BluetoothDevice) devices.get(i)).getName() + "");
		}
		deviceAdapter = new ArrayAdapter(context,android.R.layout.simple_expandable_list_item_1, strings);
		if (deviceListView != null) {
			deviceListView.setAdapter(deviceAdapter);
		}
	}

	/**
	 * Falls back to the system vibrator when the application supplied none. It then vibrates for
	 * 10000 ms, starts the ringtone and schedules VibrateTimeoutTask every millisecond with no
	 * delay. That task stops both after about 5000 ms.
	 */
	final void startVibrate(){
		if(vibrator == null){
			vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(10000);
		playNotification();
		
		// startTime must be set before scheduling, since the task compares against it from its
		// first run.
		startTime = System.currentTimeMillis();
		timer = new Timer();
		timerTask = new VibrateTimeoutTask(this);
		timer.schedule(timerTask, 0, 1);
		
	}
	
	/**
	 * Raises the music stream to its maximum with no UI flags so the looping ringtone plays at
	 * full volume.
	 */
	private void setMaxVolume(){
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	}
	
	final void stopPlayer(){
		// 停止播放声音
		if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
			ringtonePlayer.stop();
		}
	}
	
	/**
	 * Clears the results and selection and closes the socket if one was created. Unregistering
	 * does nothing if it already happened, and the dialog reference is dropped without cancelling
	 * the dialog.
	 */
	public void reset(){
		devices.clear();
		selectedDevice = null;
		if(socket != null){
			try {
				Log.e(TAG, "关闭socket");
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		unregisterReceivers();
		dialog = null;
	}
	
	public void register(Context context){
		registerReceivers(context);
		enableBluetooth(null);
	}
	
	/**
	 * Loads the bundled raw sound into the shared player and plays it on a loop. An existing
	 * player is stopped if it is playing and reset to idle before setDataSource; otherwise a new
	 * player is created. It is then prepared synchronously, the volume is raised to its maximum
	 * and playback starts.
	 */
	public void playNotification(){
		
	    Log.e(TAG, "播放音乐");
		
		AssetFileDescriptor afd = null;
		try {
			afd = context.getResources().openRawResourceFd(R.raw.bluetooth_notify);
		} catch (Resources.NotFoundException e1) {
			Log.d(TAG, "source Not found...");
		}
		
		try {
			if(ringtonePlayer != null){
				if (ringtonePlayer.isPlaying()){
					ringtonePlayer.stop();
				}
				ringtonePlayer.reset();
			}else{
				ringtonePlayer = MediaPlayer.create(context, R.raw.bluetooth_notify);
			}
			// The offset and declared length select the resource's bytes inside the package file,
			// and the descriptor is closed right after setDataSource.
			ringtonePlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getDeclaredLength());  			
			afd.close();
			ringtonePlayer.setLooping(true);
			ringtonePlayer.prepare();
			setMaxVolume();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Log.e(TAG, "播放音乐111");
		
		ringtonePlayer.start();
	}
	
	/**
	 * The registered flag turns repeated calls, such as reset after a disconnect has already
	 * unregistered, into no-ops.
	 */
	public void unregisterReceivers(){
		if (!registered) return;
		registered = false;
		((Activity)context).unregisterReceiver(foundReceiver);
		((Activity)context).unregisterReceiver(stateReceiver);
	}

	
	/**
	 * 开始搜索
	 */
	public void startSearch(){
		// The results are cleared before discovery starts, so the new dialog opens empty and
		// DeviceFoundReceiver refills it.
		devices.clear();
		selectedDevice = null;
		Log.e(TAG, "点击搜索按钮");
		if (bluetoothAdapter != null)
			bluetoothAdapter.startDiscovery();
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		showDeviceDialog();
	}
}
