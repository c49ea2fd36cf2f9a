/*
 * Converts raw strings to values and values to SQL literal text. Each parse overload takes a dummy
 * argument whose type only selects the overload and returns a fallback value instead of throwing.
 * The print overloads quote strings, dates and booleans and prefix numbers with a space. The
 * shared yyyyMMdd formatter is locked on each use because SimpleDateFormat is not thread-safe.
 */
package mauto.server;

import java.text.SimpleDateFormat;
import java.util.Date;

public class S {
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

  /**
   * Null or unparseable input yields the epoch date, which print(Date) turns back into ''.
   */
  public static Date parse(String x, Date type) {
    if (x!=null) {
      try {
        synchronized (dateFormat) { return dateFormat.parse(x); }
      }catch (Exception e){}
    }
    return new Date(0L);
  }
  /**
   * Unlike parse, this returns null for null, empty or unparseable input.
   */
  public static Date parse2(String x, Date type) {
    if (x!=null && !"".equals(x)) {
      try {
        synchronized (dateFormat) { return dateFormat.parse(x); }
      }catch (Exception e){}
    }
    else return null;
    return null;
  }

  public static String print(Date x){
    String s="''";
    try {
        // A null date throws here and is caught, so it also yields ''.
        if (x.getTime()==0L) return s;
        synchronized (dateFormat) { s="'"+dateFormat.format(x)+"'"; }
        // años con "000" delante se pasan al 2000
        if (s.length()>4 && s.substring(0,4).equals("'000")) {
          s="'2"+s.substring(2,s.length());
        }
        return s;
    }catch (Exception e){
      return s;
    }
  }
    public static String parse(String x, String type) {
      if (x!=null) {
          return x.trim();
      }
      return "";
    }


  public static String print(String x){
    if (x!=null) {
      x = x.replace('\'','´');
      return "'"+x.trim()+"'";
    }
    return "''";
  }

    public static long parse(String x, long type) {
      if (x!=null) {
        try {
              return Long.parseLong(x);
        }catch (Exception e){}
      }
      return 0L;
    }

    public static String print(long x){
      return " "+Long.toString(x);
    }

    public static int parse(String x, int type) {
        if (x!=null) {
          try {
                return Integer.parseInt(x);
          }catch (Exception e){}
        }
      return 0;
    }

  public static String print(int x){
    return " "+Integer.toString(x);
  }

    public static double parse(String x, double type) {
        if (x!=null) {
          try {
                return Double.parseDouble(x);
          }catch (Exception e){}
        }
      return 0.0D;
    }

  public static String print(double x){
    return " "+Double.toString(x);
  }

  /**
   * True only for S or Y, ignoring case and surrounding spaces; null and anything else give false.
   */
  public static boolean parse(String x,boolean tipo) {
	  try {
	        if (x==null || x==null || !(x.trim().equalsIgnoreCase("S") || x.trim().equalsIgnoreCase("Y"))) return false;
	        return true;
	  }catch(Exception e) {
	    return false;
	  }
  }
  public static String print(boolean x){
    if (x) return "'S'";
    return "'N'";
  }

  /**
   * Unlike print(String), null returns null and strings are not trimmed; other objects are not
   * quoted.
   */
  public static String print(Object o) {
    if (o==null) return null;
    if (o.getClass()==String.class) return "'"+o.toString().replace('\'','´')+"'";
    return o.toString();
  }

}
