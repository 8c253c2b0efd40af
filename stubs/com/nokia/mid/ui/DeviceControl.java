package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API, which is not served: the lights and vibration of a device that
 * isn't here, so both calls do nothing.
 */
public class DeviceControl {
    public static void setLights(int num, int level) {
    }

    public static void startVibra(int freq, long duration) {
    }
}
