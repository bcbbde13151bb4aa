/*
 * Live wallpaper whose engines each own one ElementRenderer for the current surface, plus a
 * handler of their own. Settings from the "setinfo" preferences are loaded when an engine is
 * created and again each time it becomes visible. The renderer is rebuilt for each new surface and
 * runs only while the wallpaper is visible. It is stopped and dropped when the surface is lost or
 * the engine is destroyed, which is why each callback checks it for null.
 */
package com.fendetra.element;

import android.content.Context;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fendetra.element.wallpaper.ElementRenderer;

/**
 * The live wallpaper. Each engine draws with its own ElementRenderer.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new ElementEngine();
    }

    /**
     * Loads the settings as the preview does.
     */
    void loadSettings() {
        WallPreview.loadSettings(this, getSharedPreferences("setinfo", Context.MODE_PRIVATE));
    }

    class ElementEngine extends Engine {

        /**
         * Passed to each renderer; removeCallbacks(renderer) on it drops any pending post of that
         * renderer.
         */
        final Handler handler = new Handler();
        ElementRenderer renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            loadSettings();
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Any renderer of an earlier surface is stopped first, so the old one is not left
            // running against a stale holder.
            stopRenderer();
            renderer = new ElementRenderer(getApplicationContext(), holder, handler);
            // a new surface while visible gets no visibility change, so start here
            if (isVisible()) {
                renderer.setRunning(true);
                renderer.drawFrame();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (renderer == null) {
                return;
            }
            if (visible) {
                // Reloading here lets changes made while the wallpaper was hidden show on return.
                loadSettings();
                renderer.setRunning(true);
                renderer.drawFrame();
            } else {
                renderer.setRunning(false);
                // Cancels the renderer's queued posts as well as clearing its running flag.
                handler.removeCallbacks(renderer);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (renderer != null) {
                renderer.onTouch(event, 0);
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            stopRenderer();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            stopRenderer();
            super.onDestroy();
        }

        /** Stops drawing and lets go of the renderer, if there is one. */
        private void stopRenderer() {
            if (renderer != null) {
                renderer.setRunning(false);
                handler.removeCallbacks(renderer);
                // The screen receiver is unregistered before the reference is dropped, because
                // nothing can reach the renderer afterwards.
                renderer.unregisterScreenReceiver();
                renderer = null;
            }
        }
    }
}
