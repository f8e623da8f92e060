package com.example.drateno.drateno_advert_ny;

public final class R {

    public static final class color {
        public static final int hh_backtransparent = 2131492896;
        public static final int hh_backtransparent2 = 2131492897;
        public static final int hh_black = 2131492898;
        public static final int hh_green_blue = 2131492899;
        public static final int hh_page = 2131492900;
        public static final int hh_test_b = 2131492901;
        public static final int hh_test_g = 2131492902;
        public static final int hh_test_r = 2131492903;
        public static final int hh_transparent = 2131492904;
        public static final int hh_transparent_gray = 2131492905;
        public static final int hh_transparent_white = 2131492906;
        public static final int hh_white = 2131492907;
    }

    public static final class drawable {
        public static final int bd_logo = 2130837589;
        public static final int gd_logo = 2130837688;
        public static final int hh_bn_bg = 2130837689;
        public static final int hh_btn_click = 2130837690;
        public static final int hh_btn_skip = 2130837691;
        public static final int hh_close = 2130837692;
        public static final int hh_close_2 = 2130837693;
        public static final int hh_gdt_native_shape = 2130837694;
        public static final int hh_jump = 2130837695;
        public static final int hh_nav_btn_normal = 2130837696;
        public static final int hh_nav_land = 2130837697;
        public static final int hh_nav_port = 2130837698;
        public static final int hh_nav_star = 2130837699;
        public static final int hh_nav_title = 2130837700;
        public static final int hh_nav_tv = 2130837701;
        public static final int mob_logo = 2130838059;
        public static final int pp_btn_click = 2130838071;
        public static final int progressbar_green = 2130838072;
    }

    public static final class id {
        public static final int hh_bd_logo_image = 2131558639;
        public static final int hh_bg_btn_click_layout = 2131558404;
        public static final int hh_bg_click = 2131558405;
        public static final int hh_bg_click_hit = 2131558406;
        public static final int hh_bg_click_text = 2131558407;
        public static final int hh_bg_des = 2131558408;
        public static final int hh_bg_down_layout = 2131558409;
        public static final int hh_bg_gallery = 2131558410;
        public static final int hh_bg_horizontalScrollView = 2131558411;
        public static final int hh_bg_layout = 2131558412;
        public static final int hh_bg_layout2 = 2131558413;
        public static final int hh_bg_right_linear_layout = 2131558414;
        public static final int hh_bg_right_relative_layout = 2131558415;
        public static final int hh_bg_title = 2131558416;
        public static final int hh_bg_up_layout = 2131558417;
        public static final int hh_close = 2131558418;
        public static final int hh_fg_score = 2131558419;
        public static final int hh_gallery = 2131558420;
        public static final int hh_gd_logo_image = 2131558642;
        public static final int hh_gd_mob_logo_image = 2131558641;
        public static final int hh_gdt_btn_download = 2131558421;
        public static final int hh_gdt_divider = 2131558422;
        public static final int hh_gdt_img_logo = 2131558423;
        public static final int hh_gdt_img_poster = 2131558424;
        public static final int hh_gdt_nativeADContainer = 2131558425;
        public static final int hh_gdt_text_desc = 2131558426;
        public static final int hh_gdt_text_name = 2131558427;
        public static final int hh_gdt_text_status = 2131558428;
        public static final int hh_icon0 = 2131558429;
        public static final int hh_icon1 = 2131558430;
        public static final int hh_icon2 = 2131558431;
        public static final int hh_image = 2131558432;
        public static final int hh_inmowebview = 2131558433;
        public static final int hh_iv_notify_icon = 2131558434;
        public static final int hh_iv_notify_img = 2131558435;
        public static final int hh_jump = 2131558436;
        public static final int hh_jump_text = 2131558437;
        public static final int hh_mask_bg_layout_parent = 2131558643;
        public static final int hh_mask_btn_left = 2131558438;
        public static final int hh_mask_btn_right = 2131558439;
        public static final int hh_mob_logo_image = 2131558640;
        public static final int hh_pb_progress = 2131558440;
        public static final int hh_tv_content = 2131558441;
        public static final int hh_tv_notify_msg = 2131558442;
        public static final int hh_tv_notify_title = 2131558443;
        public static final int hh_tv_title = 2131558444;
        public static final int pp_app_btn_zhankai = 2131558525;
        public static final int pp_app_command = 2131558526;
        public static final int pp_app_command_des = 2131558527;
        public static final int pp_app_command_item_layout = 2131558528;
        public static final int pp_app_command_listview = 2131558529;
        public static final int pp_app_command_pl = 2131558530;
        public static final int pp_app_command_title = 2131558531;
        public static final int pp_app_title = 2131558532;
        public static final int pp_bg_click = 2131558533;
        public static final int pp_bg_des = 2131558534;
        public static final int pp_bg_gallery = 2131558535;
        public static final int pp_bg_scroll = 2131558536;
        public static final int pp_btn_f = 2131558537;
        public static final int pp_horizontalScrollView = 2131558538;
        public static final int pp_icon_des = 2131558539;
        public static final int pp_icon_image = 2131558540;
        public static final int pp_icon_layout = 2131558541;
        public static final int pp_icon_right_linear_layout = 2131558542;
        public static final int pp_icon_right_relative_layout = 2131558543;
        public static final int pp_icon_title = 2131558544;
        public static final int pp_icon_xing_image = 2131558545;
        public static final int pp_jianjie = 2131558546;
        public static final int pp_jianjie_layout = 2131558547;
        public static final int pp_jianjie_linner_layout = 2131558548;
        public static final int pp_menu_tabs = 2131558549;
        public static final int pp_safe1 = 2131558550;
        public static final int pp_safe2 = 2131558551;
        public static final int pp_safe3 = 2131558552;
        public static final int pp_safe4 = 2131558553;
        public static final int sendSmsButton = 2131558556;
    }

    public static final class layout {
        public static final int hh_banner = 2130903066;
        public static final int hh_center_layout = 2130903067;
        public static final int hh_cp_screen_layout = 2130903068;
        public static final int hh_full_screen_landscape_layout = 2130903069;
        public static final int hh_full_screen_layout = 2130903070;
        public static final int hh_full_screen_portrait_layout = 2130903071;
        public static final int hh_full_screen_portrait_layout2 = 2130903072;
        public static final int hh_gallery_item = 2130903073;
        public static final int hh_gdt_native_activity = 2130903074;
        public static final int hh_gdt_native_banner_activity = 2130903075;
        public static final int hh_gdt_native_banner_item = 2130903076;
        public static final int hh_gdt_native_item = 2130903077;
        public static final int hh_kp_screen_layout = 2130903078;
        public static final int hh_mask_layout = 2130903079;
        public static final int hh_notify_image_layout = 2130903080;
        public static final int hh_notify_layout = 2130903081;
        public static final int hh_progress_layout = 2130903082;
    }

    public static final class string {
        public static final int app_name = 2131165798;
    }

    public static final class style {
        public static final int hh_bdapi_cp_Theme = 2131296617;
        public static final int hh_bg_translucent = 2131296618;
        public static final int hh_bg_translucent0 = 2131296619;
        public static final int hh_dialog = 2131296620;
        public static final int hh_mask_Theme = 2131296621;
    }
}
