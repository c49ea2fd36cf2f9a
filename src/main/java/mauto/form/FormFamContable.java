/*
 * Edits accounting families: a code, a description and a ledger account made of a main account and
 * a subaccount, entered through an account picker. Saving requires all four values. The list is
 * loaded and the window sized during setup.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.ContablePlan;
import mauto.bo.FamContable;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.EntryCuenta;
import mauto.ui.PrintFamContable;

@SuppressWarnings("serial")
public class FormFamContable extends BasicFormTableFCC
{
    FamContable 		fcontable = new FamContable();  
    JLabel 				lbCod = new JLabel();
    JTextField			txCod = new JTextField();
    JLabel 				lbTxt = new JLabel();
    JTextField			txTxt = new JTextField();
    JLabel 				lbMay = new JLabel();
    EntryCuenta			entryCuenta1 = new EntryCuenta(new ContablePlan());
    
    public FormFamContable()
    {
        // bo is assigned before jbInit, which calls loadList and therefore needs the record in
        // place.
        try  { bo=fcontable; jbInit(); }
        catch(Exception ex) { ex.printStackTrace(); }
    }
    
    void jbInit() throws Exception
    {	  
        lbCod.setText	(L.t("Código"));
        lbTxt.setText  	(L.t("Descripción"));
        lbMay.setText	(L.t("Cuenta Contable"));
        
        txCod.setEnabled(false);
        addField(0, lbCod, txCod);
        addField(1, lbTxt, txTxt);
        // The account picker sits at row 3, below the code and description fields added at rows 0
        // and 1.
        addPanel(3, lbMay, entryCuenta1);
        
        // The code field, disabled just above while fields are added, ends up enabled once setup
        // finishes; display later locks it again for existing records.
        txCod.setEnabled(true);
        loadList();
        this.setSize(450, 500);
    }
    
    void update()
    {
        // Whether this is an insert is decided from the stored id before any field is read. The
        // new id is written only after all four checks pass, so a failed save on a new record is
        // still an insert.
        boolean alta = (fcontable.id.length()==0);
        
        String id = txCod.getText().trim();
        
        fcontable.txt = txTxt.getText().trim();
        // Both account parts are trimmed, and an empty main account or subaccount blocks the save.
        fcontable.ccMay = entryCuenta1.getTextMay().trim();
        fcontable.ccSub = entryCuenta1.getTextSub().trim();
        
        if (id.length() == 0)
            {  Alert.error(L.t("Se requiere código")); txCod.requestFocus(); return;}
        if (fcontable.txt.length() == 0)
            {  Alert.error(L.t("Se requiere descripción")); txTxt.requestFocus(); return;}
        if (fcontable.ccMay.length() == 0)
            {  Alert.error(L.t("Se requiere cuenta mayor")); txTxt.requestFocus(); return;}
        if (fcontable.ccSub.length() == 0)
            {  Alert.error(L.t("Se requiere subcuenta")); txTxt.requestFocus(); return;}
        
        fcontable.id = id;
        doUpdate(alta);
    }

    void display()
    {
        txCod.setText(fcontable.id);
        txTxt.setText(fcontable.txt);
        // valueChanged is called only after both account parts have been loaded, not after each
        // one.
        entryCuenta1.setTextMay(fcontable.ccMay);
        entryCuenta1.setTextSub(fcontable.ccSub);
        entryCuenta1.valueChanged();
        dataPanel.setVisible(true);
        // A new record unlocks the code field; an existing one keeps its code fixed and starts on
        // the description.
        if (fcontable.id.length() == 0)
        {
            setButtonStatusNew();
            txCod.setEnabled(true);
            txCod.requestFocus();
        }
        else
        {
            setButtonStatusEdit();
            txCod.setEnabled(false);
            txTxt.requestFocus();
        }
    }
    
    void imprimir()
    {
        // The list prints only if the user confirms.
        if (Alert.konfirma(L.t("Impresión de Listado")))
        {
            PrintFamContable fc = new PrintFamContable();
            fc.print2();
        }
    }
    
}
