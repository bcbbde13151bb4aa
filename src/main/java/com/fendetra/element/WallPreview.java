/*
 * Shows a full-screen preview of the live wallpaper by driving an ElementRenderer on a
 * SurfaceView. Settings are loaded from the setinfo preferences into AppConfig before the surface
 * exists. surfaceCreated builds the renderer and draws the first frame, and surfaceChanged records
 * the surface height used to offset touches. surfaceDestroyed or onPause stops the renderer and
 * removes its pending posts from the shared handler.
 */
package com.fendetra.element;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendetra.element.wallpaper.ActivityCollector;
import com.fendetra.element.wallpaper.AppConfig;
import com.fendetra.element.wallpaper.ElementRenderer;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.l20160708.R;

/**
 * 壁纸预览
 */
public class WallPreview extends Activity implements SurfaceHolder.Callback {

	private TextView setButton;
	private TextView backButton;
	private SurfaceView previewSurface;
	/**
	 * Shared with the renderer, which receives it in its constructor; calling removeCallbacks on
	 * this handler is how pending renderer runs are dropped.
	 */
	private final Handler handler = new Handler();
	ElementRenderer wallpaperEngine;
	private SharedPreferences prefs;
	// 当前SurfaceView的高度
	private float surfaceHeight;
	private SurfaceHolder surfaceHolder;
	private LinearLayout backLayout;
	private ImageView backIcon;

	/**
	 * 加载设置
	 */
	static void loadSettings(Context context, SharedPreferences prefs) {
		// Boolean.parseBoolean yields true only for the text true, in any letter case, so a
		// default string resource holding any other text makes that default false.
		AppConfig.clickEnabled = prefs.getBoolean("isClick", Boolean.parseBoolean(context.getString(R.string.click_change)));
		AppConfig.backEnabled = prefs.getBoolean("isBack", Boolean.parseBoolean(context.getString(R.string.backgroung_change)));
		AppConfig.soundEnabled = prefs.getBoolean("isSound", Boolean.parseBoolean(context.getString(R.string.sound_change)));
		// Speed falls back to 1.0 when nothing has been saved under speed.
		AppConfig.speed = prefs.getFloat("speed", 1.0f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		// 将当前Activity加入ActivityCollector以便在别处可以关闭当前Activity
		ActivityCollector.getInstance().addActivity(this);

		prefs = getSharedPreferences("setinfo", Context.MODE_PRIVATE);

		setButton = (TextView) findViewById(R.id.preview_set);
		backButton = (TextView) findViewById(R.id.back_slet);
		previewSurface = (SurfaceView) findViewById(R.id.wall_preview);
		backLayout = (LinearLayout) findViewById(R.id.preview_back);

		setButton.setOnClickListener(new PreviewSetClickListener(this));
		backButton.setOnClickListener(new PreviewBackClickListener(this));

		backLayout.setOnClickListener(new PreviewLayoutClickListener(this));

		backIcon = (ImageView) findViewById(R.id.preview_back_icon);
		backIcon.setOnClickListener(new PreviewIconClickListener(this));

		// Settings are loaded before the holder callback is registered, so AppConfig already holds
		// the saved values when surfaceCreated builds the renderer.
		loadSettings(this, prefs);
		surfaceHolder = previewSurface.getHolder();
		surfaceHolder.addCallback(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wallpaperEngine != null) {
			wallpaperEngine.setRunning(false);
		}
		handler.removeCallbacks(wallpaperEngine);
		// The preview closes whenever it leaves the foreground, so coming back to it always goes
		// through onCreate again.
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The touch offset is the screen height minus the surface height, e.g. 1920 - 1776 = 144
		// px.
		float dy = ScreenUtil.screenHeight - surfaceHeight;
		wallpaperEngine.onTouch(event, dy);
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		surfaceHeight = height;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		wallpaperEngine = new ElementRenderer(getApplicationContext(), holder, handler);
		wallpaperEngine.setRunning(true);
		wallpaperEngine.drawFrame();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		wallpaperEngine.setRunning(false);
		wallpaperEngine.unregisterScreenReceiver();
		handler.removeCallbacks(wallpaperEngine);

	}
}
