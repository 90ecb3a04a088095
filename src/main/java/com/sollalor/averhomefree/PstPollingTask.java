/*
 * Runnable that performs one polling round for the current device and channel in MainActivity,
 * then schedules the next round by calling StartPolling. Each round requests the device status and
 * the current program or EPG info, reloads the program list when the offline list is empty, and
 * reports the Wi-Fi RSSI. Replies go to the inner MyDataReceiveListener, which turns them into
 * calls on the IPstPollingDataReceiveListener. When the offline list and the media controller's
 * channel list are both empty, it also rebuilds them from the received program list. The activity
 * and the listener are shared by run and by every callback.
 */
package com.sollalor.averhomefree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.define.PstHomeFreeDataDef.ChannelListEntry;
import com.sollalor.define.PstHomeFreeDataDef.DeviceInfo;
import com.sollalor.define.PstHomeFreeDataDef.DeviceInterface;
import com.sollalor.define.PstHomeFreeDataDef.DeviceStatus;
import com.sollalor.define.PstHomeFreeDataDef.EPGInfo;
import com.sollalor.define.PstHomeFreeDataDef.EncodeProfilelist;
import com.sollalor.define.PstHomeFreeDataDef.ParentalSetting;
import com.sollalor.define.PstHomeFreeDataDef.ProgramInfo;
import com.sollalor.define.PstHomeFreeDataDef.Programlist;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.interfaces.IPstPollingDataReceiveListener;
import com.sollalor.krslog.KRSLog;

import java.util.List;

/**
 * @file        PstPollingTask.java
 * @brief       Polling Task
 */
public class PstPollingTask implements Runnable {
//////////////////////////////////////////////////////////////////////////////
// Member Variable  
//////////////////////////////////////////////////////////////////////////////

    private IPstPollingDataReceiveListener  m_listener = null;
	private MainActivity			 		m_ctx = null;		

//////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////   
	
	/**
 	 * @fn		      PstPollingTask(Context context, IPstPollingDataReceiveListener listener)
 	 * @brief         Constructor
 	 * @param[in]     context         		// Context
 	 * @param[in]     listener		  		// IPstPollingDataReceiveListener
 	 * @return        PstPollingTask  
 	 * @throws        None
 	 */
	public PstPollingTask(Context context, IPstPollingDataReceiveListener listener) {

        // The context must be a MainActivity, or this cast throws ClassCastException.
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
    @SuppressLint("WifiManagerLeak")
    public void run() {

		// m_MyDataListener is set by its field initializer before the constructor body runs, so in
		// practice only m_ctx decides this check. If m_ctx is null, StartPolling is never called
		// and polling stops.
		if (null != m_ctx && null != m_MyDataListener){
			/** get the device status*/
			m_ctx.GetXMLDevStatusByID(m_ctx.GetCurDevID(), m_MyDataListener);

            // The offline list size picks the request path. If it is 0, program info is requested
            // by channel ID. Otherwise the matching offline entry's service ID is used for native
            // program info.
            int nofflineSize = m_ctx.GetProgramlistOfflineSize();
            /** get the program info*/

            KRSLog.getInstance().i("PstPollingTask ", "Offline Programlist count " + String.valueOf(nofflineSize));

            // Example: with size 0, a digital source and currentTimeMillis 123456789, the request
            // uses time "123456" in seconds and count 1. A non-digital source skips program info
            // here.
            if ((nofflineSize == 0) &&
                    true == m_ctx.IsSignalDigtal(SourceIDEnum.instance(m_ctx.GetCurSourceType()))){

				m_ctx.GetProgramInfos(m_ctx.GetCurDevID(),
						SourceIDEnum.instance(m_ctx.GetCurSourceType()),
						m_ctx.GetCurChannelID(), 1,
						String.valueOf(System.currentTimeMillis() / 1000), m_MyDataListener);

			}else{
                //UPdate epg
                PstHomeFreeDataDef.Programlist chData = m_ctx.GetProgramlistOfflineDatabyProgramID(m_ctx.GetCurChannelID());

                // A current channel with no entry in the offline list gets no program info this
                // round.
                if (null != chData)
                {
                    KRSLog.getInstance().i("PstPollingTask ", "polling EPG " + String.valueOf(m_ctx.GetProgramlistOfflineSize()));

                    if (true == m_ctx.IsSignalDigtal(SourceIDEnum.instance(m_ctx.GetCurSourceType())))
                    {
                        m_ctx.GetNativeProgramInfos(m_ctx.GetCurDevID(),
                                SourceIDEnum.instance(m_ctx.GetCurSourceType()),
                                chData.m_nServiceID, 1,
                                String.valueOf(System.currentTimeMillis() / 1000),
                                m_MyDataListener);
                    }
                }
            }

            // The program list is requested only while the offline list is empty. Its reply may
            // refill that list in onReceiveProgramListData, which ends these reload requests.
            if (0 == nofflineSize){
                KRSLog.getInstance().i("PstPollingTask ", "Reset offline program list " + String.valueOf(m_ctx.GetProgramlistOfflineSize()));

                m_ctx.GetProgramList(SourceIDEnum.instance(m_ctx.GetCurSourceType()), m_ctx.GetCurDevID(), m_MyDataListener);
            }

            /** Get Wifi Signal Strength*/
            WifiManager mnWifiManager ;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                mnWifiManager = (WifiManager)m_ctx
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }else{
                mnWifiManager = (WifiManager)m_ctx
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }


            // RSSI is read only when Wi-Fi is enabled, and the listener gets the raw value
            // returned by getRssi.
            if (true == mnWifiManager.isWifiEnabled()){
                int nValue = mnWifiManager.getConnectionInfo().getRssi();
                KRSLog.getInstance().i("PstPollingTask", "Wifi signal strength is " + String.valueOf(nValue));

                if (null != m_listener){
                    m_listener.onReceivePollongWifiSignal(nValue);
                }

            }
            // Reached on every round where m_ctx is non-null, whatever the replies, so scheduling
            // never waits for the callbacks.
            m_ctx.StartPolling();//Call once polling complete
		}
	}
	

//////////////////////////////////////////////////////////////////////////////
// Inner Class
//////////////////////////////////////////////////////////////////////////////

    private MyDataReceiveListener m_MyDataListener = new MyDataReceiveListener();
	
	/**
	 * @class         MyDataReceiveListener
	 * @brief         MyDataReceiveListener
	 */
    private class MyDataReceiveListener implements IPstHomeFreeDataReceiveListener {

        @Override
        public void onReceiveChannelListEntryData(List<ChannelListEntry> data) {
        }

        /**
         * Only the first status entry is used. An empty list counts as a no-data response, and a
         * null list produces no callback at all.
         */
        @Override
        public void onReceiveDeviceStatusData(List<DeviceStatus> data) {
            if (data != null && null != m_listener && null != m_ctx) {
                int nCount = data.size();
                if (0 == nCount) {
                    m_listener.onReceiveNoDataResponse();
                } else {
                    // A non-empty reply lowers the activity's retry count before the signal
                    // strength and audio settings are applied.
                    m_ctx.DecreaseCurRetryCount();

                    m_listener.onReceivePollingProgramSignals(data.get(0).m_nSignalStrength);

                    m_ctx.SetCurAudioMixerModeByPreference(data.get(0).m_nAudioMixer);

                    m_ctx.SetCurAudioModeByPreference(AudioModeEnum.instance(data.get(0).m_nAudioMode));

                }
            }
        }

        @Override
        public void onReceiveEncodeProfilelistData(List<EncodeProfilelist> data) {
        }

        @Override
        public void onReceiveProgramListData(List<Programlist> data){

            // A null list, or an empty one, changes nothing. It also does not notify the listener.
            if (data != null && null != m_ctx && null != m_listener) {
                int nCount = data.size();
                KRSLog.getInstance().i("PstPollingTask", "Count is " + String.valueOf(nCount));
                if (0 != nCount) {
                    boolean bIsNeedUpdate = false;

                    //UPdate the background channel list
                    if (m_ctx.mMediaCtrl != null && m_ctx.mMediaCtrl.GetChannelListCount() == 0 &&
                            m_ctx.GetProgramlistOfflineSize() == 0) {

                        KRSLog.getInstance().i("PstPollingTask", "Update the program list");
                        // The rebuild happens only when mMediaCtrl exists and both lists are
                        // empty. It clears both lists, stores the new data, and then adds every
                        // program ID in the loop below.
                        bIsNeedUpdate = true;
                        m_ctx.mMediaCtrl.RemoveAllChannelList();
                        m_ctx.RemoveAllProgramlistOfflineData();
                        m_ctx.SetProgramlistOfflineData(data);
                    }

                    for (int nIdx = 0; nIdx < nCount; ++nIdx) {

                        // Every entry whose program ID equals the current channel ID is reported.
                        // With three entries where only the second matches,
                        // onReceivePollingChannelInfo is called once with that entry's name.
                        if (0 == m_ctx.GetCurChannelID().compareTo(data.get(nIdx).m_strProgramID)) {
                            m_listener.onReceivePollingChannelInfo(data.get(nIdx).m_strProgramName);
                        }

                        if (true == bIsNeedUpdate) {
                            m_ctx.mMediaCtrl.AddChannelList(data.get(nIdx).m_strProgramID);
                        }
                    }
                }
            }

        }

        /**
         * Only the first entry's title and start/end time are reported. An empty list reports two
         * empty strings instead.
         */
        @Override
        public void onReceiveProgramInfoData(List<ProgramInfo> data) {
            if (data != null && null != m_listener) {
                int nCount = data.size();
                if (0 == nCount){
                    m_listener.onReceivePollingProgramInfo("", "");
                }else{
                    m_listener.onReceivePollingProgramInfo(data.get(0).m_strProgramTitle, data.get(0).m_strStartEndTime);
                }

            }

        }

        /**
         * Handles EPG replies the same way as program info replies, using only the first entry's
         * title and time or two empty strings when the list is empty.
         */
        @Override
        public void onReceiveEPGInfoData(List<EPGInfo> data) {

            if (data != null && null != m_listener) {

                int nCount = data.size();
                if (0 == nCount){
                    m_listener.onReceivePollingProgramInfo("", "");
                }else {
                    m_listener.onReceivePollingProgramInfo(data.get(0).m_strProgramTitle, data.get(0).m_strStartEndTime);
                }
            }
        }

        /**
         * Events that are not used by polling are left with empty bodies.
         */
        @Override
        public void onReceiveDeviceList(List<DeviceInfo> data) {
        }
        
        @Override
        public void onReceiveDeviceInterfaceList(List<DeviceInterface> data) {
        }

        @Override
        public void onReceiveParentalSetting(ParentalSetting data) {

        }

        @Override
        public void onReceiveCheckParentalControlResult(boolean bIsCorrect) {

        }

        @Override
        public void onReceiveAvailableAudioMode(List<AudioModeEnum> data){

        }

        @Override
        public void onReceiveAudioMode(AudioModeEnum audioType){

        }

	}// End of class MyDataReceiveListener 

}// End of class PstPollingTask
