/*
 * Edits supplier families, each a code and a description, through the base table form, with a
 * confirmed list printout.
 */
package mauto.form;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mauto.bo.FamProveedor;
import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintFamProveedor;

@SuppressWarnings("serial")
public class FormFamProveedor extends BasicFormTable
{
    FamProveedor 		famProveedor = new FamProveedor();  
    JLabel 				lbTxt = new JLabel();
    JTextField			txTxt = new JTextField();
    JLabel 				lbCod = new JLabel();
    JTextField			txCod = new JTextField();
    
    public FormFamProveedor()
    {
        // The record is handed to bo before jbInit so the base form edits this object.
        try  { bo=famProveedor; jbInit(); }
        catch(Exception ex)  { ex.printStackTrace(); }
    }
    
    void jbInit() throws Exception
    {	  
        lbTxt.setText  	(L.t("Descripción"));
        lbCod.setText	(L.t("Código"));
        txCod.setEnabled(false);
        addField(0, lbCod, txCod);
        addField(1, lbTxt, txTxt);
    }
    
    void update()
    {
        // Insert versus update comes from the record's current id. The typed code is stored only
        // after validation, so a rejected new entry remains an insert when saved again.
        boolean alta = (famProveedor.id.length()==0);
        
        String id = txCod.getText().trim();
        
        famProveedor.txt = txTxt.getText().trim();
        
        if (id.length() == 0)
            {  Alert.error(L.t("Se requiere código")); txCod.requestFocus(); return;}
        if (famProveedor.txt.length() == 0)
            {  Alert.error(L.t("Se requiere descripción")); txTxt.requestFocus(); return;}
        
        famProveedor.id = id;
        doUpdate(alta);
    }

    void display()
    {
        txCod.setText(famProveedor.id);
        txTxt.setText(famProveedor.txt);        
                
        dataPanel.setVisible(true);
        // With no id the form is in new mode and the code is typed in; otherwise the code is
        // locked and editing starts on the description.
        if (famProveedor.id.length() == 0)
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
        // The printout runs only when the user confirms.
        if (Alert.konfirma(L.t("Impresión de Listado")))
        {
            PrintFamProveedor fi = new PrintFamProveedor();
            fi.print2();
        }
    }
    
}
