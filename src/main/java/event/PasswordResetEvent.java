package event;

/** Posted when a new secret was stored: the screens asking for the old one close. */
public class PasswordResetEvent {

    public static PasswordResetEvent create() {
        return new PasswordResetEvent();
    }
}
