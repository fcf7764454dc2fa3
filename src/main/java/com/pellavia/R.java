package com.pellavia;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_default=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int login_del=0x7f020002;
        public static final int qihoo360_a_bg=0x7f020003;
        public static final int qihoo360_a_orange_icon=0x7f020004;
        public static final int qihoo360_a_upglide=0x7f020005;
        public static final int splash=0x7f020006;
    }
    public static final class id {
        public static final int FrameLayout1=0x7f07001c;
        public static final int download_icon=0x7f070000;
        public static final int download_name=0x7f070001;
        public static final int et_get_user_info=0x7f070024;
        public static final int headup2=0x7f07001b;
        public static final int headup_line=0x7f07001a;
        public static final int midpform=0x7f070005;
        public static final int midpform_linearlayout=0x7f070006;
        public static final int midpgauge=0x7f070007;
        public static final int midpgauge_label=0x7f070008;
        public static final int midpgauge_progressbar=0x7f070009;
        public static final int midpimageitem_label=0x7f07000b;
        public static final int midpimageitem_value=0x7f07000c;
        public static final int midplist=0x7f07000d;
        public static final int midplistitem=0x7f07000e;
        public static final int midplistitem_image=0x7f07000f;
        public static final int midplistitem_text=0x7f070010;
        public static final int midpstringitem=0x7f07000a;
        public static final int midpstringitem_label=0x7f070011;
        public static final int midpstringitem_value=0x7f070012;
        public static final int notification_background=0x7f070013;
        public static final int notification_icon=0x7f070015;
        public static final int notification_layout=0x7f070014;
        public static final int notification_name=0x7f070017;
        public static final int notification_title=0x7f070016;
        public static final int puchBigImg=0x7f070019;
        public static final int puchIconImg=0x7f07001e;
        public static final int pushContentTV=0x7f070023;
        public static final int pushTitleTV=0x7f070021;
        public static final int pushTsTv=0x7f070022;
        public static final int titleLayout=0x7f070020;
        public static final int update_notification_progressbar=0x7f070004;
        public static final int update_notification_progressblock=0x7f070003;
        public static final int update_notification_progresstext=0x7f070002;
        public static final int welfare_itemLayout=0x7f070018;
        public static final int welfare_linearLayout=0x7f07001f;
        public static final int welfareframelayout_root=0x7f07001d;
        public static final int widget0=0x7f070025;
    }
    public static final class layout {
        public static final int app_download_notification=0x7f030000;
        public static final int midpform=0x7f030001;
        public static final int midpgauge=0x7f030002;
        public static final int midpimageitem=0x7f030003;
        public static final int midplist=0x7f030004;
        public static final int midplistitem=0x7f030005;
        public static final int midpstringitem=0x7f030006;
        public static final int notification=0x7f030007;
        public static final int push_sdk_big_img_headup_view=0x7f030008;
        public static final int push_sdk_big_img_view=0x7f030009;
        public static final int push_sdk_icon_text_headup_view=0x7f03000a;
        public static final int push_sdk_icon_text_view=0x7f03000b;
        public static final int sdk_user_activity=0x7f03000c;
        public static final int splash=0x7f03000d;
    }
    public static final class raw {
        public static final int m_battle_pet=0x7f050000;
        public static final int m_battle_skill=0x7f050001;
        public static final int m_battle_weapon=0x7f050002;
        public static final int m_game_battle=0x7f050003;
        public static final int m_game_fuben=0x7f050004;
        public static final int m_game_menpai=0x7f050005;
        public static final int m_game_outdoor=0x7f050006;
        public static final int m_game_town=0x7f050007;
        public static final int m_login=0x7f050008;
    }
    public static final class string {
        public static final int Cancel=0x7f060010;
        public static final int Ensure=0x7f06000f;
        public static final int access_token_invalid=0x7f060012;
        public static final int activity_remote_service_binding=0x7f060002;
        public static final int app_name=0x7f060001;
        public static final int bodyHint=0x7f060008;
        public static final int charsetHint=0x7f06000b;
        public static final int check_sign_failed=0x7f060011;
        public static final int confirm_install=0x7f06000e;
        public static final int confirm_install_hint=0x7f06000d;
        public static final int data_format_error=0x7f060018;
        public static final int demo_app_name=0x7f060016;
        public static final int get_user_message=0x7f060015;
        public static final int get_user_title=0x7f060014;
        public static final int hello=0x7f060000;
        public static final int notify_urlHint=0x7f06000a;
        public static final int out_trade_noHint=0x7f060006;
        public static final int partnerHint=0x7f060004;
        public static final int pay_callback_toast=0x7f060017;
        public static final int qt_invalid=0x7f060013;
        public static final int remote_call_failed=0x7f060003;
        public static final int sellerHint=0x7f060005;
        public static final int signTypeHint=0x7f06000c;
        public static final int subjectHint=0x7f060007;
        public static final int total_feeHint=0x7f060009;
    }
    public static final class xml {
        public static final int network_security_config=0x7f040000;
        public static final int qihoo_game_sdk_authenticator=0x7f040001;
        public static final int qihoo_game_sdk_sync_adapter=0x7f040002;
    }
}
