// Stand-in for the image picker's mime types.
package c.h.a.k;

import java.util.EnumSet;
import java.util.Set;

public enum d {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp"), WEBP("image/webp");

    public final String mimeType;

    d(String mimeType) {
        this.mimeType = mimeType;
    }

    /** All image types. */
    public static Set<d> s() {
        return EnumSet.allOf(d.class);
    }
}
