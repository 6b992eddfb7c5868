package photo.compress.video.compressor.videocompress.imagecompress.base;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of the photo screens: binds the ButterKnife fields as soon as the layout is set, so they can
 * be used right after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
