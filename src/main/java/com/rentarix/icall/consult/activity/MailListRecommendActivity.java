/*
 * Hosts MailListRecommentFragment in the shared fragment layout, with an action bar showing a
 * recommendation title and a back button that finishes the activity.
 */
package com.rentarix.icall.consult.activity;

import android.os.Bundle;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.consult.fragment.MailListRecommentFragment;

public class MailListRecommendActivity extends BaseActivity {
    
    
    @Override
    protected int getLayoutID() {
        return R.layout.activity_public_fragment;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Uses replace with the class name as tag, so the container holds a single instance of
        // this fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.consult_content, MailListRecommentFragment.newInstance(), MailListRecommentFragment.class.getSimpleName())
                .commit();
    }

    @Override
    protected void initView() {
        setActionbarTitle(R.string.new_people_recommend);
        setActionbarShow(true);
        setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MailListRecommendActivity.this.finish();
            }
        });
        // Hides the menu view, leaving only the title and back button.
        setActionbarMenuViewVisible(false);
    }
}
