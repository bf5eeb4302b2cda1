package com.meltafen.model;

/**
 * Enums shared by the SDK and the platform API. The index is what the server and the SQLite rows
 * hold (RegType, TypeId, PayTypeId).
 */
public class EnumDT {

    /** Account types; the indexes are the reg types that Res.regTypeText names. */
    public enum ENUserType {
        Platform(1),
        Guest(1000),
        Facebook(1001);

        public final int index;

        ENUserType(int index) {
            this.index = index;
        }

        /** The type of a stored RegType; an unknown one is an account/password login. */
        public static ENUserType getValue(int index) {
            for (ENUserType type : values()) {
                if (type.index == index) {
                    return type;
                }
            }
            return Platform;
        }
    }

    /** Payment channels. */
    public enum ENPayTypeId {
        Googleplay(36);

        public final int index;

        ENPayTypeId(int index) {
            this.index = index;
        }

        /** Formatted into requests as "PayTypeId=%s", so it reads as the index there too. */
        @Override
        public String toString() {
            return String.valueOf(index);
        }
    }
}
