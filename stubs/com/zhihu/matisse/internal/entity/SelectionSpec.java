// Stand-in for Matisse's SelectionSpec (com.zhihu.android:matisse, not served): the options of
// the running pick, shared with the picker screen.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionSpec {

    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public int themeId;
    public boolean countable;
    public int maxSelectable = 1;
    public boolean capture;
    public ImageEngine imageEngine;
    public boolean showSingleMediaType;

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}
