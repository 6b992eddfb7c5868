package photo.compress.video.compressor.videocompress.imagecompress.videocorp;

import OooO0O0.OooO0O0.OooO00o.OooO00o_2;
import OooO0O0.OooOO0o.OooO00o.OooO0O0_2;
import OooO0O0.OooOO0o.OooO00o.Oooo0;
import OooO0O0.OooOO0o.OooO00o.o00oO0o;
import mediapicker.intent.result.IntentExtras;
import video.crop.ui.VideoCropFragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class VideoCorpActivity extends AppCompatActivity {
    public List<String> videoPaths;
    public VideoCropFragment cutFragment;

    @Override
    public void onBackPressed() {
        int size = 0;
        // Size stays 0 when the OooO0Oo list is null, so only a list holding exactly one entry
        // makes back finish the activity.
        ArrayList<OooO0O0_2> arrayList = getSupportFragmentManager().OooO0Oo;
        if (arrayList != null) {
            size = arrayList.size();
        }
        if (size == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_corp);
        OooO00o_2 supportActionBar = getSupportActionBar();
        supportActionBar.OooOOOo(true);
        supportActionBar.OooOOO(true);
        supportActionBar.OooOOOO(true);
        supportActionBar.OooOOo0(true);
        supportActionBar.OooOOoo(R.string.video_crop);


        // With no paths no fragment is added and cutFragment stays null. The confirm menu item
        // reads videoPaths.get(0) and cutFragment, so it relies on this branch having run.
        videoPaths = IntentExtras.getPaths(getIntent());
        if (videoPaths != null && videoPaths.size() > 0) {
            String path = videoPaths.get(0);

            cutFragment = new VideoCropFragment();
            cutFragment.videoPath = path;

            Oooo0 supportFragmentManager = getSupportFragmentManager();
            o00oO0o beginTransaction = new OooO0O0_2(supportFragmentManager);
            beginTransaction.OooO0oo(R.id.fragment_content, cutFragment, "fragment_video_cut");
            // A false OooO0oo stops the commit here with IllegalStateException, before OooO0oO_2
            // and OooO are set.
            if (!beginTransaction.OooO0oo) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            beginTransaction.OooO0oO_2 = true;
            // Same string as the fragment tag given on the line above.
            beginTransaction.OooO = "fragment_video_cut";
            beginTransaction.OooO0OO();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(
                VideoCorpActivity.this
        ).inflate(R.menu.selected, menu);
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
        menu.findItem(R.id.mune_selected).setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.mune_selected) {
            VideoCorpDialog videoCorpDialog = new VideoCorpDialog(VideoCorpActivity.this);
            videoCorpDialog.videoPath = videoPaths.get(0);
            VideoCropFragment cutFragment = this.cutFragment;
            videoCorpDialog.startTime = cutFragment.startTime;
            // The dialog's duration gets the fragment's endTime unchanged, and the dialog later
            // passes it on as cutDuration.
            videoCorpDialog.duration = cutFragment.endTime;
            // nameEdit is null until the dialog's onCreate, and onCreate then calls loadVideo
            // itself, so this branch only runs when the views already exist.
            if (videoCorpDialog.nameEdit != null) {
                videoCorpDialog.loadVideo(videoCorpDialog.videoPath);
            }
            videoCorpDialog.show();
        } else if (itemId == R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
