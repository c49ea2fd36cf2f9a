/*
 * Maps one YMASA row, keyed by EMP, EJE, MAY and SCT, onto public fields: level, the CIP flag,
 * opening and closing balances, twelve per-period pairs d01–d12 and h01–h12, and SINL. The
 * constructors pass construction to buildObjekt. The kampos positions read by assignPK and
 * assignFields follow the column order of sqlFields. sqlWhere, sqlUpdate and sqlInsert build SQL
 * text from the current field values through S.print. ContableMovimientos.getSaldoAnt reads
 * saldoini and the d/h pairs to work out a balance before a date.
 */
package mauto.bo;

import java.util.ArrayList;

import mauto.lang.L;
import mauto.server.S;

public class ContableMasas extends BizObjekt {

    /**
     * These four fields form the row key used by sqlWhere and listKey; each starts as an empty
     * string.
     */
    public String id            = "",
                  ejercicio		= "",	
                  ctMayor  	    = "", 	
                  ctSubcta  	= ""; 	
	public int nivel 		= 0; 		
	public boolean esImpu	= false;    
    /**
     * getSaldoAnt adds saldoini and then dNN minus hNN for every period before the requested
     * month, so a changed sign convention here changes every computed balance.
     */
    public double saldoini  = 0,                    
                  saldofin  = 0,
		          d01 = 0,			
		          d02 = 0,		
		          d03= 0,
		          d04 = 0,		
		          d05 = 0,		
		          d06 = 0,			
		          d07 = 0,			
		          d08  = 0,			
		          d09 = 0,			
		          d10 = 0,			
		          d11 = 0,			
		          d12 = 0,			
		          h01 = 0,		
		          h02 = 0,		
		          h03 = 0,		
		          h04 = 0,		
		          h05 = 0,		
		          h06 = 0,		
		          h07 = 0,		
		          h08 = 0,		
		          h09 = 0,		
		          h10 = 0,		
		          h11 = 0,		
		          h12 = 0,
		          salinmay  = 0;		

    /** 
     * constructors
     */    
    public ContableMasas() { 
        buildObjekt();
    }
    
    public ContableMasas(String[] data) { 
        buildObjekt(data);
    }


    /**
     * Adds to the list a new object built from a data row
     */    
    protected void addElement(ArrayList l, String[] data) { 
    	// The new object is built straight from the row data and flagged rc = true before it is
    	// added to the caller's list.
    	ContableMasas o = new ContableMasas(data);
        o.rc = true;
        l.add(o);
    }
    

    /**
     * Returns table to use in SELECT
     */    
    public String sqlTable() {
        return "YMASA";
    }
    

    /**
     * Returns fields to use in SELECT
     */    
    public String sqlFields() {
        // This order fixes the kampos indices: 0–3 are the key, 4 is NIV, 5 CIP, 6 SIN, 7 SFI,
        // 8–19 D01–D12, 20–31 H01–H12 and 32 SINL.
        return "EMP,EJE,MAY,SCT,NIV,CIP,SIN,SFI,D01,D02,D03,D04,D05,D06,D07,D08,D09,D10,D11,D12,"+
				"H01,H02,H03,H04,H05,H06,H07,H08,H09,H10,H11,H12,SINL";
    }

    /**
     * Returns number of fields to use in SELECT
     */    
    public int sqlnFields() {
        // Must stay equal to the 33 columns listed in sqlFields; adding a column means changing
        // both methods and assignFields.
        return 33;
    }

    /**
     * Returns WHERE expression to use in SELECT to get the row 
     */    
    public String sqlWhere() {
        checkLocale();
        return "EMP="+S.print(id)+
				" and EJE="+S.print(ejercicio)+
				" and MAY="+S.print(ctMayor)+
				" and SCT="+S.print(ctSubcta);
    }

    /**
     * Returns an UPDATE statement
     */    
    public String sqlUpdate() {
        checkLocale();
        // The SET clause rewrites the key columns as well, and sqlWhere uses the same current key
        // values, so the update always targets the row whose key is now in memory.
        String s = "update "+sqlTable()+" set "+
					" EMP="+S.print(id)+
					",EJE="+S.print(ejercicio)+
					",MAY="+S.print(ctMayor)+
					",SCT="+S.print(ctSubcta)+
					",NIV="+S.print(nivel)+
					",CIP="+S.print(esImpu)+
					",SIN="+S.print(saldoini)+
					",SFI="+S.print(saldofin)+
					",D01="+S.print(d01)+
					",D02="+S.print(d02)+
					",D03="+S.print(d03)+
					",D04="+S.print(d04)+
					",D05="+S.print(d05)+
					",D06="+S.print(d06)+
					",D07="+S.print(d07)+
					",D08="+S.print(d08)+
					",D09="+S.print(d09)+
					",D10="+S.print(d10)+
					",D11="+S.print(d11)+
					",D12="+S.print(d12)+
					",H01="+S.print(h01)+
					",H02="+S.print(h02)+
					",H03="+S.print(h03)+
					",H04="+S.print(h04)+
					",H05="+S.print(h05)+
					",H06="+S.print(h06)+
					",H07="+S.print(h07)+
					",H08="+S.print(h08)+
					",H09="+S.print(h09)+
					",H10="+S.print(h10)+
					",H11="+S.print(h11)+
					",H12="+S.print(h12)+
                    ",SINL="+S.print(salinmay)+
                    " where "+sqlWhere();
        return s;
    }

    /**
     * Returns an INSERT statement
     */    
    public String sqlInsert() {
        checkLocale();
        // With no column list, the values must follow the table's physical column order, which
        // here matches the sqlFields order.
        return "insert into "+sqlTable()+" values("+
			S.print(id)+" ,"+ 
			S.print(ejercicio)+" ,"+
			S.print(ctMayor)+" ,"+
			S.print(ctSubcta)+" ,"+
			S.print(nivel)+" ,"+
			S.print(esImpu)+" ,"+
			S.print(saldoini)+" ,"+
			S.print(saldofin)+" ,"+
			S.print(d01)+" ,"+
			S.print(d02)+" ,"+
			S.print(d03)+" ,"+
			S.print(d04)+" ,"+
			S.print(d05)+" ,"+
			S.print(d06)+" ,"+
			S.print(d07)+" ,"+
			S.print(d08)+" ,"+
			S.print(d09)+" ,"+
			S.print(d10)+" ,"+
			S.print(d11)+" ,"+
			S.print(d12)+" ,"+
			S.print(h01)+" ,"+
			S.print(h02)+" ,"+
			S.print(h03)+" ,"+
			S.print(h04)+" ,"+
			S.print(h05)+" ,"+
			S.print(h06)+" ,"+
			S.print(h07)+" ,"+
			S.print(h08)+" ,"+
			S.print(h09)+" ,"+
			S.print(h10)+" ,"+
			S.print(h11)+" ,"+
			S.print(h12)+" ,"+
		    S.print(salinmay)+")";
    }
    

    /**
     * It assigns values to the PK fields 
     */    
    protected void assignPK() {
    	// Each S.parse call gets the current value as its second argument, and that argument's
    	// type picks the overload (String, int, boolean, double).
    	id = S.parse(kampos[0], id);
		ejercicio = S.parse(kampos[1], ejercicio);
		ctMayor = S.parse(kampos[2], ctMayor);
		ctSubcta = S.parse(kampos[3], ctSubcta);
    }    


    /**
     * It assigns values from kampos[] to the object fields
     */ 
    protected void assignFields() {
    	nivel = S.parse(kampos[4], nivel);
		esImpu = S.parse(kampos[5],esImpu);
		saldoini = S.parse(kampos[6], saldoini);
		saldofin = S.parse(kampos[7], saldofin);
		d01 = S.parse(kampos[8], d01);
		d02 = S.parse(kampos[9], d02);
		d03 = S.parse(kampos[10], d03);
		d04 = S.parse(kampos[11], d04);
		d05 = S.parse(kampos[12], d05);
		d06 = S.parse(kampos[13], d06);
		d07 = S.parse(kampos[14], d07);
		d08 = S.parse(kampos[15], d08);
		d09 = S.parse(kampos[16], d09);
		d10 = S.parse(kampos[17], d10);
		d11 = S.parse(kampos[18], d11);
		d12 = S.parse(kampos[19], d12);
		h01 = S.parse(kampos[20], h01);
		h02 = S.parse(kampos[21], h02);
		h03 = S.parse(kampos[22], h03);
		h04 = S.parse(kampos[23], h04);
		h05 = S.parse(kampos[24], h05);
		h06 = S.parse(kampos[25], h06);
		h07 = S.parse(kampos[26], h07);
		h08 = S.parse(kampos[27], h08);
		h09 = S.parse(kampos[28], h09);
		h10 = S.parse(kampos[29], h10);
		h11 = S.parse(kampos[30], h11);
		h12 = S.parse(kampos[31], h12);
		salinmay = S.parse(kampos[32], salinmay);
    }    

  
    /**
     * Returns the unique key for list combo box
     */    
    public String listKey() {
        // The key joins all four key fields with hyphens, while listText shows only ctMayor, so
        // rows for different subaccounts or years get the same text.
        return L.print(id)+"-"+
			   L.print(ejercicio)+"-"+
			   L.print(ctMayor)+"-"+
			   L.print(ctSubcta);
    }

    /**
     * Returns the text for combo box list
     */    
    public String listText() {
        return L.print(ctMayor); 
    }

    /**
     * Returns the ordering expression to use in SELECT to get a list of records
     */    
    public String listExpr() {
        // Sorting by EMP, MAY and SCT before EJE keeps the years of one account next to each
        // other.
        return " order by EMP, MAY, SCT, EJE ";
    }
    
    /**
     * Empty, so the checkLocale calls in the SQL builders have no effect.
     */
    private void checkLocale() {}
}
