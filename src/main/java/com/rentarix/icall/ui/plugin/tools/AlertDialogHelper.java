/*
 * Helpers for building a choice dialog made of text rows. show configures a non-cancelable alert
 * with a title and a cancel button, and inflates the switch layout with its tips text hidden.
 * createTextViewItem builds one clickable row from the radio item layout without attaching it to a
 * parent.
 */
package com.rentarix.icall.ui.plugin.tools;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.icall.R;
import com.rentarix.icall.dialog.CCPAlertBuilder;

public class AlertDialogHelper {

    public static  void show(Context mContext, int[] titles) {
                CCPAlertBuilder chooseAlertBuilder = new CCPAlertBuilder(mContext);
                chooseAlertBuilder.setCancleble(false)
                .setTitle(R.string.contact_select_phone_num)
                .setNegativeButton(R.string.dialog_cancel_button, null);
        
                View contanier =  View.inflate(mContext, R.layout.ccp_alert_switch, null);
                View viewById = contanier.findViewById(R.id.tips_tv);
                viewById.setVisibility(View.GONE);
                LinearLayout switch_container = (LinearLayout) contanier.findViewById(R.id.switcher_container);
        for(int title : titles){
        }
    }

    public static TextView createTextViewItem(Context context, int res, View.OnClickListener click) {
        // Passes -1 as the text size, so the row keeps the size set in the layout and gets no tag.
        return appendItemView(context, null, res, -1, click);
    }
    
    private static TextView appendItemView(Context context, LinearLayout parent,
            int res, float textSize, View.OnClickListener click) {
        TextView item = (TextView) View.inflate(context, R.layout.radio_btn_item, null);
        item.setText(res);
        // -1 is the marker for keeping the layout's text size. Any other value is applied and also
        // stored as the view's tag, boxed as a Float.
        if(textSize != -1) {
            item.setTextSize(textSize);
            item.setTag(textSize);
        }
        // With a null parent the view is returned detached, and the caller places it.
        if(parent != null) {
            parent.addView(item);
        }
        item.setOnClickListener(click);
        return item;
    }
}
