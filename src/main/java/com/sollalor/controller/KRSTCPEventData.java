/*
 * Holds values parsed from one event packet; each event ID fills different fields.
 */
package com.sollalor.controller;

public class KRSTCPEventData {
    public int nHasCtrl;
    public String ParentalCtrlCountyCode;
    public int ParentalCtrlRating;
    public int ConnectClientIDLength;
    public String ConnectClientID;
}
