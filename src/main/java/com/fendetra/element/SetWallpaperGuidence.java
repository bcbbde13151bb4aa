/*
 * Shows a translucent guide screen whose images and buttons are sized from the static ScreenUtil
 * dimensions. One button opens the platform's live-wallpaper chooser and the other closes the
 * screen. ScreenUtil is not measured here, so this screen relies on an earlier one having set it;
 * with zeros, every size below is 0.
 */
package com.fendetra.element;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.element.wallpaper.ActivityCollector;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.l20160708.R;

public class SetWallpaperGuidence extends Activity{

	private Button nextButton;
	private Button noLongButton;
	private ImageView guideImage1;
	private ImageView guideImage2;
	private ImageView guideImage3;
	private LinearLayout guideLayout;
	SharedPreferences preferences;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_wallpaper_guide);
		ActivityCollector.getInstance().addActivity(this);
		
		guideLayout = (LinearLayout) findViewById(R.id.set_guide_lay);
		// Alpha is on the 0 to 255 scale, so 50 is about 20% opaque.
		guideLayout.getBackground().setAlpha(50);
		guideImage1 = (ImageView) findViewById(R.id.setting_guide_image1);
		// A sixth of the screen height wide and a quarter tall: a height of 1280 gives 213 by 320.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.screenHeight/6,ScreenUtil.screenHeight/4);
		guideImage1.setLayoutParams(lp);
		guideImage2 = (ImageView) findViewById(R.id.setting_guide_image2);
		// Half the width by an eighth of it: a width of 720 gives 360 by 90.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((ScreenUtil.screenWidth)/2,ScreenUtil.screenWidth/8);
		guideImage2.setLayoutParams(lp2);
		guideImage3 = (ImageView) findViewById(R.id.setting_guide_image3);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Top margin is the scaled dimension plus a sixteenth of the width, which adds 45 pixels
		// at a width of 720.
		lp3.setMargins(0, ScreenUtil.scaleSize(getApplicationContext(), getResources().getDimension(R.dimen.setting_guide_image2_mar_top))+ScreenUtil.screenWidth/16, 0, 0);
		guideImage3.setLayoutParams(lp3);
		
		nextButton = (Button) findViewById(R.id.next);
		noLongButton = (Button) findViewById(R.id.no_long);
		// Each button is a third of the width by a ninth, 240 by 80 at 720.
		nextButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.screenWidth/3, ScreenUtil.screenWidth/9));
		noLongButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.screenWidth/3, ScreenUtil.screenWidth/9));
		nextButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openWallpaperChooser();
				
			}
		});
		
		noLongButton.setOnClickListener(new Button.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	final void openWallpaperChooser() {
		Intent intent = new Intent();
		// The new-task flag starts the chooser in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);    
		startActivityForResult(intent, 0);
	}
}
