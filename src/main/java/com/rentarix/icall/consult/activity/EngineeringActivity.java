/*
 * Switches the app between the released, test and development server sets and stores the choice in
 * SCConfig. onCreate reads the saved "private_cloud" value and checks the matching radio button.
 * Every check change writes four keys at once: the cloud name and the icall, consult and file
 * server addresses. All four come from the string resources of the chosen set. The exit button and
 * the action bar home item both just close the screen.
 */
package com.rentarix.icall.consult.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.util.SCConfig;
import com.rentarix.icall.utils.ToastUtil;

public class EngineeringActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup mGroupPanel;
    private RadioButton mReleasedBt;
    private RadioButton mTestBt;
    private RadioButton mDevelopBt;
    private Button mExitBt;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_test);

        mGroupPanel = (RadioGroup) findViewById(R.id.group_panel);
        mReleasedBt = (RadioButton) findViewById(R.id.release_bt);
        mTestBt = (RadioButton) findViewById(R.id.test_bt);
        mDevelopBt = (RadioButton) findViewById(R.id.dev_bt);
        mExitBt = (Button) findViewById(R.id.exit_bt);

        mGroupPanel.setOnCheckedChangeListener(this);

        // The listener is already attached, so checking a button here fires onCheckedChanged and
        // rewrites all four keys for that set. An empty saved value therefore stores the
        // development set when the screen first opens. A value that matches none of the three
        // leaves every button unchecked and writes nothing.
        String cloud = SCConfig.getString("private_cloud");
        if (getString(R.string.icall_private_cloud_released).equals(cloud)) {
        	mReleasedBt.setChecked(true);
        } else if (getString(R.string.icall_private_cloud_test).equals(cloud)) {
        	mTestBt.setChecked(true);
        } else if (getString(R.string.icall_private_cloud_dev).equals(cloud)) {
        	mDevelopBt.setChecked(true);
        } else if (TextUtils.isEmpty(cloud)) {
        	mDevelopBt.setChecked(true);
        }

        mExitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any exception raised while writing is shown as a toast with its text, and the screen
		// stays open.
		try {
			switch (checkedId) {
			case R.id.release_bt:
				SCConfig.putString("private_cloud", getString(R.string.icall_private_cloud_released));
				SCConfig.putString("icall_server", getString(R.string.icall_server_address_released));
				SCConfig.putString("consult_server", getString(R.string.web_server_address_released));
				SCConfig.putString("file_server", getString(R.string.file_server_address_released));
				
				break;
				
			case R.id.test_bt:
				SCConfig.putString("private_cloud", getString(R.string.icall_private_cloud_test));
				SCConfig.putString("icall_server", getString(R.string.icall_server_address_test));
				SCConfig.putString("consult_server", getString(R.string.web_server_address_test));
				SCConfig.putString("file_server", getString(R.string.file_server_address_test));
				
				break;
				
			case R.id.dev_bt:
				SCConfig.putString("private_cloud", getString(R.string.icall_private_cloud_dev));
				SCConfig.putString("icall_server", getString(R.string.icall_server_address_dev));
				SCConfig.putString("consult_server", getString(R.string.web_server_address_dev));
				SCConfig.putString("file_server", getString(R.string.file_server_address_dev));
				
				break;
			}
		} catch (Exception e) {
			ToastUtil.showMessage(e.toString());
		}
	}

}
