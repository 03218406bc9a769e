/*
 * Shows a fixed set of emoji in a seven-column grid and types the tapped one into the EditText
 * given through setInput. The constructor turns each code point in EMOJI into a String once, and
 * those strings back an ArrayAdapter. The click listener reads the tapped string back from the
 * adapter and inserts it into the input's text. Until setInput is called, taps do nothing.
 */
package com.rentarix.icall.ui.base.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Grid of emoji; a tap inserts the emoji at the cursor of the chat input.
 */
public class SmileyPanel extends GridView {

	/** name of the footer's default bottom panel, the plug-in (attachment) panel */
	public static final String APP_PANEL_NAME_DEFAULT = "AppPanel";
	/** name of this panel */
	public static final String SMILEY_PANEL_NAME = "SmileyPanel";

	/**
	 * Unicode code points; Character.toChars turns any above 0xFFFF into a surrogate pair, so one
	 * emoji may be a two-char String.
	 */
	private static final int[] EMOJI = { 0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F609,
			0x1F60A, 0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F622, 0x1F62D, 0x1F631, 0x1F620, 0x1F44D,
			0x1F44C, 0x1F64F, 0x1F4AA, 0x1F339, 0x2764 };

	private EditText mInput;

	public SmileyPanel(Context context) {
		this(context, null);
	}

	public SmileyPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		String[] items = new String[EMOJI.length];
		for (int i = 0; i < EMOJI.length; i++) {
			items[i] = new String(Character.toChars(EMOJI[i]));
		}
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setGravity(Gravity.CENTER);
				return tv;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mInput != null) {
					String emoji = (String) parent.getItemAtPosition(position);
					// With no cursor the selection start is -1, and clamping it to 0 puts the
					// emoji at the front instead of passing a negative index to insert.
					int start = Math.max(mInput.getSelectionStart(), 0);
					mInput.getText().insert(start, emoji);
				}
			}
		});
	}

	/** the edit box the emoji go into */
	public void setInput(EditText input) {
		mInput = input;
	}
}
