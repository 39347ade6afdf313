package event;

/** Posted when the mark on albums of the SD card was turned on or off. */
public class SDLogoChangeEvent {

    public static SDLogoChangeEvent create() {
        return new SDLogoChangeEvent();
    }
}
