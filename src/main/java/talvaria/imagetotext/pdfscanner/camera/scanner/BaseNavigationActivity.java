/*
 * Hosts child activities inside one layout and keeps a stack of their classes. Each child starts
 * through the LocalActivityManager with an id built from its class, this instance's random key and
 * the stack size after the push. The child gets this group under ACTIVITY_KEY, and its window
 * replaces whatever the layout showed. Back destroys the top child and restarts the one beneath
 * with the id it was first started with; with one or no child left, the group finishes.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.momohe.acfun.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class BaseNavigationActivity extends ActivityGroup implements Serializable {


    private static final long serialVersionUID = 1L;

    public LinearLayout mContentLayout = null;

    /**
     * BaseActivity reads this same literal in onCreate, so the two must stay equal.
     */
    public static final String ACTIVITY_KEY = "t3_activity";
    /**
     * Set once per instance in onCreate and part of every child id.
     */
    public String randomKey;

    public ArrayList<Class<?>> mActivityList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b2);

        mContentLayout = (LinearLayout) findViewById(R.id.s8);
        mActivityList = new ArrayList<Class<?>>();
        randomKey = getRandomString(10);
    }

    /**
     * Each of the length characters is drawn on its own from the 62 letters and digits, so length
     * 10 gives a 10-character mix.
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }


    /**
     * Only a BaseActivity child is reskinned; a failed cast or any error in the skin code is
     * swallowed.
     */
    public void setSkin() {
        try {
            BaseActivity b = (BaseActivity) getCurrentActivity();
            if (b != null) {
                b.applySkin();
            }
        } catch (Throwable t) {

        }
    }

    /**
     * The class is pushed before the start, so the id below uses the new size; the first child
     * gets size 1.
     */
    public void startActivity(Class<?> activity, String innerKey) {
        mActivityList.add(activity);
        startActivityMethod(activity, innerKey);
    }

    private void startActivityMethod(Class<?> activity, String innerKey) {

        Bundle bundle = new Bundle();
        // Passes this group to the child, where BaseActivity stores it as parentNavigation.
        bundle.putSerializable(ACTIVITY_KEY, this);

        Intent intent = new Intent(this, activity);
        if (innerKey != null) {
            intent.putExtra("data_key", innerKey);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);

        Window subWindow = getLocalActivityManager().startActivity(activity.toString() + randomKey + mActivityList.size(), intent);
        // On a null window the class is taken off mActivityList and nothing is added to the layout.
        if (subWindow == null) {
            System.out.println("window is null:" + activity.toString() + " context:" + getApplicationContext());
            mActivityList.remove(mActivityList.size() - 1);
            return;
        }
        View subView = subWindow.getDecorView();

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        subView.setLayoutParams(mLayoutParams);
        // Only the newest child's decor view stays in the layout, and it fills the layout.
        mContentLayout.removeAllViews();
        mContentLayout.addView(subView);

    }


    @Override
    public void onBackPressed() {

        System.out.println("acSize:" + mActivityList.size());
        // Example: the stack [A, B] destroys the id B+key+2, pops to [A], then restarts A as
        // A+key+1, the id A was pushed with.
        if (mActivityList.size() > 1) {
            this.getLocalActivityManager().destroyActivity(mActivityList.get(mActivityList.size() - 1).toString() + randomKey + (mActivityList.size()), true);
            mActivityList.remove(mActivityList.size() - 1);
            Class<?> lastActivity = mActivityList.get(mActivityList.size() - 1);

            Bundle bundle = new Bundle();
            bundle.putSerializable(ACTIVITY_KEY, this);


            Intent intent = new Intent(getApplicationContext(), lastActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(bundle);

            Window subWindow = getLocalActivityManager().startActivity(lastActivity.toString() + randomKey + mActivityList.size(), intent);
            // A null window here leaves the stack already popped and the layout unchanged.
            if (subWindow == null) {
                System.out.println("window is null:" + lastActivity.toString() + " context:" + getApplicationContext());
                return;
            }

            View subView = subWindow.getDecorView();

            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            subView.setLayoutParams(mLayoutParams);
            mContentLayout.removeAllViews();
            mContentLayout.addView(subView);
        } else {
            finish();
        }


    }

}
