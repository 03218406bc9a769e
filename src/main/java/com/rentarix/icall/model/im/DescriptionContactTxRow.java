/*
 * Builds the sent-side row for a shared contact card. It mirrors the received row's tagging,
 * listener wiring and body parsing, but uses the outgoing contact layout. It rebuilds a recycled
 * view whose holder type does not match. displayChattingName returns false, so the sender name is
 * always hidden.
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

public class DescriptionContactTxRow extends BaseChattingRow{
	private String TAG = "DescriptionCallTxRow";
	public DescriptionContactTxRow(int type) {
        super(type);
    }

	@Override
	public int getChatViewType() {
		// The DESCRIPTION_CONTACT_ROW_TRANSMIT ordinal is 17; its getId value is 18.
		return ChattingRowType.DESCRIPTION_CONTACT_ROW_TRANSMIT.ordinal();
	}
	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// Reuses a recycled view only when its holder type equals mRowType; otherwise it inflates
		// the outgoing contact layout, with false marking the sent variant.
		if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_contact_item_to);
            DescriptionContactViewHolder holder = new DescriptionContactViewHolder(mRowType);
            convertView.setTag(holder.initBaseHolder(convertView, false));
        }
        return convertView;
	}

	@Override
	public void buildChattingData(final Context context,
			 final BaseHolder baseHolder, final IMessageDetail detail,
			final int position) {
		final DescriptionContactViewHolder holder = (DescriptionContactViewHolder) baseHolder;
		// Same tag type 10 as the received row, so the adapter's shared click and long-click
		// handlers treat sent and received cards alike.
		ViewHolderTag holderTag = ViewHolderTag.createTag(detail, 10, position);
		holder.ll_contact.setTag(holderTag);
		holder.ll_contact.setOnClickListener(((ChattingUI) context).getAdapterForce(false).getOnClickListener());
		holder.ll_contact.setOnLongClickListener(((ChattingUI) context).getAdapterForce(false).getOnLongClickListener());
		IMessageDetail iMessage = detail;
		if(iMessage!=null ){
			// Fields: 0 is the name, 2 the photo URL, 3 the duty and 4 the hospital; when field 3
			// or 4 is absent, "未知" is shown.
			String[] temp = iMessage.getMessageBody().split(",");
			String  url = temp.length>2?temp[2]:null;
			if(temp[0]!=null){
				holder.tv_name.setText(temp[0]);
			}else{
				holder.tv_name.setText("未知");
			}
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
	public boolean onCreateRowContextMenu(final ContextMenu contextMenu, final View targetView,
			IMessageDetail msgInfo) {
		// The tag is read but no menu entries are added; returning false leaves the menu empty for
		// this row.
		ViewHolderTag tag = (ViewHolderTag) targetView.getTag();
		return false;
	}

	@Override
	protected boolean displayChattingName(ChattingUI activity) {
		return false;
	}
}
