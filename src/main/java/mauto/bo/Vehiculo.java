/*
 * Maps a vehicle row of table veh, keyed by the plate, to a BizObjekt whose base class loads and
 * saves it through the 19-column SQL builders here. A vehicle has one owner in idCliente and may
 * be linked to further clients through VehiculoCliente rows. getClientes merges both into loaded
 * Cliente objects, multiCliente counts them, and del removes the links before the row itself.
 * setValores cleans brand, model, type and year text before storing it.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.lang.L;
import mauto.server.S;

/**
 * Vehiculos
 *
 *
 */
public class Vehiculo extends BizObjekt
{
    public String matricula       = "";
    public String marca           = "";
    public String modelo          = "";
    public String tipo            = "";
    public String anyo            = "";
    public String color           = "";
    public String bastidor        = "";
    public String lubricante      = "";
    /**
     * Date fields start at the epoch (time 0) until set or loaded.
     */
    public Date primeraVisita     = new Date(0);
    public Date proximaRevision   = new Date(0);
    public long idCliente = 0; 
    public String observaciones  = "";
    public long km             = 0;
    public String codeVivid       = "";
    public String codeTekdok       = "";
    public String codeTipoTek       = "";
    public String tipoMotor       = "";
    public Date fItv = new Date(0);
    public Date fProxItv = new Date(0);


    public Vehiculo() { buildObjekt(); }
    public Vehiculo(String[] data) { buildObjekt(data); }

    protected void addElement(ArrayList l, String[] data) {
        Vehiculo o = new Vehiculo(data); o.rc = true; l.add(o);
    }

    // Rellenar con los datos de la clase

    public String sqlTable() { return "veh"; }
    /**
     * Column order here, in the values of sqlInsert and in the kampos indexes of assignPK and
     * assignFields must stay the same; sqlnFields gives the count, 19.
     */
    public String sqlFields() { return "MAT,MAR,MDL,TIP,ANO,COL,BAS,LUB,PV,PR,CLI,OBS,KM,TIP1,CAT1,CAT2,TMOT,ITV,ITV2"; }
    public int sqlnFields() { return 19; }
    public String sqlWhere(){
        checkLocale();
        return "mat="+S.print(matricula);
    }
    public String sqlUpdate() {
        checkLocale();
       // The catalogue codes are stored crosswise: codeTipoTek goes to TIP1, codeTekdok to CAT1
       // and codeVivid to CAT2; the plate is not set, as it is the key.
       String s = "update "+sqlTable()+" set "+
          " MAR="+S.print(marca)+
          ",MDL="+S.print(modelo)+
          ",TIP="+S.print(tipo)+
          ",ANO="+S.print(anyo)+
          ",COL="+S.print(color)+
          ",BAS="+S.print(bastidor)+
          ",LUB="+S.print(lubricante)+
          ",PV="+S.print(primeraVisita)+
          ",PR="+S.print(proximaRevision)+
          ",CLI="+S.print(idCliente)+
          ",OBS="+S.print(observaciones)+
          ",KM="+S.print(km)+
          ",TIP1="+S.print(codeTipoTek)+
          ",CAT1="+S.print(codeTekdok)+
          ",CAT2="+S.print(codeVivid)+
          ",TMOT="+S.print(tipoMotor)+
          ",ITV="+S.print(fItv)+
          ",ITV2="+S.print(fProxItv)+

          " where "+sqlWhere();
       return s;
    }
    public String sqlInsert(){
       checkLocale();
       return "insert into "+sqlTable() +" values("+
           S.print(matricula)+
           " ,"+S.print(marca)+
           " ,"+S.print(modelo)+
           " ,"+S.print(tipo)+
           " ,"+S.print(anyo)+
           " ,"+S.print(color)+
           " ,"+S.print(bastidor)+
           " ,"+S.print(lubricante)+
           " ,"+S.print(primeraVisita)+
           " ,"+S.print(proximaRevision)+
           " ,"+S.print(idCliente)+
           " ,"+S.print(observaciones)+
           " ,"+S.print(km)+
           " ,"+S.print(codeTipoTek)+
           " ,"+S.print(codeTekdok)+
           " ,"+S.print(codeVivid)+
           " ,"+S.print(tipoMotor)+
           " ,"+S.print(fItv)+
           " ,"+S.print(fProxItv)+
           " )";
     }
     protected void assignPK() {
        matricula  = S.parse(kampos[0], matricula);
    }
    protected void assignFields() {
        marca           = S.parse(kampos[1], marca);
        modelo          = S.parse(kampos[2], modelo);
        tipo            = S.parse(kampos[3], tipo);
        anyo            = S.parse(kampos[4], anyo);
        color           = S.parse(kampos[5], color);
        bastidor        = S.parse(kampos[6], bastidor);
        lubricante      = S.parse(kampos[7], lubricante);
        primeraVisita   = S.parse(kampos[8], primeraVisita);
        proximaRevision = S.parse(kampos[9], proximaRevision);
        idCliente           = S.parse(kampos[10], idCliente);
        observaciones   = S.parse(kampos[11], observaciones);
        km              = S.parse(kampos[12], km);
        codeTipoTek     = S.parse(kampos[13], codeTipoTek);
        codeTekdok      = S.parse(kampos[14], codeTekdok);
        codeVivid       = S.parse(kampos[15], codeVivid);
        tipoMotor       = S.parse(kampos[16], tipoMotor);
        fItv            = S.parse(kampos[17], fItv);
        fProxItv        = S.parse(kampos[18], fProxItv);
    }

    public String listKey() { return L.print(matricula); }
    public String listText() { return L.print(marca)+" "+L.print(modelo);}
    public String listExpr() { return " order by MAR, MDL "; }

    /**
     * Deletes each VehiculoCliente row with this plate, one by one, before deleting the vehicle,
     * so no link is left pointing at a removed plate; the result returned is only that of the
     * vehicle's own delete.
     */
    public boolean del()
    {
         // Borrar dependencias
         VehiculoCliente vc = new VehiculoCliente();
         ArrayList list = vc.getList(" where MAT="+S.print(matricula));
         Iterator it = list.iterator();
         while(it.hasNext()){
           vc = (VehiculoCliente)it.next(); vc.del();
         }
         // Borrar propio
         return super.del();
    }
    private void checkLocale() {
    }

    /**
     * Collects distinct client ids as text, starting with the owner and adding each linked client
     * not yet present, then loads each one as a Cliente and drops ids whose get returns false. For
     * example, owner 5 with links to clients 5 and 8 gives ids 5 and 8, so two clients when both
     * load.
     */
    public ArrayList getClientes()
    {
      ArrayList listaCli=new ArrayList();
      ArrayList listaFin=new ArrayList();

      listaCli.add(L.print(idCliente));

      VehiculoCliente vc = new VehiculoCliente();
      ArrayList lista = vc.getList(" where MAT="+S.print(matricula));
      Iterator it = lista.iterator();
      while(it.hasNext())
      {
        vc = (VehiculoCliente)it.next();

        if(listaCli.contains(L.print(vc.idCliente))==false)
        {
           listaCli.add(L.print(vc.idCliente));
        }
      }

      it = listaCli.iterator();
      while(it.hasNext())
      {
        Cliente cli = new Cliente();
        cli.id = Long.parseLong((String)it.next());
        if(cli.get()){
          listaFin.add(cli);
        }

      }

      return listaFin;
    }

    /**
     * True only when more than one client, owner included, could be loaded; each call runs all the
     * getClientes queries again.
     */
    public boolean multiCliente()
    {
      if(this.getClientes().size()>1)return true;
      return false;
    }

    public void setCodeVivid(String data){
      this.codeVivid=data;
    }

    /**
     * The first argument goes to codeTipoTek and the second to codeTekdok.
     */
    public void setCodeTekdok(String vknArt, String vknVal){
      this.codeTipoTek=vknArt;
      this.codeTekdok=vknVal;
    }
    
    /**
     * Strips each parenthesised part from brand, model and type, replaces single quotes with the
     * acute accent U+00B4, trims all four values and stores them. An unclosed ( removes the rest
     * of the string, as fin then points at the last char: GOLF (1J gives GOLF. A closed one is cut
     * with its brackets: GOLF (1J1) IV gives GOLF  IV, whose inner double space stays after the
     * trim.
     */
    public void setValores(String kMar, String kMdl, String kTip, String kAno)
    {
      int ini=0,fin=0;

      // Quitar los textos entre parentesis
      ini = kMar.indexOf("(");

      while(ini!=-1)
      {
         fin = kMar.indexOf(")", ini);
         if(fin==-1){fin=kMar.length()-1;}

         kMar=kMar.substring(0,ini)+kMar.substring(fin+1,kMar.length());
         ini = kMar.indexOf("(");
      }

	  // Compared after stripping but before trimming, so VW (DE) leaves VW with a trailing space
	  // and is not expanded.
	  if("VW".equals(kMar)){ kMar="VOLKSWAGEN";}

      ini = kMdl.indexOf("(");

      while(ini!=-1)
      {
         fin = kMdl.indexOf(")", ini);
         if(fin==-1){fin=kMdl.length()-1;}

         kMdl=kMdl.substring(0,ini)+kMdl.substring(fin+1,kMdl.length());
         ini = kMdl.indexOf("(");
      }

      ini = kTip.indexOf("(");

      while(ini!=-1)
      {
         fin = kTip.indexOf(")", ini);
         if(fin==-1){fin=kTip.length()-1;}

         kTip=kTip.substring(0,ini)+kTip.substring(fin+1,kTip.length());
         ini = kTip.indexOf("(");
      }
      kMar=kMar.replace('\'', '\u00B4');
      kMdl=kMdl.replace('\'', '\u00B4');
      kTip=kTip.replace('\'', '\u00B4');
      kMar=kMar.trim();
      kMdl=kMdl.trim();
      kTip=kTip.trim();
      kAno=kAno.trim();
      marca=kMar;
      modelo=kMdl;
      tipo=kTip;
      anyo=kAno;
    }
}
