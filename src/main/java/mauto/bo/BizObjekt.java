/*
 * Abstract base for table-mapped business objects. Each subclass supplies its table, column list,
 * key clause and insert and update statements. Each also turns a positional string row (kampos)
 * into typed fields through assignPK and assignFields. get and getRecord fill kampos from Server
 * and then the fields; put first checks whether the keyed row exists to choose update or insert.
 * rc records whether the last load or write succeeded and is what isOk reports.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Iterator;

import mauto.server.Server;

public abstract class BizObjekt {

	/**
	 * Raw column values in sqlFields order; the length is expected to equal sqlnFields.
	 */
	protected String[] kampos;
	protected boolean rc = false;

	public BizObjekt() {
	}

	public boolean isOk() {
		return rc;
	}

	protected void buildObjekt() {
		kampos = new String[this.sqlnFields()];
		buildSubObjekts();
	}

	/**
	 * The array from buildObjekt is replaced by data, so buildSubObjekts runs before any field is
	 * assigned; data must hold at least sqlnFields entries.
	 */
	protected void buildObjekt(String[] data) {
		this.buildObjekt();
		kampos = data;
		this.assignPK();
		this.assignFields();
	}

	protected void buildSubObjekts() {
	}

	/**
	 * Resets rc and re-parses an all-null array, so each field takes whatever S.parse yields for a
	 * missing value.
	 */
	public void clear() {
		rc = false;
		try {
			kampos = new String[this.sqlnFields()];
			this.assignPK();
			this.assignFields();
		} catch(Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}

	public boolean get() {
		rc = this.get(this.sqlWhere());
		return rc;
	}

	/**
	 * On no matching row only assignFields runs, so the key fields keep their current values while
	 * the others reset, and rc ends false.
	 */
	public boolean get(String where) {
		try {
			kampos = Server.getRekord("select "+this.sqlFields()+" from "+
						this.sqlTable()+" where "+where);
			if (kampos != null) {
				this.assignPK();
				this.assignFields();
				rc = true;
				return rc;
			}
			else {
				kampos = new String[this.sqlnFields()];
				this.assignFields();
			}
		}
		catch(Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
		rc = false;
		return rc;
	}

	/**
	 * Unlike get, leaves rc untouched and returns kampos; on a miss or an error this is a fresh
	 * array of nulls.
	 */
	public String[] getRecord(String where, String order) {
		try {
			kampos = Server.getRekord("select "+this.sqlFields()+" from "+
					this.sqlTable()+" where "+where+" order by "+order);
			if (kampos != null) {
				this.assignPK();
				this.assignFields();
			}
			else {
				kampos = new String[this.sqlnFields()];
				this.assignFields();
			}
		}
		catch(Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			kampos = new String[this.sqlnFields()];
			this.assignFields();
		}
		return kampos;
	}

	/**
	 * rc takes the result of whichever statement ran; an exception returns false but leaves rc
	 * unchanged.
	 */
	public boolean put() {
		// si el objeto existe en la base de datos considera ...
		// um put como un update, de lo contrario es un insert ...
		try {
			if (Server.checkRekordSet("select "+this.sqlFields()+" from "+
					this.sqlTable()+" where "+this.sqlWhere()))
				rc = Server.exek(this.sqlUpdate());
			else
				rc = Server.exek(this.sqlInsert());

			return rc;
		}
		catch(Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return false;
		}
	}

	public boolean putNew() {
		// como no verifica si el objeto ya existe, el insert debe
		// fallar si se está duplicando la clave ...
		try {
			rc = Server.exek(this.sqlInsert());
			return rc;
		}
		catch(Exception e) {
		}
		rc = false;
		return rc;
	}

	public boolean del() {
		try {
			rc = Server.exek("delete from "+this.sqlTable()+
							" where "+this.sqlWhere());
			return rc;
		}
		catch(Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			rc = false;
			return rc;
		}
	}

	/**
	 * expr is appended right after the table name, so it must begin with a space, as in " where
	 * TMOV=1". Returns null if the query throws or Server yields no row set.
	 */
	public ArrayList getList(String expr) {
		ArrayList objetos = null, filas;
		try {
			filas = Server.getRekordSet("select "+this.sqlFields()+" from "+
											this.sqlTable()+expr);
			if (filas != null) {
				objetos =  new ArrayList();
				Iterator iterator = filas.iterator();
				while (iterator.hasNext()) {
					addElement(objetos, (String[]) iterator.next());
				}
			}
			return objetos;
		}
		catch(Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like getList, but runs expr as the whole statement, whose selected columns must still line
	 * up with sqlFields for addElement.
	 */
	public ArrayList getListSQL(String expr) {
		ArrayList objetos = null, filas;
		try {
			filas = Server.getRekordSet(expr);
			if (filas != null) {
				objetos =  new ArrayList();
				Iterator iterator = filas.iterator();
				while (iterator.hasNext()) {
					addElement(objetos, (String[]) iterator.next());
				}
			}
			return objetos;
		}
		catch(Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies sqlnFields raw values into this object's kampos and re-parses them, so both objects
	 * must share the same column layout.
	 */
	public void klone(BizObjekt anObjekt) {
		for (int i=0; i<this.sqlnFields(); i++) {
			kampos[i] = anObjekt.kampos[i];
		}
		this.assignPK();
		this.assignFields();
		rc = anObjekt.rc;
	}

	public abstract String sqlTable();
	public abstract String sqlFields();       // fields of table mapped
    public abstract int sqlnFields();         // num of fields of table mapped
	public abstract String sqlWhere();        // 'primary key' of table mapped
	public abstract String sqlUpdate();
	public abstract String sqlInsert();
	protected abstract void assignPK();       // called in buildObjekt()
	protected abstract void assignFields();   // called in buildObjekt()
	protected abstract void addElement(ArrayList l, String[] data);

	public abstract String listKey();
	public abstract String listText();
	public abstract String listExpr();

	/**
	 * Returns 0 when Server.next throws, so a failure looks the same as a zero value.
	 */
	public long next(String id) {
		long val = 0;
		try {
			val = Server.next(id);
		} catch (Exception ex) {
		}
		return val;
	}

	public void push(String id, long val) {
		try {
			Server.push(id, val);
		} catch (Exception ex) {
		}
	}
}
