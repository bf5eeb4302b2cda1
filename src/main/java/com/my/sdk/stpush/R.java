package com.my.sdk.stpush;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int st_push_222222 = 2131034360;
        public static final int st_push_999999 = 2131034361;
        public static final int st_push_f2f2f2 = 2131034362;

        private color() {
        }
    }

    public static final class dimen {
        public static final int st_push_titlebar_height = 2131100053;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int st_push_ic_back = 2131165515;
        public static final int st_push_notice_appdownloader_action_bg = 2131165516;
        public static final int st_push_notice_close = 2131165517;
        public static final int st_push_notice_down_pause = 2131165518;
        public static final int st_push_notice_down_start = 2131165519;
        public static final int st_push_notice_shape_rectangle_ffffff_15 = 2131165520;
        public static final int xm_ads_notice_appdownloader_download_progress_bar_horizontal = 2131165534;

        private drawable() {
        }
    }

    public static final class id {
        public static final int st_push_container = 2131231234;
        public static final int st_push_fl_title_options = 2131231235;
        public static final int st_push_iv_back = 2131231236;
        public static final int st_push_iv_title_back = 2131231237;
        public static final int st_push_iv_title_center = 2131231238;
        public static final int st_push_iv_title_options = 2131231239;
        public static final int st_push_ll_title_back = 2131231240;
        public static final int st_push_notice_appdownloader_action = 2131231241;
        public static final int st_push_notice_appdownloader_desc = 2131231242;
        public static final int st_push_notice_appdownloader_download_progress = 2131231243;
        public static final int st_push_notice_appdownloader_download_size = 2131231244;
        public static final int st_push_notice_appdownloader_download_status = 2131231245;
        public static final int st_push_notice_appdownloader_download_text = 2131231246;
        public static final int st_push_notice_appdownloader_icon = 2131231247;
        public static final int st_push_notification_bg = 2131231248;
        public static final int st_push_notification_date = 2131231249;
        public static final int st_push_notification_icon = 2131231250;
        public static final int st_push_notification_icon2 = 2131231251;
        public static final int st_push_notification_style1 = 2131231252;
        public static final int st_push_notification_style1_content = 2131231253;
        public static final int st_push_notification_style1_title = 2131231254;
        public static final int st_push_rl_title_options_prom = 2131231255;
        public static final int st_push_root_view = 2131231256;
        public static final int st_push_tv_title_back_content = 2131231257;
        public static final int st_push_tv_title_content = 2131231258;
        public static final int st_push_tv_title_options = 2131231259;
        public static final int st_push_tv_title_prom = 2131231260;
        public static final int st_push_web = 2131231261;
        public static final int xm_ads_title_bar = 2131231415;

        private id() {
        }
    }

    public static final class layout {
        public static final int st_push_activity_h5 = 2131427496;
        public static final int st_push_appdownloader_notification_layout = 2131427497;
        public static final int st_push_layout_title_right_prom = 2131427498;
        public static final int st_push_notification = 2131427499;

        private layout() {
        }
    }

    public static final class string {
        public static final int st_push_err_net = 2131689911;
        public static final int st_push_permission_download = 2131689912;
        public static final int st_push_permission_download_pause = 2131689913;
        public static final int st_push_permission_download_start = 2131689914;
        public static final int st_push_permission_download_storage = 2131689915;
        public static final int st_push_permission_download_waiting = 2131689916;
        public static final int st_push_web_err_net = 2131689917;
        public static final int st_push_web_err_retry = 2131689918;

        private string() {
        }
    }

    public static final class style {
        public static final int st_push_notice_appdownloader_style_notification_text = 2131755779;
        public static final int st_push_notice_appdownloader_style_notification_title = 2131755780;
        public static final int st_push_notice_appdownloader_style_progress_bar = 2131755781;
        public static final int st_push_root_activity = 2131755782;
        public static final int st_push_root_bg = 2131755783;
        public static final int st_push_view_driverline = 2131755784;

        private style() {
        }
    }

    public static final class xml {
        public static final int st_push_core_framework_permission_file_paths = 2131886088;

        private xml() {
        }
    }
}
