package com.sollalor.cmddata.protocol.def;

/**
 * The ProfileInfo definition
 * <p>Define the ProfileInfo</p>
 */
public class ProfileInfo
{
    private int mProfileID;
    /**
     * mType and mVideoType use the same numbers (-1, 0, 1, 2) but are distinct enum types, so one
     * cannot be assigned to the other.
     */
    private EncodingTypeEnum mType;
    private AudioEncodingTypeEnum mAudioType;
    private VideoEncodingTypeEnum mVideoType;
    /**
     * Stored independently of the video type; nothing here clears mVideoType when the profile is
     * audio only.
     */
    private boolean mIsAudioOnly;
    /**
     * Frame height is taken as given; zero or negative values are not rejected.
     */
    private int mHeight;
    /**
     * Holds either XML or a bare profile name; callers must check which before parsing.
     */
    private String mInfo;

    /**
     * Construct the ProfileInfo class instance
     * @param id The id of the ProfileInfo
     * @param type The EncodingTypeEnum of the ProfileInfo
     * @param audiotype The Audio encoding type of the ProfileInfo
     * @param videotype the Video encoding type of the ProfileInfo
     * @param audioonly It is a audio only profile, or not for the ProfileInfo
     * @param height the encoded video frame height in the ProfileInfo
     * @param info The profile information in XML format or only a profile name for the ProfileInfo
     */
    public ProfileInfo(int id, EncodingTypeEnum type, AudioEncodingTypeEnum audiotype, VideoEncodingTypeEnum videotype, boolean audioonly, int height, String info)
    {
        // All fields are assigned once here with no setters, so the profile is fixed after
        // construction.
        mProfileID = id;
        mType = type;
        mAudioType = audiotype;
        mVideoType = videotype;
        mIsAudioOnly = audioonly;
        mHeight = height;
        mInfo = info;
    }

    /**
     * Get the profile ID of the ProfileInfo
     * @return the profile ID of the ProfileInfo
     */
    public int getProfileID()
    {
        return mProfileID;
    }

    /**
     * Get the EncodingTypeEnum of the ProfileInfo
     * @return the EncodingTypeEnum of the ProfileInfo
     */
    public EncodingTypeEnum getType()
    {
        return mType;
    }

    /**
     * Get the Audio encoding type of the ProfileInfo
     * @return the Audio encoding type of the ProfileInfo
     */
    public AudioEncodingTypeEnum getAudioEncodingType()
    {
        return mAudioType;
    }

    /**
     * Get the Video encoding type of the ProfileInfo
     * @return the Video encoding type of the ProfileInfo
     */
    public VideoEncodingTypeEnum getVideoEncodingType()
    {
        return mVideoType;
    }

    /**
     * Get the is audio only or not of the ProfileInfo
     * @return the is audio only or not of the ProfileInfo
     */
    public boolean isAudioOnly()
    {
        return mIsAudioOnly;
    }

    /**
     * Get the height of the ProfileInfo
     * @return the height of the ProfileInfo
     */
    public int getHeight()
    {
        return mHeight;
    }

    /**
     * Get the information of the ProfileInfo
     * <p>The profile information in XML format or only a profile name</p>
     * @return the information of the ProfileInfo
     */
    public String getInfo()
    {
        return mInfo;
    }
}
