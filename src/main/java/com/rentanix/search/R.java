package com.rentanix.search;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int empty=0x7f030001;
        public static final int general=0x7f030002;
        public static final int history=0x7f030003;
        public static final int home=0x7f030004;
        public static final int preferences_layout=0x7f030005;
        public static final int results=0x7f030006;
        public static final int search=0x7f030007;
        /**  the UI for the splash activity. 
         */
        public static final int splash=0x7f030008;
    }
    public static final class menu {
        public static final int search_menu=0x7f0b0000;
        public static final int search_widget=0x7f0b0001;
    }
    public static final class string {
        public static final int CrashReport_MailBody=0x7f08000b;
        public static final int CrashReport_MailSubject=0x7f08000a;
        public static final int Define=0x7f08001f;
        public static final int Delete=0x7f08001e;
        public static final int Play=0x7f08001d;
        public static final int about=0x7f08001a;
        public static final int allow=0x7f08000f;
        public static final int app_name=0x7f080002;
        public static final int application_error=0x7f080010;
        public static final int buy_button=0x7f080013;
        public static final int check_license=0x7f08000c;
        public static final int checking_license=0x7f08000d;
        public static final int dont_allow=0x7f08000e;
        public static final int favourites=0x7f080018;
        public static final int help=0x7f080019;
        public static final int help_button=0x7f080021;
        public static final int history=0x7f080016;
        public static final int history_button=0x7f080020;
        public static final int history_sort_order=0x7f080024;
        public static final int rentanix_version=0x7f080001;
        public static final int media_volume_chkbox=0x7f080023;
        public static final int menu_home=0x7f080006;
        public static final int menu_search=0x7f080005;
        public static final int no_results=0x7f080009;
        public static final int quit_button=0x7f080014;
        public static final int review=0x7f08001c;
        public static final int search=0x7f080015;
        public static final int search_hint=0x7f080004;
        public static final int search_instructions=0x7f080008;
        public static final int settings=0x7f08001b;
        public static final int settings_description=0x7f080007;
        public static final int sort_order_alphabetical=0x7f080026;
        public static final int sort_order_most_recent=0x7f080025;
        public static final int splash_screen=0x7f080003;
        public static final int translate=0x7f080017;
        public static final int translate_button=0x7f080022;
        public static final int unlicensed_dialog_body=0x7f080012;
        public static final int unlicensed_dialog_title=0x7f080011;
        public static final int version=0x7f080000;
        public static final int volume=0x7f080027;
    }
    public static final class id {
        public static final int ImageView01=0x7f0c0010;
        public static final int about_btn=0x7f0c000a;
        public static final int chkIos=0x7f0c000d;
        public static final int emptyText=0x7f0c0001;
        public static final int help_btn=0x7f0c0009;
        public static final int history_btn=0x7f0c0007;
        public static final int historylist=0x7f0c0005;
        public static final int menu_search=0x7f0c0011;
        public static final int my_tabhost=0x7f0c0002;
        public static final int review_btn=0x7f0c000b;
        public static final int search_btn=0x7f0c0006;
        public static final int search_item=0x7f0c0012;
        public static final int searchlist=0x7f0c000f;
        public static final int settings_btn=0x7f0c0008;
        public static final int sort_order_spinner=0x7f0c000e;
        public static final int tababoutwebview=0x7f0c0003;
        public static final int tabpronunciationhelpwebview=0x7f0c0004;
        public static final int volume=0x7f0c000c;
        public static final int webview=0x7f0c0000;
    }
}
