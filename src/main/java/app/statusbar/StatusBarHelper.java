/*
 * Colors the status bar through one StatusBarTinter chosen once, when the class loads. On API 23
 * and up the native tinter is used. On older versions, build.prop is searched for the EMUI key: if
 * found, a colored view is drawn, otherwise the no-op tinter is used. setStatusBarColor also works
 * out whether the color is light and passes that to StatusBarIconHelper, so the icons match the
 * background. The other helpers reset the top margin of the content's sibling view and switch the
 * translucent status flag.
 */
package app.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 修改状态栏的颜色
 */
public class StatusBarHelper {

    public static StatusBarTinter impl;
    static {
        // API 23 and up use the native tinter; older versions look for the EMUI key in build.prop
        // to pick view tinting, otherwise NoopStatusBarTinter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            impl = new NativeStatusBarTinter();
        } else {
            File buildPro= new File(Environment.getRootDirectory(), "build.prop");
            boolean isHuawei = false;
            Properties pro = null;
            if (buildPro.exists()) {
                FileInputStream fin = null;
                try {
                    pro = new Properties();
                    fin = new FileInputStream(buildPro);
                    pro.load(fin);

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (fin != null) {
                            fin.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // If opening or loading the file fails, pro stays an empty Properties, so the key
                // is absent and the no-op tinter is picked.
                isHuawei = pro.containsKey("ro.build.hw_emui_api_level");
            }
            if (!isHuawei) {
                impl = new NoopStatusBarTinter();
            } else {
                impl = new StatusBarViewTinter();
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // The weights 38+75+15 add up to 128, so sum>>7 is a weighted channel average from 0 to
        // 255. White gives 255 and counts as light; yellow (255,255,0) gives 28815>>7 = 225, which
        // is not above 225, so it counts as dark.
        int sum = Color.red(color) * 38 + Color.green(color) * 75 + Color.blue(color) * 15;
        boolean light = sum >> 7 > 225;
        Window win = activity.getWindow();
        // FLAG_FULLSCREEN is a single bit, so the masked value is 0 unless the flag is set;
        // fullscreen windows are left untouched.
        if ((win.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) <= 0) {
            impl.applyTint(win, color);
            StatusBarIconHelper.impl.setLightMode(win, light);
        }
    }

    public static void clearTopMargin(Window win) {
        //根视图，包含了ContentView和StatusBarView
        ViewGroup contentView = (ViewGroup) win.findViewById(android.R.id.content).getParent();
        // Only the view at index 1 under the content's parent has its top margin reset; it is
        // skipped if it is missing or its params carry no margins.
        if (contentView.getChildCount() > 1) {
            View cv = contentView.getChildAt(1);
            if (cv != null) {
                ViewGroup.LayoutParams lp = cv.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
                    cv.setLayoutParams(lp);
                }
            }
        }
    }

    public static void setStatusBarTranslucent(Window win, boolean translucent) {
        if (translucent) {
            //透明状态栏
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // With the flag added, the content's first child stops fitting system windows, so it
            // draws under the status bar.
            ViewGroup contentView = (ViewGroup) win.findViewById(android.R.id.content);
            View cv = contentView.getChildAt(0);
            if (cv != null) {
                cv.setFitsSystemWindows(false);
            }
        } else {
            //清除透明状态栏
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
