// Stand-in for an image picker callback type the presenter receives.
package c.h.a.m;

public interface a {}
