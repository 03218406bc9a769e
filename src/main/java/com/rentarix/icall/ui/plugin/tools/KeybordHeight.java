/*
 * Tracks the soft keyboard height in pixels, kept in a static cache and saved in shared
 * preferences. saveKeybordHeight clamps a measured height to the pixel values of 230 dp and 320
 * dp, caches it and saves it. getKeybordHeight returns the cache, or else the saved value, which
 * defaults to the 230 dp size, or to a fixed 690 when no Context is available. setAbailable and
 * modifyAbailable keep a running maximum of two other values, separate from the height.
 */
package com.rentarix.icall.ui.plugin.tools;

import android.content.Context;

import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.plugin.ResourceHelper;

import java.io.InvalidClassException;

public class KeybordHeight {
    private static int mDefaultHeight = -1 ;
    /**
     * Compares against 230 and 320 as raw numbers, not dp conversions: 300 gives false, and 400 or
     * 200 give true.
     */
    public static final boolean checkKeybord(int height) {
        return height > 320 || height < 230;
    }



    /**
     * Each value only rises, independently. For example, stored 500 and 100 followed by a call
     * with 400 and 120 leaves 500 and 120.
     */
    public static void setAbailable(int h1,int h2){
        if(h1 > mTop){
            mTop = h1;
        }
        if(h2 > mBottom){
            mBottom =  h2;
        }
    }


    private static int mTop = -1;
    private static int mBottom = -1;

    /**
     * Returns true only while either value is still -1, that is on the first call. Later calls may
     * change the values through setAbailable but always return false.
     */
    public static boolean modifyAbailable(int h1,int h2){
        if(mTop < 0 || mBottom <0){
            setAbailable(h1,h2);
            return true;
        }
        if(h1!=mTop || h2!=mBottom){
            setAbailable(h1,h2);
        }
        return false;
    }

    public static int getKeybordHeight(Context context) {
        // The cache is used only once it is positive. The no-Context path below never fills it, so
        // the saved value is read again on each call.
        if(mDefaultHeight>0){
            return mDefaultHeight;
        }
        if(!checkContext(context)){
            return  CCPPreferences.getSharedPreferences().getInt(CCPPreferenceSettings.SETTINGS_KEYBORD_HEIGHT.getId(), 690);
        }
        mDefaultHeight = CCPPreferences.getSharedPreferences().getInt(CCPPreferenceSettings.SETTINGS_KEYBORD_HEIGHT.getId(), get230(context));
        return mDefaultHeight;
    }

    public static int get320(Context context) {
        if(!checkContext(context)){
            return 0;
        }
        return ResourceHelper.fromDPToPix(context != null ? context : CCPAppManager.getContext(), 320);
    }

    public static int get230(Context context) {
        if(!checkContext(context)){
            return 0;
        }
        return ResourceHelper.fromDPToPix(context != null ? context : CCPAppManager.getContext(), 230);
    }


    public static boolean saveKeybordHeight(Context context, int height) {
        // A height equal to the cache returns true at once, without clamping or saving.
        if (mDefaultHeight == height) {
            return true;
        }
        if(!checkContext(context)){
            return false;
        }
        // Heights above the 320 dp value are lowered to it, and heights below the 230 dp value are
        // raised to it.
        if (height > get320(context)) {
            height = get320(context);
        }
        if (height < get230(context)) {
            height = get230(context);
        }
        mDefaultHeight = height;
        try {
            CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_KEYBORD_HEIGHT, mDefaultHeight, true);
        } catch(InvalidClassException e){
            e.printStackTrace();
            // The cache already holds the new height even though saving failed.
            return false;
        }
        return true;
    }

    /**
     * Reassigning the parameter affects only this check. The callers still hold their own possibly
     * null context, and the dp helpers fall back to the application context themselves.
     */
    private static final boolean checkContext(Context context){
        if(null==context){
            context = CCPAppManager.getContext();
        }
        return null!=context;
    }
}
