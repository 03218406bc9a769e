/*
 * Test screen: its button registers a fixed phone number through ContactService with 0 as the last
 * argument. For request key 101018, onUpdateUI casts the returned data list into a local variable.
 */
package com.rentarix.icall.ui;

import android.os.Bundle;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.core.ContactService;
import com.rentarix.icall.model.Document;

import java.util.ArrayList;

public class MainActivity extends CASActivity {

    @Override
    protected void onUpdateUI(Document document) throws Exception {
        if("101018".equals(document.getRequestKey())) {
            ArrayList<? extends Document> dataList = (ArrayList) document.getDataList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactService.getInstance().doRegister(MainActivity.this,"13000000000",0);
            }
        });
    }
}
