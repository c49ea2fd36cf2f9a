package mauto.form;

import java.util.Date;

import mauto.bo.EfectoPago;

/**
 * Result list of FormRelacionSearchFP: one row per remittance of payment entries (bank, number,
 * date), as the collections list it extends.
 */
public class FormRelacionSearchSelectFP extends FormRelacionSearchSelect
{
  /**
   * Same columns as the base list, read from EfectoPago rows instead of Efecto.
   */
  String idBanco(Object ef)
  {
    return ((EfectoPago) ef).idBanco;
  }

  long nRemesa(Object ef)
  {
    return ((EfectoPago) ef).nRemesa;
  }

  Date fRemesa(Object ef)
  {
    return ((EfectoPago) ef).fRemesa;
  }
}
