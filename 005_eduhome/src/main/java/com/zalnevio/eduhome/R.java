package com.zalnevio.eduhome;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int default_bg=0x7f020001;
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int RelativeLayout1=0x7f08000a;
        public static final int action_settings=0x7f080013;
        public static final int countTF=0x7f080002;
        public static final int delBtn=0x7f080012;
        public static final int desktopBtn=0x7f080006;
        public static final int devBtn=0x7f080001;
        public static final int devInput=0x7f08000e;
        public static final int devModelTF=0x7f080003;
        public static final int eduQRImg=0x7f080008;
        public static final int homeGridView=0x7f080000;
        public static final int icon_item=0x7f08000b;
        public static final int infBtn=0x7f080005;
        public static final int label_item=0x7f08000c;
        public static final int pckImg=0x7f08000f;
        public static final int pckManaBtn=0x7f080004;
        public static final int pck_list_view=0x7f080009;
        public static final int pckname=0x7f080010;
        public static final int pcksize=0x7f080011;
        public static final int tips=0x7f08000d;
        public static final int viewRightBtn=0x7f080007;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_pck_manage=0x7f030001;
        public static final int app_item=0x7f030002;
        public static final int dialogview=0x7f030003;
        public static final int pck_list_item=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int dev_btn=0x7f060002;
        public static final int hello_world=0x7f060003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
        public static final int OverlayDialog=0x7f050002;
        public static final int edittext_style1=0x7f050003;
    }
}
