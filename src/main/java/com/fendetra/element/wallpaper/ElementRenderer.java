/*
 * Runs a frame loop on the given Handler: each run draws one frame to the SurfaceHolder and
 * reposts itself every FRAME_DELAY ms while running is true and the screen is on. The constructor
 * loads the enabled element assets from the "setinfo" preferences, scales them, gives each a
 * random position and direction, and registers a screen on/off receiver that stops or restarts the
 * loop. Every frame reads the static AppConfig flags for background, speed, touch and sound. A
 * touch gives nearby elements PUSH_SPEED, and move() decays them back to BASE_SPEED. Owners must
 * call unregisterScreenReceiver when done with the renderer.
 */
package com.fendetra.element.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fendetra.l20160708.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws the chosen element images drifting over a background, for the
 * preview and for the live wallpaper. Each run() draws one frame.
 */
public class ElementRenderer implements Runnable {

    /**
     * Milliseconds between frames, so about 25 frames per second.
     */
    static final long FRAME_DELAY = 40;
    /**
     * Used when AppConfig.backEnabled is false.
     */
    static final int FIXED_BACKGROUND = Color.rgb(16, 20, 36);
    // base speed in pixels per frame, and the speed of a pushed element
    static final float BASE_SPEED = 2f;
    static final float PUSH_SPEED = 10f;

    private final Context context;
    private final SurfaceHolder holder;
    private final Handler handler;
    private final Random random = new Random();

    /**
     * Only gates the reposting in drawFrame and the restart on screen-on; setRunning posts
     * nothing, so a caller still has to run the first frame.
     */
    boolean running;
    boolean screenOn = true;
    /**
     * Guards the unregister call, which Android answers with IllegalArgumentException for a
     * receiver that is not registered.
     */
    boolean receiverRegistered;
    float scale = 1f;
    /**
     * Degrees, advanced 0.3 per frame, so a full colour cycle takes 1200 frames, about 48 s at 40
     * ms.
     */
    float hue;
    /**
     * Set in loadElements and then overwritten from the canvas on every frame; used as the bounce
     * bounds.
     */
    int width;
    int height;

    // loaded elements; the lists share one index
    final List<String> elementNames = new ArrayList<String>();
    final List<Bitmap> elementBitmaps = new ArrayList<Bitmap>();
    /**
     * Sized once in loadElements to the bitmap count and indexed like elementBitmaps.
     */
    float[] posX, posY, velX, velY;

    ToneGenerator tone;

    /**
     * Screen off drops the pending frame so nothing is drawn while dark. Screen on removes any
     * queued frame before posting, so at most one frame stays queued and the motion does not speed
     * up.
     */
    final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOn = false;
                handler.removeCallbacks(ElementRenderer.this);
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                screenOn = true;
                if (running) {
                    handler.removeCallbacks(ElementRenderer.this);
                    handler.post(ElementRenderer.this);
                }
            }
        }
    };

    public ElementRenderer(Context context, SurfaceHolder holder, Handler handler) {
        this.context = context;
        this.holder = holder;
        this.handler = handler;
        // Loading runs before registration; it may read the surface frame as a size fallback.
        loadElements();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // This registration ties the receiver to the context until unregisterScreenReceiver is
        // called.
        context.registerReceiver(screenReceiver, filter);
        receiverRegistered = true;
    }

    /** Loads the shown elements at the saved scale and gives each a random start. */
    void loadElements() {
        // A float under "sca" holds the size, and a boolean under each asset file name says
        // whether that element shows; unset names default to shown.
        SharedPreferences prefs = context.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
        // the settings screen starts on the mid size
        scale = prefs.getFloat("sca", Float.parseFloat(context.getString(R.string.setting_item_size_mid_value)));
        // A zero or negative stored value would shrink every element to 1x1, so it falls back to
        // full size.
        if (scale <= 0) {
            scale = 1f;
        }
        // listAssetFiles gives an empty array on error, which leaves no elements and zero-length
        // arrays.
        String[] files = BitmapLoader.listAssetFiles(context, "element");
        for (int i = 0; i < files.length; i++) {
            if (!prefs.getBoolean(files[i], true)) {
                continue;
            }
            // Undecodable files are skipped before anything is added, so names and bitmaps keep
            // the same index.
            Bitmap b = BitmapLoader.loadAssetBitmap(context, files[i], "element");
            if (b == null) {
                continue;
            }
            if (scale != 1f) {
                // A 64 px image at scale 0.5 becomes 32 px; at 0.01 it rounds to 0, and Math.max
                // keeps 1 because createScaledBitmap rejects a zero size.
                int w = Math.max(1, Math.round(b.getWidth() * scale));
                int h = Math.max(1, Math.round(b.getHeight() * scale));
                b = Bitmap.createScaledBitmap(b, w, h, true);
            }
            elementNames.add(files[i]);
            elementBitmaps.add(b);
        }

        // size of the screen, else of the surface
        width = ScreenUtil.screenWidth;
        height = ScreenUtil.screenHeight;
        if (width <= 0 || height <= 0) {
            Rect frame = holder.getSurfaceFrame();
            width = frame.width();
            height = frame.height();
        }
        int n = elementBitmaps.size();
        posX = new float[n];
        posY = new float[n];
        velX = new float[n];
        velY = new float[n];
        for (int i = 0; i < n; i++) {
            // Start lies in [0, width - bitmap width): at 1080 px wide with a 200 px element, posX
            // falls in [0, 880). Math.max keeps the range at least 1 when an element is wider than
            // the screen.
            posX[i] = random.nextFloat() * Math.max(1, width - elementBitmaps.get(i).getWidth());
            posY[i] = random.nextFloat() * Math.max(1, height - elementBitmaps.get(i).getHeight());
            // Random direction at BASE_SPEED: an angle of 0 gives velX 2 and velY 0.
            double angle = random.nextDouble() * Math.PI * 2;
            velX[i] = (float) Math.cos(angle) * BASE_SPEED;
            velY[i] = (float) Math.sin(angle) * BASE_SPEED;
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        drawFrame();
    }

    /** Draws one frame, then posts the next while running and the screen is on. */
    public void drawFrame() {
        Canvas canvas = null;
        try {
            // lockCanvas returns null while the surface is not ready; the frame is then skipped,
            // but the next one is still scheduled.
            canvas = holder.lockCanvas();
            if (canvas != null) {
                draw(canvas);
            }
        } finally {
            if (canvas != null) {
                // The canvas is unlocked in finally, so an exception in draw still releases the
                // surface.
                holder.unlockCanvasAndPost(canvas);
            }
        }
        // Clears any frame the receiver already posted, so the loop never runs twice in parallel.
        handler.removeCallbacks(this);
        if (running && screenOn) {
            handler.postDelayed(this, FRAME_DELAY);
        }
    }

    void draw(Canvas canvas) {
        // Following the canvas keeps the bounds right after the surface changes size; a zero size
        // is ignored.
        if (canvas.getWidth() > 0 && canvas.getHeight() > 0) {
            width = canvas.getWidth();
            height = canvas.getHeight();
        }
        if (AppConfig.backEnabled) {
            hue = (hue + 0.3f) % 360f;
            canvas.drawColor(Color.HSVToColor(new float[] { hue, 0.6f, 0.35f }));
        } else {
            canvas.drawColor(FIXED_BACKGROUND);
        }
        // Movement is per frame, so on-screen speed depends on the frame rate as well as
        // AppConfig.speed.
        move();
        for (int i = 0; i < elementBitmaps.size(); i++) {
            canvas.drawBitmap(elementBitmaps.get(i), posX[i], posY[i], null);
        }
    }

    /** Moves each element one step and bounces it off the edges. */
    void move() {
        for (int i = 0; i < elementBitmaps.size(); i++) {
            Bitmap b = elementBitmaps.get(i);
            // AppConfig.speed scales the step but leaves the stored velocity unchanged.
            posX[i] += velX[i] * AppConfig.speed;
            posY[i] += velY[i] * AppConfig.speed;
            // 0 when the element is wider than the screen, which pins it at the left or top edge.
            float maxX = Math.max(0, width - b.getWidth());
            float maxY = Math.max(0, height - b.getHeight());
            // Clamps the element back inside and points the velocity inward: with width 1080 and
            // an 80 px element, maxX is 1000, so posX 1003 becomes 1000 and velX turns negative.
            if (posX[i] < 0 || posX[i] > maxX) {
                posX[i] = Math.min(Math.max(posX[i], 0), maxX);
                velX[i] = posX[i] == 0 ? Math.abs(velX[i]) : -Math.abs(velX[i]);
            }
            if (posY[i] < 0 || posY[i] > maxY) {
                posY[i] = Math.min(Math.max(posY[i], 0), maxY);
                velY[i] = posY[i] == 0 ? Math.abs(velY[i]) : -Math.abs(velY[i]);
            }
            // a pushed element slows back down to the base speed
            float v = (float) Math.sqrt(velX[i] * velX[i] + velY[i] * velY[i]);
            if (v > BASE_SPEED) {
                // Each frame takes off at most 3%, and 2/v lands exactly on BASE_SPEED without
                // dropping below it. From 10 it takes about 53 frames (10 × 0.97^53 ≈ 2), near 2.1
                // s.
                float f = Math.max(BASE_SPEED / v, 0.97f);
                velX[i] *= f;
                velY[i] *= f;
            }
        }
    }

    /** A touch pushes the nearby elements away and may beep. dy moves screen y to surface y. */
    public void onTouch(MotionEvent event, float dy) {
        // getAction() for a second finger reports ACTION_POINTER_DOWN, so only the first finger's
        // press reacts.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (AppConfig.clickEnabled) {
            float tx = event.getX();
            float ty = event.getY() - dy;
            // One third of the longer side: 640 px on a 1080x1920 surface.
            float radius = Math.max(width, height) / 3f;
            for (int i = 0; i < elementBitmaps.size(); i++) {
                Bitmap b = elementBitmaps.get(i);
                // Vector from the touch point to the element's centre.
                float ex = posX[i] + b.getWidth() / 2f - tx;
                float ey = posY[i] + b.getHeight() / 2f - ty;
                float d = (float) Math.sqrt(ex * ex + ey * ey);
                if (d > radius) {
                    continue;
                }
                // A touch on the centre leaves no direction, so a random unit vector is used and
                // division by zero is avoided.
                if (d < 1f) {
                    double angle = random.nextDouble() * Math.PI * 2;
                    ex = (float) Math.cos(angle);
                    ey = (float) Math.sin(angle);
                    d = 1f;
                }
                // Normalised and set to PUSH_SPEED away from the touch: ex 30, ey 40, d 50 gives
                // (6, 8), a speed of 10.
                velX[i] = ex / d * PUSH_SPEED;
                velY[i] = ey / d * PUSH_SPEED;
            }
        }
        if (AppConfig.soundEnabled) {
            try {
                // Created on first use and reused; volume 60 on ToneGenerator's 0–100 scale.
                if (tone == null) {
                    tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
                }
                // A 100 ms beep. If creating or starting the tone throws, tone returns to null, so
                // the next touch tries again.
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
            } catch (RuntimeException e) {
                // no tone on this device
                tone = null;
            }
        }
    }

    /** Unregisters the screen receiver and frees the tone. Safe to call more than once. */
    public void unregisterScreenReceiver() {
        // Cleared before unregistering, so a second call skips the unregister.
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(screenReceiver);
        }
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
