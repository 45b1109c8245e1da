/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the ad error.
 */
package k1;

public class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
