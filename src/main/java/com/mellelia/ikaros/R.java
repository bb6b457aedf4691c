package com.mellelia.ikaros;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int bg_bar=0x7f020001;
        public static final int bg_dock=0x7f020002;
        public static final int bg_guild=0x7f020003;
        public static final int bg_gvg_battle=0x7f020004;
        public static final int bg_kotou=0x7f020005;
        public static final int bg_mypage=0x7f020006;
        public static final int bg_mypage_00=0x7f020007;
        public static final int bg_mypage_01=0x7f020008;
        public static final int bg_mypage_02=0x7f020009;
        public static final int bg_mypage_03=0x7f02000a;
        public static final int bg_room=0x7f02000b;
        public static final int bg_story=0x7f02000c;
        public static final int bg_title=0x7f02000d;
        public static final int btn_bosyuu=0x7f02000e;
        public static final int btn_bosyuu_on=0x7f02000f;
        public static final int btn_code=0x7f020010;
        public static final int btn_code_on=0x7f020011;
        public static final int btn_crystal=0x7f020012;
        public static final int btn_crystal_on=0x7f020013;
        public static final int btn_dock=0x7f020014;
        public static final int btn_dock_on=0x7f020015;
        public static final int btn_friend=0x7f020016;
        public static final int btn_friend_on=0x7f020017;
        public static final int btn_help=0x7f020018;
        public static final int btn_help_on=0x7f020019;
        public static final int btn_item=0x7f02001a;
        public static final int btn_item_on=0x7f02001b;
        public static final int btn_jisseki=0x7f02001c;
        public static final int btn_jisseki_on=0x7f02001d;
        public static final int btn_kantaisen=0x7f02001e;
        public static final int btn_kantaisen_on=0x7f02001f;
        public static final int btn_keijiban=0x7f020020;
        public static final int btn_keijiban_on=0x7f020021;
        public static final int btn_kisyuhen=0x7f020022;
        public static final int btn_kisyuhen_on=0x7f020023;
        public static final int btn_koukan=0x7f020024;
        public static final int btn_koukan_on=0x7f020025;
        public static final int btn_mission=0x7f020026;
        public static final int btn_mission_on=0x7f020027;
        public static final int btn_present=0x7f020028;
        public static final int btn_present_on=0x7f020029;
        public static final int btn_profile=0x7f02002a;
        public static final int btn_profile_on=0x7f02002b;
        public static final int btn_sendan=0x7f02002c;
        public static final int btn_sendan_on=0x7f02002d;
        public static final int btn_senin=0x7f02002e;
        public static final int btn_senin_on=0x7f02002f;
        public static final int btn_settei=0x7f020030;
        public static final int btn_settei_on=0x7f020031;
        public static final int btn_shop=0x7f020032;
        public static final int btn_shop_on=0x7f020033;
        public static final int btn_sns=0x7f020034;
        public static final int btn_sns_on=0x7f020035;
        public static final int btn_syoukai=0x7f020036;
        public static final int btn_syoukai_on=0x7f020037;
        public static final int btn_tanmatsu=0x7f020038;
        public static final int btn_tanmatsu_on=0x7f020039;
        public static final int btn_tassei=0x7f02003a;
        public static final int btn_tassei_on=0x7f02003b;
        public static final int btn_totalwar=0x7f02003c;
        public static final int btn_totalwar_on=0x7f02003d;
        public static final int home=0x7f02003e;
        public static final int home_on=0x7f02003f;
        public static final int icon_new=0x7f020040;
        public static final int info=0x7f020041;
        public static final int info_on=0x7f020042;
        public static final int loadingbar1=0x7f020043;
        public static final int loadingbar10=0x7f020044;
        public static final int loadingbar11=0x7f020045;
        public static final int loadingbar12=0x7f020046;
        public static final int loadingbar13=0x7f020047;
        public static final int loadingbar14=0x7f020048;
        public static final int loadingbar15=0x7f020049;
        public static final int loadingbar16=0x7f02004a;
        public static final int loadingbar17=0x7f02004b;
        public static final int loadingbar18=0x7f02004c;
        public static final int loadingbar19=0x7f02004d;
        public static final int loadingbar2=0x7f02004e;
        public static final int loadingbar20=0x7f02004f;
        public static final int loadingbar21=0x7f020050;
        public static final int loadingbar22=0x7f020051;
        public static final int loadingbar23=0x7f020052;
        public static final int loadingbar24=0x7f020053;
        public static final int loadingbar3=0x7f020054;
        public static final int loadingbar4=0x7f020055;
        public static final int loadingbar5=0x7f020056;
        public static final int loadingbar6=0x7f020057;
        public static final int loadingbar7=0x7f020058;
        public static final int loadingbar8=0x7f020059;
        public static final int loadingbar9=0x7f02005a;
        public static final int loadinglabel=0x7f02005b;
        public static final int menu=0x7f02005c;
        public static final int menu_bg=0x7f02005d;
        public static final int menu_line=0x7f02005e;
        public static final int menu_on=0x7f02005f;
        public static final int presentbox=0x7f020060;
        public static final int presentbox2=0x7f020061;
        public static final int presentbox2_on=0x7f020062;
        public static final int presentbox_on=0x7f020063;
        public static final int text_etc=0x7f020064;
        public static final int text_item=0x7f020065;
        public static final int text_main=0x7f020066;
        public static final int text_social=0x7f020067;
        public static final int tsuushin_1=0x7f020068;
        public static final int tsuushin_2=0x7f020069;
        public static final int tsuushin_3=0x7f02006a;
        public static final int tsuushin_4=0x7f02006b;
        public static final int window_close=0x7f02006c;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f050000;
    }
    public static final class string {
        public static final int app_id=0x7f030000;
        public static final int app_name=0x7f030001;
    }
    public static final class style {
        public static final int UnityThemeSelector=0x7f040000;
    }
}
