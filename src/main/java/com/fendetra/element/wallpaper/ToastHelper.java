package com.fendetra.element.wallpaper;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {

    // A toast of the text in the given colour; durations above 2 s show long.
    public static Toast makeToast(Context context, String text, int duration, int color) {
        // Toast has only two lengths, so 2000 ms gives LENGTH_SHORT and 2001 ms gives LENGTH_LONG.
        Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setBackgroundColor(0xFFEEEEEE);
        view.setPadding(20, 10, 20, 10);
        // The TextView replaces the default toast look, so its colours and padding are what shows.
        toast.setView(view);
        return toast;
    }
}
