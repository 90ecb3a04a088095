package com.sollalor.interfaces;

import com.sollalor.define.KRSDevSearchErrorCode;

/**
 * Search results come as one JSON array string, and failures come through OnKRSDevSearchError.
 * That method starts with a capital O, unlike the result method, and implementations must match
 * it.
 */
public interface IKRSDevSearchListener {
	/**
	 * 
	 * @param result in JSON<br>
	 * [<br>
	 *  {<br>
   	 *      &quot;name&quot;:&quot;KRS-100&quot;,<br>
     *      &quot;addr&quot;:&quot;192.168.168.1&quot; <br>
     * },<br>
     * ...] <br>
		 */
	public void onKRSDevSearchResult(String result);
	
	/**
	 * 
	 * @param errorCode<br>
	 * 0:unknown<br>
	 * 1:can't create a socket<br>
	 * 2:can't send UDP package<br>
	 * 3:can't read UDP package<br>
	 * 4:we need to restart the search, due to network problem<br>
	 * 5:can't read UDP package from IPv6<br>
	 * 6:we need to restart the search, due to network problem from IPv6<br>
	 * 	 */
	public void OnKRSDevSearchError(KRSDevSearchErrorCode errorCode);
}
