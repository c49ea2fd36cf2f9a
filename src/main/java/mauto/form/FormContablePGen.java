/*
 * Builds a Swing form that turns records in a chosen date range into accounting entries, drawing
 * on customer invoices, cash and bank movements, supplier invoices, customer remittances and
 * supplier payment remittances. OK runs each ticked exporter in a fixed order. Each exporter
 * selects records not yet flagged as transferred and opens an entry per record on the shared
 * export object. It fills that object's fields and calls write once per line, then flags the
 * record and calls recSaldoAsiento. The exporters share the nGen counter and the report row list,
 * whose sections are split by addSalto and printed by bReport. Every query's date filter comes
 * from dateSQL.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mauto.bo.Banco;
import mauto.bo.Caja;
import mauto.bo.CajaMov;
import mauto.bo.Cliente;
import mauto.bo.Descuento;
import mauto.bo.DocLineaGC;
import mauto.bo.Documento;
import mauto.bo.Efecto;
import mauto.bo.EfectoPago;
import mauto.bo.EnlaceVentas;
import mauto.bo.FacProveedor;
import mauto.bo.FacProveedorLin;
import mauto.bo.Factura;
import mauto.bo.FamContable;
import mauto.bo.Impuesto;
import mauto.bo.Proveedor;
import mauto.bo.Tempo;
import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.GeneracionContable;
import mauto.ui.PrintContablePGen;
import mauto.ui.Props;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;

public class FormContablePGen extends BasicForm {
  /**
   * Set to false by doTraspaso and to true at the end of an OK run; doTraspaso returns it.
   */
  boolean editOk;

  /**
   * Cash record whose ctMayor/ctSubcta are the cash account for movements not paid through a bank;
   * reloaded by doTraspaso and again at the start of exportCaj.
   */
  Caja caja = new Caja();
  /**
   * One shared generator for every line of every exporter. Field values carry over between write
   * calls, so each line sets mayor, cuenta, dh, importe, documento, fValor, concepto and the two
   * contra fields before writing. serieB is set per run from the Ctrl key.
   */
  GeneracionContable export = new GeneracionContable();
  /**
   * Tempo rows appended by addReport and addSalto; replaced by a new list at the start of each OK
   * run and handed to the printer by bReport.
   */
  ArrayList report = new ArrayList();

  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JCheckBox chFac = new JCheckBox();
  JCheckBox chCaj = new JCheckBox();
  JLabel lbCaj = new JLabel();
  private JCheckBox chFacP = new JCheckBox();
  private JCheckBox chRem = new JCheckBox();
  private JCheckBox chRemP = new JCheckBox();
  /**
   * Entries opened in the current run; each exporter increments it just before newAsiento, and
   * records skipped for a zero total are not counted.
   */
  int nGen=0;
  private JLabel lbAsien = new JLabel();
  private JLabel txTit = new JLabel();
  private JLabel lFec = new JLabel();
  private TxDateBox txFecD = new TxDateBox();
  private JLabel la1 = new JLabel();
  private TxDateBox txFecH = new TxDateBox();
  private JLabel jLabel3 = new JLabel();
  /**
   * Disabled field used only to display nGen after a run.
   */
  private TxInt txGen = new TxInt();
  JButton bReport = new JButton();

  public FormContablePGen() {
    // If jbInit throws, the stack trace is printed and the form stays partly built.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Grid rows: title 0, heading 1, date range 2, the five options 3 to 7, cash warning 8,
    // generated count and print button 9, OK/Cancel panel 11.
    this.setLayout(new GridBagLayout());
    bOk.setText("- "+L.t("Ok")+" -");
    // Registered as a mouse listener because the handler needs the MouseEvent to read
    // isControlDown, which picks the invoice series.
    bOk.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        bOk_actionPerformed(e);
      }
    });
    bCancel.setText(L.t("Cancelar"));
    bCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bCancel_actionPerformed(e);
      }
    });
    jLabel2.setText(" ");
    jLabel4.setText(" ");
    jLabel1.setText(" ");
    jLabel5.setText(L.t("Generar asientos de")+" ...");
    chFac.setActionCommand("Facturación clientes");
    chFac.setText(L.t("Facturación clientes"));
    chCaj.setText(L.t("Movimientos de caja y banco"));
    lbCaj.setForeground(Color.red);
    lbCaj.setHorizontalAlignment(JLabel.RIGHT);
    lbCaj.setText(L.t("La caja está abierta!"));
    chFacP.setText(L.t("Facturación proveedores"));
    chRem.setText(L.t("Remesas de cobros"));
    chRemP.setText(L.t("Previsión de pagos"));
    lbAsien.setText(L.t("Nº Asiento Inicial"));
    txTit.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    txTit.setText(L.t("Traspaso Contable"));
    lFec.setText(L.t("Fecha"));
    la1.setText("   "+L.t("a")+"   ");
    jLabel3.setText(L.t("Asientos Generados"));
    txGen.setEnabled(false);
    txGen.setText("0");
    bReport.setText(L.t("Imprimir Generados"));
    bReport.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bReport_actionPerformed(e);
      }
    });
    // Printing stays disabled until a run generates at least one entry.
    bReport.setEnabled(false);
    this.add(jPanel1, new GridBagConstraints(0, 11, 6, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    this.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 5, 1, 2, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(3, 3, 3, 1, 0.2, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel5, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    this.add(chFac, new GridBagConstraints(1, 3, 5, 1, 0.5, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    this.add(chCaj, new GridBagConstraints(1, 4, 5, 1, 0.5, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    this.add(lbCaj, new GridBagConstraints(1, 8, 5, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 110), 0, 0));
    this.add(chFacP, new GridBagConstraints(1, 5, 5, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(chRem, new GridBagConstraints(1, 6, 5, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(chRemP, new GridBagConstraints(1, 7, 5, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    this.add(txTit, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 5, 15), 0, 0));
    this.add(lFec, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    this.add(txFecD, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(la1, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(txFecH, new GridBagConstraints(4, 2, 2, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 110), 0, 0));
    this.add(jLabel3, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(txGen, new GridBagConstraints(3, 9, 2, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 0), 50, 0));
    this.add(bReport, new GridBagConstraints(5, 9, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));

    this.setSize(new Dimension(350, 277));
    // Puts the fields into their starting state as soon as the form is built.
    doTraspaso();
  }

  public boolean doTraspaso() {
    // When the user level check fails, it returns false before touching any field.
    if (! App.userLevel(1)) return false;
    chFac.setSelected(true);
    chFacP.setSelected(true);
    chCaj.setSelected(true);
    chRem.setSelected(true);
    chRemP.setSelected(true);
    txGen.setText("0");
    txFecD.set(new Date());
    txFecH.set(new Date());
    // Reloads the cash record so exportCaj starts from current cash accounts.
    caja.get();
    lbCaj.setVisible(false);
    editOk=false;
    return editOk;
  }


  void bOk_actionPerformed(MouseEvent e) {
    // With no option ticked it shows an error and returns, so nothing is marked or written.
    if(!chFac.isSelected()&&!chCaj.isSelected()&&!chFacP.isSelected()&&!chRem.isSelected()&&!chRemP.isSelected()){
      Alert.error(L.t("Seleccione al menos una opción"));
      return;
    }
    // Ctrl-click sets serieB, so exportFac selects invoices numbered above 900000 instead of below
    // it.
    if(e.isControlDown()){
      export.serieB=true;
    }else{
      export.serieB=false;
    }
    // The report, counter and print button are reset here so they reflect only this run.
    report=new ArrayList();
    nGen=0;
    txGen.setText("0");
    bReport.setEnabled(false);
    // The exporters run in this order, and their report sections appear in the same order,
    // separated by blank rows from addSalto.
    if(chFac.isSelected())exportFac();
    if(chCaj.isSelected())exportCaj();
    if(chFacP.isSelected())exportFacP();
    if(chRem.isSelected())exportRem();
    if(chRemP.isSelected())exportRemP();

    editOk=true;
    // The count and print button are updated only when entries were generated; the completion
    // message appears either way.
    if(nGen != 0){
      txGen.set(nGen);
      bReport.setEnabled(true);
    }
    Alert.info(L.t("Generación de asientos finalizada correctamente"),L.t("Atención"));
    txFecD.requestFocus();
  }

//**********************

  void bCancel_actionPerformed(ActionEvent e) {
    // Puts both dates back to today, reticks three of the options and clears the shown counter;
    // the report list and print button keep their state.
    txFecD.set(new Date());
    txFecH.set(new Date());
    chFac.setSelected(true);
    chCaj.setSelected(true);
    chFacP.setSelected(true);
    txGen.setText("0");
    nGen=0;
  }

  void exportFac() {
    // Customer invoices: selects untransferred invoices in the date range and series, ordered by
    // KFAC then NFAC. Each invoice becomes one entry. It has a customer line, one sales line per
    // GC group, and optional discount, VAT and RE lines. Then the invoice is stamped with today in
    // fechaContab and saved. For a credit note D and H swap and the total becomes positive. For
    // example, iTotal -121 posts 121 to the customer on the "H" side.
    Date today = new Date();
    Cliente cte = new Cliente();
    Factura fac = new Factura();
    DocLineaGC lin = new DocLineaGC();
    Documento doc = new Documento();
    ArrayList lineas;
    Iterator ilineas;
    String argum="";
    // Selección previa: sólo las no traspasadas
    argum=" where (FECC='' or FECC='0' or FECC is NULL) and "+ dateSQL(txFecD.get(),txFecH.get(),"FEC");
    // Serie
    if(export.serieB){
      // The two filters use strict comparisons, so an invoice numbered exactly 900000 matches
      // neither series.
      argum+=" and NFAC>900000";
    }else{
      argum+=" and NFAC<900000";
    }
    // Ordenación de facturas: Agrupa por tipo de factura primero, luego por número.
    argum+=" order by KFAC,NFAC";
    ArrayList facturas = fac.getList(argum);
    Iterator ifacturas;
    String D, H, auditoria, textoAsiento, textoDocumento;
    double iTotal;
    EnlaceVentas enlaceVentas = new EnlaceVentas();
    String venMay, venSct;
    Descuento dto=new Descuento();
    Impuesto impuesto = new Impuesto();
    String dtoMay, dtoSct, ivaMay, ivaSct;
    // A value of "1" in the auditoria property makes every posted line also go to L.addLog, using
    // category 6 for invoices.
    auditoria = Props.get("auditoria");
    if (facturas == null || facturas.size()==0) return;
    ifacturas = facturas.iterator();
    while(ifacturas.hasNext()){
      fac=(Factura)ifacturas.next();
      // Cleared per invoice so that discount and tax account lookups cannot reuse the previous
      // invoice's document.
      doc.clear();
      D="D";
      H="H";
      iTotal=fac.iTotal;
      if(fac.esAbono){
        D="H";
        H="D";
        iTotal=Math.abs(iTotal);
      }
      // A zero-total invoice is stamped and saved so it is not selected again, yet it opens no
      // entry and is not counted in nGen.
      if(iTotal == 0) {   // Comprueba si el importe de la factura es cero
        fac.fechaContab = today;    // Marcar facturas problem.
        fac.put();
        continue;
      }
      cte.id=fac.idCliente;
      cte.get();
      nGen++;
      // Journal code "999" for numbers above 900000, otherwise "001", matching the series filter.
      export.newAsiento(fac.nFac>900000?"999":"001",fac.fecha);
      // Nº factura
      textoDocumento = fac.kFac+"/"+fac.nFac;
      // Imputación
      textoAsiento = L.t("N/F")+" "+textoDocumento+" "+L.print(fac.fecha);
      // The customer line has empty contra accounts; addReport is called before write, so the
      // report row captures the values set here.
      export.mayor=cte.ctMayor;
      export.cuenta=cte.ctSubcta;
      export.dh=D;
      export.importe=iTotal;
      export.concepto=textoAsiento;
      export.documento=textoDocumento;
      export.fValor=L.noDate;
      export.contraMayor = "";
      export.contraCuenta = "";
      addReport(export,"FAC CLI", cte.id, cte.nombre, 0 ,"");
      if (export.importe !=0) export.write();
      if (auditoria.equalsIgnoreCase("1"))
        L.addLog(6, L.t("Cliente")+" ; "+cte.ctMayor+" "+cte.ctSubcta+" ; "+D+" ; "+fac.iTotal+" ; "+textoDocumento+" ; "+textoAsiento+" ; "+" ; ");
      // desgloses de bases de IVA
      double textoImporte;
      double totRE = 0;
      double totMO = 0;
      double totEX = 0;
      // group by grc returns one row per GC group, and each row gets its own sales line.
      lineas = lin.getList(" where kfac="+S.print(fac.kFac)+" and nfac="+S.print(fac.nFac)+" group by grc order by grc");
      if (lineas != null && lineas.size()>0) {
        ilineas = lineas.iterator();
        while (ilineas.hasNext()){
          lin = (DocLineaGC)ilineas.next();
          // After the loop doc.id holds the last row's id, and that is the document doc.get()
          // loads below for discount and tax accounts.
          doc.id=lin.id;
          // Fallback accounts used when no sales link is found for the group.
          venMay="70000";
          venSct=L.t("INEXISTENTE");
          enlaceVentas.id=lin.gc;
          enlaceVentas.fam=cte.idFamilia;
          // Looks for a link specific to the customer's family first, then retries with an empty
          // family for the generic link.
          if(!enlaceVentas.get()){
            enlaceVentas.fam="";  // Buscar contable genérica si no hay para familia
            enlaceVentas.get();
          }
          if (enlaceVentas.isOk()) {
            // The invoice's imputacion picks the account pair: "G1" gives gMay/gSct, "I1" gives
            // iMay/iSct, and any other value gives cMay/cSct.
            if (fac.imputacion.equalsIgnoreCase("G1")){
              venMay = enlaceVentas.gMay;
              venSct = enlaceVentas.gSct;
            } else if (fac.imputacion.equalsIgnoreCase("I1")) {
              venMay = enlaceVentas.iMay;
              venSct = enlaceVentas.iSct;
            } else {
              venMay = enlaceVentas.cMay;
              venSct = enlaceVentas.cSct;
            }
          }
          // For a credit note the net amount is negated, so a row with iNeto -50 posts 50 on the
          // swapped H side, which holds "D".
          textoImporte = fac.esAbono ? -lin.iNeto: lin.iNeto;
          // Rows with a zero net amount produce no line.
          if(lin.iNeto != 0){
            export.mayor=venMay;
            export.cuenta=venSct;
            export.dh=H;
            export.importe=fac.esAbono? -lin.iNeto:lin.iNeto;
            export.documento= fac.kFac+"/"+fac.nFac;
            export.fValor=L.noDate;
            export.concepto = L.t("N/F")+" "+export.documento+" "+L.print(fac.fecha);
            export.contraMayor = cte.ctMayor;
            export.contraCuenta = cte.ctSubcta;
            export.write();
            if (auditoria.equalsIgnoreCase("1")) L.addLog(6, L.t("Ventas")+" ; "
               +venMay+" "+venSct+" ; "+H+" ; "+ textoImporte+" ; "+textoDocumento+" ; "+textoAsiento+" ; "+
                cte.ctMayor+" "+cte.ctSubcta+" ; ");
          }
        }
      }
      // Descuentos
      double iDto = fac.esAbono ? -fac.iDto : fac.iDto;
      // Impuestos
      double iIva = fac.esAbono ? -fac.iIVA : fac.iIVA;
      double iRe = fac.esAbono ? -fac.iRE : fac.iRE;
      // The document is loaded only when a discount, VAT or RE amount exists, since only those
      // lines use its idDto and idImpuesto.
      if (iDto !=0 || iIva !=0 || iRe !=0 ) doc.get();
      // asiento Descuentos
      if(iDto!=0){
        // Defaults used when the document or its discount record cannot be loaded: an empty ledger
        // and a placeholder subaccount.
        dtoMay="";
        dtoSct=L.t("*DTO");
        if(doc.isOk()){
          dto.id=doc.idDto;
          if(dto.get()){
            dtoMay=dto.ctMayor;
            dtoSct=dto.ctSubcta;
          }
        }
        export.mayor=dtoMay;
        export.cuenta=dtoSct;
        // Discount goes on the same side as the customer total, opposite to the sales and tax
        // lines.
        export.dh=D;
        export.importe=iDto;
        export.documento=fac.kFac+"/"+fac.nFac;
        export.fValor=L.noDate;
        export.concepto = L.t("N/F")+" "+export.documento+" "+L.print(fac.fecha);
        export.contraMayor = cte.ctMayor;
        export.contraCuenta = cte.ctSubcta;
        export.write();
        if (auditoria.equalsIgnoreCase("1")) L.addLog(6, L.t("Descuento")+" ; "
           +dtoMay+" "+dtoSct+" ; "+D+" ; "+ iDto+" ; "+textoDocumento+" ; "+textoAsiento
                +" ; "+cte.ctMayor+" "+cte.ctSubcta +" ; ");
      }
      // asiento Impuestos
      if (iIva !=0 || iRe !=0) {
        // VAT and RE share one account pair, taken from the document's tax record.
        ivaMay="";
        ivaSct=L.t("*IVA/RE");
        if(doc.isOk()){
          impuesto.id=doc.idImpuesto;
          if(impuesto.get()){
            ivaMay=impuesto.ctMayor;
            ivaSct=impuesto.ctSubcta;
          }
        }
        if (iIva !=0) {
          export.mayor=ivaMay;
          export.cuenta=ivaSct;
          export.dh=H;
          export.importe=iIva;
          export.documento=fac.kFac+"/"+fac.nFac;
          export.fValor=L.noDate;
          export.concepto = L.t("N/F")+" "+export.documento+" "+L.print(fac.fecha);
          export.contraMayor = cte.ctMayor;
          export.contraCuenta = cte.ctSubcta;
          export.write();
          if (auditoria.equalsIgnoreCase("1")) L.addLog(6, L.t("Impuesto")+" ; "
             +ivaMay+" "+ivaSct+" ; "+H+" ; "+ iIva+" ; "+textoDocumento+" ; "+textoAsiento+" ; "+
                cte.ctMayor+" "+cte.ctSubcta+" ; ");
        }
        if (iRe !=0){
          export.mayor=ivaMay;
          export.cuenta=ivaSct;
          export.dh=H;
          export.importe=iRe;
          export.documento=fac.kFac+"/"+fac.nFac;
          export.fValor=L.noDate;
          export.concepto = L.t("N/F")+" "+export.documento+" "+L.print(fac.fecha);
          export.contraMayor = cte.ctMayor;
          export.contraCuenta = cte.ctSubcta;
          export.write();
          if (auditoria.equalsIgnoreCase("1")) L.addLog(6, L.t("Impuesto")+" R.E. "+" ; "
              +ivaMay+" "+ivaSct+" ; "+H+" ; "+ iRe+" ; "+textoDocumento+" ; "+textoAsiento +" ; "+
              cte.ctMayor+" "+cte.ctSubcta+" ; ");
        }
      }
      // Marca la factura como traspasada y guarda.
      fac.fechaContab=today;
      // The invoice is stamped only after all its lines are written; recSaldoAsiento then runs
      // once for the entry.
      fac.put();
      export.recSaldoAsiento();
    } // fin del bucle sobre facturas
  }

//******************

  FamContable getFamCta(String idFam){
    // The record is returned whether or not get() finds it, because its return value is not
    // checked.
    FamContable fc = new FamContable();
    fc.id=idFam;
    fc.get();
    return fc;
  }

//******************

  void exportFacP() {
    // Supplier invoices: selects rows with an empty FTRAS whose FFAC falls in the range, ordered
    // by KFAC then NUM, with no series filter. Each invoice opens one entry. The supplier total
    // goes to the invoice's ccMay/ccSub on the H side, with each line on D against the supplier.
    // Then fTraspaso is set to today. For a credit note D and H swap and the total becomes
    // positive.
    Date today = new Date();
    FacProveedor fp = new FacProveedor();
    FacProveedorLin lin = new FacProveedorLin();
    String wrD,D,H,auditoria,concepto,documento;
    ArrayList fcompras, lineas;
    Iterator ifcompras, ilineas;
    String argum="";
    argum=" where (FTRAS='' or FTRAS='0' or FTRAS is NULL) and "+ dateSQL(txFecD.get(),txFecH.get(),"FFAC")+" order by KFAC,NUM";
    fcompras = fp.getList(argum);
    if (fcompras != null && fcompras.size()>0) {
      // A blank report row goes in before this section only when there are invoices to post.
      addSalto();
      ifcompras = fcompras.iterator();
      auditoria = Props.get("auditoria");
      while (ifcompras.hasNext()){
        fp=(FacProveedor)ifcompras.next();
        D="D";
        H="H";
        double iTotal=fp.imptot;
        if(fp.esAbono){
          D="H";
          H="D";
          iTotal=Math.abs(iTotal);
        }
        // A zero total is stamped as transferred without an entry or a count.
        if(iTotal == 0) {   // Cheque: factura problemática.
          fp.fTraspaso = today;    // Marcar facturas problem.
          fp.put();
          continue;
        }
        nGen++;
        // The accounting date falls back to the invoice date when fContable equals L.noDate.
        Date fechaCompra = fp.fContable;
        if (fechaCompra.equals(L.noDate)) fechaCompra = fp.fFactura;
        // The journal code comes from the invoice id, above 900000 giving "999".
        export.newAsiento(fp.id>900000?"999":"001",fechaCompra);
        documento = fp.suFac;
        concepto = fp.concepto;
        export.mayor = fp.ccMay;
        export.cuenta = fp.ccSub;
        export.dh = H;
        export.importe=iTotal;
        export.documento=documento;
        export.fValor=L.noDate;
        export.concepto=concepto;
        export.contraMayor = "";
        export.contraCuenta = "";
        addReport(export,"FAC PROV", fp.idProveedor, fp.getNomPrv(),0,"");
        export.write();
        if (auditoria.equalsIgnoreCase("1")) L.addLog(10,
          L.t("Proveedor")+" ; "+fp.ccMay+" "+fp.ccSub+" ; "+D+" ; "+fp.imptot+" ; "+
          documento+" ; "+concepto+" ; ");
        // asiento Bases imponibles
        wrD = "";
        lineas = lin.getList(" where KFAC="+S.print(fp.kFac)+" and NUM="+S.print(fp.id)+" order by LIN");
        if (lineas != null && lineas.size()>0) {
          ilineas = lineas.iterator();
          while (ilineas.hasNext()){
            // Each line starts on the invoice's debit side; discount lines start on the credit
            // side instead.
            wrD=D;
            lin = (FacProveedorLin)ilineas.next();
            if(lin.esDto()) wrD = H;
            // Accounts come from the line's accounting family.
            export.mayor = getFamCta(lin.idFamc).ccMay;
            export.cuenta = getFamCta(lin.idFamc).ccSub;
            // Analizar signo negativo y cambiar a debe o haber.
            if(lin.implinea < 0 &&wrD.equals(D)){lin.implinea *= -1; wrD=H;} // Debe a haber
            if(lin.implinea < 0 &&wrD.equals(H)){lin.implinea *= -1; wrD=D;} // Haber a debe
            export.importe=lin.implinea;
            export.dh=wrD;
            export.documento=fp.suFac;
            export.fValor=L.noDate;
            export.concepto=fp.concepto;
            export.contraMayor=fp.ccMay;
            export.contraCuenta=fp.ccSub;
            // Zero lines are neither written nor logged.
            if (export.importe !=0){
               export.write();
               if (auditoria.equalsIgnoreCase("1")) L.addLog(10,
                  L.t("Compras")+" ; "+
                  export.mayor+" "+export.cuenta+" ; "+wrD+" ; "
                  +lin.implinea+" ; "+documento+" ; "+concepto+" ; "+
                  fp.ccMay+" "+fp.ccSub+" ; ");
            }
          }
        }
        // marca factura contabilizada
        fp.fTraspaso = today;
        // Stamps and saves the invoice after its lines, then recSaldoAsiento runs for the entry.
        fp.put();
        export.recSaldoAsiento();
      } // fin de bucle sobre compras
    }
  }

//*****************

  void exportCaj() {
    // Cash and bank movements: flags untransferred movements in the range, then posts each flagged
    // one. Each movement becomes one entry with debit/credit pairs, as one pair for the whole
    // total or one pair each for the cash, card and cheque parts. Then fTraspaso is set to today.
    // For an expense D and H swap and all four amounts become positive.
    Date today = new Date();
    Efecto efe = new Efecto();
    EfectoPago efp = new EfectoPago();
    Banco ban = new Banco();
    CajaMov mov = new CajaMov();
    Date fCaja = new Date();   // Fecha del asto inicial de la caja, si no puede
   // tomarse del movimiento inicial
    Calendar cal = Calendar.getInstance();
    cal.setTime(fCaja);

    caja.get();
    // Closed cash takes the cash record's date. Open cash takes the last day of the previous
    // month. From the 15th of a month, the date is set to the 1st, moved back one month, and the
    // day is rolled by -1. Roll wraps within that month without changing it, giving its last day,
    // e.g. 28 or 29 for February.
    if (!caja.abierta) {
      fCaja = caja.fecha; // caja cerrada
    }else{  // establecer fecha del mes anterior al actual
    // quitar 1 mes y tomar el último día del mes
    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
    cal.add(Calendar.MONTH, -1);
    cal.roll(Calendar.DAY_OF_MONTH, -1);
    fCaja = cal.getTime();
    }

    String D,H,auditoria;
    long txFac;
    ArrayList movs;
    Iterator imovs;
    Date txVto;
    double iTotal,iMet,iTarj,iTal;

    // Primero recorre los movimientos de caja y los marca (flag FCON), para que no se traspasen
    // movimientos que se produzcan durante el proceso.
    Server.addTransaktion(
      "update CAJM set FCON='1' where  (FCON='' or FCON='0' or FCON is NULL) and "+ this.dateSQL(txFecD.get(),txFecH.get(),"FEC"));
    // The queued flag update must run before the select below, which reads only rows whose FCON is
    // '1'.
    Server.doTransaktions();

    // Seleccionar los movimientos marcados
    movs = mov.getList(" where FCON='1' and "+this.dateSQL(txFecD.get(),txFecH.get(),"FEC")+" order by FEC, ID");
    if (movs != null && movs.size()>0) {
      addSalto();
      imovs = movs.iterator();
      auditoria = Props.get("auditoria");
      while (imovs.hasNext()){
        mov=(CajaMov)imovs.next();
        D="D";
        H="H";
        txVto=L.noDate;
        txFac=0;
        iTotal=mov.iTotal;
        iMet=mov.iMetalico;
        iTarj=mov.iTarjeta;
        iTal=mov.iTalon;
        if(mov.esGasto){
          D="H";
          H="D";
          iTotal=Math.abs(iTotal);
          iMet=Math.abs(iMet);
          iTarj=Math.abs(iTarj);
          iTal=Math.abs(iTal);
        }
        // A zero total is stamped and saved with no entry opened and no count.
        if(iTotal == 0) {   // Cheque: registro problemático.
          mov.fTraspaso = today;    // Marcar problemas como traspasados.
          mov.put();
          export.recSaldoAsiento();
          continue;
        }
        // datos de efectos, si es cobro de factura.
        efe.clear();
        // Customer effect data is read for a sequenced movement whose type is not CP or RP.
        // Supplier data is read below when the type is not C or R. Any other type reads both, and
        // the supplier values overwrite txFac and txVto.
        if(mov.nSeq!=0 && !mov.tipo.equalsIgnoreCase("CP") && !mov.tipo.equalsIgnoreCase("RP")){
          efe.kFac=mov.kFac;
          efe.nFac=mov.nFac;
          efe.nSeq=mov.nSeq;
          efe.get();
          txFac=efe.nFac;
          txVto=efe.vto;
        }
        // datos de efectos de proveedor, si es pago de factura.
        efp.clear();
        if(mov.nSeq!=0 && !mov.tipo.equalsIgnoreCase("C") && !mov.tipo.equalsIgnoreCase("R")){
          efp.kFac=mov.kFac;
          efp.nFac=mov.nFac;
          efp.nSeq=mov.nSeq;
          efp.get();
          txFac=efp.nFac;
          txVto=efp.vto;
        }
        nGen++;
        Date fechaCont = mov.fContable;
        // The accounting date falls back to the movement date when fContable equals L.noDate.
        if (fechaCont.equals(L.noDate)) fechaCont = mov.fecha;
        export.newAsiento(mov.nFac>900000?"999":"001",fechaCont);
        // --- ASIENTOS DE CAJA ---
        if(mov.idBan1.length()==0 && mov.idBan2.length()==0){ // todo en contado
          if(mov.idBan0.length()>0){
            ban.id=mov.idBan0;
            if(ban.get()){
              export.mayor=ban.ctMayor;
              export.cuenta=ban.ctSubcta;
            }
          }else{
            export.mayor=caja.ctMayor;
            export.cuenta=caja.ctSubcta;
          }
          export.dh=D;
          export.importe=iTotal;
          export.documento=mov.doc;
          export.fValor=txVto;
          export.concepto=mov.txt;
          export.contraMayor = mov.ctMayor;
          export.contraCuenta = mov.ctSubcta;
          if (export.importe !=0){
            export.write();
            if(auditoria.equalsIgnoreCase("1")) L.addLog(7,
               L.t("Partida")+"; "+caja.ctMayor+" "+caja.ctSubcta+" ; "+D+" ; "
               +iTotal+" ; "+mov.doc+" ; "+mov.txt+" ; "+
               mov.ctMayor+" "+mov.ctSubcta+" ; ");
            } // Fin del movimiento de pago en efectivo

          // Asiento de contrapartida en Cta Mayor o Subcuenta del movimiento
          export.mayor=mov.ctMayor;
          export.cuenta=mov.ctSubcta;
          export.dh=H;
          export.importe=iTotal;
          export.documento=mov.doc;
          export.fValor=txVto;
          export.concepto=mov.txt;
          // Contrapartida/Asto. de pago en efectivo
          if(mov.idBan0.length()>0){
            ban.id=mov.idBan0;
            if(ban.get()){
              export.contraMayor=ban.ctMayor;
              export.contraCuenta=ban.ctSubcta;
            }
          }else{
            export.contraMayor = caja.ctMayor;
            export.contraCuenta = caja.ctSubcta;
          }
          // Only the counterpart line of each pair is added to the report.
          this.addReport(export, "MOV CAJA", 0, export.mayor+" "+export.cuenta, 0, "");
          if (export.importe !=0) export.write();
        }else{
        // -------------------------------------------  con tarjeta y/o talón
          // ASIENTOS DEL IMPORTE EN EFECTIVO
          if(iMet != 0){  // Efectivo
            export.mayor=caja.ctMayor;
            export.cuenta=caja.ctSubcta;
            export.dh=D;
            export.importe=iMet;
            export.documento=mov.doc;
            export.fValor=txVto;
            export.concepto=mov.txt;
            // Contrapartida/Asto. de pago en efectivo
            export.contraMayor=mov.ctMayor;
            export.contraCuenta=mov.ctSubcta;
            if (export.importe !=0) {
              export.write();
              if (auditoria.equalsIgnoreCase("1")) L.addLog(7,
                 L.t("Partida")+"; "+caja.ctMayor+" "+caja.ctSubcta+" ; "+D+" ; "
                 +iMet+" ; "+mov.doc+" ; "+mov.txt+" ; "+
                 mov.ctMayor+" "+mov.ctSubcta+" ; ");
              }

            export.mayor=mov.ctMayor;
            export.cuenta=mov.ctSubcta;
            export.dh=H;
            export.importe=iMet;
            export.documento=mov.doc;
            export.fValor=txVto;
            export.concepto=mov.txt;
            // Contrapartida/Asto. de pago en efectivo
            export.contraMayor=caja.ctMayor;
            export.contraCuenta=caja.ctSubcta;
            export.write();
            this.addReport(export, "MOV CAJA", 0, export.mayor+" "+export.cuenta, 0, "");
          }  // ==============  fin movimientos en efectivo

          // ASIENTOS DEL IMPORTE EN TARJETA (Primer banco)
          if(mov.idBan1.length()!=0){  // Importe en tarjeta
            ban.id=mov.idBan1;
            // If the card bank cannot be loaded, exportCaj returns at once. This movement and any
            // after it stay unstamped, and no recSaldoAsiento runs for the entry already opened.
            if(!ban.get()) return;
            export.mayor=ban.ctMayor;
            export.cuenta=ban.ctSubcta;
            export.dh=D;
            export.importe=iTarj;
            export.documento=mov.doc;
            export.fValor=txVto;
            export.concepto=mov.txt;
            // Contrapartida/Asto. de pago con tarjeta
            export.contraMayor=mov.ctMayor;
            export.contraCuenta=mov.ctSubcta;
            if (export.importe !=0){
              export.write();
              if (auditoria.equalsIgnoreCase("1")) L.addLog(7,
                 L.t("Partida")+"; "+caja.ctMayor+" "+caja.ctSubcta+" ; "+D+" ; "
                 +iTarj+" ; "+mov.doc+" ; "+mov.txt+" ; "+
                 mov.ctMayor+" "+mov.ctSubcta+" ; ");
              }

            export.mayor=mov.ctMayor;
            export.cuenta=mov.ctSubcta;
            export.dh=H;
            export.importe=iTarj;
            export.documento=mov.doc;
            export.fValor=txVto;
            export.concepto=mov.txt;
            // Contrapartida/Asto. de pago con tarjeta
            export.contraMayor=ban.ctMayor;
            export.contraCuenta=ban.ctSubcta;
            if(export.importe !=0)export.write();
            this.addReport(export, "MOV CAJA", 0, export.mayor+" "+export.cuenta, 0, "");
          }  // ==============  fin movimiento en tarjeta

          // ASIENTOS DEL IMPORTE EN TALON
          if(mov.idBan2.length()!=0){  // Importe en talón
            ban.id=mov.idBan2;
            // The same early return applies when the cheque bank cannot be loaded.
            if(!ban.get()) return;
            export.mayor=ban.ctMayor;
            export.cuenta=ban.ctSubcta;
            export.dh=D;
            export.importe=iTal;
            export.documento=mov.doc;
            export.fValor=txVto;
            export.concepto=mov.txt;
            // Contrapartida/Asto. de pago con talón
            export.contraMayor=mov.ctMayor;
            export.contraCuenta=mov.ctSubcta;
            if (export.importe !=0){
              export.write();
              if (auditoria.equalsIgnoreCase("1")) L.addLog(7,
                 L.t("Partida")+"; "+caja.ctMayor+" "+caja.ctSubcta+" ; "+D+" ; "
                 +iTal+" ; "+mov.doc+" ; "+mov.txt+" ; "+
                 mov.ctMayor+" "+mov.ctSubcta+" ; ");
              }
            export.mayor=mov.ctMayor;
            export.cuenta=mov.ctSubcta;
            export.dh=H;
            export.importe=iTal;
            export.documento=mov.doc;
            export.fValor=txVto;
            export.concepto=mov.txt;
            // Contrapartida/Asto. de pago con talón
            export.contraMayor=ban.ctMayor;
            export.contraCuenta=ban.ctSubcta;
            if(export.importe !=0)export.write();
            this.addReport(export, "MOV CAJA", 0, export.mayor+" "+export.cuenta, 0, "");
          }
        }    // Fin de todos los movimientos de la partida (E/T/T)
        // Stamping after every pair means a movement is only marked once all its lines are
        // written.
        mov.fTraspaso=today;
        mov.put();
        export.recSaldoAsiento();
        if (auditoria.equalsIgnoreCase("1")) L.addLog(7,
          L.t("Contrapartida")+"; "+mov.ctMayor+" "+mov.ctSubcta+" ; "+H+" ; "
          +iTotal+" ; "+mov.doc+"; "+mov.txt+" ; "+
          caja.ctMayor+" "+caja.ctSubcta+" ; ");
        }
    }
  }

//******************

  void exportRem() {
    Efecto efe = new Efecto();
    Cliente cli = new Cliente();
    Banco banco = new Banco();
    Iterator i;
    String D,H;
    ArrayList losEfectos;
    double importe;

    // Flags remitted effects (NREM>0) in the FREM range with FTRAS '1' first, so the select below
    // covers exactly these rows. The update is executed before the read.
    Server.addTransaktion("update EFE set FTRAS='1' where  (FTRAS='' or FTRAS='0' or FTRAS is NULL) and NREM>0 and "+ this.dateSQL(txFecD.get(),txFecH.get(),"FREM"));
    Server.doTransaktions();
    losEfectos = efe.getList(" where FTRAS='1' and NREM>0 and "+
        this.dateSQL(txFecD.get(),txFecH.get(),"FREM")+" order by FEC, NFAC");
    if (losEfectos == null || losEfectos.size()==0) return;
    addSalto();
    for(i=losEfectos.iterator(); i.hasNext();){
      // Each effect is one entry, debiting the bank and crediting the customer. For a credit note
      // the sides swap and the amount is negated, so a total of 100 posts -100, with the bank line
      // on "H".
      Efecto ef = (Efecto)i.next();
      cli.id=ef.idCliente;
      cli.get();
      banco.id=ef.idBanco;
      banco.get();
      D="D";
      H="H";
      importe=ef.iTotal;
      if(ef.esAbono){
        D="H";
        H="D";
        // Unlike the invoice exporters, the amount is negated rather than made absolute.
        importe *= -1;
      }
      nGen++;
      Date fechaEf = ef.fContable;
      if (fechaEf.equals(L.noDate)) fechaEf = ef.fecha;
      // The journal code follows the invoice number, above 900000 giving "999".
      export.newAsiento(ef.nFac>900000?"999":"001",fechaEf);
      export.mayor=banco.ctMayor;
      export.cuenta=banco.ctSubcta;
      export.dh=D;
      export.importe=importe;
      export.documento= ef.kFac+"/"+ef.nFac+"/"+ef.nSeq;
      export.concepto=L.t("Remesa")+" "+ef.nRemesa+" "+L.print(ef.fecha)+" "+banco.txt;
      export.fValor=L.noDate;
      export.contraMayor=cli.ctMayor;
      export.contraCuenta=cli.ctSubcta;
      if(export.importe!=0) export.write();
      export.mayor=cli.ctMayor;
      export.cuenta=cli.ctSubcta;
      export.dh=H;
      export.importe=importe;
      export.documento= ef.kFac+"/"+ef.nFac+"/"+ef.nSeq;
      export.concepto=L.t("Remesa")+" "+ef.nRemesa+" "+L.print(ef.fecha)+" "+banco.txt;
      export.fValor=L.noDate;
      export.contraMayor=banco.ctMayor;
      export.contraCuenta=banco.ctSubcta;
      // Only the customer line goes into the report, together with the remittance number and the
      // bank text.
      addReport(export,"REM COBRO",cli.id, cli.nombre, ef.nRemesa, banco.txt);
      if(export.importe!=0) export.write();
      // Each effect is stamped with the current time and saved before the entry balance is
      // recomputed.
      ef.fTraspaso=new Date();
      ef.put();
      export.recSaldoAsiento();
    }
  }

//*********************

  void exportRemP() {
    // Supplier payment remittances follow the same flow as exportRem on EFP rows, with the sides
    // reversed. The bank is credited (H) and the supplier debited (D), and a credit note swaps
    // them and negates the amount.
    EfectoPago efe = new EfectoPago();
    Proveedor prv = new Proveedor();
    Banco banco = new Banco();
    Iterator i;
    String D,H;
    ArrayList losEfectos;
    double importe;

    // The flag update is executed before the select, which reads only rows flagged '1'.
    Server.addTransaktion("update EFP set FTRAS='1' where  (FTRAS='' or FTRAS='0' or FTRAS is NULL) and NREM>0 and "+ this.dateSQL(txFecD.get(),txFecH.get(),"FREM"));
    Server.doTransaktions();
    losEfectos = efe.getList(" where FTRAS='1' and NREM>0 and "+
        this.dateSQL(txFecD.get(),txFecH.get(),"FREM")+" order by FEC, NFAC");
    if (losEfectos == null || losEfectos.size()==0) return;
    addSalto();
    for(i=losEfectos.iterator(); i.hasNext();){
      EfectoPago ef = (EfectoPago)i.next();
      prv.id=ef.idProveedor;
      prv.get();
      banco.id=ef.idBanco;
      banco.get();
      D="D";
      H="H";
      importe=ef.iTotal;
      if(ef.esAbono){
        D="H";
        H="D";
        importe *= -1;
      }
      nGen++;
      Date fechaEf = ef.fContable;
      if (fechaEf.equals(L.noDate)) fechaEf = ef.fecha;
      export.newAsiento(ef.nFac>900000?"999":"001",fechaEf);
      export.mayor=banco.ctMayor;
      export.cuenta=banco.ctSubcta;
      export.dh=H;  // HABER
      export.importe=importe;
      export.documento= ef.kFac+"/"+ef.nFac+"/"+ef.nSeq;
      export.concepto=L.t("Remesa")+" "+ef.nRemesa+" "+L.print(ef.fecha)+" "+banco.txt;
      export.fValor=L.noDate;
      export.contraMayor=prv.ctMayor;
      export.contraCuenta=prv.ctSubcta;
      if(export.importe!=0) export.write();
      export.mayor=prv.ctMayor;
      export.cuenta=prv.ctSubcta;
      export.dh=D;
      export.importe=importe;
      export.documento= ef.kFac+"/"+ef.nFac+"/"+ef.nSeq;
      export.concepto=L.t("Remesa")+" "+ef.nRemesa+" "+L.print(ef.fecha)+" "+banco.txt;
      export.fValor=L.noDate;
      export.contraMayor=banco.ctMayor;
      export.contraCuenta=banco.ctSubcta;
      // Only the supplier line is reported, with remittance number and bank text.
      addReport(export,"REM PAGO",prv.id, prv.nombre, ef.nRemesa, banco.txt);
      if(export.importe!=0) export.write();
      ef.fTraspaso=new Date();
      ef.put();
      export.recSaldoAsiento();
    }
  }

//*********************

  public void addReport(GeneracionContable exp, String tipo, long ter, String txTer, long nRem, String txBan){
    // Builds one report row from export's current fields. tx1 holds L.t(tipo), tx2 the document,
    // tx3 the third-party id, tx4 its name and tx5 the amount. tx6 is "remittance,bank" only when
    // nRem>0, tx7 is empty and tx8 holds exp.nRegistro.
    Tempo tempo = new Tempo();
    tempo.tx1=L.t(tipo);
    tempo.tx2=exp.documento;
    tempo.tx3=L.print(ter);
    tempo.tx4=txTer;
    tempo.tx5=L.print(exp.importe);
    if(nRem>0){
      tempo.tx6=L.print(nRem)+","+L.print(txBan);
    }else{
      tempo.tx6="";
    }
    tempo.tx7="";
    // nRegistro is read when this is called, and every caller calls it before the write for that
    // line.
    tempo.tx8=L.print(exp.nRegistro);

    report.add(tempo);
  }

//*****************

  public void addSalto(){
    // With an empty report no blank row is added, so the first section starts without a separator.
    if(report.size()==0) return;
    Tempo tempo = new Tempo();
    tempo.tx1="";
    tempo.tx2="";
    tempo.tx3="";
    tempo.tx4="";
    tempo.tx5="";
    tempo.tx6="";
    tempo.tx7="";
    tempo.tx8="";
    report.add(tempo);
  }

  /**
   * Builds the date filter on column kampo. An unset date equals new Date(0). A start date gives
   * BETWEEN, ending today when the end date is unset, and only the end date gives "<=". Otherwise
   * it returns the always-true "2>1", which matches every row.
   */
  public String dateSQL(Date desde, Date hasta, String kampo){
    // Unset means exactly epoch zero, compared with equals.
    Date noDate = new Date(0L);
    boolean hayDesde = !desde.equals(noDate);
    boolean hayHasta = !hasta.equals(noDate);
    String sqlDesde = S.print(desde);
    String sqlHasta = S.print(hasta);
    if(!hayHasta) sqlHasta = S.print(new Date());
    // With only a start date set, for column FEC this gives " FEC between <start> and <today> ".
    if(hayDesde) return " "+kampo+" between "+sqlDesde+" and "+sqlHasta+" ";
    if(hayHasta) return " "+kampo+"<="+sqlHasta+" ";
    return "2>1";
  }

//****************

  void bReport_actionPerformed(ActionEvent e) {
    // Prints only when rows exist; the button is enabled only after a run that counted at least
    // one entry.
    if (report.size()>0) {
      PrintContablePGen printReport = new PrintContablePGen(report);
      printReport.print2();
    }
  }
}
