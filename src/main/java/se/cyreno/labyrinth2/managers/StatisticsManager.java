/*
 * Static bridge to native code that turns statistics on or off, saves them, and reads award count,
 * ball distance and time played.
 */
package se.cyreno.labyrinth2.managers;

public class StatisticsManager {

    public static native void enableStatistics();

    public static native void disableStatistics();

    public static native void saveStatistics();

    public static native int getNbrAwards();

    public static native float getBallDistance();

    public static native int getTimePlayed();
}
