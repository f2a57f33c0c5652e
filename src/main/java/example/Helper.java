/*
 * Shared constants, including the module key for the visual logger, and a text label for a
 * direction value.
 */
package example;

public class Helper {

    public static final String KEY_MODULE_VISUAL_LOGGER = "vl";
    public static final int ACTIVITY_FRONTA_MAX_ITEMS = 5;

    /**
     * Any value other than 0 gets the B label.
     */
    public static String TextSmer(int direction) {
        if (0 == direction) {
            return "Směr A";
        } else {
            return "Směr B";
        }
    }

}
