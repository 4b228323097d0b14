// Stand-in: replaces the payment service the membership screen (integral.vipActivity) buys through,
// which cannot be had here. Written from that screen's one call. It always answers unpaid: no purchase
// is ever completed, so nothing here makes anyone a member.
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * pay(plan, price, listener) answers once, on the main thread, with the text of the result; here
 * always "未支付" (unpaid).
 */
public class BillingClient {

    public static final String UNPAID = "未支付";

    public interface PayListener {
        void onResult(String message);
    }

    public BillingClient(Context context) {
    }

    public void pay(String plan, String price, final PayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(UNPAID);
            }
        });
    }
}
