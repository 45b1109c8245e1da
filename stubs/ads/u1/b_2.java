/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the interstitial's load callback: a() failed, b() loaded.
 */
package u1;

public abstract class b_2 {
    public void a(k1.m_2 error) {
    }

    public void b(a_2 ad) {
    }
}
