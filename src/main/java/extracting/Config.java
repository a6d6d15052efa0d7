/*
 * The switches are public, static and non-final, so any code can change them at run time; three
 * are on, and weakly reasonable orders are off.
 */
package extracting;

/**
 * Which landmark orders ResourceAbstractedLandmarkExtraction extracts.
 */
public class Config {
    public static boolean EXTRACT_NATURAL_ORDERS = true;
    public static boolean EXTRACT_NECESSARY_ORDERS = true;
    public static boolean EXTRACT_DESTRUCTIVE_NECESSARY_ORDERS = true;
    public static boolean EXTRACT_WEAKLY_REASONABLE_ORDERS = false;
}
