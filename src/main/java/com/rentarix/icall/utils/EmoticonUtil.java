package com.rentarix.icall.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticons of the chat (Unicode emoji), loaded once.
 */
public class EmoticonUtil {

	private static final int FIRST_EMOJI = 0x1F600;
	private static final int LAST_EMOJI = 0x1F64F;

	private static EmoticonUtil instance;

	private final List<String> mEmojis = new ArrayList<String>();

	public static synchronized EmoticonUtil getInstace() {
		if (instance == null) {
			instance = new EmoticonUtil();
		}
		return instance;
	}

	/** Loads the emoticons if that has not been done yet. */
	public static void initEmoji() {
		EmoticonUtil util = getInstace();
		synchronized (util) {
			if (util.mEmojis.isEmpty()) {
				for (int cp = FIRST_EMOJI; cp <= LAST_EMOJI; cp++) {
					util.mEmojis.add(new String(Character.toChars(cp)));
				}
			}
		}
	}

	public synchronized int getEmojiSize() {
		return mEmojis.size();
	}
}
