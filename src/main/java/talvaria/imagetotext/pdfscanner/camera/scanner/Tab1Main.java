/*
 * Hosts the navigation stack for the first tab, with AppsActivity as its root screen. goHome
 * presses back repeatedly until only that root remains.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import android.os.Bundle;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;

public class Tab1Main extends BaseNavigationActivity{


    public static BaseNavigationActivity act;

    /**
     * The pop count is read once before the loop, so it stays fixed even if each back press
     * shrinks the list; with 3 entries it presses back twice.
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
        startActivity(AppsActivity.class,null);
        act = this;
    }
}
