package com.fendetra.element.wallpaper;

public class ProgressFormatter {

    // done of total as a percentage: 45 of 100 gives "45%".
    public static String format(long done, long total) {
        if (total <= 0) {
            return "0%";
        }
        // Integer division truncates: 999 of 1000 gives "99%".
        return (done * 100 / total) + "%";
    }
}
