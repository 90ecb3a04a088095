package com.sollalor.network;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.sollalor.define.KRSDevSearchErrorCode;
import com.sollalor.interfaces.IKRSDevSearchListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Finds devices by SSDP: sends M-SEARCH requests to the multicast group and passes replies that
 * point at "devicelist.xml" to the listener.
 */
public class KRSDevSearch {
		
	private static final String m_strMSearchPacket = new String("M-SEARCH * HTTP/1.1\r\nHOST:239.255.255.250:1900\r\nMan:\"ssdp:discover\"\r\nST:urn:schemas-sollalor-com:homefree:2\r\nMX:10\r\n");
	/**
	 * The search address and port come from the settings "krs.ssdp.address" and "krs.ssdp.port",
	 * by default the SSDP multicast group. With a unicast address no group is joined, and the
	 * requests go to that address alone.
	 */
	private final String m_strGroup = System.getProperty("krs.ssdp.address", "239.255.255.250");
	private final int m_nPort = Integer.getInteger("krs.ssdp.port", 1900);
	private IKRSDevSearchListener m_listener;
	private MulticastSocket m_MultiSocket;
	private InetAddress m_Group;
	private KRSHandlePktTask m_handlePktTask;
	private Boolean m_isStartSearch = false;
	private long m_sendSpeed = 500;
	private KRSDevSearchErrorCode m_errorCode = KRSDevSearchErrorCode.NoError;
	private WifiManager.MulticastLock mLock;
	private WifiManager m_wifi;
	
	public KRSDevSearch(Context context, IKRSDevSearchListener listener) {
		m_listener = listener;
		m_isStartSearch = false;
		// Taken from the application context, so it does not hold on to an activity.
		m_wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi can drop incoming multicast unless a multicast lock is held, so it is taken as
		// soon as the object exists.
		mLock = m_wifi.createMulticastLock("KRS-Lock");
		if (false == mLock.isHeld()) {
			mLock.acquire();
		}
	}
	
	public void KRSDevSearchStart() throws IOException {

		// A second start while searching does nothing. A new search starts without the errors of
		// an earlier one and takes the multicast lock again if stop released it.
		if ( true != m_isStartSearch) {
			m_errorCode = KRSDevSearchErrorCode.NoError;
			if (false == mLock.isHeld()) {
				mLock.acquire();
			}
			try {
				m_Group = InetAddress.getByName(m_strGroup);
				m_MultiSocket = new MulticastSocket(m_nPort);
				if (m_Group.isMulticastAddress()) {
					m_MultiSocket.joinGroup(m_Group);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (null != m_listener) {
					m_errorCode = KRSDevSearchErrorCode.ConnectFailed;
					m_listener.OnKRSDevSearchError(KRSDevSearchErrorCode.ConnectFailed);
					// Stop clears the search state so a later start can try again.
					KRSDevSearchStop();
				}
				return;
	        }
			m_isStartSearch = true;
			// Stop sets the task to null, so each new start builds a fresh one; an AsyncTask can
			// only run once.
			if (m_handlePktTask == null) {
				m_handlePktTask = new KRSHandlePktTask();
			}
			m_handlePktTask.execute();
		}
	}
		
	public void KRSDevSearchStop() throws IOException {
		try {
	        if (null != m_handlePktTask) {
	        	m_handlePktTask.cancel(true);
	        	m_handlePktTask = null;
	        }

            if (m_MultiSocket != null) {
            	// The socket is closed even when leaving the group fails.
            	try {
            		if (m_Group.isMulticastAddress()) {
            			m_MultiSocket.leaveGroup(m_Group);
            		}
            	} finally {
            		m_MultiSocket.close();
            		m_MultiSocket = null;
            	}
            }
		} catch (IOException e) {
			e.printStackTrace();
			m_errorCode = KRSDevSearchErrorCode.CloseFailed;
			if (null != m_listener) {
				m_listener.OnKRSDevSearchError(KRSDevSearchErrorCode.CloseFailed);
			}
		}
		
		m_isStartSearch = false;
		if (mLock.isHeld()) {
			mLock.release();
		}
	}
	
	public KRSDevSearchErrorCode KRSDevSearchGetErrorCode() {
		
		return m_errorCode;
	}
	
	public void KRSDevSearchSetSpeed(long milliseconds) {
		
		m_sendSpeed = milliseconds;
	}
	
	public long KRSDevSearchGetSpeed() {
		return m_sendSpeed;
	}
	
	public Boolean KRSDevSearchIsStart() {
		return m_isStartSearch;
	}
		
	private String KRSRecvPkt() {
	
		// Reads at most five datagrams that don't match per round; our own M-SEARCH echoes from
		// the joined group count toward them. receive() blocks because no timeout is set. Returns
		// "" after five misses, a receive error, or once stop has dropped the socket.
		int nCount = 5;
		while (nCount > 0 && null != m_MultiSocket) {
			try {
				if (null != m_MultiSocket) {			
				    byte[] revData = new byte[1024];
				    DatagramPacket recvPacket = new DatagramPacket(revData,revData.length);				   
					m_MultiSocket.receive(recvPacket);   
					String recvString = new String(recvPacket.getData(), 0, recvPacket.getLength());
					if (recvString.contains("schemas-sollalor-com:homefree:2") && recvString.contains("Location") && recvString.contains("ST:")) {
						   // skip past "Location:" to the URL
						   int nPos = recvString.indexOf("Location");
						   // 9 is the length of "Location:". The result is the rest of that line,
						   // without surrounding spaces.
						   nPos = nPos + 9;
						   int nEnd = recvString.indexOf('\n', nPos);
						   return new String(recvString.substring(nPos, nEnd < 0 ? recvString.length() : nEnd).trim());
					}
					nCount--;
				}
			} catch (IOException e) {
				e.printStackTrace();
				m_errorCode = KRSDevSearchErrorCode.PacketRecvFailed;
				break;
			}			
		}

		return "";		
	}
	   
    private class KRSHandlePktTask extends AsyncTask<Void, String, Void> {

		@Override
		protected Void doInBackground(Void... Params) {
			
			try {
		        // length() counts chars, which equals the byte count only because the request is
		        // ASCII.
		        DatagramPacket MSearchPacket = new DatagramPacket(m_strMSearchPacket.getBytes(), m_strMSearchPacket.length(), m_Group, m_nPort);
		        if (null == m_MultiSocket) {
		        	return null;
		        }
		        // The loop ends when stop cancels the task, or when a send throws, which also sets
		        // PacketSendFailed.
		        while (!isCancelled()) {
		        	m_MultiSocket.send(MSearchPacket);
		        	m_MultiSocket.send(MSearchPacket);
		        	m_MultiSocket.send(MSearchPacket);
		        	String strResult = KRSRecvPkt();
		        	publishProgress(strResult);
		        	// The delay is read every round, so a new speed applies from the next round.
		        	SystemClock.sleep(m_sendSpeed);    	
		        }
			} catch (IOException e) {
				e.printStackTrace();
				m_errorCode = KRSDevSearchErrorCode.PacketSendFailed;
			}
							
			return null;
		}

		@Override
        protected void onProgressUpdate(String... strResults) {
			
			if (null != m_listener) {
				// Any stored error is reported as PacketSendFailed, once, so later rounds deliver
				// their results again. Empty results from missed rounds fail the devicelist.xml
				// check and are dropped.
				if (KRSDevSearchErrorCode.NoError != m_errorCode) {
					m_listener.OnKRSDevSearchError(KRSDevSearchErrorCode.PacketSendFailed);
					m_errorCode = KRSDevSearchErrorCode.NoError;
				} else if (strResults[0].contains("devicelist.xml")) {
					m_listener.onKRSDevSearchResult(strResults[0]);
				}
			}
        }
    }
}
