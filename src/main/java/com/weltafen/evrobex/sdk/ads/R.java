package com.weltafen.evrobex.sdk.ads;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_wallet_install = 0x7f05000e;
        public static final int app_wallet_install_wallet_from_ads = 0x7f05000f;
        public static final int app_wallet_install_wallet_from_iab = 0x7f050010;
        public static final int app_wallet_skip = 0x7f050011;
        public static final int app_wallet_wallet_missing = 0x7f050012;
        public static final int poa_wallet_not_installed_notification_body = 0x7f050013;
        public static final int poa_wallet_not_installed_notification_title = 0x7f050014;

        private string() {
        }
    }
    public static final class layout {
        public static final int install_dialog_activity = 0x7f03000d;
        public static final int loading_dialog_install = 0x7f03000e;
        public static final int wallet_install_dialog = 0x7f03000f;

        private layout() {
        }
    }
    public static final class id {
        public static final int dialog_wallet_install_button_cancel = 0x7f0a00a4;
        public static final int dialog_wallet_install_button_download = 0x7f0a00a5;
        public static final int dialog_wallet_install_image_graphic = 0x7f0a00a6;
        public static final int dialog_wallet_install_image_icon = 0x7f0a00a7;
        public static final int dialog_wallet_install_text_message = 0x7f0a00a8;
        public static final int loading_dialog_install = 0x7f03000e;
        public static final int progressBar = 0x7f0a00aa;

        private id() {
        }
    }
    public static final class drawable {
        public static final int background_card = 0x7f02001b;
        public static final int dialog_wallet_install_download_button_background = 0x7f02001c;
        public static final int dialog_wallet_install_empty_image = 0x7f02001d;
        public static final int dialog_wallet_install_graphic = 0x7f02001e;
        public static final int dialog_wallet_install_icon = 0x7f02001f;
        public static final int dialog_wallet_install_parent_background = 0x7f020020;
        public static final int dialog_wallet_install_shape_color_normal = 0x7f020021;
        public static final int dialog_wallet_install_shape_color_pressed = 0x7f020022;
        public static final int gradient_progress = 0x7f020023;

        private drawable() {
        }
    }
    public static final class color {
        public static final int btn_end_gradient_color = 0x7f070009;
        public static final int btn_start_gradient_color = 0x7f07000a;
        public static final int dialog_wallet_install_download_button_text_color = 0x7f07000b;
        public static final int transparent = 0x7f07000c;
        public static final int white = 0x7f07000d;

        private color() {
        }
    }
    public static final class bool {
        public static final int dialog_wallet_install_has_image = 0x7f0b0000;

        private bool() {
        }
    }
}
