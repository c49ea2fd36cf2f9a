package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

/**
 	BizObjekt para gestionar los diarios.
 	<p>
 	Cada <em>Diario</em> tiene unas caracteristicas comunes a todas las fechas que lo
 	puedan utilizar.
 	<p>
 	Los campos del objeto serán :
 	<ul>
 	<li><b>EMP</b> código empresa, PK.
 	<li><b>DIA</b> código del diario, PK.
 	<li><b>TXT</b> texto de descripcion del diario.
 	<li><b>MTD</b> modo del diario.
 	</ul>
 	<p>
 	Los modos son : C=Cierre, A=Apertura, vacio es general.
 	<p>

 @see ContableApunte

 */

public class ContableDiario extends BizObjekt {

    public String id           = "";   // Id de una empresa.
    public String diario       = "";   // Id diario
    public String txt          = "";   // Texto descriptivo del diario (Apertura, Cierre, Caja, Banco, General)
    /**
     * Only A (apertura) and C (cierre) are special modes. An empty value means a general diary.
     */
    public String moddiario    = "";   // Modo del diario, A=Apertura, C=Cierre, vacio=General.

   /**
    * Constructor de la clase.
    */
   public ContableDiario () {
      super();
      buildObjekt();
   }

   /**
    * Constructor de la clase con informacion.
    * @param data datos del objeto.
    */
   public ContableDiario (String[] data) {
      super();
      buildObjekt(data);
   }

   protected void addElement (ArrayList list, String[] data) {
      ContableDiario o = new ContableDiario(data);
      o.rc = true;               // Es un registro ya grabado
      list.add(o);
   }

   public String sqlTable () {
      return "ydia";
   }

   public String sqlFields () {
      // This order fixes kampos indices 0..3 used by assignPK and assignFields. sqlnFields must
      // stay at 4.
      return
        "EMP, DIA, TXT, MTD";
   }

   public int sqlnFields () {
      return 4;
   }

   // Construye la clausula where
   public String sqlWhere () {
      checkLocale();
      return
          "EMP="+S.print(id) +" and "+
          "DIA="+S.print(diario);
   }

   // Construye el sql update
   public String sqlUpdate () {
      checkLocale();
      // The update leaves EMP and DIA untouched. Changing a diary's key takes a new insert, not an
      // update.
      String s="update "+sqlTable()+" set "+
        " TXT="+S.print(txt)+
        " ,MTD="+S.print(moddiario)+
        " where "+sqlWhere();
      return s;
   }

   // Construye el sql insert
   public String sqlInsert () {
      checkLocale();
      // Without a column list, the value order must match the table column order EMP, DIA, TXT,
      // MTD.
      return
        "insert into "+sqlTable()+
        " values("+
          S.print(id)       +" ," +
          S.print(diario)   +" ," +
          S.print(txt)      +" ,"+
          S.print(moddiario)+")";
   }

   // Recupera los valores de los campos de la tabla en los
   // atributos de la instancia que forman la PK.
   protected void assignPK () {
      id      = S.parse(kampos[0],id);
      diario  = S.parse(kampos[1],diario);
   }

   // Recupera los valores de los campos de la tabla en los
   // atributos de la instancia. Solo los que no sean PK
   protected void assignFields (){
      txt        = S.parse(kampos[2],txt);
      moddiario  = S.parse(kampos[3],moddiario);
   }

   // Retorna la clave para Combo/List
   public String listKey () {
      return new StringBuilder()
        .append(L.print(id)).append("-")
        .append(L.print(diario)).toString();
   }

   // Retorna el texto para Combo/List
   public String listText () {
      // The list text shows the company id, not the diary code, so two diaries of one company
      // differ only by txt.
      return new StringBuilder()
        .append(L.print(id)).append("-")
        .append(L.print(txt)).toString();
   }

   // Retorna la expresion de ordenacion
   public String listExpr () {
     return " order by EMP, DIA ";
   }

   // Metodo de localizaciones
   //
   private void checkLocale () {
      // Por si se quiere internacionaliza
   }
}
