/*
 * Maps each chat row kind to a code string and a numeric id, in received/transmitted pairs.
 * fromValue finds a constant by its code string, and the row classes report ordinal() as their
 * view type.
 */
package com.rentarix.icall.model.im;

public enum ChattingRowType {
    IMAGE_ROW_RECEIVED("C200R", 1),
    IMAGE_ROW_TRANSMIT("C200T", 2),
    FILE_ROW_RECEIVED("C1024R", 3),
    FILE_ROW_TRANSMIT("C1024T", 4),
    VOICE_ROW_RECEIVED("C60R", 5),
    VOICE_ROW_TRANSMIT("C60T", 6),
    DESCRIPTION_ROW_RECEIVED("C2000R", 7),
    DESCRIPTION_ROW_TRANSMIT("C2000T", 8),
    /**
     * The code string is kept exactly as written; fromValue matches it only by exact equality.
     */
    CHATTING_SYSTEM("C18600668603R", 9),
    CHATTING_DYEING_TEMPLATE("C729R", 10),
    VOIP_VIDEO_CALL_ROW_RECEIVED("C1912R", 11),
    VOIP_VIDEO_CALL_ROW_TRANSMIT("C1912T", 12),
    
    DESCRIPTION_CALL_ROW_RECEIVED("C205R", 13),
    DESCRIPTION_CALL_ROW_TRANSMIT("C205T", 14),
    
    DESCRIPTION_VIP_ROW_RECEIVED("C516R", 15),
    DESCRIPTION_VIP_ROW_TRANSMIT("C516T", 16),
    
    DESCRIPTION_CONTACT_ROW_RECEIVED("C423R", 17),
    DESCRIPTION_CONTACT_ROW_TRANSMIT("C423T", 18);
    
    private final Integer mId;
    private final Object mDefaultValue;

    /**
     * The code string comes first and the id second; each id is one more than the constant's
     * ordinal, for example DESCRIPTION_CALL_ROW_RECEIVED has id 13 and ordinal 12.
     */
    ChattingRowType(Object defaultValue, Integer id) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public Integer getId() {
        return mId;
    }
    
    public Object getDefaultValue() {
        return mDefaultValue;
    }
    
    /**
     * Linear search by exact string equality; it returns null when no code matches, including for
     * a null argument.
     */
    public static ChattingRowType fromValue(String value) {
    	ChattingRowType enumValue = null;
        for (ChattingRowType item : values()) {
            if (item.mDefaultValue.equals(value)) {
                enumValue = item;
                break;
            }
        }
        return enumValue;
	}
}
