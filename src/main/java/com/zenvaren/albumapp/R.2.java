package com.zenvaren.albumapp;

/**
 * 在这里，获得应用中所有的资源，包括图片，字符串等。
 * 
 */
public final class R {

    // =============================================================================
    // 字符串资源
    // =============================================================================
    public static final class string {
        public static final int qihoo_accounts_findpwd_valid_phone = 0x7f070112;
        public static final int qihoo_accounts_hide_password = 0x7f070113;
        public static final int qihoo_accounts_image_captcha_error = 0x7f070114;
        public static final int qihoo_accounts_image_captcha_hint = 0x7f070115;
        public static final int qihoo_accounts_image_captcha_null = 0x7f070116;
        public static final int qihoo_accounts_login_account_hint = 0x7f070117;
        public static final int qihoo_accounts_login_btn_text = 0x7f070118;
        public static final int qihoo_accounts_login_error_active_email = 0x7f070119;
        public static final int qihoo_accounts_login_error_captcha = 0x7f07011a;
        public static final int qihoo_accounts_login_forget_password = 0x7f07011b;
        public static final int qihoo_accounts_login_password_hint = 0x7f07011c;
        public static final int qihoo_accounts_login_pwd_error_first = 0x7f07011d;
        public static final int qihoo_accounts_login_pwd_error_last = 0x7f07011e;
        public static final int qihoo_accounts_login_quick_register = 0x7f07011f;
        public static final int qihoo_accounts_login_top_title = 0x7f070120;
        public static final int qihoo_accounts_register_btn_text = 0x7f070121;
        public static final int qihoo_accounts_register_down_sms_account_hint = 0x7f070122;
        public static final int qihoo_accounts_register_down_sms_captcha_hint = 0x7f070123;
        public static final int qihoo_accounts_register_down_sms_captcha_send_click = 0x7f070124;
        public static final int qihoo_accounts_register_down_sms_captcha_send_time_first = 0x7f070125;
        public static final int qihoo_accounts_register_down_sms_captcha_send_time_last = 0x7f070126;
        public static final int qihoo_accounts_register_down_sms_captcha_your_phone = 0x7f070127;
        public static final int qihoo_accounts_register_email = 0x7f070128;
        public static final int qihoo_accounts_register_email_account_hint = 0x7f070129;
        public static final int qihoo_accounts_register_email_active_tips = 0x7f07012a;
        public static final int qihoo_accounts_register_email_commit = 0x7f07012b;
        public static final int qihoo_accounts_register_email_tips = 0x7f07012c;
        public static final int qihoo_accounts_register_error_license = 0x7f07012d;
        public static final int qihoo_accounts_register_license = 0x7f07012e;
        public static final int qihoo_accounts_register_other = 0x7f07012f;
        public static final int qihoo_accounts_register_password_hint = 0x7f070130;
        public static final int qihoo_accounts_register_phone = 0x7f070131;
        public static final int qihoo_accounts_register_top_title = 0x7f070132;
        public static final int qihoo_accounts_register_up_sms_tips = 0x7f070133;
        public static final int qihoo_accounts_register_up_sms_tips_first = 0x7f070134;
        public static final int qihoo_accounts_register_up_sms_tips_last = 0x7f070135;
        public static final int qihoo_accounts_show_password = 0x7f070136;
        public static final int qihoo_accounts_sms_cdoe_null = 0x7f070137;
        public static final int qihoo_accounts_valid_email_error_blankspace = 0x7f070138;
        public static final int qihoo_accounts_valid_email_error_no_browser = 0x7f070139;
        public static final int qihoo_accounts_valid_email_error_no_email = 0x7f07013a;
        public static final int qihoo_accounts_valid_email_error_null = 0x7f07013b;
        public static final int qihoo_accounts_valid_login_error_empty_username = 0x7f07013c;
        public static final int qihoo_accounts_valid_password_error_blankspace = 0x7f07013d;
        public static final int qihoo_accounts_valid_password_error_chinese = 0x7f07013e;
        public static final int qihoo_accounts_valid_password_error_continuous = 0x7f07013f;
        public static final int qihoo_accounts_valid_password_error_length_long = 0x7f070140;
        public static final int qihoo_accounts_valid_password_error_length_short = 0x7f070141;
        public static final int qihoo_accounts_valid_password_error_null = 0x7f070142;
        public static final int qihoo_accounts_valid_password_error_samechars = 0x7f070143;
        public static final int qihoo_accounts_valid_password_error_weak = 0x7f070144;
        public static final int qihoo_accounts_valid_phone_error_blankspace = 0x7f070145;
        public static final int qihoo_accounts_valid_phone_error_no_number = 0x7f070146;
        public static final int qihoo_accounts_valid_phone_error_null = 0x7f070147;
        public static final int qihoo_accounts_webview_bindmobile = 0x7f070148;
        public static final int qihoo_accounts_webview_chpwd = 0x7f070149;
        public static final int qihoo_accounts_webview_close = 0x7f07014a;
        public static final int qihoo_accounts_webview_findpwd = 0x7f07014b;
        public static final int qihoo_accounts_webview_findpwd_skin = 0x7f07014c;
        public static final int qihoo_accounts_webview_lisence = 0x7f07014d;
        public static final int qihoo_minilauncher = 0x7f0702a3;
        public static final int qihoo_v5_upgrade_permission = 0x7f0702a4;
        public static final int qq_friends = 0x7f0702a5;
        public static final int qq_invite = 0x7f0702a6;
        public static final int qrcode_invite = 0x7f0702a7;
        public static final int qrcode_not_uploaded_album_desc = 0x7f0702a8;
        public static final int qrcode_not_uploaded_album_title = 0x7f0702a9;
        public static final int quit = 0x7f0702aa;
        public static final int quit_album_confirm_message = 0x7f0702ab;
        public static final int quit_album_confirm_title = 0x7f0702ac;
        public static final int quit_album_dlg_message = 0x7f0702ad;
        public static final int quit_album_dlg_title = 0x7f0702ae;
        public static final int quit_album_failed = 0x7f0702af;
        public static final int quit_album_success = 0x7f0702b0;
        public static final int quit_from_album = 0x7f0702b1;
        public static final int refresh = 0x7f0702b2;
        public static final int release_btn = 0x7f0702b3;
        public static final int release_photo_under_Mobiledata = 0x7f0702b4;
        public static final int release_photo_under_WIFI = 0x7f0702b5;
        public static final int release_window_title = 0x7f0702b6;
        public static final int release_window_title_loading = 0x7f0702b7;
        public static final int released_photo_list = 0x7f0702b8;
        public static final int remove = 0x7f0702b9;
        public static final int remove_album = 0x7f0702ba;
        public static final int remove_album_comment = 0x7f0702bb;
        public static final int remove_image_confirm_message = 0x7f0702bc;
        public static final int remove_image_confirm_title = 0x7f0702bd;
        public static final int remove_member_from_album_dlg_message = 0x7f0702be;
        public static final int remove_member_from_album_dlg_title = 0x7f0702bf;
        public static final int report_album = 0x7f0702c0;
        public static final int save_to_phone = 0x7f0702c1;
        public static final int scan_activity_desc = 0x7f0702c2;
        public static final int scan_album_info_admin = 0x7f0702c3;
        public static final int scan_album_info_button_text = 0x7f0702c4;
        public static final int scan_album_info_create_time = 0x7f0702c5;
        public static final int scan_album_info_member_count = 0x7f0702c6;
        public static final int scan_album_info_photo_count = 0x7f0702c7;
        public static final int scan_bottom_desc = 0x7f0702c8;
        public static final int scan_erweima = 0x7f0702c9;
        public static final int scan_friend_qrcode = 0x7f0702ca;
        public static final int scan_light = 0x7f0702cb;
        public static final int scan_picture = 0x7f0702cc;
        public static final int scan_qr_code = 0x7f0702cd;
        public static final int search_address = 0x7f0702ce;
        public static final int search_text = 0x7f0702cf;
        public static final int select = 0x7f0702d0;
        public static final int select_album = 0x7f0702d1;
        public static final int select_camera_app = 0x7f0702d2;
        public static final int select_header_title_text = 0x7f0702d3;
        public static final int select_image = 0x7f0702d4;
        public static final int select_qrcode_title = 0x7f0702d5;
        public static final int send = 0x7f0702d6;
        public static final int send_your_invitenumber = 0x7f0702d7;
        public static final int set_album_toplevel = 0x7f0702d8;
        public static final int set_label_local_albums = 0x7f0702d9;
        public static final int share = 0x7f0702da;
        public static final int share_album_dlg_content = 0x7f0702db;
        public static final int share_album_dlg_title = 0x7f0702dc;
        public static final int share_not_uploaded_album_btn_off_text = 0x7f0702dd;
        public static final int share_not_uploaded_album_btn_on_text = 0x7f0702de;
        public static final int share_not_uploaded_album_desc = 0x7f0702df;
        public static final int share_not_uploaded_album_title = 0x7f0702e0;
        public static final int share_to_album = 0x7f0702e1;
        public static final int shoot_address = 0x7f0702e2;
        public static final int shoot_time = 0x7f0702e3;
        public static final int shotcut_album = 0x7f0702e4;
        public static final int skip_intro = 0x7f0702e5;
        public static final int sms_invite = 0x7f0702e6;
        public static final int sort_by_face = 0x7f0702e7;
        public static final int sort_by_location = 0x7f0702e8;
        public static final int sort_by_path = 0x7f0702e9;
        public static final int sort_by_time = 0x7f0702ea;
        public static final int special_chars = 0x7f0702eb;
        public static final int terms_of_use_and_privacy_policy = 0x7f0702ec;
        public static final int test_album_name = 0x7f0702ed;
        public static final int test_messages_album_change_activity_title = 0x7f0702ee;
        public static final int title_activity_album_member = 0x7f0702ef;
        public static final int title_activity_test = 0x7f0702f0;
        public static final int title_activity_un_connect_acticity = 0x7f0702f1;
        public static final int trans_admin_album_success = 0x7f0702f2;
        public static final int transfer_admin_status_content = 0x7f0702f3;
        public static final int transfer_administrator_status = 0x7f0702f4;
        public static final int transfer_administrator_status_disc = 0x7f0702f5;
        public static final int un_login_tip = 0x7f0702f6;
        public static final int un_release_window_title = 0x7f0702f7;
        public static final int unit_mm = 0x7f0702f8;
        public static final int update_log = 0x7f0702f9;
        public static final int upload_progress_pre_text = 0x7f0702fa;
        public static final int upload_progress_pre_text2 = 0x7f0702fb;
        public static final int upload_raw_image = 0x7f0702fc;
        public static final int uploading_photo = 0x7f0702fd;
        public static final int uploading_text = 0x7f0702fe;
        public static final int verify_join_album = 0x7f0702ff;
        public static final int verify_messages = 0x7f070300;
        public static final int version_num = 0x7f070301;
        public static final int voice_msg = 0x7f070302;
        public static final int voice_replace_msg = 0x7f070303;
        public static final int vote = 0x7f070304;
        public static final int wait_upload_photo = 0x7f070305;
        public static final int weixin_friends = 0x7f070306;
        public static final int weixin_invite = 0x7f070307;
        public static final int wifi_upload = 0x7f070308;
        public static final int word = 0x7f070309;
        public static final int zenvaren_url = 0x7f07030a;
        public static final int zenvaren_web_introduction = 0x7f07030b;
        public static final int zan = 0x7f07030c;
        public static final int zhouer = 0x7f07030d;
        public static final int zhouliu = 0x7f07030e;
        public static final int zhouri = 0x7f07030f;
        public static final int zhousan = 0x7f070310;
        public static final int zhousi = 0x7f070311;
        public static final int zhouwu = 0x7f070312;
        public static final int zhouyi = 0x7f070313;
    };
    
    // =============================================================================
    // 原始资源
    // =============================================================================
    public static final class raw {
        public static final int beep = 0x7f060000;
    };
    
    // =============================================================================
    // 菜单资源
    // =============================================================================
    public static final class menu {
        public static final int album_context_menu = 0x7f0e0000;
        public static final int main = 0x7f0e0001;
        public static final int menu_cover_message = 0x7f0e0002;
        public static final int menu_test = 0x7f0e0003;
        public static final int photo_list_context_menu = 0x7f0e0004;
    };
}
