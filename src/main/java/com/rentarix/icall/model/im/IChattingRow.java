package com.rentarix.icall.model.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.rentarix.icall.model.BaseHolder;

/**
 * A kind of row of the chat list: builds its view and fills it from a message.
 */
public interface IChattingRow {

	View buildChatView(LayoutInflater inflater, View convertView);

	void buildChattingBaseData(Context context, BaseHolder baseHolder, IMessageDetail detail, int position);

	int getChatViewType();
}
