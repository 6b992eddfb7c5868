/*
 * Click listener for one tab title: it keeps the title adapter and that tab's position, and a tap
 * moves the owning activity's ViewPager to that page.
 */
package photo.compress.video.compressor.videocompress.imagecompress.filemanager;

import android.view.View;

public class FileManagerActivity$2$1 implements View.OnClickListener {
    public final FileManagerActivity.TabTitleAdapter adapter;
    public final int position;

    public FileManagerActivity$2$1(FileManagerActivity.TabTitleAdapter tabTitleAdapter, int i) {
        this.adapter = tabTitleAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.viewPager.setCurrentItem(this.position);
    }
}
