/*
 * Hosts a SearchUI fragment in the search_contact_result container and passes the
 * search_contact_input field's text to its onTextChange, so the fragment gets the whole current
 * text on every keystroke.
 */
package com.rentarix.icall.ui.contact;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.fragment.SearchUI;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.ui.CASActivity;

/**
 * Searching doctors on the server (SearchUI) by the text typed; onUpdateUI ignores every document
 * it receives.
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
		// the doctors the server finds for the text typed
		SearchUI restored = (SearchUI) getSupportFragmentManager().findFragmentById(R.id.search_contact_result);
		// After a recreation the fragment manager already holds the earlier SearchUI, so it is
		// reused; adding a new one each time would stack a second fragment in the same container.
		final SearchUI doctors = restored != null ? restored : new SearchUI();
		if (restored == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.search_contact_result, doctors).commit();
		}
		((EditText) findViewById(R.id.search_contact_input)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				doctors.onTextChange(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	
	
	
}
