package com.my.sdk.stpush.open;

/**
 * A push tag; its name may contain none of TAG_ILLEGAL.
 */
public class Tag {
    /**
     * Characters a tag or alias name may not contain: the tag separator among them.
     */
    public static final String TAG_ILLEGAL = ",";

    private final String name;

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
