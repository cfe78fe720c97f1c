package g.a.a.b;

// Stand-in for the billing library: no payment service can be reached here, so a purchase page
// that is opened stays unpaid. Only completePurchase (a test's own call) pays the open page.

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * init keeps the product and the success callback; purchase opens the purchase page.
 */
public class PurchaseHelper {

    private static final String TAG = "PurchaseHelper";

    private static String goodsCode;
    private static PaySuccessCallback paySuccessCallback;
    private static boolean pageOpen;

    public interface PaySuccessCallback {
        void onPaySuccess();
    }

    public static void init(Application application, Activity activity, String appId, String secret,
                            String goodsCode, String goodsName, String price, boolean showToast,
                            PaySuccessCallback callback) {
        PurchaseHelper.goodsCode = goodsCode;
        paySuccessCallback = callback;
        pageOpen = false;
    }

    /**
     * Opens the purchase page of the product; it stays unpaid.
     */
    public static void purchase(Activity activity) {
        pageOpen = true;
        Log.i(TAG, "purchase page opened: " + goodsCode + ", unpaid");
    }

    /**
     * Pays the open purchase page: the kept success callback runs. Nothing happens without an
     * open page.
     */
    public static void completePurchase() {
        if (!pageOpen) {
            return;
        }
        pageOpen = false;
        paySuccessCallback.onPaySuccess();
    }
}
