/*
 * Lists two companies read through ContableEmpresa and returns the selected company id. The id
 * list is static, so every instance shares it, and each loadList call resets it for all of them.
 */
package mauto.ui;

import java.util.ArrayList;

import mauto.bo.ContableEmpresa;

public class KomboEmpresa extends Kombo { 
 
  private static ArrayList empresas=new ArrayList();

  public KomboEmpresa() {
    setLoadButton(true);
    loadList();
  }


  public void loadList() {
    ContableEmpresa ce = new ContableEmpresa();
    kb.removeAllItems();
    empresas.clear();
    ce.id="";
    ce.checkOmision();
    ce.get();
    // The empresa and empresb values read after this lookup supply the two ids loaded next.
    String empA=ce.empresa;
    String empB=ce.empresb;
    ce.id=empA;
    ce.get();
    empresas.add(ce.id);
    String txtPrincipal=ce.txt;
    kb.addItem(ce.id + "-" + ce.txt);
    ce.id=empB;
    ce.get();
    empresas.add(ce.id);
    kb.addItem(ce.id + "-" + txtPrincipal);
  }
  
  public String getNomEmp() {
	// Returns the first item's label whatever is selected.
	return (String)kb.getItemAt(0);
  }

  public String getKey() {
    try {
      // Falls back to "001" when nothing is selected or the lookup throws.
      if (kb.getSelectedIndex() < 0) {
        return "001";
      }
      return empresas.get(kb.getSelectedIndex()).toString();
    } catch (Exception e) {
      System.out.println("getEmpresa kombo: " + e.toString());
    }
    return "001";
  }

  public boolean setKey(String aKey) {
    int i;
    try {
      for (i=0; i<empresas.size();i++) {
        if (empresas.get(i).toString().equalsIgnoreCase(aKey)) {
            kb.setSelectedIndex(i);
            return true;
        }
      }
      return false;
    } catch (Exception e) {
      System.out.println("setKey:" + e.toString());
    }
    return false;
  }
}
