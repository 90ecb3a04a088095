/*
 * Runnable that sends one GET request through KronosAsyncTaskHttpClient and reports a failed reply
 * to the listener. A null result or the exact string "error" triggers onReceiveNoDataResponse, and
 * any other reply is only logged. After starting the request, run asks the activity to schedule
 * the next check, so each run keeps the cycle going.
 */
package com.sollalor.averhomefree;

import android.content.Context;

import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
import com.sollalor.interfaces.IPstPollingDataReceiveListener;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.network.KronosAsyncTaskHttpClient;

/**
 * @file        PstPollingCheckDevTask.java
 * @brief       Polling Check Dev Task
 */
public class PstPollingCheckDevTask implements Runnable {
//////////////////////////////////////////////////////////////////////////////
// Member Variable  
//////////////////////////////////////////////////////////////////////////////

    private IPstPollingDataReceiveListener  m_listener = null;
	private MainActivity			 		   m_ctx = null;		

//////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////   
	
	/**
 	 * @fn		      PstPollingCheckDevTask(Context context, IPstPollingDataReceiveListener listener)
 	 * @brief         Constructor
 	 * @param[in]     context         		// Context
 	 * @param[in]     listener		  		// IPstPollingDataReceiveListener
 	 * @return        PstPollingCheckDevTask  
 	 * @throws        None
 	 */
	public PstPollingCheckDevTask(Context context, IPstPollingDataReceiveListener listener) {

        // The context must be a MainActivity; any other Context makes this cast throw
        // ClassCastException.
        m_ctx = (MainActivity)context;
		m_listener = listener;

	}
	
//////////////////////////////////////////////////////////////////////////////
// Member Function
//////////////////////////////////////////////////////////////////////////////
	
	/**
 	 * @fn		   	  void run()
 	 * @brief         Setting polling content
 	 * @return        void    
 	 * @throws        None
 	 */
	@Override
	public void run() {

		// With no activity, nothing is sent and the next check is not scheduled, so the cycle
		// stops.
		if(null != m_ctx)
		{
			KRSLog.getInstance().i("PstPollingCheckDevTask", "Polling Checke Dev!");

            String strURL = "";

            KronosAsyncTaskHttpClient http = new KronosAsyncTaskHttpClient(HttpTypeEnum.GET, 5000, 1000, strURL, null, new OnHttpEventListener() {
                @Override
                public void onHttpResult(String strResult) {

                    KRSLog.getInstance().i("PstPollingCheckDevTask", "Polling Checke Dev! " + strResult);

                    // Null and "error" are both treated as no data; compareTo returning 0 means an
                    // exact, case-sensitive match.
                    if (null == strResult) {

                        if (null != m_listener) {
                            m_listener.onReceiveNoDataResponse();
                        }

                    } else if (0 == strResult.compareTo("error")) {

                        if (null != m_listener) {
                            m_listener.onReceiveNoDataResponse();
                        }
                    }
                }
            });
            http.execute();

	        // This call does not depend on the HTTP result, so the next check is scheduled whether
	        // or not the request succeeds.
	        m_ctx.StartPollingCheckDev();
        }

		
	}
	
}// End of class PstPollingCheckDevTask
