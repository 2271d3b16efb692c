// Stand-in for the image picker's media item.
package c.h.a.k;

import android.net.Uri;

public class b_2 {
    /** Path of the file. */
    public String n;
    /** Width and height in pixels, 0 when unknown. */
    public int b, c_4;
    private final Uri uri;

    public b_2(String path, Uri uri, int width, int height) {
        n = path;
        this.uri = uri;
        b = width;
        c_4 = height;
    }

    public Uri p() {
        return uri;
    }
}
