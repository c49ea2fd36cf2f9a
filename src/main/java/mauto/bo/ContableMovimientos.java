/*
 * Builds movement rows for an account from ContableApunteLin lines instead of reading them from a
 * table of its own: all its SQL builders return empty strings and sqlnFields returns 0.
 * getSaldoAnt works out the balance before a date from YMASA period totals plus the lines from
 * earlier days of the same month. listaMovimientos then turns a line list into movements with a
 * running balance that starts from that value. sumaDebe and sumaHaber total the debit or credit
 * lines. setCasado writes a match date back through the line kept in apunteLin, so it only works
 * on objects produced by listaMovimientos.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import mauto.lang.L;
import mauto.server.S;

public class ContableMovimientos extends BizObjekt {

    /**
     * This is the source line set by listaMovimientos; setCasado dereferences it, so it must be
     * non-null there.
     */
    public ContableApunteLin apunteLin;
    public String id; // sociedad
    public String ejercicio;
    public Date fecha;
    public long nRegistro;
    public long linea; // nlinea
    public String concepto;
    public String diario;
    public String documento;
    public double impDebe;
    public double impHaber;
    /**
     * Holds the balance after this movement: the previous movement's balance (or saldoAnt for the
     * first) plus impDebe minus impHaber.
     */
    public double saldoAcumulado;
    public String estado;
    public Date fCasado;
    
    /**
     * Adds to the list a new empty object
     */
    protected void addElement(ArrayList l, String[] data) {
        // The row data is ignored, so every element added is an empty object.
        ContableMovimientos o = new ContableMovimientos();
        o.rc = true;
        l.add(o);
    }

    /**
     * Returns table to use in SELECT
     */
    public String sqlTable() {
        return "MOVIM";
    }

    /**
     * It assigns values to the PK fields
     */
    protected void assignPK() {
    }

    /**
     * It assigns values from kampos[] to the object fields
     */
    protected void assignFields() {
    }

    /**
     * Returns number of fields to use in SELECT
     */
    public int sqlnFields() {
        return 0;
    }

    /**
     * Returns fields to use in SELECT
     */
    public String sqlFields() {
        return "";
    }

    /**
     * Returns an INSERT statement
     */
    public String sqlInsert() {
        return "";
    }

    /**
     * Returns an UPDATE statement
     */
    public String sqlUpdate() {
        return "";
    }

    /**
     * Returns WHERE expression to use in SELECT to get the row
     */
    public String sqlWhere() {
        return "";
    }

    /**
     * Example for 15 March: per is 3, so every matching YMASA row contributes saldoini + (d01−h01)
     * + (d02−h02), and then lines dated 1 to 14 March are added. For a January date per is 1, so
     * nothing from YMASA is added, not even saldoini.
     */
    public double getSaldoAnt(String emp, Date fecha, String ctMay,
            String ctSub) {
        double saldoAnt = 0d; // masas
        int per = 0;
        String ejercicio = "";
        ArrayList lasMasas = null;
        ContableMasas contableMasas = new ContableMasas();
        ContableApunteLin contableApunteLin = new ContableApunteLin();
        ArrayList lasLineas = null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        per = cal.get(Calendar.MONTH)+1; // Calendar.MONTH empieza en cero
        ejercicio = L.print(cal.get(Calendar.YEAR));
        // The filter matches on all key columns, but the loop sums every row returned.
        lasMasas = contableMasas.getList(" where EMP=" + S.print(emp) + " and EJE="
                + S.print(ejercicio) + " and MAY=" + S.print(ctMay) + " and SCT=" + S.print(ctSub));
        if (lasMasas != null) {
            Iterator i = lasMasas.iterator();
            while (i.hasNext()) {
                ContableMasas lin = (ContableMasas) i.next();
                if (per >= 2) {
                    saldoAnt += lin.saldoini;
                    saldoAnt += lin.d01 - lin.h01;
                }
                if (per >= 3)
                    saldoAnt += lin.d02 - lin.h02;
                if (per >= 4)
                    saldoAnt += lin.d03 - lin.h03;
                if (per >= 5)
                    saldoAnt += lin.d04 - lin.h04;
                if (per >= 6)
                    saldoAnt += lin.d05 - lin.h05;
                if (per >= 7)
                    saldoAnt += lin.d06 - lin.h06;
                if (per >= 8)
                    saldoAnt += lin.d07 - lin.h07;
                if (per >= 9)
                    saldoAnt += lin.d08 - lin.h08;
                if (per >= 10)
                    saldoAnt += lin.d09 - lin.h09;
                if (per >= 11)
                    saldoAnt += lin.d10 - lin.h10;
                if (per >= 12)
                    saldoAnt += lin.d11 - lin.h11;
            }
        }
        Date fechaDesde, fechaHasta;
        // Moves the calendar to day 1 of the same month and year to get the lower bound of the
        // line search.
        cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),1);
        fechaDesde = cal.getTime();
        cal.setTime(fecha);
        if(cal.get(Calendar.DAY_OF_MONTH) == 1){
            // es fecha uno, se devuelve solo lo que ha encontrado en masas
            return L.round(saldoAnt);
        }
        // By this point the day is at least 2, so rolling back one day stays in the same month;
        // for example, 15 becomes 14.
        cal.roll(Calendar.DAY_OF_MONTH, -1);  //restale un dia a la fecha
        fechaHasta = cal.getTime();
        // si es uno ya se ha salido antes
        System.out.println("buscando lineas desde: "+L.printAAMD(fechaDesde)+",hasta:"+L.printAAMD(fechaHasta));
        // BETWEEN includes both bounds, and EJE is the calendar year of fecha, as in the YMASA
        // query.
        lasLineas = contableApunteLin.getList(" where EMP=" + S.print(emp) + " and EJE="
                + S.print(ejercicio) + " and (FEC between '"+ L.printAAMD(fechaDesde)+ "' and '" + L.printAAMD(fechaHasta)+"')" +
                " and MAY=" + S.print(ctMay) + " and SCT=" + S.print(ctSub) + " order by FEC, NRE");
        if (lasLineas != null) {
            Iterator i = lasLineas.iterator();
            while (i.hasNext()) {
                ContableApunteLin lin = (ContableApunteLin) i.next();
                // Any dh value other than "D", compared without case, reduces the balance.
                if(lin.dh.equalsIgnoreCase("D"))
                    saldoAnt += lin.importe;
                else
                    saldoAnt -= lin.importe;
                System.out.println(lin.documento+",importe:"+lin.importe+",saldo:"+saldoAnt);
            }
        }
        return L.round(saldoAnt);
    }

    /**
     * With conci true, lines whose fCasado equals L.noDate are skipped, so only matched debits are
     * totalled; with false, every "D" line counts.
     */
    public double sumaDebe(ArrayList lineas, boolean conci) {
        Iterator it;
        ContableApunteLin o;
        double impDebe = 0d;

        it = lineas.iterator();
        while (it.hasNext()) {
            o = (ContableApunteLin) it.next();
            if (o.dh.equalsIgnoreCase("D")) {
                if (conci && o.fCasado.equals(L.noDate))
                    continue;
                impDebe += o.importe;
            }
        }
        return L.round(impDebe);
    }

    /**
     * Only lines whose dh is exactly "H" (ignoring case) count here, whereas listaMovimientos and
     * getSaldoAnt treat any non-"D" line as a credit.
     */
    public double sumaHaber(ArrayList lineas, boolean conci) {

        Iterator it;
        ContableApunteLin o;
        double impHaber = 0d;

        it = lineas.iterator();
        while (it.hasNext()) {
            o = (ContableApunteLin) it.next();
            if (o.dh.equalsIgnoreCase("H")) {
                if (conci && o.fCasado.equals(L.noDate))
                    continue;
                impHaber += o.importe;
            }
        }
        return L.round(impHaber);
    }

    /**
     * The output keeps the input order. Example: saldoAnt 100 with lines D 50 then H 30 gives
     * balances of 150 and then 120. In each movement, the side not taken stays at 0.
     */
    public ArrayList listaMovimientos(ArrayList lineas, double saldoAnt) {

        Iterator it;
        ContableApunteLin o;
        ArrayList movim = new ArrayList();
        double saldoArras = saldoAnt;
        it = lineas.iterator();
        while (it.hasNext()) {
            o = (ContableApunteLin) it.next();
            ContableMovimientos cm = new ContableMovimientos();
            cm.id = o.id;
            cm.ejercicio = o.ejercicio;
            cm.fecha = o.fMovimiento;
            cm.nRegistro = o.nRegistro;
            cm.linea = o.nLinea;
            cm.concepto = o.txt;
            cm.diario = o.diario;
            cm.documento = o.documento;
            cm.estado = o.estado;
            cm.fCasado = o.fCasado;
            if (o.dh.equalsIgnoreCase("D"))
                cm.impDebe = o.importe;
            else
                cm.impHaber = o.importe;
            cm.saldoAcumulado = cm.impDebe - cm.impHaber;
            cm.saldoAcumulado = cm.saldoAcumulado + saldoArras;
            saldoArras = cm.saldoAcumulado;
            cm.apunteLin = o;
            movim.add(cm);
        }
        return movim;
    }

    /**
     * Updates both the movement and its line, then persists the line with put.
     */
    public void setCasado(Date fecha) {
        this.fCasado = fecha;
        this.apunteLin.fCasado = fecha;
        this.apunteLin.put();
    }

    /**
     * Loads the journal by id and code and returns true only when its moddiario is "A".
     */
    public boolean diarioApertura(String id,String diario) {

        ContableDiario diar = new ContableDiario();
        diar.id = id;
        diar.diario = diario;
        diar.get();
        return diar.moddiario.equalsIgnoreCase("A");
    }

    /**
     * Returns the unique key for list combo box
     */
    public String listKey() {
        // Returns empty text, like listText and listExpr.
        return "";
    }

    /**
     * Returns the text for combo box list
     */
    public String listText() {
        return "";
    }

    /**
     * Returns the expression to use in SELECT to get a list of records
     */
    public String listExpr() {
        return "";
    }
}
