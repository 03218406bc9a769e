package com.rentarix.icall.model.nat;

import com.rentarix.icall.model.Document;

/**
 * A system packet from the server, as the core service hands it to the foreground screen
 * (CoreServiceListener.onUpdateVersion); the screens take nothing from it.
 */
public class SysPacket extends Document {

	private static final long serialVersionUID = 1L;
}
