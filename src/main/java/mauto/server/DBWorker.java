/*
 * Compares the schema level stored in the ODBC database with the program's level and upgrades an
 * older database when the user confirms. checkDatabase opens the current connection, reads the
 * stored level and decides what to do. On the upgrade path, updateDB opens the empty template
 * database and calls kopy for each table. It then releases both connections through kloseAll and
 * swaps the database files. The connection and statement fields are shared between these methods,
 * so kopy only works while both connections are open inside updateDB.
 */
package mauto.server;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Random;

import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.FormDBWorker;

public class DBWorker  {
    /**
     * Schema level this program expects; it is compared with LVL from the ZVC row whose ID is
     * 'DB'.
     */
    private static int version = 32;
    private static String dbAktual = "jdbc:odbc:mauto";
    private static String dbEmpty = "jdbc:odbc:mautoEmpty";
    private Connection cnAktual;
    private Statement stAktual;
    private Connection cnEmpty;
    private Statement stEmpty;
    private int dbNumero=0;
    /**
     * Created only on the upgrade path; kopy and updateDB write progress to it, so they must not
     * run before it exists.
     */
    FormDBWorker statusForm;
    public DBWorker() {
    }
    public int getVersion() {
      return version;
    }

    /**
     * Returns true only when an upgrade ran to completion and false when the levels match. It
     * throws if the driver or connection fails, if the database is newer, or if the user declines;
     * in the last two cases it closes the connections first.
     */
    public boolean checkDatabase() throws Exception {
        boolean rc = false;
        try {
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            throw new Exception(L.t("Imposible inicializar controlador de base de datos"));
        }
        long dbVersion;
        try {
            cnAktual = DriverManager.getConnection(dbAktual);
            cnAktual.setAutoCommit(false);

            stAktual = cnAktual.createStatement();
            dbVersion=0;
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            throw new Exception(L.t("Imposible conectar a la base de datos actual"));
        }
        // Any failure here, including a missing ZVC row, is swallowed. dbVersion then stays 0, so
        // the comparison below treats the database as older than any positive level and offers the
        // upgrade.
        try {
          ResultSet rs = null;
          rs = stAktual.executeQuery("select LVL from ZVC where ID='DB'");
          rs.next();
          dbVersion = rs.getLong(1);
          rs.close();
          Random rnd = new Random();
          // The sign is flipped for negative draws, e.g. -123 becomes 123; the value later forms
          // the backup file suffix.
          dbNumero = rnd.nextInt();
          if (dbNumero<0) dbNumero*=-1;
          L.addLog(5, L.t("Correcta")+"  - CSoft -> " + version + " - B.D. -> " + dbVersion);
        }
        catch (Exception e) {
          ;
        }
        // Example: program level 32 with stored level 33 lands here, stored level 31 takes the
        // upgrade branch, and equal levels skip both.
        if (version < dbVersion) {
            L.addLog(5, L.t("Cambiar")+"  - Soft - "+L.t("Error")+" - CSoft -> " + version + " - B.D. -> " + dbVersion);
            Alert.error(L.t("La base de datos es de una versión superior, es preciso actualizar la versión de C|Soft"));
            kloseAll();
            throw new Exception(L.t("Actualización cancelada."));
        }
        else if (version > dbVersion) {
            L.addLog(5, L.t("Cambiar")+"  - B.D. -"+L.t("Error")+" - CSoft -> " + version + " - B.D. -> " + dbVersion);
            if (!Alert.konfirma(L.t("<html>La base de datos es de una versión anterior,<br>es preciso actualizarla antes de continuar.<br><br>Haga click en 'Ok' si desea actualizar la base de datos.<br>(Si no está seguro, consulte al administrador de su sistema.)<br><html>"),L.t("Control de versión"))) {
              kloseAll();
              throw new Exception(L.t("Actualización cancelada."));
            }
            L.addLog(5, L.t("Actualizado")+"  CSoft -> " + version + " - B.D. -> " + dbVersion);
            statusForm = new FormDBWorker();
            statusForm.message(L.t("Iniciando actualización..."));
            statusForm.show();
            try {
                updateDB(dbVersion);
                rc = true;
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                kloseAll();
                throw ex;
            }
            statusForm.hide();
        }
        // Reached when the levels match or the upgrade succeeded; connections are released in both
        // cases.
        kloseAll();
        return rc;
    }
    /**
     * Commits, then closes the current and template connections. Each error is swallowed so one
     * failed close does not stop the rest. All four fields end null, so a second call does
     * nothing.
     */
    private void kloseAll() {
            if (cnAktual != null) {
                try {cnAktual.commit();}catch(Exception ex0){};
                try {
                    if (stAktual!=null){
                        try {stAktual.close();}catch(Exception ex0){};
                    }
                    cnAktual.close();
                } catch (Exception ex) {
                    System.out.println("Error closing cnAktual:"+ex.getMessage());
                }
            }
            stAktual = null;
            cnAktual = null;
            if (stEmpty != null) {try {stEmpty.close();}catch(Exception ex0){};}
            if (cnEmpty != null) {
                try {cnEmpty.commit();}catch(Exception ex0){};
                if (stEmpty != null) {try {stEmpty.close();}catch(Exception ex0){};}
                try {
                    cnEmpty.close();
                } catch (Exception ex) {
                    System.out.println("Error closing cnEmpty:"+ex.getMessage());
                }
            }
            stEmpty = null;
            cnEmpty = null;
    }
    /**
     * Precondition: stAktual is open and statusForm exists. Each target table in the template must
     * accept the source column names, because kopy builds its insert from the source column list.
     */
    private void updateDB(long dbVersion) throws Exception {
      statusForm.message(L.t("Conectando nueva base de datos."));
      try {
            cnEmpty = DriverManager.getConnection(dbEmpty);
            cnEmpty.setAutoCommit(false);

            stEmpty = cnEmpty.createStatement();
      } catch (Exception ex) {
          System.out.println(ex.getMessage());
          // This call also closes the current connection, so nothing stays open when the error
          // propagates.
          kloseAll();
          throw new Exception(L.t("Imposible conectar a la base de datos nueva"));
      }
        // These tables are copied for every stored level. The blocks below add tables by stored
        // level: for example, level 17 also copies the 10, 14, 16 and 17 groups but none from 19
        // on.
        kopy("ART","Artículos");
        kopy("BAN","Bancos");
        kopy("CAJ","Caja");
        kopy("CAJM","Movimientos de caja");
        kopy("CAT","Categorías");
        kopy("CIT","Citas");
        kopy("CLI","Clientes");
        kopy("COM","Pedidos de compra");
        kopy("COML","Lista de la compra");
        kopy("DOK","Documentos");
        kopy("DOKL","Detalle documentos");
        kopy("DTO","Descuentos");
        kopy("DTOP","Porcentajes de descuento");
        kopy("EFE","Efectos Cobro");
        kopy("EFP","Efectos Pago");
        kopy("FAC","Facturas");
        kopy("FMA","Familias artículo");
        kopy("FMC","Familias cliente");
        kopy("FMP","Familias proveedor");
        kopy("FPG","Formas de pago");
        kopy("GRC","Grupos contables");
        kopy("GRCV","Grupos contables / enlace ventas");
        kopy("HER","Herramientas");
        kopy("INC","Incidencias");
        kopy("IVA","Impuestos");
        kopy("IVAP","Porcentajes de impuesto");
        kopy("KNT","Contadores");
        kopy("KNTREC","Nº reutilizables");
        kopy("MAR","Marcas");
        kopy("OBS","Observaciones");
        kopy("OMI","Omisiones");
        kopy("OPC","Operaciones compuestas");
        kopy("OPE","Operaciones");
        kopy("OPR","Operarios");
        kopy("ORC","Órdenes de trabajo");
        kopy("PRV","Proveedores");
        kopy("REC","Recepcionistas");
        kopy("SEC","Secciones");
        kopy("TEF","Tipos de efecto");
        kopy("VEH","Vehículos");
        kopy("ZUS","Usuarios");
        if (dbVersion >= 10) {
          kopy("ALM","Almacén");
          kopy("FCC","Familia Contable");
          kopy("STKM","Stock Movimientos");
          kopy("STK","Stock");
          kopy("IVAT","Tipos de Iva");
          kopy("FPR","Facturas Proveedor Cabecera");
          kopy("FPRL","Facturas Proveedor Lineas");
        }
        if (dbVersion >= 14) {
          kopy("DOKOB","Comentarios O.R.");
        }
        if (dbVersion >= 16) {
          kopy("BON","Bonos");
        }
        if (dbVersion >= 17) {
          kopy("PLAN","Plan Contable");
          kopy("YMASA","Masas   Contables");
          kopy("YDIA","Diarios  Contables");
          kopy("YEMP","Empresas Contables");
          kopy("YMOC","Cabecera Contables");
          kopy("YMOL","Lineas   Contables");
          kopy("YPER","Periodos Contables");
        }
        if (dbVersion >= 19) {

          kopy("ORV","Deposito Valoracion");
          kopy("REL","Reloj Marcajes");
          kopy("YBAC","Balances y Cuentas de Resultados (Cuentas)");
          kopy("YBAL","Balances y Cuentas de Resultados");
          kopy("YEXT","Saldos externos a Contabilidad");
        }
        if (dbVersion >= 20) {
          kopy("VEHC","Vehiculo Clientes (MultiClientes)");
        }

        if (dbVersion >= 23) {
          kopy("PACU","Acumulado Albaranes Proveedor");
        }

        if (dbVersion >= 24) {
          kopy("ORO","OR Observaciones");
        }

        if (dbVersion >= 30) {
          kopy("ORT","OR Observaciones Matricula");
        }

        if (dbVersion >= 33) {
          kopy("DOKRBTO","ORs Reabiertas");
        }


        // Both connections are closed first so the files are not in use while they are renamed.
        kloseAll();
        File fAktual = new File(App.getRootPath()+File.separator+"db"+File.separator+"mauto.mdb");
        File fEmpty = new File(App.getRootPath()+File.separator+"db"+File.separator+"mautoEmpty.mdb");
        // Example: stored level 31 with suffix 123 gives db/mauto31_123.mdb under the application
        // root.
        File fBackup = new File(App.getRootPath()+File.separator+"db"+File.separator+"mauto"+dbVersion+"_"+dbNumero+".mdb");
        if (fBackup.exists()) {
          fBackup.delete();
        }
        // The current file is moved to the backup name first; if this fails, nothing has changed
        // yet.
        if (!fAktual.renameTo(fBackup)) {
          throw new Exception(L.t("Imposible renombrar la base de datos actual"));
        }
        if (!fEmpty.renameTo(fAktual)) {
          // If the template cannot take the current name, the backup is moved back so the original
          // database remains in place.
          fBackup.renameTo(fAktual);
          throw new Exception(L.t("Imposible instalar la base de datos nueva"));
        }
    }
    /**
     * Replaces each straight apostrophe in a string with an acute accent; non-string values pass
     * through unchanged.
     */
    private Object filtrar(Object o) {
      String tempx="";
      if (o instanceof String) {
        tempx = (String)o;
        tempx = tempx.replace('\'','´');
        return tempx;
      }
      else {
        return o;
      }
    }

    /**
     * Copies every row of one table from the current database into the template. If the select
     * fails, the table is skipped without an error. Otherwise the target is emptied, an insert
     * with one placeholder per source column is built, and each row is bound, executed and
     * committed. Example: columns ID and NAME give "Insert into T (ID,NAME)  values(? , ?) ".
     */
    private void kopy(String table,String descr) throws Exception{

        ResultSet rsAktual;
        statusForm.message(L.t("Procesando "+descr));
        String sqlIns="Insert into "+table+" (";
        try {
            rsAktual = stAktual.executeQuery("select * from " + table );
          }catch (Exception ex) {
           System.out.println(ex.getMessage());
           ex.printStackTrace();
           return;
          }
        if (rsAktual == null) return;
        // Emptying the target first means rows already in the template are not duplicated.
        stEmpty.executeUpdate("delete * from " + table);
        ResultSetMetaData mdAktual = rsAktual.getMetaData();
        int i,k = mdAktual.getColumnCount();
        String separator="";
        for (i=1;i<=k;i++) {
          sqlIns+=separator+mdAktual.getColumnName(i);
          separator=",";
        }
        sqlIns+=") ";
        String sqlVal="values(";
        separator="";
        for (i=1;i<=k;i++) {
          sqlVal+=separator+"?";
          separator=" , ";
        }
        sqlVal+=") ";
        PreparedStatement psEmpty = null;
        try {
          psEmpty = cnEmpty.prepareStatement(sqlIns+" "+sqlVal);
          while (rsAktual.next()) {
            for (i=1;i<=k;i++) {
              Object valor = filtrar(rsAktual.getObject(i));
              if (valor == null) {
                // Nulls are bound with the source column's SQL type because setNull requires a
                // type.
                psEmpty.setNull(i, mdAktual.getColumnType(i));
              } else {
                psEmpty.setObject(i, valor);
              }
            }
            psEmpty.executeUpdate();
          }
          rsAktual.close();
          // Each table commits on its own, so a later failure leaves earlier tables already copied
          // into the template.
          cnEmpty.commit();
        }
        catch (Exception ex) {
           System.out.println(ex.getMessage());
           ex.printStackTrace();
           throw ex;
        }
        finally {
          if (psEmpty != null) {try {psEmpty.close();}catch(Exception ex0){};}
        }
    }
}
