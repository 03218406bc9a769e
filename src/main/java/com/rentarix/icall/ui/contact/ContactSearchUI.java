package com.rentarix.icall.ui.contact;

import android.os.Bundle;

import com.rentarix.icall.R;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.CASActivity;

/**
 * Screen shell that only supplies its layout; onUpdateUI ignores every document it receives.
 */
public class ContactSearchUI extends CASActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.search_contact;
	}

	@Override
	protected void onUpdateUI(Document document){
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	
	
}
