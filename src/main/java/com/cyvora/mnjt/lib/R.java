package com.cyvora.mnjt.lib;

@SuppressWarnings("all")
public final class R {

    private R() {
        // Private constructor to prevent instantiation.
    };

    public static final class style {
        public static final int BaseUnityTheme = 2131755238;
        public static final int UnityThemeSelector = 2131755559;
        public static final int UnityThemeSelector_Translucent = 2131755560;

        private style() {
        }
    }
}
