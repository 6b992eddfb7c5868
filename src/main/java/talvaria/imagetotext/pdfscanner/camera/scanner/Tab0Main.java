/*
 * First tab group, which starts PhotoVideoActivity as its root child and keeps itself in a static
 * field for goHome.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import android.os.Bundle;

import photo.compress.video.compressor.videocompress.imagecompress.PhotoVideoActivity;

public class Tab0Main extends BaseNavigationActivity {

    public static BaseNavigationActivity act;

    /**
     * Calls act.onBackPressed size minus one times, counted once up front, so three children give
     * two calls. It does nothing until onCreate sets act.
     */
    public static void goHome() {
        if(Tab0Main.act ==null) return;
        if(Tab0Main.act.mActivityList.size()>1){
            int mSize = Tab0Main.act.mActivityList.size()-1;
            for(int i=0;i<mSize;i++){
                Tab0Main.act.onBackPressed();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Forwards back to the current child instead of popping the stack here.
        this.getLocalActivityManager().getCurrentActivity().onBackPressed();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(PhotoVideoActivity.class, null);
        act = this;
    }
}
