package com.sollalor.cmddata.protocol.def;

/**
 * The EpgInfo definition
 * <p>Define the EpgInfo</p>
 */
public class EpgInfo {
    /**
     * Every field is set only in the constructor and has no setter, so an instance does not change
     * after creation.
     */
    private String mTitle;
    private String mDescription;
    /**
     * Start and end times are kept exactly as passed, with no unit conversion and no check that
     * the start precedes the end.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * May be null; the constructor stores the reference it receives without copying it.
     */
    private ParentalRating mParentalRating;
    private String mExtendeddescription;

    /**
     * Construct the EpgInfo class instance
     * @param title The title of the EpgInfo
     * @param description The description of the EpgInfo
     * @param starttime The start time of the epg information
     * @param endtime The end time of the epg information
     * @param parentalrating The parental rating of the epg
     * @param extendeddescription The extended description of the epg information
     */
    public EpgInfo(String title, String description, long starttime, long endtime, ParentalRating parentalrating, String extendeddescription)
    {
        // No argument is validated, so null strings are stored and returned unchanged by the
        // getters.
        mTitle = title;
        mDescription = description;
        mStartTime = starttime;
        mEndTime = endtime;
        mParentalRating = parentalrating;
        mExtendeddescription = extendeddescription;
    }

    /**
     * Get the title of the epgInfo
     * @return the title of the epgInfo
     */
    public String getTitle()
    {
        return mTitle;
    }

    /**
     * Get the description of the epgInfo
     * @return the description of the epgInfo
     */
    public String getDescription()
    {
        return mDescription;
    }

    /**
     * Get the start time of the epgInfo
     * @return the start time of the epgInfo
     */
    public long getStartTime()
    {
        return mStartTime;
    }

    /**
     * Get the end time of the epgInfo
     * @return the end time of the epgInfo
     */
    public long getEndTime()
    {
        return mEndTime;
    }

    /**
     * Get the parental rating of the epgInfo
     * @return the parental rating of the epgInfo
     */
    public ParentalRating getParentalRating()
    {
        return mParentalRating;
    }

    /**
     * Get the extended description of the epgInfo
     * @return the extended description of the epgInfo
     */
    public String getExtendeddescription()
    {
        return mExtendeddescription;
    }
}
