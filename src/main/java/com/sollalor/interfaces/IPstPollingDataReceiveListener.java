package com.sollalor.interfaces;

/**
 * Callbacks for polling replies. A poll with nothing to report calls onReceiveNoDataResponse
 * instead of any data method. Both signal values are integers in dB. The Wi-Fi method is spelled
 * Pollong, and overrides must match that spelling.
 */
public interface IPstPollingDataReceiveListener {
	/**
	 *
	 * To inform others has NO DATA to return while polling.
	 * 
	 * @return void
	 *         <p>
	 */
	public void onReceiveNoDataResponse();

	/**
	 *
	 * Polling Wifi Signal update to CallBack function, for proper UI update.
	 * 
	 * @param signaldb
	 *            Signal in DB
	 * @return void
	 *         <p>
	 */
	public void onReceivePollongWifiSignal(int signaldb);

	/**
	 *
	 * Polling Now Playing Program (DVB channel) Signal update to CallBack function, for proper UI update.
	 * 
	 * @param signaldb
	 *            Signal in DB
	 * @return void
	 *         <p>
	 */
	public void onReceivePollingProgramSignals(int signaldb);

	/**
	 *
	 * Polling Now Playing Program(DVB Channel) HD status update to CallBack function, for proper UI update.
	 * 
	 * @param channelname
	 * @param channelinfo
	 * @return void
	 *         <p>
	 */
	public void onReceivePollingProgramInfo(String channelname,
			String channelinfo);

	/**
	 *
	 * Polling Now Playing Channel status update to CallBack function, for proper UI update.
	 * 
	 * @param channelinfo
	 * @return void
	 *         <p>
	 */
	public void onReceivePollingChannelInfo(String channelinfo);
}
