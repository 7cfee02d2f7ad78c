package cn.zenrevik.out;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int app_logo;
        public static final int common_questions = 2131165341;
        public static final int play_list_icon_back = 2131165739;

        static {
            app_logo = 2131165285;
        }

        private drawable() {
        }
    }

    public static final class string {
        public static final int help_text = 2131689595;
        public static final int loading_text = 2131689619;

        private string() {
        }
    }

    public static final class layout {
        public static final int activity_web_pay;

        static {
            activity_web_pay = 2131427357;
        }

        private layout() {
        }
    }

    public static final class id {
        public static final int activity_web_pay = 2131230850;
        public static final int btn_common_question;
        public static final int iv_back;
        public static final int iv_common_questions;
        public static final int pb_progress = 2131231254;
        public static final int tv_progress_tips = 2131231523;
        public static final int tv_title_name;
        public static final int webView;
        public static final int web_loading;

        static {
            btn_common_question = 2131230896;
            iv_back = 2131231056;
            iv_common_questions = 2131231061;
            tv_title_name = 2131231545;
            webView = 2131231574;
            web_loading = 2131231575;
        }

        private id() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099727;
        public static final int activity_vertical_margin = 2131099728;

        private dimen() {
        }
    }
}
