/*
 * Dialog that lets the user choose a date range, which kinds of records to post (customer
 * invoices, cash movements, supplier invoices), an output format and a starting entry number, then
 * writes accounting entries for unposted records through one shared ExportContable. doTraspaso
 * loads the entry counter and the cash record, shows the dialog modally and returns whether an
 * export finished. The OK handler validates the form, opens the export once, runs exportFac,
 * exportCaj and exportFacP in that order for the selected kinds, and closes it. Each export method
 * queries its records with the date filter built by dateSQL, writes one entry (asiento) per record
 * by filling the export's fields and calling write for each line, then stamps the record with
 * today's date and stores it. When the "auditoria" property is "1", every written line is also
 * logged.
 */
package mauto.form;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import mauto.bo.Caja;
import mauto.bo.CajaMov;
import mauto.bo.Cliente;
import mauto.bo.Contador;
import mauto.bo.Descuento;
import mauto.bo.DocLineaGC;
import mauto.bo.Documento;
import mauto.bo.DocumentoReabierto;
import mauto.bo.Efecto;
import mauto.bo.EfectoPago;
import mauto.bo.EnlaceVentas;
import mauto.bo.FacProveedor;
import mauto.bo.FacProveedorLin;
import mauto.bo.Factura;
import mauto.bo.FamContable;
import mauto.bo.Impuesto;
import mauto.bo.UImputaciones;
import mauto.lang.L;
import mauto.server.S;
import mauto.ui.Alert;
import mauto.ui.App;
import mauto.ui.BasicDialog;
import mauto.ui.ExportContable;
import mauto.ui.Props;
import mauto.ui.TxDateBox;
import mauto.ui.TxInt;

public class FormExportContab extends BasicDialog {
  /**
   * Result of doTraspaso; reset to false before the dialog opens and set to true only at the end
   * of a completed OK.
   */
  boolean editOk;
  /**
   * Cash record loaded in doTraspaso; its open and blocked flags drive the warning label, and its
   * accounts form the cash side of every movement in exportCaj, so exportCaj relies on doTraspaso
   * having run first.
   */
  Caja caja = new Caja();
  /**
   * One export target shared by all three export methods: OK opens it once, each method sets its
   * public fields and calls write per line, and OK closes it after the last of them.
   */
  ExportContable export = new ExportContable();
  JPanel jPanel1 = new JPanel();
  JButton bOk = new JButton();
  JButton bCancel = new JButton();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JCheckBox chFac = new JCheckBox();
  JCheckBox chCaj = new JCheckBox();
  JLabel lbCaj = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  private JCheckBox chFacP = new JCheckBox();
  private JRadioButton optEst = new JRadioButton();
  private JRadioButton optCont = new JRadioButton();
  private ButtonGroup bgTipo = new ButtonGroup();
  private TxInt txAsien = new TxInt();
  private JLabel lbAsien = new JLabel();
  private Contador contador = new Contador();
  private JPanel jPanel2 = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private TxDateBox txFecH = new TxDateBox();
  private JLabel lbFecH = new JLabel();
  private TxDateBox txFecD = new TxDateBox();
  private JLabel lbFecD = new JLabel();
  /**
   * Checked by default; its state is passed to export.open as the third argument.
   */
  JCheckBox chDelete = new JCheckBox();

  /**
   * Exceptions from jbInit are printed and swallowed, so the dialog is still constructed if the
   * layout fails part way.
   */
  public FormExportContab() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public FormExportContab(Documento unDocumento, UImputaciones unasImputaciones) {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out a single-column form on a GridBagLayout: row 0 heading, row 1 date range panel, rows
   * 2 to 4 the three checkboxes, row 5 the cash warning, row 6 the two format radios, row 7 the
   * entry number, row 8 the delete option, rows 9 and 10 output file hints and row 11 the buttons;
   * the blank labels in columns 0 and 3 act as side margins.
   */
  private void jbInit() throws Exception {
    setTitle(L.t("Traspaso a contabilidad"));
    getContentPane().setLayout(new GridBagLayout());
    bOk.setText("- " + L.t("Ok") + " -");
    // OK listens for mouse clicks rather than actions so its handler receives a MouseEvent and can
    // read the Ctrl modifier, which selects the invoice series.
    bOk.addMouseListener(new MouseAdapter() {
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
    jLabel3.setText(" ");
    jLabel4.setText(" ");
    jLabel1.setText(" ");
    jLabel5.setText(L.t("Generar y exportar asientos de ..."));
    chFac.setActionCommand("Facturación clientes");
    chFac.setText(L.t("Facturación clientes"));
    chCaj.setText(L.t("Movimientos de caja"));
    lbCaj.setForeground(Color.red);
    lbCaj.setHorizontalAlignment(SwingConstants.RIGHT);
    lbCaj.setText(L.t("La caja está abierta!")); // Caja Abierta
    // Font style 0 is Font.PLAIN.
    jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
    // Starts with the standard file name because optEst is selected by default; the two radio
    // handlers swap this text.
    jLabel6.setText(L.t("Archivo de salida")+":"+" c:\\mauto\\export\\CSoftAcct.txt");
    jLabel7.setFont(new java.awt.Font("Dialog", 0, 12));
    jLabel7.setText(L.t("Vea la carpeta") + " c:\\mauto\\export " + L.t("para detalles del formato."));
    chFacP.setText(L.t("Facturación proveedores"));
    optEst.setSelected(true);
    optEst.setText(L.t("Tipo Estandard"));
    optEst.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        optEst_actionPerformed(e);
      }
    });
    optCont.setText(L.t("Tipo ContaPlus"));
    optCont.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        optCont_actionPerformed(e);
      }
    });
    lbAsien.setText(L.t("Nº Asiento Inicial"));
    jPanel2.setLayout(gridBagLayout1);
    lbFecH.setText("    a    ");
    lbFecD.setText(L.t("De fecha"));
    chDelete.setSelected(true);
    chDelete.setText(L.t("Eliminar previamente el contenido existente del fichero"));
    getContentPane().add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.2, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(jPanel1, new GridBagConstraints(0, 11, 4, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
    jPanel1.add(bOk, null);
    jPanel1.add(bCancel, null);
    getContentPane().add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    getContentPane().add(jLabel4, new GridBagConstraints(0, 4, 1, 2, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(jLabel1, new GridBagConstraints(3, 2, 1, 1, 0.2, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(jLabel5, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 10, 0), 0, 0));
    getContentPane().add(chFac, new GridBagConstraints(1, 2, 2, 1, 0.5, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(chCaj, new GridBagConstraints(1, 3, 2, 1, 0.5, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(lbCaj, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(jLabel6, new GridBagConstraints(1, 9, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
    getContentPane().add(jLabel7, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
    getContentPane().add(chFacP, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(optEst, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
    getContentPane().add(optCont, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 2, 0), 0, 0));
    getContentPane().add(txAsien, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 100, 0));
    getContentPane().add(lbAsien, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
    getContentPane().add(jPanel2, new GridBagConstraints(1, 1, 2, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(lbFecH, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 3, 0), 0, 0));
    jPanel2.add(txFecD, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 3, 0), 0, 0));
    jPanel2.add(lbFecD, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 3, 2), 0, 0));
    jPanel2.add(txFecH, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 3, 0), 0, 0));
    getContentPane().add(chDelete, new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    setSize(350, 350);
    // Grouping makes the two format radios mutually exclusive.
    bgTipo.add(optEst);
    bgTipo.add(optCont);
    contador.id = "@CONASI";
    zenter();
  }

  /**
   * Returns false without showing anything when App.userLevel(1) fails. Every call reselects all
   * three record kinds, reloads the counter and the cash record, and blocks on the modal show
   * until a handler hides the dialog.
   */
  public boolean doTraspaso() {
    if(!App.userLevel(1))
      return false;
    getRootPane().setDefaultButton(bOk);
    chFac.setSelected(true);
    chFacP.setSelected(true);
    chCaj.setSelected(true);
    // The starting entry number is the stored counter "@CONASI" plus one, read on every call.
    contador.get();
    txAsien.set(contador.val + 1);
    caja.get();
    // The red warning appears when the cash is open or blocked; it only informs and does not stop
    // the export.
    lbCaj.setVisible(caja.abierta || caja.bloqueada);
    editOk = false;
    setModal(true);
    show();
    return editOk;
  }

  /**
   * Order matters: both checks run before export.open so a refused request opens nothing, and
   * serieB is set after open but before exportFac, whose query reads it. The value passed to open
   * is the typed entry number minus one; with a stored counter of 41 the field shows 42 and open
   * receives 41.
   */
  void bOk_actionPerformed(MouseEvent e) {
    if(!chFac.isSelected() && !chCaj.isSelected() && !chFacP.isSelected()) {
      Alert.error(L.t("Seleccione al menos una opción"));
      return;
    }
    if(txAsien.get() == 0) {
      Alert.error(L.t("Nº Asiento Contable no puede ser 0"));
      return;
    }
    // If open returns false the handler just returns; the dialog stays open and editOk stays
    // false.
    if(! export.open(optCont.isSelected(), txAsien.get()-1, chDelete.isSelected()))
      return;
    // Holding Ctrl while clicking OK exports the series numbered above 900000 instead of the
    // normal one.
    if(e.isControlDown())
      export.serieB = true;
    else export.serieB = false;
    if(chFac.isSelected()) {
      // The reopened-order check applies only when customer invoicing is selected.
      if(DocumentoReabierto.checkDocrbto()) { // hay ORs reabiertas
        Alert.error(L.t("Existen ORs reabiertas. Deben cerrarse para poder traspasar a contabilidad."));
        return;
      }
      exportFac();
    }
    if(chCaj.isSelected())
      exportCaj();
    if(chFacP.isSelected())
      exportFacP();
    // Reached only after every selected export has returned; editOk is set after the close.
    export.close();
    editOk = true;
    Alert.info(L.t("Exportación Contable finalizada correctamente"), L.t("Ok"));
    hide();
  }

  void bCancel_actionPerformed(ActionEvent e) {
    hide();
  }

  /**
   * Posts each customer invoice without a posting date within the range as one entry: the customer
   * total on the debit side, one credit line per sales group code, then the discount on debit and
   * VAT and equivalence surcharge (R.E.) on credit. A credit note (esAbono) swaps D and H and
   * negates every amount; for example a credit note of 121 writes the customer line as H with
   * importe -121.
   */
  void exportFac() {
    Date today = new Date();
    Cliente cliente = new Cliente();
    Factura fac = new Factura();
    DocLineaGC lin = new DocLineaGC();
    Documento doc = new Documento();
    String argum = "";
    // The FECC test selects invoices with no posting date yet; the date window applies to FEC.
    argum = " where (FECC='' or FECC='0' OR FECC is NULL) and "+
        dateSQL(txFecD.get(), txFecH.get(), "FEC");
    // serieB restricts the list to invoice numbers above 900000, otherwise to numbers below it.
    if(export.serieB)
      argum += " and NFAC>900000";
    else
      argum += " and NFAC<900000";
    argum += " order by KFAC,NFAC";
    ArrayList facturas = fac.getList(argum);
    EnlaceVentas enlaceVentas = new EnlaceVentas();
    Descuento dto = new Descuento();
    Impuesto impuesto = new Impuesto();
    String auditoria = Props.get("auditoria");
    // A null or empty list writes nothing and stamps nothing.
    if(facturas != null && facturas.size() > 0) {
      Iterator ifacturas = facturas.iterator();
      while(ifacturas.hasNext()) {
        fac = (Factura) ifacturas.next();
        // doc is reused across invoices; clearing it drops the previous invoice's document before
        // the lines set a new id.
        doc.clear();
        String D = "D", H = "H";
        double iTotal = fac.iTotal;
        if(fac.esAbono) {
          D = "H"; H = "D";
          iTotal *= -1;
        }
        // Cuenta Asiento
        cliente.id = fac.idCliente;
        cliente.get();
        // Each invoice opens a new entry of type "F" dated on the invoice; numbers above 900000 go
        // to series "999", others to "001".
        export.newAsiento("F", fac.fecha, fac.nFac > 900000 ? "999" : "001");
        // Cliente Total D/H
        String textoDocumento = fac.kFac + "/" + fac.nFac;
        String textoAsiento = L.t("N/F") + " " + textoDocumento + " " + L.print(fac.fecha);
        export.mayor = cliente.ctMayor;
        export.cuenta = cliente.ctSubcta;
        export.dh = D;
        export.importe = iTotal;
        export.documento = textoDocumento;
        // An epoch-zero date is the "no due date" value, the same one dateSQL treats as an empty
        // date.
        export.vencimiento = new Date(0);
        export.concepto = textoAsiento;
        export.contraMayor = "";
        export.contraCuenta = "";
        // The customer line carries no contra account; the later lines of the entry name the
        // customer as theirs.
        export.write();
        if(auditoria.equalsIgnoreCase("1")) {
          L.addLog(6,
              L.t("Cliente")+" ; "+cliente.ctMayor+" "+cliente.ctSubcta+
              " ; "+D+" ; "+fac.iTotal+" ; "+textoDocumento+" ; "+textoAsiento+
              " ; "+" ; ");
        }
        double totRE = 0, totMO = 0, totEX = 0;
        // Ventas Lineas H
        ArrayList lineas = lin.getList(" where kfac="+S.print(fac.kFac)+" and nfac="+S.print(fac.nFac)+" group by grc order by grc");
        if(lineas != null && lineas.size() > 0) {
          Iterator ilineas = lineas.iterator();
          while(ilineas.hasNext()) {
            lin = (DocLineaGC) ilineas.next();
            // After the loop doc.id holds the id of the last grouped line, and that document
            // supplies the discount and tax accounts below; with no lines it stays cleared.
            doc.id = lin.id;
            // Cuenta Asiento
            String venMay = "", venSct = L.t("*VENTA");
            enlaceVentas.id = lin.gc;
            // primero se busca con la familia del cliente; si no existe, con familia vacía
            enlaceVentas.fam = cliente.idFamilia;
            // A failed read triggers the fallback; the second read's result is not tested here,
            // isOk decides below.
            if(!enlaceVentas.get()) {
              enlaceVentas.fam = "";
              enlaceVentas.get();
            }
            if(enlaceVentas.isOk()) {
              // Imputation "G1" uses the g accounts, "I1" the i accounts, any other value the c
              // accounts.
              if(fac.imputacion.equalsIgnoreCase("G1")) {
                venMay = enlaceVentas.gMay;
                venSct = enlaceVentas.gSct;
              }
              else if(fac.imputacion.equalsIgnoreCase("I1")) {
                venMay = enlaceVentas.iMay;
                venSct = enlaceVentas.iSct;
              }
              else {
                venMay = enlaceVentas.cMay;
                venSct = enlaceVentas.cSct;
              }
            }
            // Signed amount kept only for the audit log, equal to the importe written below.
            double textoImporte = fac.esAbono ? -lin.iNeto : lin.iNeto;
            export.mayor = venMay;
            export.cuenta = venSct;
            export.dh = H;
            export.importe = fac.esAbono ? -lin.iNeto : lin.iNeto;
            export.documento = fac.kFac + "/" + fac.nFac;
            export.vencimiento = new Date(0);
            export.concepto = L.t("N/F") + " " + export.documento + " " + L.print(fac.fecha);
            export.contraMayor = cliente.ctMayor;
            export.contraCuenta = cliente.ctSubcta;
            export.write();
            if(auditoria.equalsIgnoreCase("1")) {
              L.addLog(6,
                  L.t("Ventas")+" ; "+venMay+" "+venSct+" ; "+H+" ; "+textoImporte+" ; "+textoDocumento+" ; "+textoAsiento+
                  " ; "+cliente.ctMayor+" "+cliente.ctSubcta+" ; ");
            }
          }
        }
        double iDto = fac.esAbono ? -fac.iDto : fac.iDto;
        double iIva = fac.esAbono ? -fac.iIVA : fac.iIVA;
        double iRe = fac.esAbono ? -fac.iRE : fac.iRE;
        // Descuento Total D
        if(iDto != 0 || iIva != 0 || iRe != 0)
          doc.get();
        if(iDto != 0) {
          String dtoMay = "", dtoSct = L.t("*DTO");
          if(doc.isOk()) {
            dto.id = doc.idDto;
            if(dto.get()) {
              dtoMay = dto.ctMayor;
              dtoSct = dto.ctSubcta;
            } // si no lo encuentra, se queda con los valores default *DTO/*IVA/*RE
          }
          export.mayor = dtoMay;
          export.cuenta = dtoSct;
          export.dh = D;
          export.importe = iDto;
          export.documento = fac.kFac + "/" + fac.nFac;
          export.vencimiento = new Date(0);
          export.concepto = L.t("N/F")+" "+export.documento + " " + L.print(fac.fecha);
          export.contraMayor = cliente.ctMayor;
          export.contraCuenta = cliente.ctSubcta;
          export.write();
          if(auditoria.equalsIgnoreCase("1")) {
            L.addLog(6,
                L.t("Descuento")+" ; "+dtoMay+" "+dtoSct+" ; "+D+" ; "+iDto+" ; "+textoDocumento+" ; "+textoAsiento+
                " ; "+cliente.ctMayor+" "+cliente.ctSubcta+" ; ");
          }
        }
        // Impuestos Totales H
        if(iIva != 0 || iRe != 0) {
          // VAT and R.E. share the account of the document's tax record, falling back to an empty
          // ledger and "*IVA/RE" when it is not found.
          String ivaMay = "", ivaSct = L.t("*IVA/RE");
          if(doc.isOk()) {
            impuesto.id = doc.idImpuesto;
            if(impuesto.get()) {
              ivaMay = impuesto.ctMayor;
              ivaSct = impuesto.ctSubcta;
            }
          }
          if(iIva != 0) {
            // Only the VAT line sets nFac, ivaBase and porIva; the R.E. line writes with whatever
            // these fields hold at that point.
            export.nFac = (int) fac.nFac;
            export.ivaBase = fac.iBase;
            export.porIva = fac.pIVA;
            export.mayor = ivaMay;
            export.cuenta = ivaSct;
            export.dh = H;
            export.importe = iIva;
            export.documento = fac.kFac + "/" + fac.nFac;
            export.vencimiento = new Date(0);
            export.concepto = L.t("N/F")+" "+export.documento + " " + L.print(fac.fecha);
            export.contraMayor = cliente.ctMayor;
            export.contraCuenta = cliente.ctSubcta;
            export.write();
            if(auditoria.equalsIgnoreCase("1")) {
              L.addLog(6,
                  L.t("Impuesto")+" ; "+ivaMay+" "+ivaSct+" ; "+H+" ; "+iIva+" ; "+textoDocumento+" ; "+textoAsiento+
                  " ; "+cliente.ctMayor+" "+cliente.ctSubcta+" ; ");
            }
          }
          if(iRe != 0) {
            export.mayor = ivaMay;
            export.cuenta = ivaSct;
            export.dh = H;
            export.importe = iRe;
            export.documento = fac.kFac + "/" + fac.nFac;
            export.vencimiento = new Date(0);
            export.concepto = L.t("N/F")+" "+export.documento + " " + L.print(fac.fecha);
            export.contraMayor = cliente.ctMayor;
            export.contraCuenta = cliente.ctSubcta;
            export.write();
            if(auditoria.equalsIgnoreCase("1")) {
              L.addLog(6,
                  L.t("Impuesto")+" R.E. "+" ; "+ivaMay+" "+ivaSct+" ; "+H+" ; "+iRe+" ; "+textoDocumento+" ; "+textoAsiento+
                  " ; "+cliente.ctMayor+" "+cliente.ctSubcta+" ; ");
            }
          }
        }
        // The invoice is stamped with today as its posting date and stored once all its lines are
        // written.
        fac.fechaContab = today;
        fac.put();
      }
    }
  }

  /**
   * Reads the accounting family with the given id and returns it whether or not the read found it.
   */
  FamContable getFamCta(String idFam) {
    FamContable fc = new FamContable();
    fc.id = idFam;
    fc.get();
    return fc;
  }

  /**
   * Posts each supplier invoice with no transfer date (FTRAS) whose invoice date (FFAC) falls in
   * the range: the supplier total on credit, then one line per invoice line on debit, or on credit
   * for discount lines (esDto). A credit note swaps D and H for every line of its entry, while the
   * amounts are written as stored, without a sign change.
   */
  void exportFacP() {
    Date today = new Date();
    FacProveedor fp = new FacProveedor();
    FacProveedorLin lin = new FacProveedorLin();
    ArrayList fcompras = fp.getList(" where (FTRAS='' or FTRAS='0' or FTRAS is NULL) and "+
        dateSQL(txFecD.get(), txFecH.get(), "FFAC")+
        " order by KFAC,NUM");
    String auditoria = Props.get("auditoria");
    if(fcompras != null && fcompras.size() > 0) {
      Iterator ifcompras = fcompras.iterator();
      while(ifcompras.hasNext()) {
        fp = (FacProveedor) ifcompras.next();
        String D = "D", H = "H";
        double iTotal = fp.imptot;
        if(fp.esAbono) {
          D = "H"; H = "D";
          iTotal *= -1;
        }
        // Entry type "F" dated on the supplier invoice; series "999" when the invoice id is above
        // 900000, else "001".
        export.newAsiento("F", fp.fFactura, fp.id > 900000 ? "999" : "001");
        // Proveedor Total H
        String textoDocumento = fp.suFac;
        String textoAsiento = fp.concepto;
        export.mayor = fp.ccMay;
        export.cuenta = fp.ccSub;
        export.dh = H;
        export.importe = fp.imptot;
        export.documento = textoDocumento;
        export.vencimiento = new Date(0);
        export.concepto = textoAsiento;
        export.contraMayor = "";
        export.contraCuenta = "";
        export.write();
        if(auditoria.equalsIgnoreCase("1")) {
          L.addLog(10,
              L.t("Proveedor")+" ; "+fp.ccMay+" "+fp.ccSub+" ; "+D+" ; "+fp.imptot+" ; "+textoDocumento+" ; "+textoAsiento+
              " ; "+" ; ");
        }
        //Compras lineas D
        String wrD = "";
        ArrayList lineas = lin.getList(" where KFAC="+S.print(fp.kFac)+" and NUM="+S.print(fp.id)+" order by LIN");
        if(lineas != null && lineas.size() > 0) {
          Iterator ilineas = lineas.iterator();
          while(ilineas.hasNext()) {
            // wrD is reset to D for every line so a discount line's H does not carry over to the
            // next line.
            wrD = D;
            lin = (FacProveedorLin) ilineas.next();
            if(lin.esDto())
              wrD = H;
            // Ledger and subaccount come from the line's accounting family; getFamCta is called
            // twice, reading the family once for each field.
            export.mayor = getFamCta(lin.idFamc).ccMay;
            export.cuenta = getFamCta(lin.idFamc).ccSub;
            export.dh = wrD;
            export.importe = lin.implinea;
            export.documento = fp.suFac;
            export.vencimiento = new Date(0);
            export.concepto = fp.concepto;
            export.contraMayor = fp.ccMay;
            export.contraCuenta = fp.ccSub;
            export.write();
            if(auditoria.equalsIgnoreCase("1")) {
              L.addLog(10,
                  L.t("Compras")+" ; "+export.mayor+" "+export.cuenta+" ; "+wrD+" ; "+lin.implinea+" ; "+textoDocumento+" ; "+textoAsiento+
                  " ; "+fp.ccMay+" "+fp.ccSub+" ; ");
            }
          }
        }
        // Stamped with today's transfer date and stored after all its lines are written.
        fp.fTraspaso = today;
        fp.put();
      }
    }
  }
  
  /**
   * Exports unposted cash movements in date order, those of closed cash days ('1', as the close
   * and the accounting generation mark them) among them. Each movement writes a balanced pair: the
   * cash account on one side and the movement's own account on the other, for the same amount.
   */
  void exportCaj() {
    Date today = new Date();
    Efecto efe = new Efecto();
    EfectoPago efp = new EfectoPago();
    CajaMov mov = new CajaMov();
    ArrayList movs = mov.getList(" where (FCON='' or FCON='0' or FCON='1' or FCON is NULL) and "+
        dateSQL(txFecD.get(), txFecH.get(), "FEC")+
        " order by FEC, ID");
    String auditoria = Props.get("auditoria");
    if(movs != null && movs.size() > 0) {
      Iterator imovs = movs.iterator();
      while(imovs.hasNext()) {
        mov = (CajaMov) imovs.next();
        String D = "D", H = "H";
        Date txVto = new Date(0);
        long txFac = 0;
        double importe = mov.iTotal;
        // An expense (esGasto) swaps sides and negates; for example an expense of 50 writes the
        // cash line on H and the counter line on D, both with importe -50.
        if(mov.esGasto) {
          D = "H"; H = "D";
          importe *= -1;
        }
        // Both effect records are cleared each time so a movement without a sequence number takes
        // no due date or invoice from the previous one.
        efe.clear();
        // A movement with a sequence number reads the receivable effect unless its type is "CP" or
        // "RP", and the payment effect unless it is "C" or "R"; for any other type both are read
        // and the payment's values win because they are assigned second. For type "C" with nSeq 3
        // only the effect is read, giving its invoice number and due date.
        if(mov.nSeq != 0 && !mov.tipo.equalsIgnoreCase("CP") && !mov.tipo.equalsIgnoreCase("RP")) {
          efe.kFac = mov.kFac;
          efe.nFac = mov.nFac;
          efe.nSeq = mov.nSeq;
          efe.get();
          txFac = efe.nFac;
          txVto = efe.vto;
        }
        efp.clear();
        if(mov.nSeq != 0 && !mov.tipo.equalsIgnoreCase("C") && !mov.tipo.equalsIgnoreCase("R")) {
          efp.kFac = mov.kFac;
          efp.nFac = mov.nFac;
          efp.nSeq = mov.nSeq;
          efp.get();
          txFac = efp.nFac;
          txVto = efp.vto;
        }
        // Entry type "C" dated on the movement; the series follows the linked invoice number, so a
        // movement with nSeq 0 keeps txFac at 0 and goes to "001".
        export.newAsiento("C", mov.fecha, txFac > 900000 ? "999" : "001");
        export.mayor = caja.ctMayor;
        export.cuenta = caja.ctSubcta;
        export.dh = D;
        export.importe = importe;
        export.documento = mov.doc;
        export.vencimiento = txVto;
        export.concepto = mov.txt;
        export.contraMayor = mov.ctMayor;
        export.contraCuenta = mov.ctSubcta;
        export.write();
        if(auditoria.equalsIgnoreCase("1")) {
          L.addLog(7,
              L.t("Partida")+"; "+caja.ctMayor+" "+caja.ctSubcta+" ; "+D+" ; "+importe+" ; "+mov.doc+" ; "+mov.txt+" ; "+
              mov.ctMayor+" "+mov.ctSubcta+" ; ");
        }
        // The counter line repeats the amount on the opposite side with the cash account as contra
        // account, so each entry balances.
        export.mayor = mov.ctMayor;
        export.cuenta = mov.ctSubcta;
        export.dh = H;
        export.importe = importe;
        export.documento = mov.doc;
        export.vencimiento = txVto;
        export.concepto = mov.txt;
        export.contraMayor = caja.ctMayor;
        export.contraCuenta = caja.ctSubcta;
        export.write();
        // The movement is stamped and stored before its second audit line is written.
        mov.fTraspaso = today;
        mov.put();
        if(auditoria.equalsIgnoreCase("1")) {
          L.addLog(7,
              L.t("Contrapartida")+"; "+mov.ctMayor+" "+mov.ctSubcta+" ; "+H+" ; "+importe+" ; "+mov.doc+"; "+mov.txt+
              " ; "+caja.ctMayor+" "+caja.ctSubcta+" ; ");
        }
      }
    }
  }

  /**
   * Devuelve un String SQL con el intervalo de fechas sobre el campo indicado.
   */
  public String dateSQL(Date desde, Date hasta, String kampo) {
    // Builds a WHERE fragment on kampo, treating the epoch-zero date as not set: both dates give
    // BETWEEN desde AND hasta; only desde gives BETWEEN desde AND the current date; only hasta
    // gives kampo<=hasta; neither gives "2>1", which every row satisfies, so the caller's
    // surrounding " and " still forms a valid condition. Dates are rendered with S.print.
    Date noDate = new Date(0);
    boolean hayDesde = !desde.equals(noDate);
    boolean hayHasta = !hasta.equals(noDate);
    String sqlDesde = S.print(desde);
    String sqlHasta = S.print(hasta);
    if(!hayHasta)
      sqlHasta = S.print(new Date());
    if(hayDesde)
      return " " + kampo + " between "+sqlDesde+" and "+sqlHasta+" ";
    if(hayHasta)
      return " " + kampo + "<=" + sqlHasta + " ";
    else
      return "2>1";
  }

  void optEst_actionPerformed(ActionEvent e) {
    // Sets both radios explicitly and shows the standard output file name; export.open receives
    // the chosen format through optCont.isSelected().
    optEst.setSelected(true);
    optCont.setSelected(false);
    jLabel6.setText(L.t("Archivo de salida")+":"+" c:\\mauto\\export\\CSoftAcct.txt");
  }

  void optCont_actionPerformed(ActionEvent e) {
    // Same for the ContaPlus format, showing its XDiario.txt output file.
    optCont.setSelected(true);
    optEst.setSelected(false);
    jLabel6.setText(L.t("Archivo de salida")+":"+" c:\\mauto\\export\\XDiario.txt");
  }
  
}
