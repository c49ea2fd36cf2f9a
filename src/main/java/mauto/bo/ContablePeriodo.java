package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

/**
 * One accounting period of a company's fiscal year, with start and end dates and a closed flag
 * (MAC).
 */
public class ContablePeriodo extends BizObjekt {

    public String id = "",
				  ejercicio = "", 	
				  periodo 	= "";		
	public String txt 		= "";		
	/**
	 * new Date(0) is the epoch, used as the default before a row is loaded.
	 */
	public Date finicio 	= new Date(0), 	
				ffinal 		= new Date(0);
	public boolean esCerrado = false;		

    /** 
     * constructors
     */    
    public ContablePeriodo() { 
        buildObjekt();
    }
    
    public ContablePeriodo(String[] data) { 
        buildObjekt(data);
    }


    /**
     * Adds to the list a new object built from a data row
     */    
    protected void addElement(ArrayList l, String[] data) { 
        ContablePeriodo o = new ContablePeriodo(data);
        o.rc = true;
        l.add(o);
    }
    

    /**
     * Returns table to use in SELECT
     */    
    public String sqlTable() {
        return "yper";
    }
    

    /**
     * Returns fields to use in SELECT
     */    
    public String sqlFields() {
        // The column order must match the kampos indexes, the positional INSERT and sqlnFields()
        // (7).
        return "EMP,EJE,PER,TXT,FIN,FFI,MAC";
    }

    /**
     * Returns number of fields to use in SELECT
     */    
    public int sqlnFields() {
        return 7;
    }

    /**
     * Returns WHERE expression to use in SELECT to get the row 
     */    
    public String sqlWhere() {
        checkLocale();
        return "EMP="+S.print(id)+" and EJE="+S.print(ejercicio)+" and PER="+S.print(periodo);
    }

    /**
     * Returns an UPDATE statement
     */    
    public String sqlUpdate() {
        checkLocale();
        // Only the non-key columns are updated. The key columns pick the row through sqlWhere().
        String s = "update "+sqlTable()+" set "+
                    " TXT="+S.print(txt)+
                    ",FIN="+S.print(finicio)+
                    ",FFI="+S.print(ffinal)+
                    ",MAC="+S.print(esCerrado)+
                    " where "+sqlWhere();
        return s;
    }

    /**
     * Returns an INSERT statement
     */    
    public String sqlInsert() {
        checkLocale();
        // There is no column list, so the values must follow the table's column order.
        return "insert into "+sqlTable()+" values("+
               S.print(id)+" ,"+ 
               S.print(ejercicio)+" ,"+
			   S.print(periodo)+" ,"+
			   S.print(txt)+" ,"+
			   S.print(finicio)+" ,"+
			   S.print(ffinal)+" ,"+
			   S.print(esCerrado)+")";
    }
    

    /**
     * It assigns values to the PK fields 
     */    
    protected void assignPK() {
        id = S.parse(kampos[0], id);
		ejercicio = S.parse(kampos[1], ejercicio);
		periodo  = S.parse(kampos[2], periodo);
    }    


    /**
     * It assigns values from kampos[] to the object fields
     */ 
    protected void assignFields() {
		txt = S.parse(kampos[3], txt);
		finicio = S.parse(kampos[4], finicio);
		ffinal = S.parse(kampos[5], ffinal);
		esCerrado = S.parse(kampos[6], esCerrado);
    }    

  
    /**
     * Returns the unique key for list combo box
     */    
    public String listKey() {
        return L.print(id)+"-"+L.print(ejercicio)+"-"+L.print(periodo);
    }

    /**
     * Returns the text for combo box list
     */    
    public String listText() {
        // Shows the closed flag, not txt, next to company and year.
        return L.print(id)+"-"+L.print(ejercicio)+"-"+
        L.print(esCerrado);
    }

    /**
     * Returns the ordering expression to use in SELECT to get a list of records
     */    
    public String listExpr() {
        return " order by EMP, EJE, PER ";
    }
    
    private void checkLocale() {}
}
