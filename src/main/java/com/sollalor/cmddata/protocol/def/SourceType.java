package com.sollalor.cmddata.protocol.def;

/**
 * The SourceType definition
 * <p>Define the SourceType</p>
 */
public class SourceType {
    /**
     * Fields are package-private, so other classes in this package can change them after
     * construction despite the getters.
     */
    int mID;
    SourceTypeStatusEnum mStatus;
    /**
     * An int, not a boolean; any value passed is kept unchanged.
     */
    int mNextgen;

    /**
     * Construct the source type class instance
     * @param id The id of the SourceType
     * @param status The status of the SourceType
     * @param Nextgen It is a source for Nextgen or not
     */
    public SourceType(int id, SourceTypeStatusEnum status, int Nextgen)
    {
        mID = id;
        mStatus = status;
        mNextgen = Nextgen;
    }

    /**
     * Get the status of the SourceType
     * @return the status of the SourceType
     */
    public SourceTypeStatusEnum getStatus()
    {
        return mStatus;
    }

    /**
     * Get the id of the SourceType
     * @return the id of the SourceType
     */
    public int getID()
    {
        return mID;
    }

    /**
     * Get the is source for Nextgen or not of the SourceType
     * @return the is source for Nextgen or not of the SourceType
     */
    public int getNextgen()
    {
        return mNextgen;
    }

}
