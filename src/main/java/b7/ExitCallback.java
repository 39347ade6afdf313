package b7;

/** Told when the user confirmed leaving in the ExitDialog. */
public interface ExitCallback {

    void onConfirm();
}
