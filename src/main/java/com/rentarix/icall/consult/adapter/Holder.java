/*
 * Plain holder for one icon and one text view.
 */
package com.rentarix.icall.consult.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class Holder {
	ImageView icon;
	TextView txt;
}
