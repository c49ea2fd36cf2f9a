package mauto.bo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import mauto.lang.L;
import mauto.server.S;

/**
 *  Objeto de datos que define los datos base para empresa.
 *  <P>
 * Los campos del objeto serán: <br>
 * <ul>
   <li> id, identificador empresa
   <li> txt, nombre/texto de empresa.
   <li> nif, NIF de la empresa.
   <li> ejercicio, ultimo ejercicio.
   <li> diario, diario por omision.
   <li> empresa, identificador de la empresa base.
   <li> empresb, identificador del limite inferior.
   <li> empresc, identificador del limite superior.
 *</ul>
 *
 * @see MaintContableWiz
 @see MaintAuto
 */

public class ContableEmpresa extends BizObjekt {

    public String id           = "";   // Id de empresa
    public String txt          = "";   // Texto de la empresa
    public String nif          = "";   // Numero identificador fiscal de empresa.
    public String ejercicio    = "";   // Ejercicio contable actual
    public String diario       = "";   // Diario por omision
    public String empresa      = "";   // Empresa por omision, si vacio es cualquier empresa
    public String empresb      = "";   // Limite inferior de EMP, si no hay dominio
    public String empresc      = "";   // Limite superior de EMP, si no hay dominio

   /**
    * Constructor de la clase.
    */
   public ContableEmpresa () {
      super();
      buildObjekt();
   }

   /**
    * Constructor de la clase con informacion.
    * @param data datos del objeto.
    */
   public ContableEmpresa (String[] data) {
      super();
      buildObjekt(data);
   }

   protected void addElement (ArrayList list, String[] data) {
      ContableEmpresa o = new ContableEmpresa(data);
      o.rc = true;               // Es un registro ya grabado
      list.add(o);
   }

   public String sqlTable () {
      return "yemp";
   }

   public String sqlFields () {
      return
        "EMP, TXT, NIF, EJE, DIA, EMPA, EMPB, EMPC";
   }

   public int sqlnFields () {
      return 8;
   }

   // Construye la clausula where
   public String sqlWhere () {
      checkLocale();
      return "EMP="+S.print(id);
   }

   // Construye el sql update
   public String sqlUpdate () {
      checkLocale();
      String s="update "+sqlTable()+" set "+
        " TXT="+S.print(txt)+
        " ,NIF="+S.print(nif)+
        " ,EJE="+S.print(ejercicio)+
        " ,DIA="+S.print(diario)+
        " ,EMPA="+S.print(empresa)+
        " ,EMPB="+S.print(empresb)+
        " ,EMPC="+S.print(empresc)+
        " where "+sqlWhere();
      return s;
   }

   // Construye el sql insert
   public String sqlInsert () {
      checkLocale();
      return
        "insert into "+sqlTable()+
        " values("+
          S.print(id)      +" ," +
          S.print(txt)     +" ," +
          S.print(nif)     +" ," +
          S.print(ejercicio) +" ,"+
          S.print(diario)   +" ,"+
          S.print(empresa)   +" ,"+
          S.print(empresb)   +" ,"+
          S.print(empresc)+")";
   }

   // Recupera los valores de los campos de la tabla en los
   // atributos de la instancia que forman la PK.
   protected void assignPK () {
      id      = S.parse(kampos[0],id);
   }

   // Recupera los valores de los campos de la tabla en los
   // atributos de la instancia. Solo los que no sean PK
   protected void assignFields (){
      txt        = S.parse(kampos[1],txt);
      nif        = S.parse(kampos[2],nif);
      ejercicio  = S.parse(kampos[3],ejercicio);
      diario     = S.parse(kampos[4],diario);
      empresa    = S.parse(kampos[5],empresa);
      empresb    = S.parse(kampos[6],empresb);
      empresc    = S.parse(kampos[7],empresc);
   }

   // Retorna la clave para Combo/List
   public String listKey () {
      return L.print(id) ;
   }

   // Retorna el texto para Combo/List
   public String listText () {
      return new StringBuilder()
        .append(L.print(id)).append("-")
        .append(L.print(txt)).toString();
   }

   // Retorna la expresion de ordenacion
   public String listExpr () {
     return " order by EMP ";
   }

   /**
    * Comprobar la informacion por omision.
    * <p>
    * Los datos por omision son (defecto) :
    * <ul>
    * <li>Identificador base = vacio
    * <li>Identificador texto = xxxxx (recuperado de Omision si existe)
    * <li>Identificador NIF = xxxxx (recuperado de Omision si existe)
    * <li>Ejercicio actual = año actual
    * <li>Diario base = 100
    * <li>Empresa base = 001
    * <li>Empresa limite inferior = 999
    * <li>Empresa limite superior = 500
    * </ul>
    * Si no hay objeto Omision, texto y NIF quedan vacios.
    * Se crean tambien los diarios (100, 001, 900) y los periodos (01-12) del ejercicio actual.
    */
   public void checkOmision () {
     // Prepara info en local
     //
     String wempresa = "001";
     String wempresb = "999";
     String wempresc = "500";
     String wdiario  = "100";
     String wmes     = "";


     Date fecha = new Date();
     Calendar cal = Calendar.getInstance();
     cal.setTime(fecha);
     String wejer = L.print(cal.get(Calendar.YEAR));

     ContableEmpresa contablempresa = new ContableEmpresa();
     // The row with an empty id holds the company defaults. If it is missing, the whole default
     // set is created below.
     contablempresa.id = "";
     // Comprobar si hay que generar la info de omision para empresas
     //
     contablempresa.get();
     if (!contablempresa.isOk()) {

         // Obtener los datos en omision para la empresa...
         //
         Omision omision = new Omision();
         omision.id = "";   // Identificador del objeto de omision general.
         omision.get();
         // añadir los datos que ya se conocen
         //
         if (omision.isOk()) {
           // Without an Omision record, txt and nif keep the empty values from a fresh object.
           contablempresa.txt = omision.nombre;   // como nombre empresa
           contablempresa.nif = omision.nif;      // como NIF
         }

         contablempresa.ejercicio = wejer;

         // Añadir los datos locales de omision
         //
         contablempresa.diario   = wdiario;
         contablempresa.empresa  = wempresa;
         contablempresa.empresb  = wempresb;
         contablempresa.empresc  = wempresc;

         // Grabar los cambios
         //
         contablempresa.put();

         /* añadir otras empresas para que tengan el diario y periodo por omision
          * para poder trabajar con varios proyectos
          */
         contablempresa.id         = wempresa;
         contablempresa.empresa    = "";
         contablempresa.put();

         // The third row, 999, points back to 001 as its base, clears empresb and still carries
         // empresc 500.
         contablempresa.id         = wempresb;
         contablempresa.empresa    = wempresa;
         contablempresa.empresb    = "";
         contablempresa.put();

     }

     // Comprobar diarios, si no existen se crean los diarios base
     //
     ContableDiario contablediario = new ContableDiario();
     // Diaries are checked only for company 001, not for 999 or the empty-id row.
     contablediario.id     = wempresa;
     contablediario.diario = wdiario;
     contablediario.get();
     // si no hay registro genera los datos base.
     //
     if (!contablediario.isOk()) {

       contablediario.txt = L.t("DIARIO GENERAL") + " - "+ wdiario+" " ;
       contablediario.moddiario = "";
       contablediario.put();


       // Diaries 001 and 900 are created only when diary 100 was missing. If 100 exists, a missing
       // 001 or 900 is not restored. wdiario is reused, so it no longer holds the default diary
       // after this point.
       wdiario = "001";
       contablediario.diario = wdiario;
       contablediario.get();
       // si no hay registro genera los datos base.
       //
       if (!contablediario.isOk()) {

           contablediario.txt = L.t("DIARIO APERTURA") + " - "+ wdiario+" " ;
           contablediario.moddiario = "A";
           contablediario.put();
       }

       wdiario = "900";
       contablediario.diario = wdiario;
       contablediario.get();
       // si no hay registro genera los datos base.
       //
       if (!contablediario.isOk()) {

           contablediario.txt = L.t("DIARIO CIERRE") + " - "+ wdiario+" " ;
           contablediario.moddiario = "C";
           contablediario.put();
       }
     }

     // Comprobar periodos, si no existen se crean los periodos del ejercicio
     //
     ContablePeriodo contableperiodo = new ContablePeriodo();

     contableperiodo.id = wempresa;
     contableperiodo.ejercicio = wejer;
     int df = 1;
     // Only period "01" is probed. If it exists, no month is checked or created.
     contableperiodo.periodo = L.FmtN(L.print(df),2);
     contableperiodo.get();

     if (!contableperiodo.isOk()) {

       // Inside the loop each month is re-read, so only missing periods are written. The index i
       // is zero-based, as Calendar months are.
       for (int i = 0; i < 12; i++) {

           contableperiodo.periodo = L.FmtN(L.print(i+1),2);
           contableperiodo.get();
           if (!contableperiodo.isOk()) {
            if      (i==0) {
               contableperiodo.txt = L.t("ENERO");
               df = 31;
            } else if (i==1) {
               contableperiodo.txt = L.t("FEBRERO");
               // Febrero tiene 29 dias en los años bisiestos
               df = new GregorianCalendar().isLeapYear(L.parse(wejer,0)) ? 29 : 28;
            } else if (i==2) {
               contableperiodo.txt = L.t("MARZO");
               df = 31;
            } else if (i==3) {
               contableperiodo.txt = L.t("ABRIL");
               df = 30;
            } else if (i==4) {
               contableperiodo.txt = L.t("MAYO");
               df = 31;
            } else if (i==5) {
               contableperiodo.txt = L.t("JUNIO");
               df = 30;
            } else if (i==6) {
               contableperiodo.txt = L.t("JULIO");
               df = 31;
            } else if (i==7) {
               contableperiodo.txt = L.t("AGOSTO");
               df = 31;
            } else if (i==8) {
               contableperiodo.txt = L.t("SEPTIEMBRE");
               df = 30;
            } else if (i==9) {
               contableperiodo.txt = L.t("OCTUBRE");
               df = 31;
            } else if (i==10) {
               contableperiodo.txt = L.t("NOVIEMBRE");
               df = 30;
            } else if (i==11) {
               contableperiodo.txt = L.t("DICIEMBRE");
               df = 31;
            }
            // cal still holds the current time of day from the earlier setTime, and set does not
            // reset hours. So finicio and ffinal carry that time, not midnight.
            cal.set(L.parse(wejer,0), i, 1);
            contableperiodo.finicio = cal.getTime();
            cal.set(L.parse(wejer,0), i, df);
            contableperiodo.ffinal = cal.getTime();
            contableperiodo.esCerrado = false;
            contableperiodo.put();
          }
        }
     }
  }


  public String getOmiEmpresa () {
    ContableEmpresa empAux = new ContableEmpresa();
    // Calling checkOmision first ensures the empty-id default row exists. Its empresa field, "001"
    // when created here, is the value returned.
    checkOmision();
    empAux.id = ""; empAux.get();
    return empAux.empresa;
  }


   // Metodo de localizaciones
   //
   private void checkLocale () {
      // Por si se quiere internacionaliza
   }
}
