package com.sollalor.cmddata.protocol.def;

/**
 * The ParentalRating definition
 * <p>Define the ParentalRating</p>
 */
public class ParentalRating {
    private String mCountryCode;
    /**
     * Kept as the raw int from the constructor; no range is enforced here.
     */
    private int mRating;

    /**
     * Construct the ParentalRating class instance
     * @param countrycode The country code of the epg
     * @param rating The parental rating of the epg
     */
    public ParentalRating(String countrycode, int rating)
    {
        // The country code is stored as given, including null, without validation.
        mCountryCode = countrycode;
        mRating = rating;
    }

    /**
     * Get the country code of the ParentalRating
     * @return the country code of the ParentalRating
     */
    public String getCountryCode()
    {
        return mCountryCode;
    }

    /**
     * Get the rating of the ParentalRating
     * <p>Please refer the parameter rating of the ParentalRating constructor</p>
     * @return the rating of the ParentalRating
     */
    public int getRating()
    {
        return mRating;
    }
}
