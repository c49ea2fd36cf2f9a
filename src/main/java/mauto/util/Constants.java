package mauto.util;

/**
 * Compile-time constants are inlined into callers, so changing a value means recompiling every
 * class using it.
 */
public class Constants
{
    //obs max records
    public static final int OBSMAXRECORDS = 4;
}
