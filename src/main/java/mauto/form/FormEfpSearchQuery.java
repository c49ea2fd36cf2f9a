package mauto.form;

import mauto.bo.Proveedor;
import mauto.lang.L;
import mauto.ui.AktionPanel;
import mauto.ui.EntryProveedor;

/**
 * Query panel of FormEfpSearch (payment entries, table EFP): the panel of the collection entries
 * it extends, with the supplier (PRV) in place of the client. FormEfpSearch puts the condition
 * after its own "where".
 */
public class FormEfpSearchQuery extends FormEfeSearchQuery
{
  /**
   * Created by entryTitular() while the constructor of FormEfeSearchQuery lays out the panel, so
   * it has no initializer (one would run after that and drop the entry shown).
   */
  EntryProveedor entryProveedor;

  /**
   * Runs after the FormEfeSearchQuery constructor has laid out the panel, so these texts replace
   * the labels it set for collection entries.
   */
  public FormEfpSearchQuery()
  {
    jLabel10.setText(L.t("Buscar efectos de pago"));
    jLabel2.setText(L.t("Proveedor"));
  }

  AktionPanel entryTitular()
  {
    if (entryProveedor == null) entryProveedor = new EntryProveedor(new Proveedor());
    return entryProveedor;
  }

  String getTitular()
  {
    return entryProveedor.getText();
  }

  void setTitular(String text)
  {
    entryProveedor.setText(text);
  }

  /**
   * FormEfpSearch builds its condition on this column, so supplier entries are matched by PRV
   * instead of the client column.
   */
  String columnaTitular()
  {
    return "PRV";
  }
}
