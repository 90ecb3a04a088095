package com.sollalor.interfaces;

import com.sollalor.cmddata.protocol.def.AudioModeEnum;
import com.sollalor.define.PstHomeFreeDataDef;

import java.util.List;

/**
 * for PstConnection.PollingControl
 */
public interface IPstHomeFreeDataReceiveListener {
	/**
	 * To inform to do video play with this uri.
	 * @param channellistentry
	 */
	public void onReceiveChannelListEntryData(
			List<PstHomeFreeDataDef.ChannelListEntry> channellistentry);

	/**
	 * using to inform others that it already received it.
	 */
	public void onReceiveProgramListData(
			List<PstHomeFreeDataDef.Programlist> programlist);

	/**
	 * using to inform others that it already received it.
	 * 
	 * @param programInfo
	 */
	public void onReceiveProgramInfoData(
			List<PstHomeFreeDataDef.ProgramInfo> programInfo);

	/**
	 * using to inform others that it already received it.
	 * 
	 * @param devicestatus
	 */
	public void onReceiveDeviceStatusData(
			List<PstHomeFreeDataDef.DeviceStatus> devicestatus);

	/**
	 * using to inform others that it already received it.
	 * 
	 * @param epginfo
	 */
	public void onReceiveEPGInfoData(List<PstHomeFreeDataDef.EPGInfo> epginfo);

	/**
	 * Arrives as a list, like the other onReceive...Data callbacks.
	 */
	public void onReceiveEncodeProfilelistData(
			List<PstHomeFreeDataDef.EncodeProfilelist> encodeProfilelist);

	/**
	 * Carries a single settings object rather than a list.
	 */
	public void onReceiveParentalSetting(
			PstHomeFreeDataDef.ParentalSetting ParentalSetting);

	/**
	 * Reports only the outcome of a parental-control check, not the settings themselves.
	 */
	public void onReceiveCheckParentalControlResult(boolean isUnlock);

	/**
	 * The parameter name differs from its type: each entry is a DeviceInfo.
	 */
	public void onReceiveDeviceList(List<PstHomeFreeDataDef.DeviceInfo> svrInfoList);
	
	/**
	 * This is the mode in use. onReceiveAvailableAudioMode gives the full list to choose from.
	 */
	public void onReceiveAudioMode(AudioModeEnum curAudioMode);
	
	public void onReceiveAvailableAudioMode(List<AudioModeEnum> audioList);
	public void onReceiveDeviceInterfaceList(List<PstHomeFreeDataDef.DeviceInterface> devInfList);
}
