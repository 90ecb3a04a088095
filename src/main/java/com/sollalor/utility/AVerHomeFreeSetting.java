/*
 * Reads and writes the app's settings as key-value pairs in one private SharedPreferences file,
 * looking the file up through the caller's Context on each call. Single setters and the bulk
 * SaveAllPreferenceSettings each build an editor and end with apply, so new values can be read at
 * once in memory while the disk write goes on in the background. Each key has to be read with the
 * getter of the type it was written with, since SharedPreferences does not convert between types.
 */
package com.sollalor.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollalor.define.KRSPreferenceKeyDef;

/**
 * Preference store of the app. Every caller passes its own Context, so all of them share one
 * named preference file (KRSPreferenceKeyDef.NAME_SPACE). An absent string reads "", an absent
 * LANGUAGE_ID -1 (no language chosen yet), the source type 1 (AnalogTV) and any other absent
 * number 0.
 */
public class AVerHomeFreeSetting
{
	private final KRSPreferenceKeyDef m_PreferenceKeyDef = new KRSPreferenceKeyDef();

	/**
	 * Android keeps one SharedPreferences object per file name in a process, so repeated lookups
	 * here share state.
	 */
	private SharedPreferences GetPreferences(Context ctx)
	{
		return ctx.getSharedPreferences(m_PreferenceKeyDef.NAME_SPACE, Context.MODE_PRIVATE);
	}

	public String GetPreferenceStringValue(String strKey, Context ctx)
	{
		return GetPreferences(ctx).getString(strKey, "");
	}

	public void SetPreferenceStringValue(String strKey, String strValue, Context ctx)
	{
		GetPreferences(ctx).edit().putString(strKey, strValue).apply();
	}

	public int GetPreferenceIntValue(String strKey, Context ctx)
	{
		// Only the language key falls back to -1. equals is called on the constant, so a null
		// strKey gets the 0 default.
		int nDefault = m_PreferenceKeyDef.HomeFree_LANGUAGE_ID.equals(strKey) ? -1 : 0;
		return GetPreferences(ctx).getInt(strKey, nDefault);
	}

	public void SetPreferenceIntValue(String strKey, int nValue, Context ctx)
	{
		GetPreferences(ctx).edit().putInt(strKey, nValue).apply();
	}

	public long GetPreferenceLongValue(String strKey, Context ctx)
	{
		// The fallback of 1 holds for every long key read here, not just the source type.
		return GetPreferences(ctx).getLong(strKey, 1);
	}

	public void SetPreferenceLongValue(String strKey, long lValue, Context ctx)
	{
		GetPreferences(ctx).edit().putLong(strKey, lValue).apply();
	}

	/**
	 * Writes twenty values through one editor and one apply, so they change together; keys not
	 * listed keep their stored values, and the source type goes in as a long.
	 */
	public void SaveAllPreferenceSettings(KRSPreferenceKeyDef.PreferenceData data, Context ctx)
	{
		KRSPreferenceKeyDef key = m_PreferenceKeyDef;
		GetPreferences(ctx).edit()
			.putString(key.HomeFree_VERSION, data.m_strVersion)
			.putString(key.HomeFree_HOSTID, data.m_strHostId)
			.putString(key.HomeFree_DEV_IP, data.m_strIp)
			.putString(key.HomeFree_DEV_PORT, data.m_strPort)
			.putString(key.HomeFree_UID, data.m_strUID)
			.putString(key.HomeFree_DEV_NAME, data.m_strDeviceName)
			.putString(key.HomeFree_CHANNEL_ID, data.m_strChannelId)
			.putString(key.HomeFree_PROFILE_ID, data.m_strProfileId)
			.putInt(key.HomeFree_DEV_ID, data.m_nDeviceId)
			.putInt(key.HomeFree_DEV_STATUS, data.m_nDeviceStatus)
			.putLong(key.HomeFree_SOURCE_TYPE_ID, data.m_nSourceTypeId)
			.putInt(key.HomeFree_SOURCE_TYPE_STATUS, data.m_nSourceTypeStatus)
			.putInt(key.HomeFree_AUDIO_MODE, data.m_nAudioMode)
			.putInt(key.HomeFree_AUDIO_MIXER_MODE, data.m_nAudioMixerMode)
			.putInt(key.HomeFree_SUBTITLE_MODE, data.m_nSubTitleMode)
			.putInt(key.HomeFree_LANGUAGE_ID, data.m_nLanguageID)
			.putString(key.HomeFree_SERVICEVERSION, data.m_strServiceVersion)
			.putInt(key.HomeFree_SUPPORT_HLS_MODE, data.m_nSupportHLSMode)
			.putInt(key.HomeFree_VOLUMN_LENTH, data.m_nVolume_length)
			.putInt(key.HomeFree_SCREEN_SIZE, data.m_nScrrenSize)
			.apply();
	}
}
