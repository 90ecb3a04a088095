/*
 * Collects immutable data records for devices and their sources, channels, programs, EPG entries,
 * parental settings, device status, network interfaces and encoding profiles. Each record is a
 * non-static inner class, so instances are created through an object of PstHomeFreeDataDef. Every
 * field is final and assigned once in its constructor, with no parsing or checks. DeviceInfo links
 * records by holding a list of SourceListEntry values, each pairing a SourceIDEnum with a
 * SourceTypeStatusEnum.
 */
package com.sollalor.define;

import com.sollalor.cmddata.protocol.def.SourceIDEnum;
import com.sollalor.cmddata.protocol.def.SourceTypeStatusEnum;

import java.util.List;

public class PstHomeFreeDataDef
{
	public class DeviceInfo
	{
		public final String m_strIP;
		public final String m_strPort;
		public final String m_strServiceVersion;
		public final String m_strHostID;
		public final String m_strVersion;
		public final String m_strDevNaeme;
		public final int m_nDevID;
		public final int m_nDevStatus;
		/**
		 * The list reference is stored as passed, so later changes made through the caller's
		 * reference show up here; final fixes only the reference, not the contents.
		 */
		public final List<SourceListEntry> m_sourceList;
		
		public DeviceInfo(
			String strIP,
			String strPort,
			String strServiceVersion,
			String strHostID,
			String strVersion,
			String strDevNaeme,
			int nDevID,
			int nDevStatus,
			List<SourceListEntry> sourceList)
		{
			m_strIP = strIP;
			m_strPort = strPort;
			m_strServiceVersion = strServiceVersion;
			m_strHostID = strHostID;
			m_strVersion = strVersion;
			m_strDevNaeme = strDevNaeme;
			m_nDevID = nDevID;
			m_nDevStatus = nDevStatus;
			m_sourceList = sourceList;
		}
	}
	
	public class ChannelListEntry
	{
		public final String m_strProgramTitle;
		public final String m_strTimePeriod;
		public final String m_strChannelTitle;
		public final String m_strChannelNumber;
		public final String m_strThumbnailUrl;
		/**
		 * Signal strength is text in this record but an int in DeviceStatus, so moving it between
		 * them needs parsing.
		 */
		public final String m_strSignalStrength;
		/**
		 * These flags are fixed at construction, so a change in playing state needs a new entry
		 * rather than an update.
		 */
		public final boolean m_bIsPlaying;
		public final boolean m_bIsHasParentalRating;
		public final boolean m_bIsEncrpted;
		
		public ChannelListEntry(
			String strProgramTitle,
			String strTimePeriod,
			String strChannelTitle,
			String strChannelNumber,
			String strThumbnailUrl,
			String strSignalStrength,
			boolean bIsPlaying,
			boolean bIsHasParentalRating,
			boolean bIsEncrpted)
		{
			m_strProgramTitle = strProgramTitle;
			m_strTimePeriod = strTimePeriod;
			m_strChannelTitle = strChannelTitle;
			m_strChannelNumber = strChannelNumber;
			m_strThumbnailUrl = strThumbnailUrl;
			m_strSignalStrength = strSignalStrength;
			m_bIsPlaying = bIsPlaying;
			m_bIsHasParentalRating = bIsHasParentalRating;
			m_bIsEncrpted = bIsEncrpted;
		}
	}
	
	public class ProgramInfo
	{
		public final String m_strProgramTitle;
		public final String m_strProgramDescription;
		/**
		 * Start and end time share one string; the record neither splits it nor checks its format.
		 */
		public final String m_strStartEndTime;
		public final String m_strChannelId;
		public final String m_strChannelTitle;
		
		public ProgramInfo(
			String strProgramTitle,
			String strProgramDescription,
			String strStartEndTime,
			String strChannelId,
			String strChannelTitle)
		{
			m_strProgramTitle = strProgramTitle;
			m_strProgramDescription = strProgramDescription;
			m_strStartEndTime = strStartEndTime;
			m_strChannelId = strChannelId;
			m_strChannelTitle = strChannelTitle;
		}
	}
	
	public class ParentalSetting
	{
		/**
		 * Country code is an int here but a String in EPGInfo, so matching the two needs a
		 * conversion.
		 */
		public final int m_nCountryCode;
		public final int m_nRating;
		public final int m_nBlockUnrating;
		
		public ParentalSetting(int nCountryCode, int nRating, int nBlockUnrating)
		{
			m_nCountryCode = nCountryCode;
			m_nRating = nRating;
			m_nBlockUnrating = nBlockUnrating;
		}
	}
	
	public class EPGInfo
	{
		public final String m_strProgramTitle;
		public final String m_strProgramDescription;
		public final String m_strStartEndTime;
		public final String m_strCountryCode;
		public final int m_nRating;
		
		public EPGInfo(
			String strProgramTitle,
			String strProgramDescription,
			String strStartEndTime,
			String strCountryCode,
			int nRating)
		{
			m_strProgramTitle = strProgramTitle;
			m_strProgramDescription = strProgramDescription;
			m_strStartEndTime = strStartEndTime;
			m_strCountryCode = strCountryCode;
			m_nRating = nRating;
		}
	}


	

	public class DeviceInterface
	{
		public final String m_strID;
		public final String m_strIP;
		public final String m_strName;
		
		public DeviceInterface(
			String strID,
			String strIP,
			String strName)
		{
			m_strID = strID;
			m_strIP = strIP;
			m_strName = strName;
		}
	}
	
	public class DeviceStatus
	{
		public final int m_nDevID;
		public final int m_nStatus;
		/**
		 * The source is a plain int here, whereas SourceListEntry holds a SourceIDEnum, so the two
		 * cannot be compared directly.
		 */
		public final int m_nSourceID;
		public final int m_nProfileID;
		public final int m_nAudioMode;
		public final int m_nAudioMixer;
		public final int m_nSignalStrength;
		public final String m_strChannelID;
		
		public DeviceStatus(
			int nDevID,
			int nStatus,
			int nSourceID,
			int nProfileID,
			int nAudioMode,
			int nAudioMixer,
			int nSignalStrength,
			String strChannelID)
		{
			m_nDevID = nDevID;
			m_nStatus = nStatus;
			m_nSourceID = nSourceID;
			m_nProfileID = nProfileID;
			m_nAudioMode = nAudioMode;
			m_nAudioMixer = nAudioMixer;
			m_nSignalStrength = nSignalStrength;
			m_strChannelID = strChannelID;
		}
	}
	
	public class SourceListEntry
	{
		public final SourceIDEnum m_SourceID;
		public final SourceTypeStatusEnum m_SourceStatus;
		/**
		 * An int carried alongside the source ID and status; the record gives it no range check.
		 */
		public final int m_nSourceNextgen;
		
		public SourceListEntry(
			SourceIDEnum SourceID,
			SourceTypeStatusEnum  SourceStatus,
			int nSourceNextgen)
		{
			m_SourceID = SourceID;
			m_SourceStatus = SourceStatus;
			m_nSourceNextgen = nSourceNextgen;
		}
	}
	
	public class Programlist
	{
		public final String m_strProgramID;
		public final String m_strProgramName;
		public final int m_nServiceID;
		/**
		 * Encryption is an int flag here, while ChannelListEntry stores it as a boolean.
		 */
		public final int m_nIsEncrpt;
		public final int m_nType;
		public final int m_nEncoding;
		
		public Programlist(
			String strProgramID,
			String strProgramName,
			int nServiceID,
			int nIsEncrpt,
			int nType,
			int nEncoding)
		{
			m_strProgramID = strProgramID;
			m_strProgramName = strProgramName;
			m_nServiceID = nServiceID;
			m_nIsEncrpt = nIsEncrpt;
			m_nType = nType;
			m_nEncoding = nEncoding;
		}
	}
	
	public class EncodeProfilelist
	{
		public final String m_strType;
		public final String m_strVideoType;
		/**
		 * Receives the strAudioType constructor argument.
		 */
		public final String m_strAudoiType;
		public final String m_strProfileDescription;
		public final int m_nProfileID;
		/**
		 * Audio-only is an int flag, not a boolean, so callers test it against a number.
		 */
		public final int m_nIsAudioOnly;
		
		public EncodeProfilelist(
			String strType,
			String strVideoType,
			String strAudioType,
			String strProfileDescription,
			int nProfileID,
			int nIsAudioOnly)
		{
			m_strType = strType;
			m_strVideoType = strVideoType;
			m_strAudoiType = strAudioType;
			m_strProfileDescription = strProfileDescription;
			m_nProfileID = nProfileID;
			m_nIsAudioOnly = nIsAudioOnly;
		}
	}
}
