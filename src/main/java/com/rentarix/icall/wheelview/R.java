package com.rentarix.icall.wheelview;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090016;
        public static final int activity_vertical_margin=0x7f090017;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020508;
        public static final int icall_wheel_bg=0x7f02050c;
        public static final int icall_wheel_val=0x7f02050d;
    }
    public static final class id {
        public static final int tempValue=0x7f0b0521;
        public static final int wheelview=0x7f0b0168;
    }
    public static final class layout {
        public static final int activity_main=0x7f030033;
        public static final int icall_wheel_view_item=0x7f030146;
    }
    public static final class string {
        public static final int action_settings=0x7f0c0017;
        public static final int app_name=0x7f0c000d;
        public static final int hello_world=0x7f0c0016;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d007f;
        public static final int AppTheme=0x7f0d0080;
    }
}
