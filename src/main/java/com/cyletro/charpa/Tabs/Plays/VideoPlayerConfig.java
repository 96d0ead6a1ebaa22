/*
 * Holds static constants for video playback: a default video address and four buffer thresholds,
 * with the minimum buffer below the maximum.
 */
package com.cyletro.charpa.Tabs.Plays;

public class VideoPlayerConfig {

    public static final String DEFAULT_VIDEO_URL = "http://dl.video.example/videos/RS4_generations.mp4";

    public static final int MIN_BUFFER_DURATION = 3000;
    public static final int MAX_BUFFER_DURATION = 5000;
    public static final int MIN_PLAYBACK_RESUME_BUFFER = 5000;
    public static final int MIN_PLAYBACK_START_BUFFER = 1500;
}
