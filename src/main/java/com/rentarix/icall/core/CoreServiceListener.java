package com.rentarix.icall.core;

import com.rentarix.icall.model.ContactState;
import com.rentarix.icall.model.nat.SysPacket;

import java.util.ArrayList;

/**
 * Events of the core service that the foreground screen wants to hear about.
 */
public interface CoreServiceListener {

	/** IM accounts of contacts became known or changed. */
	void onContactsStateChanged(ArrayList<ContactState.Entry> data);

	void onRequestError(int what, String errInfo);

	/** The server offers a newer client version. */
	void onUpdateVersion(SysPacket sysPacket);

	void onTriggerAction(int action);

	void onShowToast(CharSequence message);
}
