/*
 * A lazily created singleton whose only job is to pass the activity to PurchaseHelper.purchase.
 */
package g.m.a.a.v;

import android.app.Activity;

import g.a.a.b.PurchaseHelper;

/**
 * Opens the pro (VIP) purchase page of the product PurchaseHelper was set up with.
 */
public class VipManager {

    private static VipManager instance;

    /**
     * synchronized, so concurrent first calls still end up sharing one instance.
     */
    public static synchronized VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    /**
     * from tells which place opened the page (negative on the main screen).
     */
    public void openProPage(Activity activity, int from) {
        PurchaseHelper.purchase(activity);
    }
}
