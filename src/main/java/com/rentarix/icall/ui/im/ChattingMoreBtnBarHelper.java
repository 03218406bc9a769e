/*
 * Switches the chat screen's bottom area between the normal input footer and a multi-select action
 * bar. The constructor loads a push-up animation, records the footer's visibility and sets up the
 * bar's listener. Entering choice mode hides the footer, animates the bar in, enables its actions
 * by the adapter's choice count and hides the keyboard. Leaving restores the recorded visibility
 * and re-enables list clicks; mChattingMoreMode records which state is active.
 */
package com.rentarix.icall.ui.im;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rentarix.icall.R;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.ui.base.im.CCPChattingFooter2;
import com.rentarix.icall.utils.LogUtil;

public class ChattingMoreBtnBarHelper{
    public static final String TAG = LogUtil.getLogUtilsTag(ChattingMoreBtnBarHelper.class);

    private ChattingUI mActivity;
    private ChattingFooterMoreBtnBar mChattingFooterMoreBtnBar;
    private CCPChattingFooter2 mChattingFooter;
    private ChattingListAdapter mListAdapter;
    private Animation mChattingFooterMoreAnimation;
    /**
     * Captured by initHelper at construction or on footer swap, and restored by
     * exitChattingMoreMode.
     */
    private int mChattingFooterVisibility;
    private boolean mSearch = false;
    private boolean mChattingMoreMode = false;

    public ChattingMoreBtnBarHelper(ChattingUI activity, ChattingFooterMoreBtnBar footer
            , ChattingListAdapter listAdapter, CCPChattingFooter2 chattingFooter) {
        this.mActivity = activity;
        this.mChattingFooterMoreBtnBar = footer;
        this.mChattingFooter = chattingFooter;
        this.mListAdapter = listAdapter;
        if(mChattingFooterMoreAnimation == null) {
            mChattingFooterMoreAnimation = AnimationUtils.loadAnimation(activity,R.anim.push_up_in);
        }
        initHelper();
        if(mSearch) {
            LogUtil.d(TAG,"is in show search chat result");
        }
            mChattingFooterMoreBtnBar.setChattingFooterMoreListener(1,null);

    }

    private void initHelper() {
        mChattingFooterVisibility = mChattingFooter.getVisibility();
    }

    /**
     * Can be called repeatedly while already in choice mode; each call re-reads the choice count
     * to refresh which bar actions are enabled.
     */
    public void setChoiceChattingMessage(IMessageDetail msg) {
        mChattingFooter.setVisibility(View.GONE);
        mChattingFooterMoreBtnBar.startAnimation(mChattingFooterMoreAnimation);
        mChattingFooterMoreBtnBar.setVisibility(View.VISIBLE);
        mChattingMoreMode = true;
        int choiceSize = mListAdapter.getChoiceSize();
        mChattingFooterMoreBtnBar.setChattingFooterMoreEnabled(choiceSize);
        mActivity.hideSoftKeyboard();
    }

    public void exitChattingMoreMode() {
        mChattingFooter.setVisibility(mChattingFooterVisibility);
        mChattingFooterMoreBtnBar.setVisibility(View.GONE);
        // Item clicks in the list are turned back on when leaving choice mode.
        mListAdapter.enableClickListener();
        mChattingMoreMode = false;

    }

    /**
     * The saved visibility is re-read from the new footer, so a later exit restores that footer's
     * state.
     */
    public void setChattingFooterView(CCPChattingFooter2 chattingFooter) {
        this.mChattingFooter = chattingFooter;
        initHelper();
    }

    public void setSearchMode(boolean search) {
        this.mSearch = search;
    }

    public boolean isChattingMoreMode() {
        return mChattingMoreMode;
    }
}
