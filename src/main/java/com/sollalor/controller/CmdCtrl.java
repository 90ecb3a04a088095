/*
 * Sends commands to a device over HTTP at a host and port and turns each reply into
 * PstHomeFreeDataDef objects for the caller's IPstHomeFreeDataReceiveListener. Each public request
 * method builds a new command object, sets its URL and parameters, and sends it together with a
 * handler built for that command. When the handler's onHttpResult runs, it ignores the raw string,
 * reads the parsed values back from the same command object, converts them, and calls one receive
 * method on the caller's listener. Channel list and program info requests are chained: a program
 * list request goes first, and an internal handler then sends one or more EPG requests. Every
 * command built later, including those inside chained handlers, reads the shared m_strURL at the
 * moment it is built.
 */
package com.sollalor.controller;

import com.sollalor.cmd.protocol.AVMCheckParentalControl;
import com.sollalor.cmd.protocol.AVMGetAudioMode;
import com.sollalor.cmd.protocol.AVMGetAvailableAudioMode;
import com.sollalor.cmd.protocol.AVMGetDeviceInterfaceList;
import com.sollalor.cmd.protocol.AVMGetDeviceList;
import com.sollalor.cmd.protocol.AVMGetEPG;
import com.sollalor.cmd.protocol.AVMGetEncodeProfileList;
import com.sollalor.cmd.protocol.AVMGetParentalSetting;
import com.sollalor.cmd.protocol.AVMGetProgramList;
import com.sollalor.cmd.protocol.AVMGetStatus;
import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.cmddata.protocol.def.DeviceInfo;
import com.sollalor.cmddata.protocol.def.DeviceInterfaceInfo;
import com.sollalor.cmddata.protocol.def.DeviceStatus;
import com.sollalor.cmddata.protocol.def.EpgInfo;
import com.sollalor.cmddata.protocol.def.ProfileInfo;
import com.sollalor.cmddata.protocol.def.ProgramInfo;
import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.cmddata.protocol.def.SourceType;
import com.sollalor.cmddata.protocol.def.StreamingInfo;
import com.sollalor.define.PstHomeFreeDataDef;
import com.sollalor.interfaces.IPstHomeFreeDataReceiveListener;
import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;
import com.sollalor.utility.SourceTypeUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the device address, so one instance can serve many requests. Per-request state lives
 * in the command objects and handlers that each call creates, and the URL is the only state they
 * all share.
 */
public class CmdCtrl {

    private String m_strIP;
    private String m_strPort;
    private String m_strURL;

    public CmdCtrl(String strIP, String strPort) {
        m_strIP = strIP;
        m_strPort = strPort;

        // String.format writes a null IP or port as the text null instead of throwing, so a bad
        // address only shows up when a command is sent.
        m_strURL = new String(String.format("http://%s:%s", m_strIP, m_strPort));
        KRSLog.getInstance().i("CmdCtrl", "cmd position : " + m_strURL);
    }

    /**
     * Only commands built after this call use the new address, and that includes follow-up EPG
     * requests that a running channel list or program info chain has not yet sent.
     */
    public void SetIP(String strIP) {
        m_strIP = strIP;
        m_strURL = new String(String.format("http://%s:%s", m_strIP, m_strPort));
    }

    /**
     * Same rebuild as SetIP; the port is kept as text, so it is not checked as a number here.
     */
    public void SetPort(String strPort) {
        m_strPort = strPort;
        m_strURL = new String(String.format("http://%s:%s", m_strIP, m_strPort));
    }

    public String GetIP() {
        return m_strIP;
    }

    public String GetPort() {
        return m_strPort;
    }

    /**
     * Requests the program list for one source and device. OnProgramListListennr turns each entry
     * into a Programlist and calls onReceiveProgramListData. The chained methods below also use
     * this as their first step, passing their own handler as the listener.
     */
    public void GetProgramList(SourceIDEnum SourceID, int nDev, IPstHomeFreeDataReceiveListener listener) {
        KRSLog.getInstance().i("CmdCtrl", "GetProgramList");
        AVMGetProgramList avmgetprogramlist = new AVMGetProgramList();
        avmgetprogramlist.setURL(m_strURL);
        avmgetprogramlist.setSourceID(SourceID);
        avmgetprogramlist.setDeviceID(nDev);

        OnProgramListListennr DataHandler = new OnProgramListListennr(avmgetprogramlist, listener);
        avmgetprogramlist.sendCommandToDevice(DataHandler);
    }


    /**
     * Retrive all channel list information.
     * @param nDevID device ID.
     * @param SourceID source type.
     * @param strStartTime the PST start time.
     * @param listener register OnReceiveChannelListEntry.
     */
    public void GetChannelListInfos(int nDevID, SourceIDEnum SourceID, String strStartTime, IPstHomeFreeDataReceiveListener listener) {
        // Chains the program list into one single-entry EPG request per program, sent one after
        // another. The caller's listener gets a single onReceiveChannelListEntryData call after
        // the last program's EPG reply, or no call if the program list is empty.
        KRSLog.getInstance().i("CmdCtrl", "GetChannelListInfos");
        IPstHomeFreeDataReceiveListener DataHandler = new OnChannelListListennr(nDevID, SourceID, strStartTime, listener);
        GetProgramList(SourceID, nDevID, DataHandler);
    }

    /**
     * Retrive program list information.
     * @param nDevID device ID.
     * @param SourceID source type.
     * @param strChannelID channel ID.
     * @param nCount number of EPG entries.
     * @param strStartTime the PST start time.
     * @param listener register OnReceiveProgramInfo.
     */
    public void GetProgramInfos(int nDevID, SourceIDEnum SourceID, String strChannelID, int nCount, String strStartTime, IPstHomeFreeDataReceiveListener listener) {
        // Chains the program list into one EPG request. OnEpgListennr looks up the service ID
        // whose program ID equals strChannelID, then asks for nCount EPG entries and reports them
        // as ProgramInfo through onReceiveProgramInfoData.
        IPstHomeFreeDataReceiveListener DataHandler = new OnEpgListennr(nDevID, SourceID, strChannelID, nCount, strStartTime, listener);
        GetProgramList(SourceID, nDevID, DataHandler);
    }

    /**
     * Obtain the EPG information by service ID.
     * @param nDevID device ID.
     * @param SourceID source type.
     * @param nServiceID program service ID.
     * @param nCount number of EPG entries.
     * @param strStartTime the PST start time.
     * @param listener register OnReceiveEPGInfo.
     */
    public void GetNativeProgramInfos(int nDevID, SourceIDEnum SourceID, int nServiceID, int nCount, String strStartTime, IPstHomeFreeDataReceiveListener listener) {
        // Goes straight to EPG by service ID, with no program list lookup, unlike GetProgramInfos.
        AVMGetEPG avmgetepg = new AVMGetEPG();
        avmgetepg.setURL(m_strURL);
        avmgetepg.setDeviceID(nDevID);
        avmgetepg.setServiceID(nServiceID);
        avmgetepg.setSourceID(SourceID);
        avmgetepg.setEPGCount(nCount);
        // Long.valueOf throws NumberFormatException for a null or non-numeric start time, so
        // nothing is sent in that case.
        avmgetepg.setStratTime(Long.valueOf(strStartTime));
        OnNativeEPGListennr DataHandler = new OnNativeEPGListennr(avmgetepg, listener);
        avmgetepg.sendCommandToDevice(DataHandler);
    }

    /**
     * Obtain the encode profile list information.
     * @param listener register OnReceiveEncodeProfilelist.
     */
    public void GetEncodeProfileList(IPstHomeFreeDataReceiveListener listener) {
        // The reply is reported as EncodeProfilelist entries through
        // onReceiveEncodeProfilelistData.
        AVMGetEncodeProfileList avmgetencodeprofilelist = new AVMGetEncodeProfileList();
        avmgetencodeprofilelist.setURL(m_strURL);

        OnEcodeProfileListListennr DataHandler = new OnEcodeProfileListListennr(avmgetencodeprofilelist, listener);
        avmgetencodeprofilelist.sendCommandToDevice(DataHandler);
    }

    /**
     * Obtain the available audio mode list information.
     * @param nDeviceID device ID.
     * @param sourceType source type.
     * @param listener register OnReceiveAvailableAudioMode.
     */
    public void GetAvailableAudioModeList(int nDeviceID, SourceIDEnum sourceType, IPstHomeFreeDataReceiveListener listener) {
        // The reply is reported as a list of AudioModeEnum values through
        // onReceiveAvailableAudioMode.
        AVMGetAvailableAudioMode avmgetavailableaudiomode = new AVMGetAvailableAudioMode();
        avmgetavailableaudiomode.setURL(m_strURL);
        avmgetavailableaudiomode.setDeviceID(nDeviceID);
        avmgetavailableaudiomode.setSourceID(sourceType);

        OnAvailbleAudioModeListennr DataHandler = new OnAvailbleAudioModeListennr(avmgetavailableaudiomode, listener);
        avmgetavailableaudiomode.sendCommandToDevice(DataHandler);
    }

    /**
     * Obtain all device status information.
     * @param listener register OnReceiveDeviceStatus.
     */
    public void GetDevStatusList(IPstHomeFreeDataReceiveListener listener) {
        AVMGetStatus avmgetstatus = new AVMGetStatus();
        avmgetstatus.setURL(m_strURL);

        // -1 tells OnStatusListennr not to filter, so every device in the reply is reported.
        OnStatusListennr DataHandler = new OnStatusListennr(avmgetstatus, -1, listener);
        avmgetstatus.sendCommandToDevice(DataHandler);
    }

    /**
     * Obtain device status information by device ID.
     * @param nDevID device ID.
     * @param listener register OnReceiveDeviceStatus.
     */
    public void GetDevStatusListByID(int nDevID, IPstHomeFreeDataReceiveListener listener) {
        KRSLog.getInstance().i("CmdCtrl", "GetDevStatusListByID: " + String.valueOf(nDevID));
        AVMGetStatus avmgetstatus = new AVMGetStatus();
        avmgetstatus.setURL(m_strURL);

        // Sends the same unfiltered status command as GetDevStatusList and filters by ID in
        // OnStatusListennr. An unknown ID gives an empty list, and an ID of -1 behaves like
        // GetDevStatusList.
        OnStatusListennr DataHandler = new OnStatusListennr(avmgetstatus, nDevID, listener);
        avmgetstatus.sendCommandToDevice(DataHandler);
    }

    /**
     * Obtain the audio mode by device ID.
     * @param nDeviceID device ID.
     * @param sourceType source type.
     * @param listener register OnReceiveAudioMode.
     */
    public void GetAudioMode(int nDeviceID, SourceIDEnum sourceType, IPstHomeFreeDataReceiveListener listener) {
        // The reply is reported as one AudioModeEnum through onReceiveAudioMode.
        AVMGetAudioMode avmgetaudiomode = new AVMGetAudioMode();
        avmgetaudiomode.setURL(m_strURL);
        avmgetaudiomode.setDeviceID(nDeviceID);
        avmgetaudiomode.setSourceID(sourceType);

        OnAudioModeListennr DataHandler = new OnAudioModeListennr(avmgetaudiomode, listener);
        avmgetaudiomode.sendCommandToDevice(DataHandler);
    }

    /**
     * Obtain device interface list.
     * @param listener register OnReceiveDeviceInterfaceList.
     */
    public void GetDeviceInterfaceList(IPstHomeFreeDataReceiveListener listener) {
        // The reply is reported as DeviceInterface entries (ID, IP, name) through
        // onReceiveDeviceInterfaceList.
        AVMGetDeviceInterfaceList avmgetdeviceinterfacelist = new AVMGetDeviceInterfaceList();
        avmgetdeviceinterfacelist.setURL(m_strURL);

        OnDeviceInterfaceListennr DataHandler = new OnDeviceInterfaceListennr(avmgetdeviceinterfacelist, listener);
        avmgetdeviceinterfacelist.sendCommandToDevice(DataHandler);
    }

    /**
     * Obtain device list.
     * @param listener register OnReceiveDeviceList.
     */
    public void GetDeviceList(IPstHomeFreeDataReceiveListener listener) {
        // The reply is reported through onReceiveDeviceList, using the address this controller
        // holds.
        AVMGetDeviceList avmgetdevicelist = new AVMGetDeviceList();
        avmgetdevicelist.setURL(m_strURL);

        OnDeviceListener DataHandler = new OnDeviceListener(avmgetdevicelist, listener);
        avmgetdevicelist.sendCommandToDevice(DataHandler);
    }

    /**
     * Same as GetDeviceList, but it sends to the given URL instead of m_strURL, so it can reach an
     * address that this controller does not hold, and it leaves m_strURL unchanged.
     */
    public void GetDeviceList(String m_sURL, IPstHomeFreeDataReceiveListener listener) {

        // Logs a line number taken from the current thread's stack trace together with the target
        // URL.
        KRSLog.getInstance().i("AAAA", "L:"+Thread.currentThread().getStackTrace()[2].getLineNumber()+" GetDeviceList() m_sURL="+m_sURL);

        AVMGetDeviceList avmgetdevicelist = new AVMGetDeviceList();
        avmgetdevicelist.setURL(m_sURL);

        OnDeviceListener DataHandler = new OnDeviceListener(avmgetdevicelist, listener);
        avmgetdevicelist.sendCommandToDevice(DataHandler);
    }

    /**
     * Obtain parental setting by source type.
     * @param sourceID source type.
     * @param listener register OnReceiveParentalSetting.
     */
    public void GetParentalSetting(SourceIDEnum sourceID, IPstHomeFreeDataReceiveListener listener) {
        // The reply is reported as one ParentalSetting (country, rating, block-unrated flag)
        // through onReceiveParentalSetting.
        AVMGetParentalSetting avmgetparentalsetting = new AVMGetParentalSetting();
        avmgetparentalsetting.setURL(m_strURL);
        avmgetparentalsetting.setSourceID(sourceID);

        OnParentalListennr DataHandler = new OnParentalListennr(avmgetparentalsetting, listener);
        avmgetparentalsetting.sendCommandToDevice(DataHandler);
    }

    /**
     * Check the input password is correct or not.
     * @param strPassword input password.
     * @param listener register OnReceiveCheckParentalControlResult.
     */
    public void CheckParentalControl(String strPassword, IPstHomeFreeDataReceiveListener listener) {
        // The password travels in the command object, and the result comes back as a single
        // boolean through onReceiveCheckParentalControlResult.
        AVMCheckParentalControl avmcheckParentalControl = new AVMCheckParentalControl();
        avmcheckParentalControl.setURL(m_strURL);
        avmcheckParentalControl.setPassword(strPassword);

        OnCheckParentalListennr DataHandler = new OnCheckParentalListennr(avmcheckParentalControl, listener);
        avmcheckParentalControl.sendCommandToDevice(DataHandler);
    }

    /**
     * Converts a device interface reply into DeviceInterface objects. The command object holds the
     * parsed reply, so this handler needs the same instance that was sent.
     */
    public class OnDeviceInterfaceListennr implements OnHttpEventListener {
        AVMGetDeviceInterfaceList m_avmgetdeviceinterfacelist;
        IPstHomeFreeDataReceiveListener m_listenr;

        public OnDeviceInterfaceListennr(AVMGetDeviceInterfaceList avmgetdeviceinterfacelist, IPstHomeFreeDataReceiveListener listenr) {
            m_avmgetdeviceinterfacelist = avmgetdeviceinterfacelist;
            m_listenr = listenr;
        }

        @Override
        public void onHttpResult(String strResult) {
            // If the command or the listener is null, the reply is dropped and the caller is never
            // notified; the handlers below follow the same pattern.
            if ((m_avmgetdeviceinterfacelist != null) && (m_listenr != null)) {
                int nCount = m_avmgetdeviceinterfacelist.getDeviceInterfaceInfoCount();
                List<PstHomeFreeDataDef.DeviceInterface> info = new ArrayList<PstHomeFreeDataDef.DeviceInterface>();
                for (int nIdx = 0; nIdx < nCount; nIdx++) {
                    DeviceInterfaceInfo item = m_avmgetdeviceinterfacelist.getDeviceInterfaceInfoByIndex(nIdx);
                    // DeviceInterface is an inner class, so each entry needs an outer
                    // PstHomeFreeDataDef instance to create it with dataDef.new.
                    PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                    PstHomeFreeDataDef.DeviceInterface data = dataDef.new DeviceInterface(item.getID(), item.getIP(), item.getName());
                    info.add(data);
                }

                m_listenr.onReceiveDeviceInterfaceList(info);
            }
        }
    }

    /**
     * Converts a device list reply in two levels: for each device it first builds the list of its
     * source types, then wraps that list into a DeviceInfo entry.
     */
    public class OnDeviceListener implements OnHttpEventListener {
        AVMGetDeviceList m_avmgetdevicelist;
        IPstHomeFreeDataReceiveListener m_listenr;

        public OnDeviceListener(AVMGetDeviceList avmgetdevicelist, IPstHomeFreeDataReceiveListener listenr) {
            m_avmgetdevicelist = avmgetdevicelist;
            m_listenr = listenr;
        }

        @Override
        public void onHttpResult(String strResult) {
            if ((m_avmgetdevicelist != null) && (m_listenr != null)) {
                int nCount = m_avmgetdevicelist.getDeviceListCount();
                List<PstHomeFreeDataDef.DeviceInfo> info = new ArrayList<PstHomeFreeDataDef.DeviceInfo>();
                for (int nIdx = 0; nIdx < nCount; nIdx++) {
                    List<PstHomeFreeDataDef.SourceListEntry> sourcelist = new ArrayList<PstHomeFreeDataDef.SourceListEntry>();
                    DeviceInfo item = m_avmgetdevicelist.getDeviceInfoByIndex(nIdx);
                    int nCnt = item.getSourceTypeSize();
                    for (int i = 0; i < nCnt; i++) {
                        SourceType type = item.getSourceTypeByIndex(i);
                        PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                        // The numeric source type ID is mapped to a SourceIDEnum through
                        // SourceTypeUtility, and the status and nextgen values are copied as they
                        // are.
                        PstHomeFreeDataDef.SourceListEntry data = dataDef.new SourceListEntry(SourceTypeUtility.getInstance().IntToEnum(type.getID()), type.getStatus(), type.getNextgen());

                        KRSLog.getInstance().i("AAAA", "L:"+Thread.currentThread().getStackTrace()[2].getLineNumber()+" CmdCtrl onHttpResult() SourceListEntry ="+SourceTypeUtility.getInstance().IntToEnum(type.getID()) + " type="+type.getStatus() + " nextgen="+type.getNextgen());

                        sourcelist.add(data);
                    }

                    PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                    // Host ID and version come from the list-level reply, not from the device, so
                    // every DeviceInfo in one reply carries the same two values; the device status
                    // enum is passed by its numeric value.
                    PstHomeFreeDataDef.DeviceInfo data = dataDef.new DeviceInfo(item.getIP(), item.getPort(),
                                                        item.getServiceVersion(), m_avmgetdevicelist.getHostID(),
                                                            m_avmgetdevicelist.getVersion(), item.getName(), item.getID(), item.getStatus().getValue(), sourcelist);
                    info.add(data);
                }

                // Called even when the reply holds no devices, in which case the list is empty.
                m_listenr.onReceiveDeviceList(info);
            }
        }
    }

    /**
     * Wraps the three parental setting values from the command into one ParentalSetting object.
     */
    public class OnParentalListennr implements OnHttpEventListener {
        AVMGetParentalSetting m_avmgetparentalsetting;
        IPstHomeFreeDataReceiveListener m_listenr;

        public OnParentalListennr(AVMGetParentalSetting avmgetparentalsetting, IPstHomeFreeDataReceiveListener listenr) {
            m_avmgetparentalsetting = avmgetparentalsetting;
            m_listenr = listenr;
        }

        @Override
        public void onHttpResult(String strResult) {
            if ((m_avmgetparentalsetting != null) && (m_listenr != null)) {
                PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                PstHomeFreeDataDef.ParentalSetting data = dataDef.new ParentalSetting(m_avmgetparentalsetting.getCountry(), m_avmgetparentalsetting.getRating(), m_avmgetparentalsetting.getBlockunrating());
                m_listenr.onReceiveParentalSetting(data);
            }
        }
    }

    /**
     * Passes on the command's password check result without change.
     */
    public class OnCheckParentalListennr implements OnHttpEventListener {
        AVMCheckParentalControl m_avmcheckParentalControl;
        IPstHomeFreeDataReceiveListener m_listenr;

        public OnCheckParentalListennr(AVMCheckParentalControl avmcheckParentalControl, IPstHomeFreeDataReceiveListener listenr) {
            m_avmcheckParentalControl = avmcheckParentalControl;
            m_listenr = listenr;
        }

        @Override
        public void onHttpResult(String strResult) {
            if ((m_avmcheckParentalControl != null) && (m_listenr != null)) {
                m_listenr.onReceiveCheckParentalControlResult(m_avmcheckParentalControl.isCorrentPassword());
            }
        }
    }

    /**
     * Drives the channel list chain and acts as both kinds of listener. It receives the program
     * list from OnProgramListListennr through onReceiveProgramListData, then handles the replies
     * to its own EPG requests in onHttpResult. m_nCurIdx marks which program the EPG request in
     * flight belongs to, and m_listInfo collects one entry per program, so each instance serves a
     * single chain.
     */
    public class OnChannelListListennr implements  IPstHomeFreeDataReceiveListener, OnHttpEventListener {
        AVMGetEPG m_avmgetepg = null;
        IPstHomeFreeDataReceiveListener m_listenr;
        List<PstHomeFreeDataDef.ChannelListEntry> m_listInfo = null;
        int m_nDevID;
        int m_nCurIdx = 0;
        int m_nCount = 0;
        SourceIDEnum m_SourceID;
        String m_strStartTime;
        List<PstHomeFreeDataDef.Programlist> m_data;
        public OnChannelListListennr(int nDevID, SourceIDEnum SourceID, String strStartTime, IPstHomeFreeDataReceiveListener listener) {
            m_listenr = listener;
            m_nDevID = nDevID;
            m_SourceID = SourceID;
            m_strStartTime = strStartTime;
            m_listInfo = new ArrayList<PstHomeFreeDataDef.ChannelListEntry>();
        }

        @Override
        public void onHttpResult(String strResult) {
            KRSLog.getInstance().i("CmdCtrl", "OnChannelListListennr-onHttpResult");
            // m_avmgetepg stays null until onReceiveProgramListData sends the first EPG request,
            // so entries are built only for replies to this handler's own commands.
            if ((m_avmgetepg != null) && (m_listInfo != null)) {
                boolean bIsEncrpt = false;
                // Only the value 1 counts as encrypted; any other value of m_nIsEncrpt gives
                // false.
                if (1 == m_data.get(m_nCurIdx).m_nIsEncrpt) {
                    bIsEncrpt = true;
                } else {
                    bIsEncrpt = false;
                }

                int nCount = m_avmgetepg.getEPGInfoListCount();
                String strTitle = "";
                String strTimeRange = "";
                // A program whose EPG reply is empty still gets an entry, with an empty title and
                // an empty time range, so the result has exactly one entry per program.
                if (nCount != 0) {
                    EpgInfo epgInfo = m_avmgetepg.getEPGInfoByIndex(0);
                    strTitle = epgInfo.getTitle();
                    // The time range is start and end joined by a hyphen; for example, start 1000
                    // and end 1100 give "1000-1100".
                    strTimeRange = epgInfo.getStartTime()+"-"+epgInfo.getEndTime();
                }
                PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                // Name and ID come from the current program list entry. The two empty strings and
                // two false flags are the same for every entry.
                PstHomeFreeDataDef.ChannelListEntry data = dataDef.new ChannelListEntry(strTitle, strTimeRange,
                                                    m_data.get(m_nCurIdx).m_strProgramName, m_data.get(m_nCurIdx).m_strProgramID,
                                                    "", "", false, false, bIsEncrpt);
                KRSLog.getInstance().v("CmdCtrl::", " m_data:" + m_data.get(m_nCurIdx).m_strProgramID);
                m_listInfo.add(data);
            }

            // Report once every program has been handled, otherwise request the first EPG entry of the next one
            if (m_nCurIdx == m_nCount-1) {
                // Example with 3 programs: EPG requests go out for index 0, 1 and 2. After the
                // reply for index 2, m_nCurIdx equals m_nCount-1 and the whole accumulated list is
                // reported once.
                m_listenr.onReceiveChannelListEntryData(m_listInfo);
            } else {
                // The index moves forward before the service ID is read, so the next request
                // targets the next program.
                m_nCurIdx++;
                int nServiceID = m_data.get(m_nCurIdx).m_nServiceID;

                m_avmgetepg = null;
                // Each step uses a new command object so the next reply is never read from the
                // previous program's parsed data, and m_strURL is read again at this point.
                m_avmgetepg = new AVMGetEPG();
                m_avmgetepg.setURL(m_strURL);
                m_avmgetepg.setDeviceID(m_nDevID);
                m_avmgetepg.setServiceID(nServiceID);
                m_avmgetepg.setSourceID(m_SourceID);
                // Only the first EPG entry is used per program, so just one is requested.
                m_avmgetepg.setEPGCount(1);
                m_avmgetepg.setStratTime(Long.valueOf(m_strStartTime));
                // Passing this routes the next reply back into onHttpResult and keeps the chain
                // going until the last program.
                m_avmgetepg.sendCommandToDevice(this);
            }

        }

        /**
         * In this file only onReceiveProgramListData is called on this handler, so the other
         * receive callbacks are left empty.
         */
        @Override
        public void onReceiveDeviceInterfaceList(List<PstHomeFreeDataDef.DeviceInterface> data) {

        }

        @Override
        public void onReceiveDeviceList(List<PstHomeFreeDataDef.DeviceInfo> data) {

        }

        @Override
        public void onReceiveChannelListEntryData(List<PstHomeFreeDataDef.ChannelListEntry> data) {

        }

        @Override
        public void onReceiveEncodeProfilelistData(List<PstHomeFreeDataDef.EncodeProfilelist> data) {

        }

        @Override
        public void onReceiveProgramListData(List<PstHomeFreeDataDef.Programlist> data) {
            // The list is kept so onHttpResult can read the name, ID, encryption flag and service
            // ID of each program by m_nCurIdx.
            m_data = data;
            if (m_data != null) {
                KRSLog.getInstance().i("CmdCtrl", "OnChannelListListennr-onReceiveProgramListData");
                m_nCount = data.size();
                // An empty program list ends the chain here with no EPG request and no call to the
                // caller's listener.
                if (m_nCount == 0) {
                    return;
                }

                // The chain starts from the first program; the remaining programs are requested
                // one at a time from onHttpResult.
                m_nCurIdx = 0;
                int nServiceID = data.get(m_nCurIdx).m_nServiceID;
                KRSLog.getInstance().i("CmdCtrl", String.valueOf(m_nCount) + String.valueOf(nServiceID));

                m_avmgetepg = null;
                m_avmgetepg = new AVMGetEPG();
                m_avmgetepg.setURL(m_strURL);
                m_avmgetepg.setDeviceID(m_nDevID);
                m_avmgetepg.setServiceID(nServiceID);
                m_avmgetepg.setSourceID(m_SourceID);
                m_avmgetepg.setEPGCount(1);
                // A start time that is not a number throws inside this callback, after the program
                // list reply, and the chain stops before any EPG request.
                m_avmgetepg.setStratTime(Long.valueOf(m_strStartTime));
                m_avmgetepg.sendCommandToDevice(this);
            }
        }

        @Override
        public void onReceiveProgramInfoData(List<PstHomeFreeDataDef.ProgramInfo> data) {

        }

        @Override
        public void onReceiveEPGInfoData(List<PstHomeFreeDataDef.EPGInfo> data) {

        }

        @Override
        public void onReceiveAvailableAudioMode(List<AudioModeEnum> data) {

        }

        @Override
        public void onReceiveAudioMode(AudioModeEnum audioType) {

        }

        @Override
        public void onReceiveParentalSetting(PstHomeFreeDataDef.ParentalSetting data) {

        }

        @Override
        public void onReceiveDeviceStatusData(List<PstHomeFreeDataDef.DeviceStatus> data) {

        }

        @Override
        public void onReceiveCheckParentalControlResult(boolean bIsCorrect) {

        }
    }

    /**
     * Drives the program info chain and acts as both kinds of listener. It receives the program
     * list, resolves strChannelID to a service ID, sends one EPG request for m_nCount entries, and
     * in onHttpResult converts that reply into ProgramInfo objects labelled with the channel's
     * program name.
     */
    public class OnEpgListennr implements  IPstHomeFreeDataReceiveListener, OnHttpEventListener {
        AVMGetEPG m_avmgetepg = null;
        IPstHomeFreeDataReceiveListener m_listenr;
        List<PstHomeFreeDataDef.ProgramInfo> m_listInfo = null;
        int m_nDevID;
        int m_nCount = 0;
        SourceIDEnum m_SourceID;
        String m_strChannelID;
        String m_strStartTime;
        List<PstHomeFreeDataDef.Programlist> m_data;
        public OnEpgListennr(int nDevID, SourceIDEnum SourceID, String strChannel, int nCount, String strStartTime, IPstHomeFreeDataReceiveListener listener) {
            m_listenr = listener;
            m_nDevID = nDevID;
            m_SourceID = SourceID;
            m_strChannelID = strChannel;
            m_nCount = nCount;
            m_strStartTime = strStartTime;
            m_listInfo = new ArrayList<PstHomeFreeDataDef.ProgramInfo>();
        }

        @Override
        public void onHttpResult(String strResult) {
            if ((m_avmgetepg != null) && (m_listInfo != null)) {
                String strTitle = "";
                // The channel name is looked up again by matching program IDs; the loop does not
                // stop at the first match, so if IDs repeat, the last match wins, and no match
                // leaves the name empty.
                for (int nIdx=0; nIdx<m_data.size(); nIdx++) {
                    // compareTo returning 0 means the two IDs are equal strings; a null channel ID
                    // throws NullPointerException here.
                    if (m_strChannelID.compareTo(m_data.get(nIdx).m_strProgramID) == 0) {
                        strTitle = m_data.get(nIdx).m_strProgramName;
                    }
                }
                int nCount = m_avmgetepg.getEPGInfoListCount();
                for (int nIdx=0; nIdx<nCount;nIdx++) {
                    EpgInfo epgInfo = m_avmgetepg.getEPGInfoByIndex(nIdx);
                    PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                    // Description and extended description are joined with a newline, and the time
                    // range is start and end joined by a hyphen.
                    PstHomeFreeDataDef.ProgramInfo data = dataDef.new ProgramInfo(epgInfo.getTitle(), epgInfo.getDescription() + "\n" + epgInfo.getExtendeddescription(),
                            epgInfo.getStartTime()+"-"+epgInfo.getEndTime(),
                            m_strChannelID, strTitle);
                    m_listInfo.add(data);
                }
                // Reported once for the single EPG reply, including when it holds no entries, in
                // which case the list is empty.
                m_listenr.onReceiveProgramInfoData(m_listInfo);
            }
        }

        @Override
        public void onReceiveDeviceInterfaceList(List<PstHomeFreeDataDef.DeviceInterface> data) {

        }

        @Override
        public void onReceiveDeviceList(List<PstHomeFreeDataDef.DeviceInfo> data) {

        }

        @Override
        public void onReceiveChannelListEntryData(List<PstHomeFreeDataDef.ChannelListEntry> data) {

        }

        @Override
        public void onReceiveEncodeProfilelistData(List<PstHomeFreeDataDef.EncodeProfilelist> data) {

        }

        @Override
        public void onReceiveProgramListData(List<PstHomeFreeDataDef.Programlist> data) {
            m_data = data;
            if (m_data != null) {
                // If no program ID equals m_strChannelID, the EPG request goes out with the preset
                // value 100 as the service ID. Unlike OnChannelListListennr, an empty program list
                // still leads to a request with that value.
                int nServiceID = 100;
                for (int nIdx=0; nIdx<m_data.size(); nIdx++) {
                    if (m_strChannelID.compareTo(data.get(nIdx).m_strProgramID) == 0) {
                        nServiceID = data.get(nIdx).m_nServiceID;
                    }
                }

                m_avmgetepg = null;
                m_avmgetepg = new AVMGetEPG();
                m_avmgetepg.setURL(m_strURL);
                m_avmgetepg.setDeviceID(m_nDevID);
                m_avmgetepg.setServiceID(nServiceID);
                // All m_nCount EPG entries go in one request, unlike the channel list chain, which
                // asks for one entry per program.
                m_avmgetepg.setEPGCount(m_nCount);
                m_avmgetepg.setSourceID(m_SourceID);
                m_avmgetepg.setStratTime(Long.valueOf(m_strStartTime));
                m_avmgetepg.sendCommandToDevice(this);
            }
        }

        @Override
        public void onReceiveProgramInfoData(List<PstHomeFreeDataDef.ProgramInfo> data) {

        }

        @Override
        public void onReceiveEPGInfoData(List<PstHomeFreeDataDef.EPGInfo> data) {

        }

        @Override
        public void onReceiveAvailableAudioMode(List<AudioModeEnum> data) {

        }

        @Override
        public void onReceiveAudioMode(AudioModeEnum audioType) {

        }

        @Override
        public void onReceiveParentalSetting(PstHomeFreeDataDef.ParentalSetting data) {

        }

        @Override
        public void onReceiveDeviceStatusData(List<PstHomeFreeDataDef.DeviceStatus> data) {

        }

        @Override
        public void onReceiveCheckParentalControlResult(boolean bIsCorrect) {

        }
    }

    /**
     * Handles the reply for GetNativeProgramInfos. Each EPG entry becomes an EPGInfo that also
     * carries the entry's parental rating country code and rating.
     */
    public class OnNativeEPGListennr implements OnHttpEventListener {
        AVMGetEPG m_avmgetepg;
        IPstHomeFreeDataReceiveListener m_listenr;

        public OnNativeEPGListennr(AVMGetEPG avmgetepg, IPstHomeFreeDataReceiveListener listenr) {
            m_avmgetepg = avmgetepg;
            m_listenr = listenr;
        }

        @Override
        public void onHttpResult(String strResult) {
            if ((m_avmgetepg != null) && (m_listenr != null)) {
                int nCount = m_avmgetepg.getEPGInfoListCount();
                List<PstHomeFreeDataDef.EPGInfo> listInfo = new ArrayList<PstHomeFreeDataDef.EPGInfo>();
                for (int nIdx=0; nIdx<nCount;nIdx++) {
                    EpgInfo epgInfo = m_avmgetepg.getEPGInfoByIndex(nIdx);
                    PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                    PstHomeFreeDataDef.EPGInfo data = dataDef.new EPGInfo(epgInfo.getTitle(), epgInfo.getDescription() + "\n" + epgInfo.getExtendeddescription(),
                            epgInfo.getStartTime() + "-" + epgInfo.getEndTime(), epgInfo.getParentalRating().getCountryCode(), epgInfo.getParentalRating().getRating());
                    listInfo.add(data);
                }

                // Called even when the reply holds no entries, in which case the list is empty.
                m_listenr.onReceiveEPGInfoData(listInfo);
            }
        }
    }

    public class OnEcodeProfileListListennr implements OnHttpEventListener {
        AVMGetEncodeProfileList m_avmgetencodeprofilelist;
        IPstHomeFreeDataReceiveListener m_listenr;

        public OnEcodeProfileListListennr(AVMGetEncodeProfileList avmgetencodeprofilelist, IPstHomeFreeDataReceiveListener listenr) {
            m_avmgetencodeprofilelist = avmgetencodeprofilelist;
            m_listenr = listenr;
        }

        @Override
        public void onHttpResult(String strResult) {
            if ((m_avmgetencodeprofilelist != null) && (m_listenr != null)) {
                int nCount = m_avmgetencodeprofilelist.getProfileListCount();
                List<PstHomeFreeDataDef.EncodeProfilelist> info = new ArrayList<PstHomeFreeDataDef.EncodeProfilelist>();
                // Type, video encoding and audio encoding are enums, passed on as the text of
                // their numeric values; for example, a value of 2 becomes "2".
                for (int nIdx = 0; nIdx < nCount; nIdx++) {
                    ProfileInfo item = m_avmgetencodeprofilelist.getProfileListByIndex(nIdx);
                    PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                    // The audio-only flag is passed as 1 or 0.
                    PstHomeFreeDataDef.EncodeProfilelist data = dataDef.new EncodeProfilelist(String.valueOf(item.getType().getValue()), String.valueOf(item.getVideoEncodingType().getValue()),
                            String.valueOf(item.getAudioEncodingType().getValue()), item.getInfo(), item.getProfileID(), item.isAudioOnly() ? 1 : 0);
                    info.add(data);
                }

                m_listenr.onReceiveEncodeProfilelistData(info);
            }
        }
    }

    /**
     * Converts a status reply into DeviceStatus objects. m_nID chooses between reporting all
     * devices (-1) and only those whose ID matches.
     */
    public class OnStatusListennr implements OnHttpEventListener {
        AVMGetStatus m_avmgetstatus;
        IPstHomeFreeDataReceiveListener m_listenr;
        int m_nID = -1;
        public OnStatusListennr(AVMGetStatus avmgetstatus, int nID, IPstHomeFreeDataReceiveListener listenr) {
            m_avmgetstatus = avmgetstatus;
            m_listenr = listenr;
            m_nID = nID;
        }

        @Override
        public void onHttpResult(String strResult) {
            KRSLog.getInstance().i("CmdCtrl", "Get by ID: " + String.valueOf(m_nID) + strResult);
            if ((m_avmgetstatus != null) && (m_listenr != null)) {
                int nCount = m_avmgetstatus.GetDeviceStatusCount();
                List<PstHomeFreeDataDef.DeviceStatus> info = new ArrayList<PstHomeFreeDataDef.DeviceStatus>();
                // Both branches build the same DeviceStatus; the only difference is the ID filter.
                if (-1 == m_nID) {
                    for (int nIdx = 0; nIdx < nCount; nIdx++) {
                        DeviceStatus item = m_avmgetstatus.GetDeviceStatusByIndex(nIdx);
                        //get streamin info
                        StreamingInfo streamingItem = item.getStreamingInfo();

                        PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                        PstHomeFreeDataDef.DeviceStatus data = dataDef.new DeviceStatus(item.getID(), item.getDeviceStatus().getValue(), streamingItem.getID(),
                                                                        streamingItem.getProfileID(), streamingItem.getAudioMode(),
                                                                        streamingItem.getAudioMixer().getValue(), streamingItem.getSignalQuality(), streamingItem.getChannelID());
                        info.add(data);
                    }
                }
                else {
                    KRSLog.getInstance().i("CmdCtrl", "Get by ID: " + String.valueOf(m_nID));
                    for (int nIdx = 0; nIdx < nCount; nIdx++) {
                        DeviceStatus item = m_avmgetstatus.GetDeviceStatusByIndex(nIdx);
                        // Every entry with a matching ID is added, so repeated IDs in the reply
                        // give repeated entries.
                        if (m_nID == item.getID()) {

                            //get streamin info
                            StreamingInfo streamingItem = item.getStreamingInfo();

                            PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                            PstHomeFreeDataDef.DeviceStatus data = dataDef.new DeviceStatus(item.getID(), item.getDeviceStatus().getValue(), streamingItem.getID(),
                                    streamingItem.getProfileID(), streamingItem.getAudioMode(),
                                    streamingItem.getAudioMixer().getValue(), streamingItem.getSignalQuality(), streamingItem.getChannelID());
                            info.add(data);
                        }

                    }
                }

                // Called whether or not anything matched, so a missing device shows up as an empty
                // list.
                m_listenr.onReceiveDeviceStatusData(info);
            }
        }
    }

    /**
     * Copies the available audio modes from the command into a new list in reply order.
     */
    public class OnAvailbleAudioModeListennr implements OnHttpEventListener {
        AVMGetAvailableAudioMode m_avmgetavailableaudiomode;
        IPstHomeFreeDataReceiveListener m_listenr;

        public OnAvailbleAudioModeListennr(AVMGetAvailableAudioMode avmgetavailableaudiomode, IPstHomeFreeDataReceiveListener listenr) {
            m_avmgetavailableaudiomode = avmgetavailableaudiomode;
            m_listenr = listenr;
        }

        @Override
        public void onHttpResult(String strResult) {
            if ((m_avmgetavailableaudiomode != null) && (m_listenr != null)) {
                int nCount = m_avmgetavailableaudiomode.getAvailableAudioModeCount();
                List<AudioModeEnum> info = new ArrayList<AudioModeEnum>();
                for (int nIdx = 0; nIdx < nCount; nIdx++) {
                    AudioModeEnum item = m_avmgetavailableaudiomode.getAvailableAudioModeByIndex(nIdx);
                    info.add(item);
                }

                m_listenr.onReceiveAvailableAudioMode(info);
            }
        }
    }

    /**
     * Passes on the single audio mode read from the command.
     */
    public class OnAudioModeListennr implements OnHttpEventListener {
        AVMGetAudioMode m_avmgetaudiomode;
        IPstHomeFreeDataReceiveListener m_listenr;

        public OnAudioModeListennr(AVMGetAudioMode avmgetaudiomode, IPstHomeFreeDataReceiveListener listenr) {
            m_avmgetaudiomode = avmgetaudiomode;
            m_listenr = listenr;
        }

        @Override
        public void onHttpResult(String strResult) {
            if ((m_avmgetaudiomode != null) && (m_listenr != null)) {
                AudioModeEnum audioType = m_avmgetaudiomode.getAudioMode();

                m_listenr.onReceiveAudioMode(audioType);
            }
        }
    }

    /**
     * Converts the program list reply into Programlist entries. GetProgramList and both chained
     * handlers use this, and the chains continue from the onReceiveProgramListData call made here.
     */
    public class OnProgramListListennr implements OnHttpEventListener {
        AVMGetProgramList m_avmgetprogramlist;
        IPstHomeFreeDataReceiveListener m_listenr;

        public OnProgramListListennr(AVMGetProgramList avmgetprogramlist, IPstHomeFreeDataReceiveListener listenr) {
            m_avmgetprogramlist = avmgetprogramlist;
            m_listenr = listenr;
        }

        @Override
        public void onHttpResult(String strResult) {
            if ((m_avmgetprogramlist != null) && (m_listenr != null)) {
                int nCount = m_avmgetprogramlist.getProgramListCount();
                List<PstHomeFreeDataDef.Programlist> info = new ArrayList<PstHomeFreeDataDef.Programlist>();
                for (int nIdx = 0; nIdx < nCount; nIdx++) {
                    ProgramInfo item = m_avmgetprogramlist.getProgramInfoByIndex(nIdx);
                    PstHomeFreeDataDef dataDef = new PstHomeFreeDataDef();
                    // Encryption type, program type and encoding type are passed by their numeric
                    // enum values; the encryption value is what OnChannelListListennr compares
                    // against 1.
                    PstHomeFreeDataDef.Programlist data = dataDef.new Programlist(item.getID(), item.getInfo(), item.getServiceID(), item.getEncryptType().getValue(),
                                                        item.getType().getValue(), item.getEncodingType().getValue());
                    info.add(data);
                }

                // Called even for an empty program list, which OnChannelListListennr then treats
                // as the end of its chain.
                m_listenr.onReceiveProgramListData(info);
            }
        }
    }
}
