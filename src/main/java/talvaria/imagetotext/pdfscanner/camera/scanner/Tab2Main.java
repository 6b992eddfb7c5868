/*
 * Hosts the navigation stack for the second tab, with HtmlListActivity as its root screen. goHome
 * presses back repeatedly until only that root remains.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import android.os.Bundle;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlListActivity;

public class Tab2Main extends BaseNavigationActivity{

    public static BaseNavigationActivity act;

    /**
     * Does nothing until onCreate has set act. With 4 stacked entries it presses back 3 times,
     * using a count read once before the loop.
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
        startActivity(HtmlListActivity.class,null);
        act = this;
    }
}
