package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageResizeActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ResizeImageView;

import java.io.File;

import markup.html.core.TextUtilsKt;

public class ResizeImageRunnable implements Runnable {
    public final ImageResizeActivity.ImageItem item;
    public final ResizeImageView view;

    public ResizeImageRunnable(ImageResizeActivity.ImagePagerAdapter adapter,
                              ImageResizeActivity.ImageItem item,
                              ResizeImageView view) {
        this.item = item;
        this.view = view;
    }

    /**
     * Loads the "_edit" version when present, so the view shows the last saved resize. The item's
     * width, height and scale are copied to the view before applyTargetSize is called, so it sees the
     * new values.
     */
    @Override
    public void run() {
        String path = item.path;
        if (new File(TextUtilsKt.appendPair(new StringBuilder(), item.path, "_edit"))
                .exists()) {
            path = TextUtilsKt.appendPair(new StringBuilder(), item.path, "_edit");
        }
        view.setImage(path);
        view.targetWidth = item.width;
        view.targetHeight = item.height;
        view.targetScale = item.scale;
        view.applyTargetSize();
    }
}
