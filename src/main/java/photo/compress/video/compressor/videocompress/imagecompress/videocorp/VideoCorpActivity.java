/*
 * Hosts the crop screen for one picked video. It takes the first path from the Matisse result
 * carried by the launching intent, shows that video in a VideoCropFragment, and offers a menu
 * action that opens a VideoCorpDialog. The dialog gets the path and the fragment's startTime and
 * endTime, so the fragment built in onCreate must exist before that action is used. Back and the
 * home arrow both go through onBackPressed.
 */
package photo.compress.video.compressor.videocompress.imagecompress.videocorp;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.zhihu.matisse.Matisse;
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
    /**
     * Paths returned by the picker; only index 0 is used, both for the fragment and for the
     * dialog.
     */
    public List<String> videoPaths;
    public VideoCropFragment cutFragment;

    @Override
    public void onBackPressed() {
        int size = 0;
        // Only a back stack holding exactly one entry makes back finish the activity.
        size = getSupportFragmentManager().getBackStackEntryCount();
        // The crop fragment's own transaction is the single back-stack entry, so popping it would
        // leave an empty container; finishing closes the screen instead.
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
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayUseLogoEnabled(true);
        supportActionBar.setTitle(R.string.video_crop);


        videoPaths = Matisse.obtainPathResult(getIntent());
        // With no picked path, no fragment is added and cutFragment stays null.
        if (videoPaths != null && videoPaths.size() > 0) {
            String path = videoPaths.get(0);

            cutFragment = new VideoCropFragment();
            cutFragment.videoPath = path;

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.replace(R.id.fragment_content, cutFragment, "fragment_video_cut");
            beginTransaction.addToBackStack("fragment_video_cut");
            beginTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(
                VideoCorpActivity.this
        ).inflate(R.menu.selected, menu);
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the confirm item in the action bar.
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
            // The dialog's duration field takes the fragment's endTime. It later becomes the
            // task's cutDuration and drives the size estimate.
            videoCorpDialog.duration = cutFragment.endTime;
            // nameEdit is only assigned in the dialog's onCreate, so a new dialog skips this. Its
            // onCreate then loads the video itself, because videoPath is already set.
            if (videoCorpDialog.nameEdit != null) {
                videoCorpDialog.loadVideo(videoCorpDialog.videoPath);
            }
            videoCorpDialog.show();
        } else if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
