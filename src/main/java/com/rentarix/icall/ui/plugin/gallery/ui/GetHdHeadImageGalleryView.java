/*
 * Subclass of CCPGestureGallery that adds no behaviour of its own: its three constructors pass the
 * context, attributes and default style straight to the matching superclass constructors, so it
 * can be created in code or inflated from XML.
 */
package com.rentarix.icall.ui.plugin.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.rentarix.icall.ui.tools.CCPGestureGallery;

/**
 * Description:相册图片展示View 
 * ===============================
 */
public class GetHdHeadImageGalleryView extends CCPGestureGallery {
    
    public GetHdHeadImageGalleryView(Context context) {
        super(context);
    }
    
    public GetHdHeadImageGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetHdHeadImageGalleryView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

}
