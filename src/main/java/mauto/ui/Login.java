/*
 * Modal sign-in dialog that checks a user name and password through Usuario and lets the user
 * switch the interface language. Callers invoke login(), which clears the fields, retranslates the
 * labels, selects the saved locale and shows the dialog. Because the dialog is modal, login()
 * returns only after bOk_actionPerformed hides it on a match. Closing the window ends the whole
 * program instead of returning. The last attempted name and password remain in user and pass.
 */
package mauto.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import mauto.bo.Usuario;
import mauto.lang.L;

public class Login extends BasicDialog
{
	public String user;
	public String pass;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JTextField txUsr = new JTextField();
	JTextField txPass = new JPasswordField();
	JButton bOk = new JButton();
	JLabel jLabel3 = new JLabel();
	JButton bHelp = new JButton();
	JLabel jLabel4 = new JLabel();
	KomboLocale kLang = new KomboLocale();

	public Login()
	{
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
		jLabel1.setText(L.t("Usuario"));
		this.getContentPane().setLayout(gridBagLayout1);
		jLabel2.setText(L.t("Contrase\u00F1a"));
		bOk.setText(L.t("Ok"));
		bOk.addActionListener(new ActionListener()
		{

			public void actionPerformed( ActionEvent e )
			{
				bOk_actionPerformed(e);
			}
		});
		// Modal, so show() in login() blocks until the dialog is hidden.
		this.setModal(true);
		this.setTitle(L.t("Identificaci\u00F3n"));
		this.addWindowListener(new WindowAdapter()
		{

			public void windowClosing( WindowEvent e )
			{
				this_windowClosing(e);
			}
		});
		jLabel3.setIcon(new ImageIcon(Login.class.getResource("csoft.jpg")));
		bHelp.setText(L.t("Ayuda"));
		bHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				bHelp_actionPerformed(e);
			}
		});
		jLabel4.setText(L.t("Idioma"));

		kLang.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				kLang_actionPerformed(e);
			}
		});

		this.getContentPane().add(jLabel1, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		this.getContentPane().add(jLabel2, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		// The picture sits in column 0 and spans all seven rows; the fields and buttons occupy
		// columns 1 to 3 beside it.
		this.getContentPane().add(jLabel3, new GridBagConstraints(0, 0, 1, 7, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		this.getContentPane().add(txUsr, new GridBagConstraints(1, 1, 3, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		this.getContentPane().add(txPass, new GridBagConstraints(1, 3, 2, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		this.getContentPane().add(bOk, new GridBagConstraints(2, 4, 1, 3, 0.0, 0.0
				, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 0, 0));
		this.getContentPane().add(bHelp, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
				, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
		this.getContentPane().add(jLabel4, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		this.getContentPane().add(kLang, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		this.getRootPane().setDefaultButton(bOk);
		this.setSize(300,300);
		zenter();
	}

	void bOk_actionPerformed( ActionEvent e )
	{
		Usuario usuario = new Usuario();
		user = txUsr.getText().trim();
		pass = txPass.getText().trim();
		usuario.id = user;
		// usuario.get() runs first, and the stored password is compared only when it returns true;
		// the comparison is exact and case-sensitive against the trimmed input.
		if (!(usuario.get() && usuario.pass.equals(pass)))
		{
			// On failure the attempt is logged with level 4, and the dialog stays open for another
			// try.
			L.addLog(4, L.t("Usuario") + "  " + L.t("Error en") + " -> " + user);
			Alert.error(L.t("Identificaci\u00F3n incorrecta."));
			txUsr.requestFocus();
		}
		else
			hide();
	}

	public void login()
	{
		translate();
		txUsr.setText("");
		txPass.setText("");
		// Preselects the locale saved under the locale key.
		kLang.setKey(Props.get("locale"));
		show();
	}

	void bHelp_actionPerformed( ActionEvent e )
	{
		try
		{
			// Opens the local help page through the Windows URL handler; failures are only
			// printed.
			String cmd = "rundll32 url.dll,FileProtocolHandler file://" + App.getRootPath() + "help/spain/index.htm";
			Runtime.getRuntime().exec(cmd);
		}
		catch (Exception ex)
		{
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * Repeats the captions from jbInit so they follow a locale change; any label added later must
	 * be set in both places.
	 */
	public void translate()
	{
		jLabel1.setText(L.t("Usuario"));
		jLabel2.setText(L.t("Contrase\u00F1a"));
		bOk.setText(L.t("Ok"));
		this.setTitle(L.t("Identificaci\u00F3n"));
		bHelp.setText(L.t("Ayuda"));
		jLabel4.setText(L.t("Idioma"));
	}

	void kLang_actionPerformed( ActionEvent e )
	{
		// Switches the global locale through L, then relabels this dialog.
		L.setLocale(kLang.getKey());
		translate();
	}

	void this_windowClosing( WindowEvent e )
	{
		// Exits the JVM, so dismissing sign-in never returns to the caller.
		System.exit(0);
	}

}
