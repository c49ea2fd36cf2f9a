/*
 * Declares a utility class whose only member is a main method with an empty body.
 */
package mauto.util;

public class StringUtils {
    
    public static void main (String args[])
    {
    }
    
}
