package com.sollalor.cmddata.protocol.def;

/**
 * The StreamingInfo definition
 * <p>Define the StreamingInfo</p>
 */
public class StreamingInfo
{
    private int mID;
    private String mChannelID;
    /**
     * Stored as a plain int, not a ProfileInfo reference; nothing here checks that a matching
     * profile exists.
     */
    private int mProfileID;
    /**
     * A raw int with no enum mapping, unlike mAudioMixer; any value is kept.
     */
    private int mAudioMode;
    private AudioMixerTypeEnum mAudioMixer;
    /**
     * Signal quality is stored as passed; no range is enforced.
     */
    private int mSignalQuality;

    /**
     * Construct the StreamingInfo class instance
     * @param id The id of the StreamingInfo
     * @param channelid The channel ID of the StreamingInfo
     * @param profileid The profile ID of the StreamingInfo
     * @param audiomode The audio mode of the StreamingInfo
     * @param audiomixer The audio mixer of the StreamingInfo
     * @param signal signal quality of the StreamingInfo
     */
    public StreamingInfo(int id, String channelid, int profileid, int audiomode, AudioMixerTypeEnum audiomixer, int signal)
    {
        // Assigned once with no setters, so the object does not change after construction.
        mID = id;
        mChannelID = channelid;
        mProfileID = profileid;
        mAudioMode = audiomode;
        mAudioMixer = audiomixer;
        mSignalQuality = signal;
    }

    /**
     * Get the id of the StreamingInfo
     * @return the id of the StreamingInfo
     */
    public int getID()
    {
        return mID;
    }

    /**
     * Get the channelID of the StreamingInfo
     * @return the channelID of the StreamingInfo
     */
    public String getChannelID()
    {
        return mChannelID;
    }

    /**
     * Get the profileID of the StreamingInfo
     * @return the profileID of the StreamingInfo
     */
    public int getProfileID()
    {
        return mProfileID;
    }

    /**
     * Get the audio mode of the StreamingInfo
     * @return the audio mode of the StreamingInfo
     */
    public int getAudioMode()
    {
        return mAudioMode;
    }

    /**
     * Get the audio mixer of the StreamingInfo
     * @return the audio mixer of the StreamingInfo
     */
    public AudioMixerTypeEnum getAudioMixer()
    {
        return mAudioMixer;
    }

    /**
     * Get the signal quality of the StreamingInfo
     * @return the signal quality of the StreamingInfo
     */
    public int getSignalQuality()
    {
        return mSignalQuality;
    }
}
