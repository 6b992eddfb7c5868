// Stand-in for the SmartCropper fork's TFLite HED edge model (native TensorFlow Lite engine, not
// available on the JVM). Loading always fails with IOException, as the caller expects when the
// model cannot be had, so SmartCropper keeps its pure-Java edge detection.
package app.hed.model;

import android.content.Context;

import java.io.IOException;

public class TfliteModelLoader {

    public TfliteModelLoader(Context context, String modelFile) throws IOException {
        throw new IOException("TFLite HED model is not available on this host");
    }
}
