// Stand-in for the image picker's completion listener.
package c.h.a.m;

import java.util.ArrayList;

public interface i {
    void z(ArrayList<c.h.a.k.b_2> items);
}
