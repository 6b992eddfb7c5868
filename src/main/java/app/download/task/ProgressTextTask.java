/*
 * Sets the status text to a download percentage; for example, 42 shows as the "downloaded" label
 * followed by 42%.
 */
package app.download.task;

import markup.html.core.TextUtilsKt;

public class ProgressTextTask implements Runnable {
    public final DownloadContext item;
    public final int percent;

    public ProgressTextTask(DownloadContext item, int percent) {
        this.item = item;
        this.percent = percent;
    }

    @Override
    public void run() {
        this.item.statusView.setText(TextUtilsKt.newBuilder("已下载").append(this.percent).append("%").toString());
    }
}
