// Stand-in for the image picker's UI config.
package c.h.a.p;

public class a {
    public b_2 style;

    public void s(b_2 style) {
        this.style = style;
    }

    // The remaining settings have no effect on this stand-in's screen.
    public void t(boolean value) {}

    public void u(int value) {}

    public void r(int value) {}

    public void p(int value) {}

    public void q(int value) {}
}
