// Stand-in for Tencent X5 (TBS) TbsReaderView, the in-process office/PDF file reader of the X5 core.
// The X5 core cannot be had here: no reader core is installed, so the support check answers false
// and callers fall back to their "not supported" path.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import app.tbs.core.ReflectReader;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public static boolean o0000oo0 = false;
    public Context o0000o;
    public ReflectReader o0000oO0;
    public Object o0000oOO;
    public ReaderCallback o0000oOo;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        o0000o = context;
        o0000oOo = callback;
    }

    /** Whether a reader core is present for this context: none is installed in this stand-in. */
    public static boolean OooO00o(Context context) {
        return ReflectReader.getLoader() != null;
    }
}
