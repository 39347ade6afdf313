package panel;

/** An option panel that puts back what it changed, unless its choice was confirmed. */
public interface PanelRevertable {

    void revert();
}
