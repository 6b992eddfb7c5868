/*
 * A FrameLayout that keeps the context it was created with and holds slots for a reader view and a
 * load listener, both set from outside. As the reader's callback it ignores every action it
 * receives.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

/**
 * Container for the X5 file reader of FileViewActivity; loadListener hears when opening is done.
 */
public class SuperFileView2 extends FrameLayout implements TbsReaderView.ReaderCallback {

    public interface LoadListener {
        void onLoadFinished(SuperFileView2 view);
    }

    public TbsReaderView readerView;
    public Context context;
    public LoadListener loadListener;

    public SuperFileView2(Context context) {
        super(context);
        this.context = context;
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
    }
}
