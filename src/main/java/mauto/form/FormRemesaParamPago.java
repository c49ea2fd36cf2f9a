package mauto.form;

/**
 * Modal dialog with the data of a payment remittance: the bank and, when the remittance is
 * issued, the remittance date and the posting date. It has no medium nor receipts.
 */
public class FormRemesaParamPago extends FormRemesaParam {

  public FormRemesaParamPago() {
    // Read in doVisible, which then hides the medium and receipts.
    conSoporte = false;
  }
}
