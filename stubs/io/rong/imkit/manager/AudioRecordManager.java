// Stand-in for RongCloud IMKit's io.rong.imkit.manager.AudioRecordManager (not served by any
// registry): the voice recording limits the voice rows are drawn against.
package io.rong.imkit.manager;

public class AudioRecordManager {
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();
    /** Longest voice message, in seconds. */
    private int maxVoiceDuration = 60;

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public int getMaxVoiceDuration() {
        return maxVoiceDuration;
    }

}
