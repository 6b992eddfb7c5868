// Stand-in for the resource class of the Toasty library (com.github.GrenderG:Toasty, not
// served): its resources are in src/main/res under the same names.
package es.dmoral.toasty;

public final class R {
    public static final class color {
        public static final int normalColor = com.momohe.acfun.R.color.normalColor;
        public static final int defaultTextColor = com.momohe.acfun.R.color.defaultTextColor;
    }

    public static final class drawable {
        public static final int toast_frame = com.momohe.acfun.R.drawable.toast_frame;
    }

    public static final class id {
        public static final int toast_icon = com.momohe.acfun.R.id.toast_icon;
        public static final int toast_text = com.momohe.acfun.R.id.toast_text;
    }

    public static final class layout {
        public static final int toast_layout = com.momohe.acfun.R.layout.toast_layout;
    }
}
