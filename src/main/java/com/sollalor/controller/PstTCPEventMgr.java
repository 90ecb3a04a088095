/*
 * Runs a KRSTCPEvent, built from the IP, fixed port 5678, client ID and Handler, on its own
 * thread, started and stopped here.
 */
package com.sollalor.controller;

import android.os.Handler;

public class PstTCPEventMgr {

	private Thread m_thread=null;
	private final static int m_nPort=5678;
	private KRSTCPEvent m_EventModule=null;
	
	public void StartTCPMrg(String strIP,String strClientID,Handler handle)
	{
		// A start while a thread exists is ignored; stopping clears m_thread so a later start
		// creates a new one.
		if(null==m_thread)
		{
			m_EventModule=new KRSTCPEvent(strIP, m_nPort,strClientID,handle);
			m_thread=new Thread(m_EventModule);
			m_thread.start();
		}
	}
	
	public void StopTCPMgr()
	{
		if((null!=m_thread)&&(null!=m_EventModule))
		{
			m_EventModule.KRSTCPEventStop();			
			m_thread.interrupt();
		
			m_thread=null;
		}
	}
	
}
