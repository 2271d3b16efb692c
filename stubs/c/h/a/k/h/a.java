// Stand-in for the image picker's select config.
package c.h.a.k.h;

import java.util.EnumSet;
import java.util.Set;

public class a {
    public int maxCount = 1;
    public int columnCount = 4;
    public Set<c.h.a.k.d> mimeTypes = EnumSet.noneOf(c.h.a.k.d.class);

    /** Single pick: a tap completes. */
    public boolean s() {
        return maxCount <= 1;
    }

    public int b() {
        return maxCount;
    }
}
