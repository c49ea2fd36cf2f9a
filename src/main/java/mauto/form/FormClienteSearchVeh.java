/*
 * A modal dialog that looks up a vehicle by its registration and lets the user pick one of its
 * clients in an embedded FormClienteSearchSelect. search fills the table, blocks while the dialog
 * is shown, and returns whether a client was picked; the pick itself is cloned into the cliente
 * field.
 */
package mauto.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JDialog;

import mauto.bo.Cliente;
import mauto.bo.Vehiculo;
import mauto.lang.L;

/**
 * Buscar los clientes de un vehiculo por matricula
 */
public class FormClienteSearchVeh extends JDialog 
  {

  /**
   * La tabla del formulario
   */
  FormClienteSearchSelect formClienteSearchSelect;

  /**
   * Si se ha seleccionado un cliente
   */
  boolean itemSelected = false;

  /**
   * El valor devuelto
   */
  Cliente cliente = new Cliente();

  /**
   * Los clientes
   */
  ArrayList losClientes;

  /**
   * Constructor
   */
  public FormClienteSearchVeh() 
    {
    // the table itself
    formClienteSearchSelect = new FormClienteSearchSelect();

    try
    {
    jbInit();
    }
    catch (Exception e)
    {
    e.printStackTrace();
    }
    }

  private void jbInit() throws Exception
    {
    setTitle(L.t("Clientes"));
    getContentPane().add(formClienteSearchSelect, BorderLayout.CENTER);
    formClienteSearchSelect.addActionListener(new ActionListener() 
    {
    public void actionPerformed(ActionEvent e) 
      {
      handleAktion(e);
      }
    }
    );

    setSize(700, 320);
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d = getSize();                 
    // Centers the dialog: on a 1920x1080 screen it lands at (610, 380).
    setLocation((s.width - d.width) / 2, (s.height - d.height) / 2);
    }

  void handleAktion(ActionEvent e) 
    {
    try
    {
    // Every action from the table closes the dialog, but only SELEKT counts as a pick; REQUERY or
    // ADDNEW make search return false.
    if (e.getActionCommand().equalsIgnoreCase("SELEKT")) 
      {
      itemSelected = true;
      }
    this.hide();
    }
    catch (Exception ex) {}
    }

  /**
   * búsqueda vehiculo
   */
  public boolean search(String idVehiculo) 
    {
    // reset selection
    itemSelected = false;

    // Modal, so setVisible below blocks until handleAktion hides the dialog.
    this.setModal(true);
    // update the table
    Vehiculo veh = new Vehiculo();
    veh.matricula = idVehiculo;
    // An unknown registration returns false without showing the dialog.
    if (!veh.get()) return false;
    losClientes = veh.getClientes();
    formClienteSearchSelect.setList(this.losClientes, this.cliente);
    setVisible(true);
    return itemSelected;
    }
  }
