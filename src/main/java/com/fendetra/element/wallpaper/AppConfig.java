package com.fendetra.element.wallpaper;

/**
 * Values shared by the screens, the download service and the wallpaper renderer.
 */
public class AppConfig {
    public static final String DOWNLOAD_DIR = "/livewallpaper365/download/update";
    public static String imageDir;
    public static String updateDir;
    public static String userId;
    public static int launchCount;
    // 1 while the first-launch guide waits for the size of the first card
    public static int displayMode;
    public static int cardWidth;
    public static int cardHeight;
    // defaults read from the string resources
    public static boolean backgroundChange;
    public static boolean clickChange;
    public static boolean soundChange;
    // values read from the saved settings
    public static boolean backEnabled;
    public static boolean clickEnabled;
    public static boolean soundEnabled;
    /**
     * Scales each frame's step; 1.0 keeps 2 pixels per frame.
     */
    public static float speed = 1.0f;
}
