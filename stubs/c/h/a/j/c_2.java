// Stand-in for the image picker's picker list type the presenter receives.
package c.h.a.j;

public interface c_2 {}
