/*
 * Inflates two entrance rows into this layout, each with a default avatar loaded from assets. One
 * row opens the enterprise view through CCPAppManager.doViewEnterprise, and the other starts
 * EnterpriseContactActivity. Both rows share one touch listener that hides the soft keyboard when
 * the host is a CASActivity and then lets the click go through. Hosts show or hide the whole block
 * with setVisible or enableEntranceView.
 */
package com.rentarix.icall.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.core.platformtools.AvatarStorage;
import com.rentarix.icall.ui.CASActivity;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.base.CCPMaskLayout;
import com.rentarix.icall.ui.enterprise.EnterpriseContactActivity;
import com.rentarix.icall.utils.LogUtil;

public class MobileContactEntranceView extends RelativeLayout {
    /**
     * Log tag used by setVisible.
     */
    public static final String TAG = LogUtil.getLogUtilsTag(MobileContactEntranceView.class) ;

    private Context mContext;

    private View mContainer;
    private View mEntranceArchitecture;
    private View mEntranceEmploye;
    private TextView mArchTips;
    private TextView mEmpTips;

    public MobileContactEntranceView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MobileContactEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MobileContactEntranceView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Both rows use the same child ids inside their own subtree, so each avatar and tip lookup is
     * scoped to its row rather than to this view.
     */
    private void init() {
        View.inflate(getContext(), R.layout.business_contact_entrance_view, this);
        mContainer = findViewById(R.id.container);
        mEntranceArchitecture = mContainer.findViewById(R.id.biz_contact_entrance_architecture);
        mEntranceArchitecture.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //组织架构
                CCPAppManager.doViewEnterprise(mContext) ;
            }
        });
        // mOnTouchListener is declared further down, but as a field initializer it is set before
        // any constructor body runs, so it is not null when init attaches it here.
        mEntranceArchitecture.setOnTouchListener(mOnTouchListener);
        CCPMaskLayout archMaskLayout = (CCPMaskLayout) mEntranceArchitecture.findViewById(R.id.biz_contact_entrance_avatar_iv);
        // The avatar ImageView sits inside the mask layout and is reached through getContentView,
        // not by id.
        ImageView _ImageView = (ImageView) archMaskLayout.getContentView();
        AvatarStorage.getAvatarFromAssets(mContext, _ImageView, "avatar/default_contacts_family.png");
        mArchTips = (TextView) archMaskLayout.findViewById(R.id.tipcnt_tv);

        mEntranceEmploye = mContainer.findViewById(R.id.biz_contact_entrance_employee);
        mEntranceEmploye.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
              //同事通讯录 
                Intent intent = new Intent(mContext,EnterpriseContactActivity.class);
                mContext.startActivity(intent) ;
            }
        });
        mEntranceEmploye.setOnTouchListener(mOnTouchListener);
        CCPMaskLayout empMaskLayout = (CCPMaskLayout) mEntranceEmploye.findViewById(R.id.biz_contact_entrance_avatar_iv);
        ImageView _empImageView = (ImageView) empMaskLayout.getContentView();
        AvatarStorage.getAvatarFromAssets(mContext, _empImageView, "avatar/default_contacts_administrator.png");
        mEmpTips = (TextView) empMaskLayout.findViewById(R.id.tipcnt_tv);
    }
    
    public void enableEntranceView(){
        setVisible(true);
    }
    
    public void setVisible(boolean visibility){
        LogUtil.d(TAG, "setVisible visible = " + visibility);
        // GONE rather than INVISIBLE, so a hidden block takes no space in the parent layout.
        mContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Hides the soft keyboard when an entrance is touched.
     */
    private final OnTouchListener mOnTouchListener = new OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Views built with a Context that is not a CASActivity skip the keyboard step, but
            // their clicks still work.
            if(mContext instanceof CASActivity){
                ((CASActivity)mContext).hideSoftKeyboard() ;
            }
            
            // Returning false leaves the event unconsumed, so the row still gets its press state
            // and its onClick.
            return false;
        }
    };
}
