/*
 * Stand-in for the JDBC-ODBC bridge and the ODBC data-source setup, both gone from Java.
 * Loading the class registers a driver for "jdbc:odbc:NAME" that opens the Access file NAME.mdb
 * in the data-source folder (the system property "mauto.odbc.dir", by default "C:/mauto/db"
 * under the working folder) and hands on to UCanAccess, which runs the SQL on the real file.
 * A missing file is created from the schema that ships with the program (/mauto/schema.sql).
 */
package sun.jdbc.odbc;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:";

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static File dataSource(String name) {
        return new File(System.getProperty("mauto.odbc.dir", "C:/mauto/db"), name + ".mdb");
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // The name after jdbc:odbc: is taken as a file name, where the bridge looked it up as an
        // ODBC data source name.
        File file = dataSource(url.substring(PREFIX.length()).trim());
        boolean create = !file.exists();
        if (create) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        Connection cn = DriverManager.getConnection("jdbc:ucanaccess://" + file.getAbsolutePath()
                + ";newDatabaseVersion=V2003;immediatelyReleaseResources=true");
        if (create) {
            createSchema(cn);
        }
        return cn;
    }

    private static void createSchema(Connection cn) throws SQLException {
        StringBuilder sql = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                JdbcOdbcDriver.class.getResourceAsStream("/mauto/schema.sql"), "UTF-8"));
             Statement st = cn.createStatement()) {
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().startsWith("--")) {
                    continue;
                }
                sql.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    st.execute(sql.substring(0, sql.lastIndexOf(";")));
                    sql.setLength(0);
                }
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
