/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the rewarded ad's load callback: a() failed, b() loaded.
 */
package c2;

public abstract class d_2 {
    public void a(k1.m_2 error) {
    }

    public void b(c_2 ad) {
    }
}
