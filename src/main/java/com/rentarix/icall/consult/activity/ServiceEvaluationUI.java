/*
 * Collects a rating for a finished service: two rating bars score manner and effect, and a text
 * box shows how many of 200 characters remain. The commit button in the action bar sends doComment
 * with the ServiceBean's ids, the current user id, both star counts and the text. Passing this as
 * the callback routes the reply through parse and then onUpdateUI, which closes the screen. The
 * screen needs a ServiceBean under the "extra_data" intent key.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.SLDActivity;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.sickcase.model.ServiceBean;
import com.rentarix.icall.sickcase.parser.SickParser;
import com.rentarix.icall.utils.ToastUtil;

public class ServiceEvaluationUI extends SLDActivity implements
RatingBar.OnRatingBarChangeListener{
    
    private EditText mEvaluateContentEt;
    
    private TextView mContentCountTv;
    
    private RatingBar mBehaviorBar;
    
    private RatingBar mEffectBar;
    
    private String mVipLevelStr;
    
    private String mSickIDStr;
    
    private String mDoctorIDStr;
    
    private ServiceBean mDoctorInfo;
    
    /**
     * Both star counts start at 5, so a bar the user never touches is submitted as 5.
     */
    private int mBehaviorStars = 5;
    
    private int mEffectStars = 5;
    
    /**
     * Used only to compute the remaining-character count shown under the text box.
     */
    private static final int MAX_EVALUATE_INPUT_SIZE = 200;

    @Override
    protected int getLayoutID() {
        return R.layout.service_evaluate_ui;
    }

    @Override
    protected void initView() {
        mBehaviorBar = (RatingBar) findViewById(R.id.service_behavior_evaluate_ratingbar);
        mEffectBar = (RatingBar) findViewById(R.id.service_effect_evaluate_ratingbar);
        mEvaluateContentEt = (EditText) findViewById(R.id.service_evaluate_commit);
        mContentCountTv = (TextView) findViewById(R.id.service_evaluate_content_count);
        mBehaviorBar.setOnRatingBarChangeListener(this);
        mEffectBar.setOnRatingBarChangeListener(this);
        setActionbarHomeView(R.layout.action_bar_home_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();    
            }
        });
        setActionbarMenuView(R.layout.action_bar_menu_commit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCommitEvaluate();
            }
        });
        setActionbarTitle(R.string.service_evaluate);
        setActionbarShow(true);
        mEvaluateContentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit recounts the whole current text rather than applying the change delta.
                updateContentTip(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            mDoctorInfo = (ServiceBean) intent.getSerializableExtra("extra_data");
        }
        // Without a ServiceBean the activity finishes, because doCommitEvaluate reads the vip id
        // and id from mDoctorInfo.
        if (mDoctorInfo == null) {
            finish();
        }
    }

    @Override
    public void onUpdateUI(Object obj, String tag) {
        // Closes the dialog opened in doCommitEvaluate, shows a success message and finishes; obj
        // and tag are not read.
        closedLoadingDialog();
        ToastUtil.showMessage("评价成功");
        finish();
    }

    @Override
    public Object parse(String json, String tag) {
        return SickParser.parseComment(json);
    }
    
    private void doCommitEvaluate(){
        showLoadingDialog();
        User user = CASApplication.getInstance().getUserInfo();
        if(user != null){
            // Star counts are sent as decimal strings, for example "4" and "5".
            HttpsConnect2.getInstance().doComment(mDoctorInfo.getVipId(), mDoctorInfo.getId(), user.getUserId(), mBehaviorStars+"", mEffectStars+"", mEvaluateContentEt.getText().toString(), this);
        }
    }
    
    private void updateContentTip(String s){
        // With 150 characters typed the counter shows 50; text longer than 200 gives a negative
        // number.
        int currentNum = MAX_EVALUATE_INPUT_SIZE - s.length();
        mContentCountTv.setText(currentNum+"");
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
            boolean fromUser) {
        if(ratingBar == mBehaviorBar){
            // Rounds to a whole star, so 3.5 becomes 4, and writes it back so the bar shows only
            // whole stars; rounding an already whole value returns the same value.
            mBehaviorStars = Math.round(rating);
            mBehaviorBar.setRating(mBehaviorStars);
        }else if(ratingBar == mEffectBar){
            mEffectStars = Math.round(rating);
            mEffectBar.setRating(mEffectStars);
        }
    }
    
}
