package com.talvarex.test5;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int stone4=0x7f020001;
        public static final int stone5=0x7f020002;
        public static final int stone5f=0x7f020003;
        public static final int stone6=0x7f020004;
        public static final int stonef=0x7f020005;
    }
    public static final class id {
        public static final int scene1Holder=0x7f070000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class raw {
        public static final int back_mp3=0x7f040000;
        public static final int boat_obj_norm=0x7f040001;
        public static final int boat_obj_texture=0x7f040002;
        public static final int boat_obj_vert=0x7f040003;
        public static final int door_mp3=0x7f040004;
        public static final int door_obj_norm=0x7f040005;
        public static final int door_obj_texture=0x7f040006;
        public static final int door_obj_vert=0x7f040007;
        public static final int engin_mp3=0x7f040008;
        public static final int exp_mp3=0x7f040009;
        public static final int frag_fragment=0x7f04000a;
        public static final int frag_shader=0x7f04000b;
        public static final int m1_obj_norm=0x7f04000c;
        public static final int m1_obj_texture=0x7f04000d;
        public static final int m1_obj_vert=0x7f04000e;
        public static final int m1_rocket_obj_norm=0x7f04000f;
        public static final int m1_rocket_obj_texture=0x7f040010;
        public static final int m1_rocket_obj_vert=0x7f040011;
        public static final int m1_weel_obj_norm=0x7f040012;
        public static final int m1_weel_obj_texture=0x7f040013;
        public static final int m1_weel_obj_vert=0x7f040014;
        public static final int map2_obj_norm=0x7f040015;
        public static final int map2_obj_texture=0x7f040016;
        public static final int map2_obj_vert=0x7f040017;
        public static final int map_fragment=0x7f040018;
        public static final int map_shader=0x7f040019;
        public static final int maplight_fragment=0x7f04001a;
        public static final int maplight_shader=0x7f04001b;
        public static final int menu_fragment=0x7f04001c;
        public static final int menu_obj_norm=0x7f04001d;
        public static final int menu_obj_texture=0x7f04001e;
        public static final int menu_obj_vert=0x7f04001f;
        public static final int menu_shader=0x7f040020;
        public static final int pb_mp3=0x7f040021;
        public static final int rf_mp3=0x7f040022;
        public static final int rocket2_obj_norm=0x7f040023;
        public static final int rocket2_obj_texture=0x7f040024;
        public static final int rocket2_obj_vert=0x7f040025;
        public static final int rocket3_obj_norm=0x7f040026;
        public static final int rocket3_obj_texture=0x7f040027;
        public static final int rocket3_obj_vert=0x7f040028;
        public static final int rocket4_obj_norm=0x7f040029;
        public static final int rocket4_obj_texture=0x7f04002a;
        public static final int rocket4_obj_vert=0x7f04002b;
        public static final int rocket_obj_norm=0x7f04002c;
        public static final int rocket_obj_texture=0x7f04002d;
        public static final int rocket_obj_vert=0x7f04002e;
        public static final int sky_obj_norm=0x7f04002f;
        public static final int sky_obj_texture=0x7f040030;
        public static final int sky_obj_vert=0x7f040031;
        public static final int white2_obj_norm=0x7f040032;
        public static final int white2_obj_texture=0x7f040033;
        public static final int white2_obj_vert=0x7f040034;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
    }
}
