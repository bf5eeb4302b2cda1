package com.my.sdk.core.http;

/**
 * A plain-text request body.
 */
public class TextBody {
    final String content;

    public TextBody(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }
}
