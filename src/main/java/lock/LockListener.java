package lock;

/** Hears what the lock pad (view.lock.LockView) makes of the secrets entered on it. */
public interface LockListener {

    /** The stored secret was entered. */
    void onVerified();

    /** After too many wrong entries: the seconds left to wait, each second down to 0. */
    void onCountdown(long seconds);

    /** A new secret was entered twice alike and stored. */
    default void onSuccess() {
    }
}
