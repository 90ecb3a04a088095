/*
 * Turns Android Wi-Fi and connectivity broadcasts into listener callbacks. A disconnect is
 * reported only when the network info is neither connected nor connecting, so a network that is
 * still being joined is only logged. A connectivity change to a non-Wi-Fi network that is
 * connected or connecting is reported with that network's type name.
 */
package com.sollalor.averhomefree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.sollalor.interfaces.IPstWifiStatusListener;
import com.sollalor.krslog.KRSLog;

public class KRSWifiReceiver extends BroadcastReceiver {

	private static final String TAG = "KRSWifiReceiver";

	private IPstWifiStatusListener m_listener = null;
		
	/**
	 * With this constructor the listener stays null, so every event is only logged and never
	 * forwarded.
	 */
	public KRSWifiReceiver() {
		// DO NOTHING
	}

	public KRSWifiReceiver(IPstWifiStatusListener listener) {
		m_listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// 收到WiFi连接改变的讯息
		if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

			NetworkInfo info = ((NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));

			// WiFi 未連線
			if (info != null && !info.isConnected()) {

				KRSLog.getInstance().d(TAG, "Wifi is disconnected: " + info);

				// Not connected but still connecting counts as a transition in progress, so no
				// callback is fired for it.
				if (info.isConnectedOrConnecting()) {
					// info 為 disconnected，但 WiFi 仍在連線中
					KRSLog.getInstance().d(TAG, "Wifi is disconnected but is connecting: " + info);
				}
				else {
					if (m_listener != null) {
						m_listener.onWifiDisconnected();
					}
				}
			}
		}
		else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			NetworkInfo info = ((NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));

			if (info != null) {
				// WiFi 目前是未連線狀態
				if (ConnectivityManager.TYPE_WIFI == info.getType() && !info.isConnected()) {

					KRSLog.getInstance().d(TAG, "CONNECTIVITY_ACTION Wifi is disconnected: " + info);

					if (info.isConnectedOrConnecting()) {
						// info 為 disconnected，但 WiFi 仍在連線中
						KRSLog.getInstance().d(TAG, "Wifi is disconnected but is connecting: " + info);
					}
					else {
						if (m_listener != null) {
							m_listener.onWifiDisconnected();
						}
					}
				}
				// 網路切換成其它的連接（例如 3G），且該連接為連線中
				else if (ConnectivityManager.TYPE_WIFI != info.getType() && info.isConnectedOrConnecting()) {

					KRSLog.getInstance().d(TAG, "Network changed to other" + info + "Tpye is " +
							info.getTypeName());

					if (m_listener != null) {
						m_listener.onWifiChangeToOther(info.getTypeName());
					}
				}
			}
		}
	}

}
