/*
 * Holds the folder named pic_compress under the shared public Pictures directory, computed once
 * when the class loads.
 */
package pic.util;

import android.os.Environment;

import java.io.File;

public class CompressPaths {
    public static final String compressDir;

    static {
        compressDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "pic_compress";
    }
}
