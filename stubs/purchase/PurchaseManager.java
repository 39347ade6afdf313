package purchase;

import android.app.Activity;

import com.prisario.gallery.R;

import util.AppConfig2;
import util.ToastUtils;

/**
 * Stand-in for the billing library (Google Play purchases): no purchase can be made here, so it
 * answers unpaid, never VIP, ads not removed.
 */
public final class PurchaseManager {

    public interface VipObserver {
        void onVipChanged(VipState state);
    }

    private static final PurchaseManager INSTANCE = new PurchaseManager();

    private final VipState vipState = new VipState();

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    /** Whether the remove-ads purchase was made: never, with no billing. */
    public boolean isAdsRemoved() {
        return false;
    }

    /**
     * Ads go only with a purchase, which the stand-in cannot make, so the wish changes nothing;
     * AppConfig2.adsRemoved, which the pages read, stays in step with the answer.
     */
    public void setAdsRemoved(boolean removed) {
        AppConfig2.adsRemoved = isAdsRemoved();
    }

    /** Tells the observer the state now; it never changes here, so the owner is not kept. */
    public void observeVip(Activity owner, VipObserver observer) {
        observer.onVipChanged(vipState);
    }

    /** The purchase screen: the stand-in says no purchase can be made. */
    public void openPurchase(Activity activity) {
        ToastUtils.show(activity, R.string.purchase_unavailable);
    }
}
