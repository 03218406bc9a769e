/*
 * Hosts SetPriceOnProjectFragment in the consult_content container and passes it this activity's
 * intent extras. The action-bar arrow finishes the activity. replaceFragment reuses a fragment
 * already registered under its tag, or creates a new one, and then commits the replace.
 */
package com.rentarix.icall.consult.activity;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.fragment.BannerFragment;
import com.rentarix.icall.consult.fragment.SetPriceOnProjectFragment;

public class SetPriceOnProjectActivity extends AbstractActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.activity_public_fragment;
    }

    @Override
    protected void bindView() {
        setActionbarIcon(false);
        setActionbarArrowView(true);
        replaceFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home arrow enabled in bindView arrives as android.R.id.home and closes the
            // screen; other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void replaceFragment() {
        // The tag is BannerFragment's simple name even though the content is
        // SetPriceOnProjectFragment; the lookup and the replace both use this tag, so a fragment
        // the manager already holds under it is reused instead of being rebuilt from the extras.
        String tag = BannerFragment.class.getSimpleName();
        Fragment curFragemnt = getSupportFragmentManager().findFragmentByTag(
                tag);
        if (curFragemnt == null){
            curFragemnt = SetPriceOnProjectFragment.newInstance(this,
                    getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.consult_content, curFragemnt, tag).commit();
    }

}
