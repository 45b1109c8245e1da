/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the banner's ad listener.
 */
package k1;

public abstract class c_2 {
    public void onAdFailedToLoad(m_2 error) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
