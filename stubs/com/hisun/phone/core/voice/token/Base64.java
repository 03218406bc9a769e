/*
 * Stand-in for the IM/VoIP SDK's com.hisun.phone.core.voice.token.Base64 (the SDK can't be had):
 * standard Base64 of a byte array, on the JDK's encoder.
 */
package com.hisun.phone.core.voice.token;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
