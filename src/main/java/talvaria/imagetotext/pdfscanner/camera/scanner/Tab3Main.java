/*
 * Hosts the navigation stack for the third tab, with MyActivity as its root screen. goHome presses
 * back repeatedly until only that root remains.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import android.os.Bundle;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

public class Tab3Main extends BaseNavigationActivity {

    public static BaseNavigationActivity act;

    /**
     * Stops with one entry left. The loop count is taken from the list size before any back press,
     * so it stays fixed while entries are popped.
     */
    public static void goHome(){
        if(act!=null && act.mActivityList.size()>1){
            int pop_count=act.mActivityList.size()-1;
            for(int i=0; i<pop_count; i++){
                act.onBackPressed();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(MyActivity.class,null);
        act = this;
    }
}
