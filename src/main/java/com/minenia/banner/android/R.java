package com.minenia.banner.android;

public final class R {
    public static final class drawable {
        public static final int cruise_banner=0x7f0200c8;
    }
    public static final class id {
        public static final int imgBanner=0x7f050062;
        public static final int loBannerFrame=0x7f050061;
    }
    public static final class layout {
        public static final int banner_view=0x7f03001a;
    }
}
