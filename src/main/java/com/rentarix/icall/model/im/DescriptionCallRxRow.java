/*
 * Builds the received-side row for a call summary message. buildChatView inflates the incoming
 * call layout and attaches a DescriptionCallViewHolder. buildChattingData splits the
 * comma-separated message body into duration, coin count, star grade and description text. Its
 * view type is the DESCRIPTION_CALL_ROW_RECEIVED ordinal, and it offers no context menu.
 */
package com.rentarix.icall.model.im;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.model.BaseHolder;
import com.rentarix.icall.ui.im.ChattingItemContainer;
import com.rentarix.icall.ui.im.holder.DescriptionCallViewHolder;
import com.rentarix.icall.utils.LogUtil;

public class DescriptionCallRxRow extends BaseChattingRow{
	private String TAG = "DescriptionCallRxRow";
	public DescriptionCallRxRow(int type) {
        super(type);
    }

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		LogUtil.i(TAG, "buildChatView");
		// A new container is built only when no view is given; any non-null convertView is
		// returned as is, with no holder type check.
		if (convertView == null) {
	           convertView = new ChattingItemContainer(inflater, R.layout.chatting_call_item_from);
	           LogUtil.i(TAG, "mRowType");
	           DescriptionCallViewHolder holder = new DescriptionCallViewHolder(mRowType);
	           // true marks the holder as the incoming variant; the transmit rows pass false.
	           convertView.setTag(holder.initBaseHolder(convertView, true));
	       }
	       return convertView;
	}
	
	@Override
	public void buildChattingData(Context context, BaseHolder baseHolder,
			IMessageDetail detail, int position) {
		DescriptionCallViewHolder holder = (DescriptionCallViewHolder) baseHolder;
		IMessageDetail iMessage = detail;
		if(iMessage!=null ){
			// Body fields by index are duration, coin, grade and description; for example
			// "abc05:12,30,2,ok" shows "05:12", "30", two stars and "ok".
			String[] temp = iMessage.getMessageBody().split(",");
			if(temp[0]!=null&&temp[0].length()>=3){
				// The first three characters of field 0 are dropped; a field shorter than three
				// characters leaves the duration text unchanged.
				holder.tv_duration.setText(temp[0].substring(3));
			}
			// Each later field is set only if present, so a shorter body leaves those views with
			// their existing text.
			if(temp.length>1&&temp[1]!=null){
				holder.tv_coin.setText(temp[1]);
			}
			// Grade "1" maps to three stars and "3" to one; any other value clears the
			// background.
			if(temp.length>2&&temp[2]!=null&&temp[2].equals("1")){
				holder.iv_grade.setBackgroundResource(R.drawable.starthree);
			}else if(temp.length>2&&temp[2]!=null&&temp[2].equals("2")){
				holder.iv_grade.setBackgroundResource(R.drawable.startwo);
			}else if(temp.length>2&&temp[2]!=null&&temp[2].equals("3")){
				holder.iv_grade.setBackgroundResource(R.drawable.starone);
			}else{
				holder.iv_grade.setBackgroundResource(0);
			}
			if(temp.length>3&&temp[3]!=null){
				holder.tv_description.setText(temp[3]);
			}
			
		}
		mChattingAvatarClickable = true;
	}

	@Override
	public int getChatViewType() {
		// The ordinal, not getId, is the value returned as the view type.
		return ChattingRowType.DESCRIPTION_CALL_ROW_RECEIVED.ordinal();
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu contextMenu,
			View targetView, IMessageDetail detail) {
		// false with nothing added means a long press on this row shows no menu items.
		return false;
	}

}
