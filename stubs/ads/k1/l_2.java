/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the full-screen content callback: a() dismissed, b() failed to show, c() shown.
 */
package k1;

public abstract class l_2 {
    public void a() {
    }

    public void b(a_2 adError) {
    }

    public void c() {
    }
}
