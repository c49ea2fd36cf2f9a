/*
 * Turns the code and description fields into a SQL WHERE and ORDER BY fragment and sends it to
 * listeners as the action command through fireAktion, which FormArticuloSearch passes straight to
 * Articulo.getList. The print button builds a similar fragment and hands it to PrintArticulo once
 * the user confirms. The three radio buttons share one group and choose the sort column for both
 * paths. klear and aplicar let the owning form reset the fields, or pre-fill the description and
 * run the search in code.
 */
package mauto.form;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import mauto.lang.L;
import mauto.ui.Alert;
import mauto.ui.PrintArticulo;

public class FormArticuloSearchQuery extends BasicForm {
	// el panel con todos los botones de interes
	JPanel botones = new JPanel();

	// subformulario query
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JTextField txCod = new JTextField();
	JTextField txNom = new JTextField();
	JButton bDoSearch = new JButton();
	JButton bPrint = new JButton();
	JLabel jLabel10 = new JLabel();
	JButton bAdd = new JButton();

	private JLabel lbSpacer = new JLabel();

	private JLabel jLabel12 = new JLabel();

	ButtonGroup bgIG = new ButtonGroup();

	/**
	 * The three radio buttons sit in bgIG, so exactly one is selected at a time; description is
	 * selected at start and picks the ORDER BY column.
	 */
	private JRadioButton opTNum = new JRadioButton(L.t("Código") + "     ",
			false);

	private JRadioButton opTNom = new JRadioButton(L.t("Descripción"), true);

	private JRadioButton opTArp = new JRadioButton(L.t("Ref. Proveedor"), false);
	/**
	 * Set only by the print path: true when sorting by description, and passed to PrintArticulo
	 * with the query.
	 */
	boolean clasi = false;
	JLabel jLabel3 = new JLabel();

	public FormArticuloSearchQuery() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(gridBagLayout1);
		jLabel1.setText(L.t("Código"));
		jLabel2.setText(L.t("Descripción"));
		bDoSearch.setText(L.t("Buscar"));
		bPrint.setText(L.t("Listado"));
		bDoSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bDoSearch_actionPerformed();
			}
		});
		bPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bPrint_actionPerformed(e);
			}
		});
		jLabel10.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
		jLabel10.setText(L.t("Buscar recambios ..."));
		bAdd.setText(L.t("Añadir"));
		// Hidden by default; FormArticuloSearch.setEditable makes it visible so new articles can
		// only be added in editable mode.
		bAdd.setVisible(false);
		bAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bAdd_actionPerformed(e);
			}
		});
		lbSpacer.setText("    ");
		jLabel12.setText(L.t("Clasificado por"));
		jLabel3.setToolTipText("");
		// Grid rows: 0 title, 1 sort radios, 2 spacer, 3 code, 4 description, 6 button bar;
		// columns 2 to 4 hold the inputs.
		add(jLabel1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 0, 0), 0, 0));
		add(txCod, new GridBagConstraints(2, 3, 3, 1, 0.1, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 0, 0));
		add(jLabel2, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 0, 5), 0, 0));
		add(txNom, new GridBagConstraints(2, 4, 3, 1, 0.1, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 0, 0));
		add(botones, new GridBagConstraints(0, 6, 5, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 5), 0, 0));
		botones.add(bDoSearch, null);
		botones.add(bAdd, null);
		botones.add(bPrint, null);
		add(jLabel10, new GridBagConstraints(0, 0, 5, 1, 0.1, 0.1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 1, 0));
		add(lbSpacer, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, -2));
		add(jLabel12, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 0, 0), 0, 0));
		add(opTNum, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 0, 0), 0, 0));
		add(opTNom, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 0, 0), 0, 0));
		add(opTArp, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		bgIG.add(opTNum);
		bgIG.add(opTNom);
		bgIG.add(opTArp);
	}

	/**
	 * The code text matches either ART or ARP. Example: code AB, description blank, sort by code
	 * gives " where  (ART like '%AB%' or  ARP like '%AB%') order by ART", fired as the action
	 * command.
	 */
	void bDoSearch_actionPerformed() {

		// Tracks whether a condition is already in sql, so a second one is joined with " and ".
		boolean and = false;

		// construir el query
		String sql = new String();
		String tmp = new String();

		// las comillas simples se duplican para no romper el literal SQL
		tmp = txCod.getText().trim().replace("'", "''");
		if (tmp.length() != 0) {
			if (and)
				sql += " and ";
			sql += " (ART like '%" + tmp + "%'" + " or " + " ARP like '%" + tmp
					+ "%')";
			and = true;
		}

		tmp = txNom.getText().trim().replace("'", "''");
		if (tmp.length() != 0) {
			if (and)
				sql += " and ";
			sql += " TXT like '%" + tmp + "%'";
			and = true;
		}

		// Both fields blank: an error is shown and nothing is fired, so no search runs without at
		// least one filter.
		if (sql.length() == 0) {
			Alert.error(L.t("Introduce algún valor de búsqueda"));
		} else {

			// ahora el postfijo
			sql = " where " + sql;

			if (opTNom.isSelected()) {
				sql += " order by TXT";
			} else if (opTNum.isSelected()) {
				sql += " order by ART";
			} else {
				sql += " order by ARP";
			}
			fireAktion(sql, this);
		}
	}

	/**
	 * Unlike the search, the code text matches only the column of the chosen sort (ARP for
	 * supplier reference, otherwise ART). Blank fields do not stop it: the filter becomes " where
	 * 2>1", which is always true, so the listing covers every article.
	 */
	void bPrint_actionPerformed(ActionEvent e) {

		boolean and = false;

		// construir el query
		String sql = new String();
		String tmp = new String();

		tmp = txCod.getText().trim().replace("'", "''");
		if (tmp.length() != 0) {
			if (and)
				sql += " and ";
			if (opTArp.isSelected()) {
				sql += " ARP like '%" + tmp + "%'";
			} else {
				sql += " ART like '%" + tmp + "%'";
			}
			and = true;
		}

		tmp = txNom.getText().trim().replace("'", "''");
		if (tmp.length() != 0) {
			if (and)
				sql += " and ";
			sql += " TXT like '%" + tmp + "%'";
			and = true;
		}

		if (sql.equals("")) {
			sql = " where 2>1";
		} else {
			// ahora el postfijo
			sql = " where " + sql;
		}

		if (opTNom.isSelected()) {
			sql += " order by TXT";
		} else if (opTNum.isSelected()) {
			sql += " order by ART";
		} else if (opTArp.isSelected()) {
			sql += " order by ARP";
		}

		// Listing grouped by description only when that sort is chosen; any other sort sets false.
		if (opTNom.isSelected()) {
			clasi = true;
		} else {
			clasi = false;
		}

		// The printer object is built and printed only if the user confirms the dialog.
		if (Alert.konfirma(L.t("Impresión de Listado"))) {
			PrintArticulo pa = new PrintArticulo(sql, clasi);
			pa.print2();
		}

	}

	// limpiar de búsquedas anteriores
	public void klear(String label) {
		txCod.setText("");
		// The label goes into the description field; showQueryPanel then calls aplicar when it is
		// non-empty, so a label acts as a ready-made description search.
		txNom.setText(label);
	}

	// lanzar la búsqueda con los valores actuales
	public void aplicar() {
		// Runs the same checks as the button, so a blank form still shows the error instead of
		// searching.
		bDoSearch_actionPerformed();
	}

	public JButton getDefaultButton() {
		return bDoSearch;
	}

	public void setDefaultButton() {
		try {
			// getRootPane is null until the panel is inside a window; the resulting exception is
			// caught and the default button is simply not set.
			getRootPane().setDefaultButton(bDoSearch);
		} catch (Exception e) {
		}
	}

	void bAdd_actionPerformed(ActionEvent e) {
		// FormArticuloSearch answers this command by clearing the article and showing the edit
		// panel.
		fireAktion("ADDNEW", this);
	}
}
