// Stand-in for the image picker's select config.
package com.ypx.imagepicker.bean.selectconfig;

import java.util.EnumSet;
import java.util.Set;

import com.ypx.imagepicker.bean.MimeType;

public class BaseSelectConfig {
    public int maxCount = 1;
    public int columnCount = 4;
    public Set<MimeType> mimeTypes = EnumSet.noneOf(MimeType.class);

    /** Single pick: a tap completes. */
    public boolean isSinglePickAutoComplete() {
        return maxCount <= 1;
    }
}
