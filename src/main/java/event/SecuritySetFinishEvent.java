package event;

/** Posted when the security question was stored. */
public class SecuritySetFinishEvent {

    public static SecuritySetFinishEvent create() {
        return new SecuritySetFinishEvent();
    }
}
