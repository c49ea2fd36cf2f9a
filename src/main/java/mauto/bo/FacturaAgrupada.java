/*
 * Builds one invoice from the leading run of documents in the list for which isAlbaran, isContado
 * or isAlbTaller holds and facturado is false. The first such document sets the header, series,
 * number, payment method, discount and tax rates, and creates the row with putNew. Each eligible
 * document then links its dokl lines to the invoice, adds its amounts to the totals and is marked
 * invoiced, and the first ineligible document ends the run. The invoice is then saved with its
 * totals, and payment effects are generated unless the first document was a cash sale.
 */
package mauto.bo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mauto.lang.L;
import mauto.server.S;
import mauto.server.Server;
import mauto.ui.Alert;

public class FacturaAgrupada {
	/**
	 * Returns null for an empty list, or when creating or finally saving the invoice fails.
	 */
	public Factura doFacturaAgrupada(ArrayList listaDocs, Date fFac) {
		Documento doc;
		Iterator it = listaDocs.iterator();
		FormaPago fp = new FormaPago();
		Descuento dt = new Descuento();
		Impuesto impuesto = new Impuesto();
		UImpuesto tipoImpuesto;
		int numDocs = 0;
		Factura f = new Factura();
		DocLinea docLinea;
		ArrayList lineas;
		String sqlExpr;
		double wriBruto = 0.00;
		double wriDto = 0.00;
		double wriBase = 0.00;
		double wriIVA = 0.00;
		double wriRE = 0.00;
		double wriTotal = 0.00;
		boolean esContado = false;
		if (listaDocs.isEmpty()) {
			return null;
		}
		while (it.hasNext()) {
			doc = (Documento) it.next();

			// Beim ersten nicht fakturierbaren Dokument wird abgebrochen
			if ((doc.isAlbaran() || doc.isContado() || doc.isAlbTaller()) && !doc.facturado) {

				// Only the first document fills the header, so later documents' own customer,
				// rates and payment terms are ignored.
				if (++numDocs == 1) {
					esContado = doc.isContado();
					f.fecha = fFac;
					f.esAbono = doc.esAbono;
					f.idCliente = doc.idCliente;
					f.nif = doc.nif;
					f.nombre = doc.nombre;
					f.direccion = doc.direccion;
					f.cp = doc.cp;
					f.poblacion = doc.poblacion;
					f.provincia = doc.provincia;
					f.pais = doc.pais;
					f.loc = doc.loc;
					f.id = doc.nDok;
					// For an albaran the document's id replaces nDok as the invoice id.
					if (doc.isAlbaran()) {
						f.id = doc.id;
					}
					f.agr = false;
					f.idFormaPago = doc.idFormaPago;
					fp.id = f.idFormaPago;
					fp.get();
					f.txtFormaPago = fp.txt;
					f.diaPago = doc.diaPago;
					dt.id = doc.idDto;
					f.pDto = dt.getDescuento(f.fecha);
					impuesto.id = doc.idImpuesto;
					if (impuesto.get()) {
						// Ermittelt den IVA Steuersatz
						tipoImpuesto = impuesto.getImpuesto(f.fecha);
						f.pIVA = tipoImpuesto.pct1;
						f.pRE = tipoImpuesto.pct2;
					}
					if (doc.isContado()) {
						f.kFac = Omision.contadorCon(doc.fecha, doc.esAbono);
						f.nFac = doc.nDok;
					}
					else {
						if (doc.tDok.equalsIgnoreCase("A")) {
							// Albaran: Faktur ohne Imputacion
							f.kFac = Omision.contadorFac(doc.fecha, "", doc.esAbono);
						}
						else {
							f.kFac = Omision.contadorFac(doc.fecha, doc.kDok, doc.esAbono);
							f.imputacion = doc.kDok;
						}
					}
					// A tax id of 00010 prefixes the series with a hyphen.
					if (doc.idImpuesto.equalsIgnoreCase("00010")) {
						f.kFac = ("-" + f.kFac);
					}
					if (!f.putNew()) {
						Alert.error(L.t("Imposible crear la factura"));
						return null;
					}
				}
				if (numDocs > 1)
					f.agr = true;

				// Lines of a T document are matched by id equal to nDok together with impu, others
				// by the document id; the same filter both relinks the lines and reloads them.
				if (doc.tDok.equalsIgnoreCase("T")) {
					sqlExpr = " where id=" + S.print(doc.nDok) + " and impu=" + S.print(doc.kDok);
				}
				else {
					sqlExpr = " where id=" + S.print(doc.id);
				}
				DocLinea lin = null;

				Server.exek("update dokl set kfac=" + S.print(f.kFac) + ", nfac ="
						+ S.print(f.nFac) + sqlExpr);
				docLinea = new DocLinea();
				wriBruto = 0.00;
				wriDto = 0.00;
				wriBase = 0.00;
				wriIVA = 0.00;
				wriRE = 0.00;
				wriTotal = 0.00;
				lineas = docLinea.getList(sqlExpr);
				Iterator i = lineas.iterator();
				while (i.hasNext()) {
					lin = (DocLinea) i.next();
					wriBruto = wriBruto + lin.iNeto;
				}
				// Example with 200 gross, 10% discount, 21% IVA and 5.2% RE, before L.round:
				// discount 20, base 180, IVA 37.8, RE 9.36.
				wriDto = L.round(wriBruto * f.pDto / 100.00);
				wriBase = (wriBruto - wriDto);
				wriIVA = L.round(wriBase * f.pIVA / 100.00);
				wriRE = L.round(wriBase * f.pRE / 100.00);
				wriTotal = wriBase + wriIVA + wriRE;
				f.iBruto = f.iBruto + wriBruto;
				f.iDto = f.iDto + wriDto;
				f.iBase = f.iBase + wriBase;
				// The VAT is worked out again from the combined base, while the discount and RE
				// are summed per document. So f.iTotal is built from the base, f.iIVA and f.iRE.
				f.iIVA = L.round(f.iBase * f.pIVA / 100.00);// IVA aus der gesamten Basis,
															// damit sich Rundungsfehler
															// nicht kumulieren
				f.iRE = f.iRE + wriRE;
				f.iTotal = f.iBase + f.iIVA + f.iRE;
				// Saving facturado keeps this document out of any later run, since the loop
				// requires it to be false.
				doc.facturado = true;
				doc.put();
				

			}
			else {
				break;
			}
		}

		if (!f.put()) {
			return null;
		}

		if (!esContado) {
			f.doEfectos();
		}
		return f;

	}
}
