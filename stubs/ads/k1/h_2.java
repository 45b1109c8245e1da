/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the ad size; l is the plain banner.
 */
package k1;

public class h_2 {
    public static final h_2 l = new h_2(320, 50);

    public final int width;
    public final int height;

    public h_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
