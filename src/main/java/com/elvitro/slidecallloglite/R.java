package com.elvitro.slidecallloglite;

public final class R {
    public static final class anim {
        public static final int disappear=0x7f040000;
        public static final int grow_from_bottom=0x7f040001;
        public static final int grow_from_bottomleft_to_topright=0x7f040002;
        public static final int grow_from_bottomright_to_topleft=0x7f040003;
        public static final int grow_from_top=0x7f040004;
        public static final int grow_from_topleft_to_bottomright=0x7f040005;
        public static final int grow_from_topright_to_bottomleft=0x7f040006;
        public static final int pump_bottom=0x7f040007;
        public static final int pump_top=0x7f040008;
        public static final int rail=0x7f040009;
        public static final int shrink_from_bottom=0x7f04000a;
        public static final int shrink_from_bottomleft_to_topright=0x7f04000b;
        public static final int shrink_from_bottomright_to_topleft=0x7f04000c;
        public static final int shrink_from_top=0x7f04000d;
        public static final int shrink_from_topleft_to_bottomright=0x7f04000e;
        public static final int shrink_from_topright_to_bottomleft=0x7f04000f;
    }
    public static final class attr {
        public static final int pstsIndicatorColor=0x7f010000;
        public static final int pstsUnderlineColor=0x7f010001;
        public static final int pstsDividerColor=0x7f010002;
        public static final int pstsIndicatorHeight=0x7f010003;
        public static final int pstsUnderlineHeight=0x7f010004;
        public static final int pstsDividerPadding=0x7f010005;
        public static final int pstsTabPaddingLeftRight=0x7f010006;
        public static final int pstsScrollOffset=0x7f010007;
        public static final int pstsTabBackground=0x7f010008;
        public static final int pstsShouldExpand=0x7f010009;
        public static final int pstsTextAllCaps=0x7f01000a;
    }
    public static final class color {
        public static final int background_tab_pressed=0x7f050000;
        public static final int background_window=0x7f050001;
        public static final int blue=0x7f050002;
        public static final int green=0x7f050003;
        public static final int pink=0x7f050004;
        public static final int white=0x7f050005;
        public static final int yellow=0x7f050006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int action_item_btn=0x7f020000;
        public static final int action_item_selected=0x7f020001;
        public static final int actionbar_bottom=0x7f020002;
        public static final int aggrts=0x7f020003;
        public static final int arrow_down=0x7f020004;
        public static final int arrow_up=0x7f020005;
        public static final int background_card=0x7f020006;
        public static final int background_tab=0x7f020007;
        public static final int background_tabs=0x7f020008;
        public static final int background_tabs_diagonal=0x7f020009;
        public static final int blue_32=0x7f02000a;
        public static final int button_bg=0x7f02000b;
        public static final int call_32=0x7f02000c;
        public static final int colors_bg=0x7f02000d;
        public static final int contact=0x7f02000e;
        public static final int contact_book_128=0x7f02000f;
        public static final int delete_32=0x7f020010;
        public static final int export_128=0x7f020011;
        public static final int green_32=0x7f020012;
        public static final int ic_action_user=0x7f020013;
        public static final int ic_launcher=0x7f020014;
        public static final int ic_launcher_actionbar=0x7f020015;
        public static final int ic_launcher_chrome=0x7f020016;
        public static final int ic_launcher_gmail=0x7f020017;
        public static final int ic_launcher_gmaps=0x7f020018;
        public static final int ic_launcher_gplus=0x7f020019;
        public static final int incoming=0x7f02001a;
        public static final int linesss=0x7f02001b;
        public static final int missed=0x7f02001c;
        public static final int outgoing=0x7f02001d;
        public static final int phone_128=0x7f02001e;
        public static final int pink_32=0x7f02001f;
        public static final int popup=0x7f020020;
        public static final int popup_bg=0x7f020021;
        public static final int radio_bg=0x7f020022;
        public static final int settings_icon_128=0x7f020023;
        public static final int slide_call_log_icon=0x7f020024;
        public static final int smsmss=0x7f020025;
        public static final int style_blue_bg=0x7f020026;
        public static final int style_green_bg=0x7f020027;
        public static final int style_pink_bg=0x7f020028;
        public static final int style_white_bg=0x7f020029;
        public static final int style_yellow_bg=0x7f02002a;
        public static final int tabs_pattern=0x7f02002b;
        public static final int tabs_pattern_diagonal=0x7f02002c;
        public static final int view_32=0x7f02002d;
        public static final int white_32=0x7f02002e;
        public static final int yellow_32=0x7f02002f;
    }
    public static final class id {
        public static final int CbAll=0x7f0a000e;
        public static final int CbIncoming=0x7f0a000f;
        public static final int CbMissed=0x7f0a0011;
        public static final int CbOutgoing=0x7f0a0010;
        public static final int action_contact=0x7f0a002c;
        public static final int adView=0x7f0a0004;
        public static final int ad_holder=0x7f0a0003;
        public static final int arrow_down=0x7f0a0027;
        public static final int arrow_up=0x7f0a0026;
        public static final int bnAggrigateOk=0x7f0a0012;
        public static final int bnLinesOk=0x7f0a0023;
        public static final int bnall=0x7f0a002b;
        public static final int bnincoming=0x7f0a0028;
        public static final int bnmissed=0x7f0a002a;
        public static final int bnoutgoing=0x7f0a0029;
        public static final int center=0x7f0a001d;
        public static final int colors=0x7f0a0007;
        public static final int image=0x7f0a001c;
        public static final int ivContacts=0x7f0a0009;
        public static final int ivcallIcon=0x7f0a001a;
        public static final int ivcolormenu=0x7f0a000a;
        public static final int ivdailpad=0x7f0a0008;
        public static final int ivexport=0x7f0a000b;
        public static final int ivsettings=0x7f0a000c;
        public static final int iv_icon=0x7f0a0000;
        public static final int llmain=0x7f0a0002;
        public static final int lpickateam=0x7f0a000d;
        public static final int lvalldata=0x7f0a0013;
        public static final int lvhiddenalldata=0x7f0a001e;
        public static final int pager=0x7f0a0006;
        public static final int radioOptions=0x7f0a001f;
        public static final int rb100lines=0x7f0a0022;
        public static final int rb20lines=0x7f0a0020;
        public static final int rb50lines=0x7f0a0021;
        public static final int relativelay=0x7f0a0014;
        public static final int scroller=0x7f0a0024;
        public static final int tabs=0x7f0a0005;
        public static final int textView1=0x7f0a0016;
        public static final int textView2=0x7f0a0017;
        public static final int textView3=0x7f0a0018;
        public static final int textView4=0x7f0a0019;
        public static final int tracks=0x7f0a0025;
        public static final int tv_title=0x7f0a0001;
        public static final int tvdisplayname=0x7f0a0015;
        public static final int tvtext1=0x7f0a001b;
    }
    public static final class layout {
        public static final int action_item_horizontal=0x7f030000;
        public static final int action_item_vertical=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int aggregate=0x7f030003;
        public static final int all=0x7f030004;
        public static final int contactsrecord=0x7f030005;
        public static final int datainfo=0x7f030006;
        public static final int fragment_quick_contact=0x7f030007;
        public static final int hidenumbpopup=0x7f030008;
        public static final int horiz_separator=0x7f030009;
        public static final int linespopup=0x7f03000a;
        public static final int popup_horizontal=0x7f03000b;
        public static final int popup_vertical=0x7f03000c;
        public static final int settingspopup=0x7f03000d;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int action_contact=0x7f070001;
        public static final int all=0x7f070006;
        public static final int app_name=0x7f070000;
        public static final int incoming=0x7f070007;
        public static final int linesofall=0x7f070005;
        public static final int linesofincoming=0x7f070002;
        public static final int linesofmissed=0x7f070004;
        public static final int linesofoutgoing=0x7f070003;
        public static final int missed=0x7f070009;
        public static final int ok=0x7f07000a;
        public static final int outgoing=0x7f070008;
    }
    public static final class style {
        public static final int ActionBarStyle=0x7f080002;
        public static final int Animations=0x7f080003;
        public static final int Animations_PopDownMenu=0x7f080004;
        public static final int Animations_PopDownMenu_Center=0x7f080005;
        public static final int Animations_PopDownMenu_Left=0x7f080006;
        public static final int Animations_PopDownMenu_Reflect=0x7f080008;
        public static final int Animations_PopDownMenu_Right=0x7f080007;
        public static final int Animations_PopUpMenu=0x7f080009;
        public static final int Animations_PopUpMenu_Center=0x7f08000a;
        public static final int Animations_PopUpMenu_Left=0x7f08000b;
        public static final int Animations_PopUpMenu_Reflect=0x7f08000d;
        public static final int Animations_PopUpMenu_Right=0x7f08000c;
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int CustomAlertDialog=0x7f08000e;
    }
    public static final class styleable {
        public static final int[] PagerSlidingTabStrip={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a
        };
        public static final int PagerSlidingTabStrip_pstsDividerColor=2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding=5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor=0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight=3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset=7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand=9;
        public static final int PagerSlidingTabStrip_pstsTabBackground=8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight=6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps=10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor=1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight=4;
    }
}
