/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the load error.
 */
package k1;

public class m_2 extends a_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
