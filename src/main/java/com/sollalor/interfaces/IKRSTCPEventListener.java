package com.sollalor.interfaces;

import com.sollalor.controller.KRSTCPEventData;

/**
 * event_type says which connection or stream changed, event_code says what happened to it, and
 * data carries the details for that pair.
 */
public interface IKRSTCPEventListener
{

	/**
	 * 
	 * @param event_type<br>
	 * 0=KERNEL_TCP_EVENT_TYPE_STATE_SERVER_CONNECTION<br>
	 * 1=KERNEL_TCP_EVENT_TYPE_STATE_DATA_CONNECTION<br>
	 * 2=KERNEL_TCP_EVENT_TYPE_STATE_INPUT_STREAM<br>
	 * 3=KERNEL_TCP_EVENT_TYPE_STATE_OUTPUT_STREAM<br>
	 * 
	 * @param event_code<br>
	 * 0   = SOCKET_EVENT_CONNECT<br>
	 * 1   = SOCKET_EVENT_DISCONNECT<br>
	 * 2   = SOCKET_EVENT_ERROR<br>
	 * 3   = SOCKET_EVENT_STOP<br>
	 * 
	 * @param data
	 * @return void
	 * 
	 */
	public void onKRSTCPEventListener(final int event_type, final int event_code, KRSTCPEventData data);

}
