/*
 * Shows an about screen with the app version, plus rows that open AppUpdaterUI,
 * VersionWebviewActivity, WeiGuanWeb and the service policy page through CCPAppManager. The action bar is
 * hidden, and the back row finishes the activity.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.plugin.updater.AppUpdaterUI;
import com.rentarix.icall.utils.Global;

public class ICallAboutActivity extends AbstractActivity implements View.OnClickListener{
    private TextView mVersion;

    @Override
    protected int getLayoutID() {
        return R.layout.layout_icall_about;
    }

    @Override
    protected void bindView() {
        setActionbar(false);
		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.layoutVerDec).setOnClickListener(this);
		findViewById(R.id.layoutVersion).setOnClickListener(this);
		findViewById(R.id.layoutWeiGuan).setOnClickListener(this);
		findViewById(R.id.layoutPolicy).setOnClickListener(this);
		mVersion = (TextView) findViewById(R.id.txtVersion);
    	// Concatenating with "" turns whatever Global.getVersion returns into text for setText.
    	mVersion.setText("" + Global.getVersion());
    }
    
	@Override
	public void onClick(View v) {
		// A case runs only for a view that has this activity as its click listener, and bindView
		// sets that listener on five rows.
		switch (v.getId()) {
		case R.id.layoutBack:
				finish();
			break;
		case R.id.layoutVersion:
		    Intent intent1 = new Intent(this,AppUpdaterUI.class);
		    startActivity(intent1);
			break;
		case R.id.layoutVerDec:
            Intent intent2 = new Intent(this,VersionWebviewActivity.class);
            startActivity(intent2);
			break;
        case R.id.layoutWeiGuan:
            startActivity(new Intent(this, WeiGuanWeb.class));
            break;
        case R.id.layoutPolicy:
        	CCPAppManager.startServiceProWebActivity(this);
        	break;
		default:
			break;
		}
	}

}
