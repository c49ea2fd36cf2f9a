package mauto.bo;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.lang.L;
import mauto.server.S;

/**
 BizObjekt para gestionar los factores en una linea de un tipo de balance.
 <p>
 Esta clase se utiliza principalmente desde el objeto {@link mauto.bo.ContableBalance}.
 <p>

 @see ContableBalance

 */

public class ContableBalanceLin extends BizObjekt {

    /**
     * The first four fields (id, modelo, nlinea, slinea) form the primary key used by sqlWhere,
     * assignPK and listKey.
     */
    public String id          = "";   // Id de una empresa.
    public int    modelo      = 0;    // Model id (definition).
    public int    nlinea      = 0;    // Line de la seccion (linea de cabecera).
    public int    slinea      = 0;    // Subline (linea de factor).
    public boolean esSigno    = false;// Si es factor su valor tiene signo.
    public String operac      = "";   // Identificador de la operacion, B-Balance, N-Cuenta de resultados.
    public String toperac     = "";   // Tipo de operacion, T-Total, G-Grupo, S-Subcuentas, L-Linea de balance.
    public int    glinea      = 0;    // Linea de grupo/subcta/linea.
    public String ctMayor     = "";   // Intervalo de Mayores
    public String ctSubcta    = "";   // Intervalo de Subcuentas
    public double sbalvalor   = 0;    // Valor del signo (multiplicador)

   /**
    * Constructor de la clase.
    */
   public ContableBalanceLin () {
      super();
      buildObjekt();
   }

   /**
    * Constructor de la clase con informacion.
    * @param data datos del objeto.
    */
   public ContableBalanceLin (String[] data) {
      super();
      buildObjekt(data);
   }

   protected void addElement (ArrayList list, String[] data) {
      ContableBalanceLin o = new ContableBalanceLin(data);
      o.rc = true;               // Es un registro ya grabado
      list.add(o);
   }

   public String sqlTable () {
      return "YBAC";
   }

   /**
    * The column order must match the kampos indices 0..10 read in assignPK and assignFields, and
    * the value order in sqlInsert.
    */
   public String sqlFields () {
      return
        "EMP, MOT, AGR, LIN, " +
        "SIG, OPE, TCL, AGL, MAY, SCT, SMP";
   }

   public int sqlnFields () {
      // This must equal the number of columns in sqlFields (11). Otherwise the kampos indices go
      // out of step.
      return 11;
   }

   // Construye la clausula where
   public String sqlWhere () {
      checkLocale();
      return
        "EMP="+S.print(id) +" and "+
        "MOT="+S.print(modelo) +" and "+
        "AGR="+S.print(nlinea)+" and "+
        "LIN="+S.print(slinea);
   }

   // Construye el sql update
   public String sqlUpdate () {
      checkLocale();
      // The key columns are rewritten with the same values that sqlWhere filters on, so the row
      // keeps its key.
      String s="update "+sqlTable()+" set "+
        " EMP="+S.print(id)+
        ",MOT="+S.print(modelo)+
        ",AGR="+S.print(nlinea)+
        ",LIN="+S.print(slinea)+
        ",SIG="+S.print(esSigno)+
        ",OPE="+S.print(operac)+
        ",TCL="+S.print(toperac)+
        ",AGL="+S.print(glinea)+
        ",MAY="+S.print(ctMayor)+
        ",SCT="+S.print(ctSubcta)+
        ",SMP="+S.print(sbalvalor)+
        " where "+sqlWhere();
      return s;
   }

   // Construye el sql insert
   public String sqlInsert () {
      checkLocale();
      // The insert has no column list, so the values must follow the table's own column order.
      return
        "insert into "+sqlTable()+
        " values("+
          S.print(id)       +" ," +
          S.print(modelo)   +" ," +
          S.print(nlinea)   +" ," +
          S.print(slinea)   +" ,"+
          S.print(esSigno)  +" ,"+
          S.print(operac)   +" ,"+
          S.print(toperac)  +" ,"+
          S.print(glinea)   +" ,"+
          S.print(ctMayor)  +" ,"+
          S.print(ctSubcta) +" ,"+
          S.print(sbalvalor)+")";
   }

   // Recupera los valores de los campos de la tabla en los
   // atributos de la instancia que forman la PK.
   protected void assignPK () {
      id     = S.parse(kampos[0],id);
      modelo = S.parse(kampos[1],modelo);
      nlinea = S.parse(kampos[2],nlinea);
      slinea = S.parse(kampos[3],slinea);
   }

   // Recupera los valores de los campos de la tabla en los
   // atributos de la instancia. Solo los que no sean PK
   protected void assignFields (){
      esSigno  = S.parse(kampos[4],esSigno);
      operac   = S.parse(kampos[5],operac);
      toperac  = S.parse(kampos[6],toperac);
      glinea   = S.parse(kampos[7],glinea);
      ctMayor  = S.parse(kampos[8],ctMayor);
      ctSubcta = S.parse(kampos[9],ctSubcta);
      sbalvalor= S.parse(kampos[10],sbalvalor);
   }

   // Retorna la clave para Combo/List
   public String listKey () {
      // The key joins the four key fields with "-", giving the shape id-modelo-nlinea-slinea.
      return new StringBuilder()
        .append(L.print(id)).append("-")
        .append(L.print(modelo)).append("-")
        .append(L.print(nlinea)).append("-")
        .append(L.print(slinea)).toString();
   }

   // Retorna el texto para Combo/List
   public String listText () {
      return L.print(modelo);
   }

   // Retorna la expresion de ordenacion
   public String listExpr () {
     return " order by EMP, MOT, AGR, LIN ";
   }

   // Metodo de localizaciones
   //
   private void checkLocale () {
      // Por si se quiere internacionaliza
   }

   /**
    * Comprueba si alguna linea esta basada en esta linea.
    * @return indicador de linea basada o no.
    */
   public boolean enUso() {
      ContableBalance bmodel = new ContableBalance();
      bmodel.id = id;
      bmodel.modelo = modelo;
      bmodel.nlinea = nlinea;
      if (bmodel.get()) {
         // enUso only looks at factor lines of the header line with this id, modelo and nlinea. If
         // that header cannot be read, the method falls through and returns false.
         ArrayList list = bmodel.obtenerFactores();
         Iterator it = list.iterator();
         while (it.hasNext()) {
            ContableBalanceLin obj = (ContableBalanceLin) it.next();
            // The line skips itself, so a factor whose glinea holds its own slinea does not count
            // as being in use.
            if (slinea != obj.slinea) {
               // Solo mirar las otras lineas.

               if (obj.toperac.equalsIgnoreCase("L")) {
                  // Solo las lineas pueden usar esta linea como base.

                  if (slinea == obj.glinea) {
                     // La linea esta usada como base.

                     return true;
                  }
               }
            }
         }
      }
      // No hay lineas basadas en esta.

      return false;
   }
}
