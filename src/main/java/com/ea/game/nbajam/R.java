package com.ea.game.nbajam;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int icon170sx=0x7f020001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int icon_name=0x7f040001;
        public static final int xperiaplayoptimized_content=0x7f040002;
    }
    public static final class style {
        public static final int Theme_NoBackgroundFullscreen=0x7f030000;
    }
}
