package mauto.form;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import mauto.bo.BizObjekt;
import mauto.bo.Efecto;
import mauto.bo.EfectoPago;
import mauto.lang.L;

/**
 * FormEfpSearchSelect -- Gestor de búsqueda y resultados de efectos de pago: the list of the
 * collection entries it extends, over EfectoPago, with the supplier in the client's column.
 */
public class FormEfpSearchSelect extends FormEfeSearchSelect
{
  /**
   * The shared payment entry the chosen row is copied into. The elEfecto of the base class only
   * holds a stand-in (its spare unEfecto) while a list is set, as its table shows rows only then.
   */
  public EfectoPago elEfectoPago;

  public FormEfpSearchSelect()
  {
    bOk.setText(L.t("Seleccionar"));
  }

  public FormEfpSearchSelect(EfectoPago unEfecto)
  {
    this();
    this.elEfectoPago = unEfecto;
  }

  public void loadLineas()
  {
    // Rows come sorted by KFAC, then NFAC, both descending, so the highest numbers show first.
    if (elEfectoPago!=null)
      setList(elEfectoPago.getList(" order by KFAC desc, NFAC desc"), elEfectoPago);
  }

  public void setList(ArrayList theList, BizObjekt m)
  {
    elEfectoPago = (EfectoPago)m;
    super.setList(theList, m == null ? null : unEfecto);
  }

  public void setDefaultButton()
  {
    try
    {
      getRootPane().setDefaultButton(bOk);
    }
    catch (Exception e) {}
  }

  void klikk(int row)
  {
    try
    {
      if (elEfectoPago!=null)
      {
        // Copies the chosen row into the shared elEfectoPago through klone, so whoever built the
        // form with that EfectoPago sees the selection. With no elEfectoPago a row click changes
        // nothing and Ok stays disabled.
        elEfectoPago.klone((EfectoPago)lista.get(row));
        bOk.setEnabled(true);
      }
    } catch (Exception e) {}
  }

  void bCont_actionPerformed(ActionEvent e)
  {
    // An nFac of 0 means no document has been picked, so there is nothing to update. Otherwise
    // fTraspaso is cleared to L.noDate and saved, and REQUERY2 asks the listener to reload the
    // list.
    if (elEfectoPago.nFac==0) return;
    elEfectoPago.fTraspaso=L.noDate;
    elEfectoPago.put();
    fireAktion("REQUERY2", this);
  }

  /**
   * The row as the table of the base class reads it: an Efecto with the columns it shows, the
   * supplier standing in the client's place.
   */
  Efecto efectoAt(int row)
  {
    EfectoPago p=(EfectoPago)lista.get(row);
    Efecto f=new Efecto();
    f.kFac=p.kFac;
    f.nFac=p.nFac;
    f.esAbono=p.esAbono;
    f.fecha=p.fecha;
    f.vto=p.vto;
    f.idCliente=p.idProveedor;
    f.nombre=p.nombre;
    f.iTotal=p.iTotal;
    f.iPagado=p.iPagado;
    f.fTraspaso=p.fTraspaso;
    return f;
  }

  String tituloTitular()
  {
    return L.t("Proveedor");
  }
}
