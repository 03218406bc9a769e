/*
 * Runs a full-screen, portrait-only guide of swipeable pages shown in a gallery, with a page
 * indicator kept in step with the current page. onCreate sets up the window, views and listeners.
 * Selecting a page moves the indicator; on the last page the skip button is swapped for a start
 * button. Tapping a page steps forward as a right-arrow key would. Both buttons call onDone, which
 * opens the launcher screen and closes this one.
 */
package com.rentarix.icall.ui.plugin.whatsnew;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;

import com.rentarix.icall.R;
import com.rentarix.icall.ui.LauncherUI;
import com.rentarix.icall.ui.base.CCPGallery;
import com.rentarix.icall.ui.base.CCPPageControlView;
import com.rentarix.icall.ui.tools.PageControlAdapter;
import com.rentarix.icall.utils.LogUtil;

public class WhatsNewUI extends Activity{
	/**
	 * 引导页UI
	 */
    public static final String TAG = LogUtil.getLogUtilsTag(WhatsNewUI.class);
    public static final String EXTRA_NEW_USER = "new_user";
    
	private CCPGallery mGallery;
	private CCPPageControlView mControlView;
	private Button guidance_skip;
	private Button start_to_experience;
	private DisplayMetrics mDisplayMetrics;
	private PageControlAdapter mControlAdapter;
	
	/**
	 * Set from the intent in onCreate; an absent extra counts as false, and in this class the
	 * value only picks which log line is written.
	 */
	public boolean mNewUser;
	public View mRootView;
	
	private final OnItemClickListener mItemClickListener = new OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	// Passes the right-arrow key code to the gallery so a tap is handled as a step to the
	    	// next page; no KeyEvent object is supplied, only the code.
	    	mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	    	LogUtil.d(TAG, "onItemClick");
	    }
	};
	
	private final OnItemSelectedListener mItemSelectedListener = new OnItemSelectedListener() {
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    	mControlView.setSelectIndex(position);
	    	// The last index is count minus one: with four pages, position 3 hides skip and shows
	    	// start, and any earlier page restores skip. An empty adapter gives -1, so this branch
	    	// never runs.
	    	if(position == mControlAdapter.getCount() -1){
	    		WhatsNewUI.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);  
	    		guidance_skip.setVisibility(View.GONE);
	    		start_to_experience.setVisibility(View.VISIBLE);
	    		// Registered again each time the last page is selected, replacing the previous
	    		// listener.
	    		start_to_experience.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onDone();
					}
				});
	    	}else{
	    		guidance_skip.setVisibility(View.VISIBLE);
	    		start_to_experience.setVisibility(View.GONE);
	    	}
	    }
	    public void onNothingSelected(AdapterView<?> parent) {
	    }
	};
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WhatsNewUI.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
        mNewUser = getIntent().getBooleanExtra(EXTRA_NEW_USER, false);
		if (mNewUser)
            LogUtil.d(TAG, "find a new user");
        else
            LogUtil.d(TAG, "find an old user");

        setContentView(R.layout.whats_news);

        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        mGallery = (CCPGallery) findViewById(R.id.what_news_gallery);
        mControlView = (CCPPageControlView) findViewById(R.id.what_news_page_control);
        guidance_skip = (Button) findViewById(R.id.guidance_skip_btn);
        start_to_experience = (Button) findViewById(R.id.start_to_experience_btn);

        mControlAdapter = new PageControlAdapter(this);
		mGallery.setAdapter(mControlAdapter);
        mGallery.setFadingEdgeLength(0);
    	// Negative spacing makes neighbouring pages overlap by one pixel.
    	mGallery.setSpacing(-1);
        // Starts the indicator with one dot per adapter page and the first focused, matching the
        // gallery's starting position.
        mControlView.focusPageControlIndex(mControlAdapter.getCount(), 0);
        mGallery.setFocusable(true);
        mGallery.setFocusableInTouchMode(true);
        mGallery.setOnItemClickListener(mItemClickListener);
        mGallery.setOnItemSelectedListener(mItemSelectedListener);
        
        guidance_skip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDone();
			}
		});
    }
    
    public void onDone() {
		// Posting to the UI thread lets onDone be called from any thread; the launcher starts
		// before this activity finishes, so the guide is gone when the user presses back.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		startActivity(new Intent(WhatsNewUI.this, LauncherUI.class));
	    		finish();
			}
		});

    }
}
