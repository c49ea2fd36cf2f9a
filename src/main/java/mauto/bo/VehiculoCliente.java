/*
 * Maps one link between a vehicle plate and a client id in table VEHC, with a note text, to a
 * BizObjekt whose base class loads and saves it through the SQL builders here. The key is the pair
 * of plate and client, so one plate can link to many clients; Vehiculo reads these rows by plate
 * to list its clients and deletes them before the vehicle.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

/**
 * Vehiculo Clientes
 *
 *
 */
public class VehiculoCliente extends BizObjekt
{
    public String matricula       = "";
    public long idCliente = 0; 
    public String txt = "";

    public VehiculoCliente() { buildObjekt(); }
    public VehiculoCliente(String[] data) { buildObjekt(data); }

    protected void addElement(ArrayList l, String[] data) {
        VehiculoCliente o = new VehiculoCliente(data); o.rc = true; l.add(o);
    }

    // Rellenar con los datos de la clase

    public String sqlTable() { return "VEHC"; }
    public String sqlFields() { return "MAT,CLI,TXT"; }
    public int sqlnFields() { return 3; }
    public String sqlWhere(){ 
        checkLocale();
        return "MAT="+S.print(matricula)+" and CLI="+S.print(idCliente);
    }
    /**
     * Only the note changes; plate and client form the key and stay fixed.
     */
    public String sqlUpdate() {
        checkLocale();
       String s = "update "+sqlTable()+" set "+
          " TXT="+S.print(txt)+
          " where "+sqlWhere();
       return s;
    }
    public String sqlInsert(){
       checkLocale();
       return "insert into "+sqlTable() +" values("+
           S.print(matricula)+
           " ,"+S.print(idCliente)+
           " ,"+S.print(txt)+
           ")";
     }
     protected void assignPK() {
        matricula            = S.parse(kampos[0], matricula);
        idCliente    = S.parse(kampos[1], idCliente);
     }
    protected void assignFields() {
        txt   = S.parse(kampos[2], txt);
    }

    /**
     * Key and text are both the plate and client id joined by a space.
     */
    public String listKey() { return L.print(matricula)+" "+L.print(idCliente); }
    public String listText() { return L.print(matricula)+" "+L.print(idCliente);}
    public String listExpr() { return " order by MAT, CLI "; }

    private void checkLocale() {
    }

}
