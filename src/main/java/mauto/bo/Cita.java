/*
 * Maps an appointment row of table CIT, keyed by numeric id, to public fields and builds the SQL
 * the BizObjekt base uses to read, insert and update it. The tenth column TDOK is always written
 * as the constant C and never read back, so kampos[9] has no field. Before storing, put and putNew
 * draw an id from next("CITA") when it is still 0, so new appointments get a key without the
 * caller setting one.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;

import mauto.lang.L;
import mauto.server.S;

/**
 * Attributes and operations for the Cita class.
 */
public class Cita extends BizObjekt {

      /**
       * primary key
       */
      public long id = 0;
      public Date planFecha = new Date(0);
      /**
       * planHora and planDuracion are plain ints whose units this class does not fix; listExpr
       * sorts by planfec then planhor.
       */
      public int planHora = 0;
      public int planDuracion = 0;
      public String tec = "";
      public String nombre = "";
      public String tel = "";
      public String matricula = "";
      public String asunto = "";
      private static Date today = new java.util.Date();

      public Cita() {
            buildObjekt();

      }

      public Cita(String[] data) {
            buildObjekt(data);

      }

      protected void addElement(ArrayList l, String[] data) {
            Cita o = new Cita(data);
            o.rc = true;
            l.add(o);

      }

      public String sqlTable() {
            return "CIT";
      }

      public String sqlFields() {
            return "ID,PLANFEC,PLANHOR,PLANDUR,TEC,TXNOM,TXTEL,TXASU,TXMAT,TDOK";
      }

      public int sqlnFields() {
            return 10;
      }

      public String sqlWhere() {
            checkLocale();
            return "id=" + S.print(id);
      }

      public String sqlUpdate() {
            checkLocale();
            // The set list also rewrites id with its own value, which the where clause matches, so
            // the key never changes here.
            String s = "update " + sqlTable()
                        + " set " + " id=" + S.print(id)
                        + ",planfec=" + S.print(planFecha)
                        + ",planhor=" + S.print(planHora)
                        + ",plandur=" + S.print(planDuracion)
                        + ",tec=" + S.print(tec)
                        + ",txnom=" + S.print(nombre)
                        + ",txtel=" + S.print(tel)
                        + ",txasu=" + S.print(asunto)
                        + ",txmat=" + S.print(matricula)
                        + ",tdok=" + S.print("C")
                        + " where " + sqlWhere();
            return s;
      }

      public String sqlInsert() {
            checkLocale();
            // Values follow the table's column order; asunto comes before matricula here and in
            // assignFields, matching TXASU before TXMAT in sqlFields.
            return "insert into " + sqlTable() + " values(" + S.print(id)
                        + " ," + S.print(planFecha)
                        + " ," + S.print(planHora)
                        + " ," + S.print(planDuracion)
                        + " ," + S.print(tec)
                        + " ," + S.print(nombre)
                        + " ," + S.print(tel)
                        + " ," + S.print(asunto)
                        + " ," + S.print(matricula)
                        + " ," + S.print("C")
                        + ")";
      }

      protected void assignPK() {
            id = S.parse(kampos[0], id);


      }

      protected void assignFields() {
            planFecha = S.parse(kampos[1], planFecha);
            planHora = S.parse(kampos[2], planHora);
            planDuracion = S.parse(kampos[3], planDuracion);
            tec = S.parse(kampos[4], tec);
            nombre = S.parse(kampos[5], nombre);
            tel = S.parse(kampos[6], tel);
            asunto = S.parse(kampos[7], asunto);
            matricula = S.parse(kampos[8], matricula);
      }

      /**
       * Copies every stored field except id, so the target keeps its own key and is saved as its
       * own row, or as a new one if its id is still 0.
       */
      public void kopy(Cita o) {
            planFecha = o.planFecha;
            planHora = o.planHora;
            planDuracion = o.planDuracion;
            tec = o.tec;
            nombre = o.nombre;
            tel = o.tel;
            asunto = o.asunto;
            matricula = o.matricula;

      }

      public String listKey() {
            return L.print(id);
      }

      public String listText() {
            return L.print(asunto);
      }

      public String listExpr() {
            return " order by planfec, planhor ";
      }

      private void checkLocale() {
      }

      public boolean putNew() {
            // A nonzero id is kept, so putNew on an object whose id is already set reuses that
            // key.
            if (id == 0) {
                  id = next("CITA");

            }
            return super.putNew();
      }

      public boolean put() {
            // Same rule as putNew, so put on a never-saved appointment first takes a key from
            // next("CITA").
            if (id == 0) {
                  id = next("CITA");

            }
            return super.put();
      }
}
