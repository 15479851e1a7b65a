package com.smaato.sdk.ub;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int smaato_sdk_core_ui_ctrl_almost_white = 2130968677;
        public static final int smaato_sdk_core_ui_ctrl_black = 2130968678;
        public static final int smaato_sdk_core_ui_ctrl_grey = 2130968679;
        public static final int smaato_sdk_core_ui_semitransparent = 2130968680;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int smaato_sdk_core_activity_margin = 2131034229;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int smaato_sdk_core_back = 2131099838;
        public static final int smaato_sdk_core_back_disabled = 2131099839;
        public static final int smaato_sdk_core_background = 2131099840;
        public static final int smaato_sdk_core_browser_bottom_button_layout_bg = 2131099841;
        public static final int smaato_sdk_core_browser_progress_bar = 2131099842;
        public static final int smaato_sdk_core_browser_top_button_layout_bg = 2131099843;
        public static final int smaato_sdk_core_circle_close = 2131099844;
        public static final int smaato_sdk_core_close = 2131099845;
        public static final int smaato_sdk_core_forward = 2131099846;
        public static final int smaato_sdk_core_forward_disabled = 2131099847;
        public static final int smaato_sdk_core_ic_browser_background_selector = 2131099848;
        public static final int smaato_sdk_core_ic_browser_backward_selector = 2131099849;
        public static final int smaato_sdk_core_ic_browser_forward_selector = 2131099850;
        public static final int smaato_sdk_core_ic_browser_secure_connection = 2131099851;
        public static final int smaato_sdk_core_lock = 2131099852;
        public static final int smaato_sdk_core_open_in_browser = 2131099853;
        public static final int smaato_sdk_core_progress_bar = 2131099854;
        public static final int smaato_sdk_core_refresh = 2131099855;
        public static final int smaato_sdk_core_watermark = 2131099856;
    }

    public static final class id {
        private id() {
        }

        public static final int btnBackward = 2131165259;
        public static final int btnClose = 2131165260;
        public static final int btnForward = 2131165261;
        public static final int btnLayoutBottom = 2131165262;
        public static final int btnLayoutTop = 2131165263;
        public static final int btnOpenExternal = 2131165264;
        public static final int btnRefresh = 2131165265;
        public static final int progressBar = 2131165395;
        public static final int smaato_sdk_core_progress_view_id = 2131165421;
        public static final int tvHostname = 2131165463;
        public static final int webView = 2131165468;
    }

    public static final class integer {
        private integer() {
        }

        public static final int smaato_sdk_unified_bidding_devicetype = 2131230725;
    }

    public static final class layout {
        private layout() {
        }

        public static final int smaato_sdk_core_activity_internal_browser = 2131361885;
    }

    public static final class string {
        private string() {
        }

        public static final int smaato_sdk_core_browser_hostname_content_description = 2131427416;
        public static final int smaato_sdk_core_btn_browser_backward_content_description = 2131427417;
        public static final int smaato_sdk_core_btn_browser_close_content_description = 2131427418;
        public static final int smaato_sdk_core_btn_browser_forward_content_description = 2131427419;
        public static final int smaato_sdk_core_btn_browser_open_content_description = 2131427420;
        public static final int smaato_sdk_core_btn_browser_refresh_content_description = 2131427421;
        public static final int smaato_sdk_core_fullscreen_dimension = 2131427422;
        public static final int smaato_sdk_core_no_external_browser_found = 2131427423;
    }

    public static final class style {
        private style() {
        }

        public static final int smaato_sdk_core_browserProgressBar = 2131493228;
    }
}
