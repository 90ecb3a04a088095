package com.sollalor.cmddata.protocol.def;

/**
 * The ProgramInfo definition
 * <p>Define the ProgramInfo</p>
 */
public class ProgramInfo {
    /**
     * The id is a String while mServiceID is an int; the two are separate identifiers and neither
     * is validated.
     */
    private String mID;
    private int mServiceID;
    /**
     * The three enum fields are stored as passed and may be null; the enums' instance() fallbacks
     * apply only when they are built from ints.
     */
    private ProgramEncryptEnum mEncryptType;
    private ProgramTypeEnum mType;
    private ProgramEncodingEnum mEncodingType;
    private String mInfo;

    /**
     * Construct the ProgramInfo class instance
     * @param id The id of the ProgramInfo
     * @param serviceid The service id of the ProgramInfo
     * @param encrypttype The EncryptType of the ProgramInfo
     * @param type The ProgramType of the ProgramInfo
     * @param encodingtype The EncodingType of the ProgramInfo
     * @param info The information of the ProgramInfo
     */
    public ProgramInfo(String id, int serviceid, ProgramEncryptEnum encrypttype, ProgramTypeEnum type, ProgramEncodingEnum encodingtype, String info)
    {
        // Assigned once with no setters, so the object is fixed after construction.
        mID = id;
        mServiceID = serviceid;
        mEncryptType = encrypttype;
        mType = type;
        mEncodingType = encodingtype;
        mInfo = info;
    }

    /**
     * Get the id of the ProgramInfo
     * @return the id of the ProgramInfo
     */
    public String getID()
    {
        return mID;
    }

    /**
     * Get the service id of the ProgramInfo
     * @return the service id of the ProgramInfo
     */
    public int getServiceID()
    {
        return mServiceID;
    }

    /**
     * Get the program EncryptType of the ProgramInfo
     * @return the program EncryptType of the ProgramInfo
     */
    public ProgramEncryptEnum getEncryptType()
    {
        return mEncryptType;
    }

    /**
     * Get the program type of the ProgramInfo
     * @return the program type of the ProgramInfo
     */
    public ProgramTypeEnum getType()
    {
        return mType;
    }

    /**
     * Get the program EncodingType of the ProgramInfo
     * @return the program EncodingType of the ProgramInfo
     */
    public ProgramEncodingEnum getEncodingType()
    {
        return mEncodingType;
    }

    /**
     * Get the program information of the ProgramInfo
     * @return the program information of the ProgramInfo
     */
    public String getInfo()
    {
        return mInfo;
    }
}
