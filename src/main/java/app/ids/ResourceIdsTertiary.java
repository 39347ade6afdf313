package app.ids;

/**
 * Holds mutable static int fields; abstract, so it cannot be instantiated directly.
 */
public abstract class ResourceIdsTertiary {
  static public int RES_2131623936=2131623936;
  static public int RES_2131623943=2131623943;
}
