package purchase;

/**
 * Stand-in for the billing library's VIP state: without Google Play billing there is no
 * subscription, so the state is never VIP.
 */
public final class VipState {

    public boolean isVip() {
        return false;
    }
}
