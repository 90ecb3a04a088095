package com.sollalor.interfaces;

/**
 *A callback interface to listen to HTTP stack events.
 * 
 */
public interface OnHttpEventListener {

	/**
	 *
	 * A callback called when the HTTP request is done
	 * @param HTTPResult
	 * @return void
	 * 
	 */
	public void onHttpResult(String HTTPResult);
}
