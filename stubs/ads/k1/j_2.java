/*
 * Stand-in for the ads SDK, which can't be had here,
 * under the name the code uses: the banner view.
 */
package k1;

import android.content.Context;

public class j_2 extends com.google.android.gms.ads.b_2 {
    public String adUnitId;
    public h_2 adSize;

    public j_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(h_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }
}
