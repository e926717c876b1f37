package com.quarador.android.widget.iosdialog;

public final class R {

    public static final class anim {
        public static final int iossheet_in = 2130771984;
        public static final int iossheet_out = 2130771985;

        private anim() {
        }
    }

    public static final class color {
        public static final int ios_bg = 2131034183;
        public static final int ios_blue = 2131034184;
        public static final int ios_btn_normal = 2131034185;
        public static final int ios_btn_press = 2131034186;
        public static final int ios_grey = 2131034187;
        public static final int ios_red = 2131034188;

        private color() {
        }
    }

    public static final class dimen {
        public static final int ios_dialog_radius = 2131099784;
        public static final int ios_sheet_dialog_radius = 2131099785;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int iosdialog_bg = 2131165351;
        public static final int iosdialog_left_btn_normal = 2131165352;
        public static final int iosdialog_left_btn_press = 2131165353;
        public static final int iosdialog_left_btn_selector = 2131165354;
        public static final int iosdialog_right_btn_normal = 2131165355;
        public static final int iosdialog_right_btn_press = 2131165356;
        public static final int iosdialog_right_btn_selector = 2131165357;
        public static final int iosdialog_sigle_btn_normal = 2131165358;
        public static final int iosdialog_sigle_btn_press = 2131165359;
        public static final int iosdialog_sigle_btn_selector = 2131165360;
        public static final int iossheet_bottom_btn_normal = 2131165361;
        public static final int iossheet_bottom_btn_press = 2131165362;
        public static final int iossheet_bottom_btn_selector = 2131165363;
        public static final int iossheet_middle_btn_normal = 2131165364;
        public static final int iossheet_middle_btn_press = 2131165365;
        public static final int iossheet_middle_btn_selector = 2131165366;
        public static final int iossheet_sigle_btn_normal = 2131165367;
        public static final int iossheet_sigle_btn_press = 2131165368;
        public static final int iossheet_sigle_btn_selector = 2131165369;
        public static final int iossheet_top_btn_normal = 2131165370;
        public static final int iossheet_top_btn_press = 2131165371;
        public static final int iossheet_top_btn_selector = 2131165372;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_cancel = 2131230759;
        public static final int btn_item = 2131230760;
        public static final int btns_panel = 2131230762;
        public static final int cancel_btn = 2131230771;
        public static final int confirm_btn = 2131230784;
        public static final int dialog_layout = 2131230800;
        public static final int horizontal_line = 2131230830;
        public static final int line = 2131230882;
        public static final int message = 2131230897;
        public static final int message_layout = 2131230898;
        public static final int title = 2131230999;
        public static final int vertical_line = 2131231019;

        private id() {
        }
    }

    public static final class layout {
        public static final int ios_dialog = 2131361858;
        public static final int ios_sheet_dialog = 2131361859;
        public static final int ios_sheet_item = 2131361860;

        private layout() {
        }
    }

    public static final class string {
        public static final int ios_dialog_default_ok = 2131558435;
        public static final int iossheet_cancel = 2131558436;

        private string() {
        }
    }

    public static final class style {
        public static final int ios_dialog_style = 2131624334;
        public static final int ios_sheet_anim = 2131624335;
        public static final int ios_sheet_style = 2131624336;

        private style() {
        }
    }

    private R() {
    }
}
