/*
 * Maps one purchase order line to a row of the COML table, keyed by idc. Rows are read by position
 * into the fields through assignPK and assignFields in the order of sqlFields, and written back as
 * literal SQL built with S.print. put and putNew give a new line its idc from the "COMP#" counter
 * and an ordered quantity of 1 when none is set. Lists show and sort lines by nPed, then idc.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

public class ComLinea extends BizObjekt {
    public long idc = 0L;
    public long idProveedor = 0L;
    public Date fecha = new Date(0);
    /**
     * Holds an order number; listKey, listText and listExpr group lines by it.
     */
    public long nPed = 0L;
    public long idDok = 0L;
    public long idLin = 0L;
    public String tipo = "";
    public String ref = "";
    public String txt = "";
    /**
     * Declared next to txt but stored in column ALM at position 19, near the end of the row; arp
     * follows at 20.
     */
    public String alm = "";
    public double canPed = 0.0D;
    public double canRec = 0.0D;
    public String nAlb = "";
    public Date fAlb = new Date(0);
    public double precio = 0.0D;
    public double dtoCompra1 = 0.0D;
    public double dtoCompra2 = 0.0D;
    public double dtoCompra3 = 0.0D;
    public String observaciones = "";
    public String arp="";
    public boolean fin = false;

    public ComLinea() {
        buildObjekt();
    }

    public ComLinea(String[] dane) {
        buildObjekt(dane);
    }

    protected void addElement(ArrayList l, String[] dane) {
        ComLinea elem = new ComLinea(dane);
        elem.rc = true;
        l.add(elem);
    }

    public String sqlTable() {
        return "COML";
    }

    public String sqlFields() {
        return "IDC,PRV,FEC,NPED,ID,IDL,TIPO,COD,TXT,CANTP,CANTR,NALB,FALB,PRECIO,CD1,CD2,CD3,OBS,FIN,ALM,ARP";
    }

    /**
     * Must match the 21 names in sqlFields, indexes 0 to 20.
     */
    public int sqlnFields() {
        return 21;
    }

    public String sqlWhere() {
        return "IDC=" + S.print(idc);
    }

    /**
     * IDC is rewritten with its own value, the same one the where clause matches, so the key does
     * not change; every other column takes the current field value.
     */
    public String sqlUpdate() {
        String s =
                "update " + sqlTable() + " set "
                        + " IDC=" + S.print(idc)
                        + ",PRV=" + S.print(idProveedor)
                        + ",FEC=" + S.print(fecha)
                        + ",NPED=" + S.print(nPed)
                        + ",ID=" + S.print(idDok)
                        + ",IDL=" + S.print(idLin)
                        + ",TIPO=" + S.print(tipo)
                        + ",COD=" + S.print(ref)
                        + ",TXT=" + S.print(txt)
                        + ",CANTP=" + S.print(canPed)
                        + ",CANTR=" + S.print(canRec)
                        + ",NALB=" + S.print(nAlb)
                        + ",FALB=" + S.print(fAlb)
                        + ",PRECIO=" + S.print(precio)
                        + ",CD1=" + S.print(dtoCompra1)
                        + ",CD2=" + S.print(dtoCompra2)
                        + ",CD3=" + S.print(dtoCompra3)
                        + ",OBS=" + S.print(observaciones)
                        + ",FIN=" + S.print(fin)
                        + ",ALM=" + S.print(alm)
                        + ",ARP=" + S.print(arp)
                        + " where " + sqlWhere();
        return s;
    }

    /**
     * The values are positional with no column list and follow the sqlFields order, so a new field
     * must go at the same place here, in sqlFields, sqlnFields, assignFields and sqlUpdate.
     */
    public String sqlInsert() {
        return "insert into " + sqlTable()
        + " values("
        + S.print(idc)
        + " ,"
        + S.print(idProveedor)
        + " ,"
        + S.print(fecha)
        + " ,"
        + S.print(nPed)
        + " ,"
        + S.print(idDok)
        + " ,"
        + S.print(idLin)
        + " ,"
        + S.print(tipo)
        + " ,"
        + S.print(ref)
        + " ,"
        + S.print(txt)
        + " ,"
        + S.print(canPed)
        + " ,"
        + S.print(canRec)
        + " ,"
        + S.print(nAlb)
        + " ,"
        + S.print(fAlb)
        + " ,"
        + S.print(precio)
        + " ,"
        + S.print(dtoCompra1)
        + " ,"
        + S.print(dtoCompra2)
        + " ,"
        + S.print(dtoCompra3)
        + " ,"
        + S.print(observaciones)
        + " ,"
        + S.print(fin)
        + " , "
        + S.print(alm)
        + " , "
        + S.print(arp)
        + ")";
    }

    protected void assignPK() {
        idc = S.parse(kampos[0], idc);
    }

    protected void assignFields() {
        idProveedor = S.parse(kampos[1], idProveedor);
        fecha = S.parse(kampos[2], fecha);
        nPed = S.parse(kampos[3], nPed);
        idDok = S.parse(kampos[4], idDok);
        idLin = S.parse(kampos[5], idLin);
        tipo = S.parse(kampos[6], tipo);
        ref = S.parse(kampos[7], ref);
        txt = S.parse(kampos[8], txt);
        canPed = S.parse(kampos[9], canPed);
        canRec = S.parse(kampos[10], canRec);
        nAlb = S.parse(kampos[11], nAlb);
        fAlb = S.parse(kampos[12], fAlb);
        precio = S.parse(kampos[13], precio);
        dtoCompra1 = S.parse(kampos[14], dtoCompra1);
        dtoCompra2 = S.parse(kampos[15], dtoCompra2);
        dtoCompra3 = S.parse(kampos[16], dtoCompra3);
        observaciones = S.parse(kampos[17], observaciones);
        fin = S.parse(kampos[18], fin);
        alm = S.parse(kampos[19], alm);
        arp = S.parse(kampos[20], arp);
    }

    /**
     * With nPed 12 and idc 305 this yields "12/305" if L.print writes the numbers plainly;
     * listText returns the same text.
     */
    public String listKey() {
        return L.print(nPed) + "/" + L.print(idc);
    }

    public String listText() {
        return L.print(nPed) + "/" + L.print(idc);
    }

    public String listExpr() {
        return " order by NPED, IDC ";
    }

    /**
     * The line takes its idc from "COMP#", a counter named apart from the "COMP" used for order
     * numbers. A zero ordered quantity becomes 1, but a negative one is kept.
     */
    public boolean putNew() {
        if (idc == 0L)
            idc = next("COMP#");
        if (canPed == 0.0)
            canPed=1;
        return super.putNew();
    }

    /**
     * Repeats the putNew defaults, so a line saved through put also gets an idc and a nonzero
     * quantity.
     */
    public boolean put() {
        if (idc == 0L)
            idc = next("COMP#");
        if (canPed == 0.0)
            canPed=1;
        return super.put();
    }

}
