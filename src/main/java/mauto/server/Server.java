package mauto.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The data layer: one connection to the database, the statements every BizObjekt and form runs,
 * the document counters (KNT, with the numbers handed back for reuse in KNTREC) and a queue of
 * statements committed together.
 */
public class Server {

    private static Connection cn;
    private static boolean debug = false;
    /**
     * Raw SQL text waiting for doTransaktions; nothing runs until then, and only doTransaktions
     * empties it.
     */
    private static ArrayList transaktions = new ArrayList();

    public static boolean konnektDb(String driver, String url) {
        try {
            Class.forName(driver);
            cn = DriverManager.getConnection(url);
            cn.setAutoCommit(true);
            return true;
        } catch (Exception e) {
            System.out.println(e.toString());
            return false;
        }
    }

    public static void diskonnektDb() {
        try {
            if (cn != null) {
                cn.close();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        // After this every statement fails: query gives null, exek false, and next throws.
        cn = null;
    }

    public static void setDebug(boolean b) {
        debug = b;
    }

    private static void log(String sql) {
        if (debug) {
            System.out.println(sql);
        }
    }

    /**
     * The first row of the query, each column as text; null when there is none.
     */
    public static String[] getRekord(String sql) {
        ArrayList rows = query(sql, 1);
        if (rows == null || rows.size() == 0) {
            return null;
        }
        return (String[]) rows.get(0);
    }

    /**
     * Every row of the query; null when the query fails.
     */
    public static ArrayList getRekordSet(String sql) {
        return query(sql, 0);
    }

    public static boolean checkRekordSet(String sql) {
        return getRekord(sql) != null;
    }

    /**
     * max 0 reads every row, otherwise at most max rows. A failure gives null but no rows give an
     * empty list, so callers can tell them apart. SQL NULL columns stay null in the row.
     */
    private static synchronized ArrayList query(String sql, int max) {
        log(sql);
        ArrayList rows = new ArrayList();
        try {
            Statement st = cn.createStatement();
            try {
                ResultSet rs = st.executeQuery(sql);
                ResultSetMetaData md = rs.getMetaData();
                int n = md.getColumnCount();
                while (rs.next() && (max == 0 || rows.size() < max)) {
                    String[] row = new String[n];
                    for (int i = 0; i < n; i++) {
                        row[i] = rs.getString(i + 1);
                    }
                    rows.add(row);
                }
                rs.close();
            } finally {
                st.close();
            }
            return rows;
        } catch (Exception e) {
            System.out.println(e.toString() + " : " + sql);
            return null;
        }
    }

    public static synchronized boolean exek(String sql) {
        log(sql);
        try {
            Statement st = cn.createStatement();
            try {
                st.executeUpdate(sql);
            } finally {
                st.close();
            }
            return true;
        } catch (Exception e) {
            System.out.println(e.toString() + " : " + sql);
            return false;
        }
    }

    /**
     * The next number of a counter: a number handed back for reuse comes first, the lowest one;
     * otherwise the counter grows by one, starting at 1.
     */
    public static synchronized long next(String id) {
        // min() always yields one row, with a null value when nothing was handed back, hence the
        // rec[0] check.
        String[] rec = getRekord("select min(VAL) from KNTREC where KNT=" + S.print(id));
        if (rec != null && rec[0] != null) {
            long val = S.parse(rec[0], 0L);
            // The reused number is deleted before it is returned so it is not given out twice;
            // synchronized only covers this process.
            exek("delete from KNTREC where KNT=" + S.print(id) + " and VAL=" + S.print(val));
            return val;
        }
        ArrayList rows = query("select VAL from KNT where KNT=" + S.print(id), 1);
        // A failed read throws rather than starting again at 1, which would give out numbers
        // already used.
        if (rows == null) {
            throw new IllegalStateException("counter " + id + " could not be read");
        }
        rec = (rows.size() == 0) ? null : (String[]) rows.get(0);
        // A counter at 41 becomes 42, which is stored and returned; a missing counter row is
        // created at 1.
        long val = (rec == null) ? 1 : S.parse(rec[0], 0L) + 1;
        if (rec == null) {
            exek("insert into KNT values(" + S.print(id) + "," + S.print(val) + ")");
        } else {
            exek("update KNT set VAL=" + S.print(val) + " where KNT=" + S.print(id));
        }
        return val;
    }

    /**
     * Hands a number back to its counter, to be given again by next.
     */
    public static synchronized void push(String id, long val) {
        exek("insert into KNTREC values(" + S.print(id) + "," + S.print(val) + ")");
    }

    /**
     * The value the query reads (a maximum) plus one; 1 when there is none.
     */
    public static long popNextValue(String sql) {
        String[] rec = getRekord(sql);
        if (rec == null || rec[0] == null) {
            return 1;
        }
        // Parsed as a decimal so that text such as "41.0" also works; "41" gives 42.
        return (long) S.parse(rec[0], 0.0D) + 1;
    }

    public static synchronized void addTransaktion(String sql) {
        transaktions.add(sql);
    }

    /**
     * Runs the queued statements in one commit: all of them or none. The queue is emptied.
     */
    public static synchronized boolean doTransaktions() {
        // The queue is swapped out first, so a failed batch is dropped, not retried with the next
        // one.
        ArrayList list = transaktions;
        transaktions = new ArrayList();
        try {
            cn.setAutoCommit(false);
            Statement st = cn.createStatement();
            try {
                for (Iterator i = list.iterator(); i.hasNext();) {
                    String sql = (String) i.next();
                    log(sql);
                    st.executeUpdate(sql);
                }
            } finally {
                st.close();
            }
            cn.commit();
            return true;
        } catch (Exception e) {
            System.out.println(e.toString());
            try {
                cn.rollback();
            } catch (Exception ex) {
            }
            return false;
        } finally {
            try {
                // Autocommit is restored whatever happened, because exek relies on each statement
                // committing by itself.
                cn.setAutoCommit(true);
            } catch (Exception ex) {
            }
        }
    }
}
