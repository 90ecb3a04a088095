package com.sollalor.interfaces;

/**
 * Both callbacks mean the link to the Server Piston is gone: dropped entirely, or moved to a
 * different SSID.
 */
public interface IPstWifiStatusListener {
	/**
	 * Disconnect the Wi-Fi from currently connected Server Piston.
	 */
	public void onWifiDisconnected();

	/**
	 * Change to other Wi-Fi SSID(net), that might NOT the Server Piston.<br/>
	 * Application should consider take proper action, ex. Launch IPSCAN / remind users to reconnect to the Wi-Fi origin.
	 * @param ssid The SSID that you are using now.
	 */
	public void onWifiChangeToOther(String ssid);
}
