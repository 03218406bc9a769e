/*
 * Activity that shows one image file and reports back when the user confirms it. onCreate sets the
 * title and a back item that only finishes. It adds a finish button that returns RESULT_OK with
 * the preview-selected flag set to true, then calls initViewUI, which decodes the image named by
 * the "path" extra on a background thread. The bitmap field is shared between that thread and the
 * main thread, and handler message 0 tells the main thread to show it.
 */
package com.rentarix.icall.ui.plugin.gallery.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.ImageView;

import com.rentarix.icall.R;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.CASActivity;
import com.rentarix.icall.ui.plugin.ActionMenuItem;
import com.rentarix.icall.ui.plugin.gallery.model.MediaManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;

public class ImagePreviewUI extends CASActivity {
    
    private ImageView mImageView;
    
    private Bitmap bitmap;
    
    /**
     * Created on the UI thread, so handleMessage runs there. Only what == 0 is handled, and that
     * is the message the loader thread sends right after it assigns bitmap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                mImageView.setImageBitmap(bitmap);
                mImageView.invalidate();
                break;
            }
        }
    };
    
    @Override
    protected void onUpdateUI(Document document) throws Exception {
        
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_gallery_plugin_item;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setActionBarTitle(R.string.app_title_image_preview);
        this.setOnBackMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
           @Override
           public boolean onMenuItemClick(MenuItem paramMenuItem) {
               finish();
               return false;
           }
        });
        this.setActionMenuItem(0, getString(R.string.app_finish), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem paramMenuItem) {
                try{
                    Intent intent = new Intent();
                    intent.putExtra(CCPPreferenceSettings.SETTINGS_PREVIEW_SELECTED.getId(), true);
                    setResult(RESULT_OK, intent);
                    // The drawable is cleared before recycling so the ImageView no longer holds
                    // the bitmap. The null and isRecycled checks cover a tap that comes before
                    // loading has finished.
                    if(bitmap != null && !bitmap.isRecycled()){
                        mImageView.setImageDrawable(null);
                        bitmap.recycle();
                        bitmap = null;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                finish();
                return true;
            }
         }, ActionMenuItem.ActionType.ACTION_TYPE_BUTTON);
        
        initViewUI();
    }
    
    private void initViewUI() {
        Intent intent = getIntent();
        if(intent != null) {
            final String path = intent.getStringExtra("path");
            mImageView = (ImageView) findViewById(R.id.image);
            // Decoding runs off the UI thread, and the ImageView is touched only back on the main
            // thread through message 0. A null result from MediaManager.getSuitableBitmap is
            // passed on to setImageBitmap as it is.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmap = MediaManager.getSuitableBitmap(path);
                    mHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
