package mauto.form;

import mauto.lang.L;

/**
 * Query panel of FormRelacionSearchFP: remittances of payment entries (table EFP) by bank,
 * number and date, with the same conditions as the collections panel it extends.
 */
public class FormRelacionSearchQueryFP extends FormRelacionSearchQuery
{
  public FormRelacionSearchQueryFP()
  {
    // Only the heading differs; the query is built by the base class.
    jLabel10.setText(L.t("Buscar remesas de pago"));
  }
}
