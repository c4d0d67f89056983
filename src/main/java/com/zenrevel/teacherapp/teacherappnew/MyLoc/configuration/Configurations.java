package com.zenrevel.teacherapp.teacherappnew.MyLoc.configuration;

/**
 * Ready-made location configurations.
 */
public class Configurations {

    /**
     * Waits at most 20 seconds for a fix from each provider.
     */
    public static LocationConfiguration defaultConfiguration(String rationalMessage, String gpsMessage) {
        return new LocationConfiguration(rationalMessage, gpsMessage, 20000);
    }
}
