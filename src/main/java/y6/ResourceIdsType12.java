/*
 * Holds two consecutive int identifiers, 2131886091 and 2131886092, as mutable static fields.
 */
package y6;

public abstract class ResourceIdsType12 {
    public static int a = 2131886091;
    public static int b = 2131886092;
}
