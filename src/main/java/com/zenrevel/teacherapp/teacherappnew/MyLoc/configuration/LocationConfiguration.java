package com.zenrevel.teacherapp.teacherappnew.MyLoc.configuration;

/**
 * What a location request shows and how long it waits: the text explaining why the permission
 * is needed, the text asking for GPS, and the wait for one fix from each provider.
 */
public class LocationConfiguration {

    private final String rationalMessage;
    private final String gpsMessage;
    private final long timeoutMillis;

    LocationConfiguration(String rationalMessage, String gpsMessage, long timeoutMillis) {
        this.rationalMessage = rationalMessage;
        this.gpsMessage = gpsMessage;
        this.timeoutMillis = timeoutMillis;
    }

    public String getRationalMessage() {
        return rationalMessage;
    }

    public String getGpsMessage() {
        return gpsMessage;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }
}
