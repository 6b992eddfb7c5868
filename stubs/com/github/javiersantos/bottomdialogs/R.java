// Stand-in for the resource class of the BottomDialogs library (com.github.javiersantos:BottomDialogs,
// not served): its resources are in src/main/res under the same names.
package com.github.javiersantos.bottomdialogs;

public final class R {
    public static final class style {
        public static final int BottomDialogs = com.momohe.acfun.R.style.BottomDialogs;
    }

    public static final class layout {
        public static final int library_bottom_dialog = com.momohe.acfun.R.layout.library_bottom_dialog;
    }

    public static final class id {
        public static final int bottomDialog_icon = com.momohe.acfun.R.id.bottomDialog_icon;
        public static final int bottomDialog_title = com.momohe.acfun.R.id.bottomDialog_title;
        public static final int bottomDialog_content = com.momohe.acfun.R.id.bottomDialog_content;
        public static final int bottomDialog_custom_view = com.momohe.acfun.R.id.bottomDialog_custom_view;
        public static final int bottomDialog_cancel = com.momohe.acfun.R.id.bottomDialog_cancel;
        public static final int bottomDialog_ok = com.momohe.acfun.R.id.bottomDialog_ok;
    }
}
