/*
 * Builds the received-side row for a shared contact card. buildChatView inflates the incoming
 * contact layout. buildChattingData connects the card area to the ChattingUI adapter's shared
 * click and long-click listeners and fills in name, duty, hospital and head photo. Those come from
 * the comma-separated message body. The view type is the DESCRIPTION_CONTACT_ROW_RECEIVED ordinal,
 * and no context menu items are added.
 */
package com.rentarix.icall.model.im;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.model.BaseHolder;
import com.rentarix.icall.ui.im.ChattingItemContainer;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.ViewHolderTag;
import com.rentarix.icall.ui.im.holder.DescriptionContactViewHolder;
import com.rentarix.icall.utils.LogUtil;

public class DescriptionContactRxRow extends BaseChattingRow{

	
	private String TAG = "DescriptionContactRxRow";
	public DescriptionContactRxRow(int type) {
        super(type);
    }

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		LogUtil.i(TAG, "buildChatView");
		// Only a null convertView triggers inflation; a non-null one is reused without checking
		// its holder type.
		if (convertView == null) {
	           convertView = new ChattingItemContainer(inflater, R.layout.chatting_contact_item_from);
	           LogUtil.i(TAG, "mRowType");
	           DescriptionContactViewHolder holder = new DescriptionContactViewHolder(mRowType);
	           convertView.setTag(holder.initBaseHolder(convertView, true));
	       }
	       return convertView;
	}
	
	@Override
	public void buildChattingData(Context context, BaseHolder baseHolder,
			IMessageDetail detail, int position) {
		DescriptionContactViewHolder holder = (DescriptionContactViewHolder) baseHolder;
		// Type 10 in the tag lets the adapter's shared listeners tell a contact-card tap apart
		// from other tagged views, with the message and position attached.
		ViewHolderTag holderTag = ViewHolderTag.createTag(detail, 10, position);
    	holder.ll_contact.setTag(holderTag);
    	// The listeners come from the activity's adapter, so the context passed in must be a
    	// ChattingUI.
    	holder.ll_contact.setOnClickListener(((ChattingUI) context).getAdapterForce(false).getOnClickListener());
    	holder.ll_contact.setOnLongClickListener(((ChattingUI) context).getAdapterForce(false).getOnLongClickListener());

		IMessageDetail iMessage = detail;
		if(iMessage!=null ){
			// Body fields used are name (0), photo URL (2), duty (3) and hospital (4); field 1 is
			// skipped. For example "Ann,x,u,Nurse,North" shows Ann, Nurse and North and loads
			// photo u.
			String[] temp = iMessage.getMessageBody().split(",");
			// With fewer than three fields the URL is null, and inflateHead shows the
			// default_photo2 placeholder.
			String  url = temp.length>2?temp[2]:null;
			if(temp[0]!=null){
				holder.tv_name.setText(temp[0]);
			}else{
				holder.tv_name.setText("未知");
			}
			// A missing duty or hospital field is shown as "未知" rather than left blank.
			if(temp.length>3&&temp[3]!=null){
				holder.tv_duty.setText(temp[3]);
			}else{
				holder.tv_duty.setText("未知");
			}
			if(temp.length>4&&temp[4]!=null){
				holder.tv_hospital.setText(temp[4]);
			}else{
				holder.tv_hospital.setText("未知");
			}
			CacheManager.inflateHead(url,holder.iv_head, R.drawable.default_photo2,  true);
		}
		mChattingAvatarClickable = true;
	}

	@Override
	public int getChatViewType() {
		return ChattingRowType.DESCRIPTION_CONTACT_ROW_RECEIVED.ordinal();
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu contextMenu,
			View targetView, IMessageDetail detail) {
		// Returns false without adding anything, so a long press offers no row menu; the card's
		// own long-click listener is set in buildChattingData.
		return false;
	}

}
