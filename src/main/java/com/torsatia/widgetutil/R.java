package com.torsatia.widgetutil;

public final class R {
    public static final class dimen {
        public static final int widget_image_margin=0x7f050001;
        public static final int widget_margin=0x7f050000;
    }
    public static final class id {
        public static final int widget_image=0x7f0b001e;
    }
    public static final class layout {
        public static final int widgetutil=0x7f030005;
    }
    public static final class xml {
        public static final int widgetutilprovider=0x7f040001;
    }
}
