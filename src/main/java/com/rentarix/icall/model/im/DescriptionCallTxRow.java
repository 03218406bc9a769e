/*
 * Builds the sent-side row for a call summary message. It parses the message body the same way as
 * the received row, using the outgoing call layout. It recreates the view when a recycled one
 * belongs to another row type. displayChattingName is overridden to false, so sent call rows never
 * show a sender name.
 */
package com.rentarix.icall.model.im;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.rentarix.icall.R;
import com.rentarix.icall.model.BaseHolder;
import com.rentarix.icall.ui.im.ChattingItemContainer;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.ViewHolderTag;
import com.rentarix.icall.ui.im.holder.DescriptionCallViewHolder;

public class DescriptionCallTxRow extends BaseChattingRow{
	private String TAG ="DescriptionCallTxRow";
	public DescriptionCallTxRow(int type) {
        super(type);
    }

	@Override
	public int getChatViewType() {
		// The DESCRIPTION_CALL_ROW_TRANSMIT ordinal is 13, while its getId value is 14.
		return ChattingRowType.DESCRIPTION_CALL_ROW_TRANSMIT.ordinal();
	}
	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// A recycled view is reused only when its holder was built for the same row type;
		// otherwise the cast holder's type mismatch forces a fresh outgoing layout.
		if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_call_item_to);
            DescriptionCallViewHolder holder = new DescriptionCallViewHolder(mRowType);
            convertView.setTag(holder.initBaseHolder(convertView, false));
        }
        return convertView;
	}

	@Override
	public void buildChattingData(final Context context,
			 final BaseHolder baseHolder, final IMessageDetail detail,
			final int position) {
		final DescriptionCallViewHolder holder = (DescriptionCallViewHolder) baseHolder;
		IMessageDetail iMessage = detail;
		if(iMessage!=null ){
			// Same four comma-separated fields as the received row: the duration with a
			// three-character prefix dropped, then coin, grade ("1"–"3", mapping to three down to
			// one star) and description.
			String[] temp = iMessage.getMessageBody().split(",");
			if(temp[0]!=null&&temp[0].length()>=3){
				holder.tv_duration.setText(temp[0].substring(3));
			}
			if(temp.length>1&&temp[1]!=null){
				holder.tv_coin.setText(temp[1]);
			}
			if(temp.length>2&&temp[2]!=null&&temp[2].equals("1")){
				holder.iv_grade.setBackgroundResource(R.drawable.starthree);
			}else if(temp.length>2&&temp[2]!=null&&temp[2].equals("2")){
				holder.iv_grade.setBackgroundResource(R.drawable.startwo);
			}else if(temp.length>2&&temp[2]!=null&&temp[2].equals("3")){
				holder.iv_grade.setBackgroundResource(R.drawable.starone);
			}else{
				// Any grade other than "1", "2" or "3", or a missing grade, clears the star image.
				holder.iv_grade.setBackgroundResource(0);
			}
			if(temp.length>3&&temp[3]!=null){
				holder.tv_description.setText(temp[3]);
			}
			
		}
	}

	@Override
	public boolean onCreateRowContextMenu(final ContextMenu contextMenu, final View targetView,
			IMessageDetail msgInfo) {
		// The target view's tag must be a ViewHolderTag; its position becomes the menu group id,
		// so the handler can find the message.
		ViewHolderTag tag = (ViewHolderTag) targetView.getTag();
		// Adds a single copy entry with item id 1; returning false leaves further menu handling to
		// the caller.
		contextMenu.add(tag.position, 1, 0, R.string.chatting_copy);
       return false;
	}

	@Override
	protected boolean displayChattingName(ChattingUI activity) {
		return false;
	}
}
