// Stand-in for the XPM frame-rate monitor library's report (obfuscated getters a()..p()). Plain:
// nothing creates one here, every value is a default.
package com.qqmusic.xpm.util;

public class XpmReportParams {
    public float a() { return 0; }      // average frame time
    public String b() { return ""; }    // scene (sub type)
    public float c() { return 0; }      // max frame time
    public int d() { return 0; }        // frames missing 0
    public int e() { return 0; }        // frames missing 1
    public int f() { return 0; }        // frames missing 2
    public int g() { return 0; }        // frames missing 3
    public int h() { return 0; }        // frames missing 4
    public int i() { return 0; }        // frames missing 5 and more
    public float k() { return 0; }      // score
    public float l() { return 0; }      // score relying on 10
    public float m() { return 0; }      // score relying on 15
    public float n() { return 0; }      // score relying on 5
    public long o() { return 0; }       // total time
    public int p() { return 0; }        // type
}
