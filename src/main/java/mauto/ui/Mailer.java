/*
 * Modal dialog that sends one email over SMTP with a text body and one or two file attachments. A
 * caller fills it through sendMail, which picks the sender and shows the dialog. sendMail blocks
 * until the dialog is hidden, then returns whether bOk_actionPerformed managed to send. Sending
 * builds a multipart message from the dialog fields and from the attachment names that sendMail
 * stored. A failure keeps the dialog open for edits and another try, and the save-configuration
 * button keeps host and sender for later runs.
 */
package mauto.ui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import mauto.bo.Omision;
import mauto.lang.L;

public class Mailer extends BasicDialog
{
	/**
	 * Set true only after Transport.send succeeds; reset at every sendMail call so an earlier send
	 * does not leak into the result.
	 */
	private boolean sentOk;
	/**
	 * Name the first attachment gets in the message; the file itself is the path shown in
	 * lbAttach.
	 */
	private String attachSaveAs;
	/**
	 * Optional second attachment path; null or empty means no second part.
	 */
	private String attach2;
	private String attach2SaveAs;
	JPanel jPanel1 = new JPanel();
	JButton bOk = new JButton();
	JButton bCancel = new JButton();
	TxText txTo = new TxText(true,100);
	TxText txSubject = new TxText(true,100);
	JTextArea txBody = new JTextArea();
	/**
	 * Holds the first attachment's path as its text, which bOk_actionPerformed reads back to build
	 * the attachment.
	 */
	JLabel lbAttach = new JLabel();
	TxText txHost = new TxText(true,100);
	TxText txFrom = new TxText(true,100);
	JLabel jLabel3 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JButton bSaveConfig = new JButtonNF();

	public Mailer()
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
		this.setTitle(L.t("Correo electr\u00F3nico"));
		this.getContentPane().setLayout(new GridBagLayout());
		bOk.setText(L.t("Enviar"));
		bOk.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				bOk_actionPerformed(e);
			}
		});
		bCancel.setText(L.t("Cancelar"));
		bCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				bCancel_actionPerformed(e);
			}
		});
		jLabel2.setText(" ");
		jLabel3.setText(L.t("Asunto"));
		jLabel6.setText(L.t("Texto"));
		jLabel4.setText(" ");
		jLabel1.setText(L.t("Enviar a:"));
		jLabel5.setText(L.t("Servidor"));
		jLabel7.setText(L.t("Remitente"));
		txBody.setBorder(BorderFactory.createEtchedBorder());
		jLabel8.setText(L.t("Adjunto"));
		lbAttach.setText("<>");
		bSaveConfig.setFont(new Font("Dialog", 0, 12));
		bSaveConfig.setText(L.t("Guardar configuraci\u00F3n"));
		bSaveConfig.addActionListener(new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				bSaveConfig_actionPerformed(e);
			}
		});
		this.getContentPane().add(jLabel3, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(jPanel1, new GridBagConstraints(0, 7, 5, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
		jPanel1.add(bOk, null);
		jPanel1.add(bCancel, null);
		this.getContentPane().add(jLabel6, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(jLabel2, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		this.getContentPane().add(jLabel4, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(jLabel1, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(txTo, new GridBagConstraints(2, 1, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		this.getContentPane().add(txSubject, new GridBagConstraints(2, 2, 4, 1, 0.5, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
		this.getContentPane().add(txBody, new GridBagConstraints(2, 3, 4, 1, 0.1, 0.1
				, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 10), 0, 0));
		this.getContentPane().add(jLabel5, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(txHost, new GridBagConstraints(2, 5, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		this.getContentPane().add(jLabel7, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(jLabel8, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.getContentPane().add(txFrom, new GridBagConstraints(2, 6, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		this.getContentPane().add(lbAttach, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		this.getContentPane().add(bSaveConfig, new GridBagConstraints(3, 5, 1, 2, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
		setSize(600,500);
		zenter();
		// Modal, so show() in sendMail blocks until Send succeeds or Cancel hides the dialog.
		this.setModal(true);
		// Host and sender are preloaded from saved settings; sendMail reads the sender again.
		txHost.set(Props.get("mailHost"));
		txFrom.set(Props.get("mailAddr"));
		getRootPane().setDefaultButton(bOk);
	}

	public boolean sendMail(String to,String subj,String body,
		String attachFile,String saveAs,String attach2,String attach2SaveAs)
	{
		this.attach2 = attach2;
		// Without a save-as name the attachment is named after its path. Example: attach2
		// "doc.pdf" with attach2SaveAs "" is sent as "doc.pdf".
		if (attach2SaveAs!=null && attach2SaveAs.length()>0) this.attach2SaveAs = attach2SaveAs;
		else this.attach2SaveAs = attach2;
		
		// The sender saved with the configuration (or in Parámetros); without one, the company's.
		String eml = Props.get("mailAddr");
		// If neither source has an address, a translated prompt text fills the sender field. The
		// chosen value is put into Props under mailAddr, so later calls skip this fallback.
		if (eml==null || eml.length()==0)
		{
			eml = Omision.getDefaultInstance().email;
			if (eml==null || eml.length()==0)
				eml = L.t("direcci\u00F3n de correo, p.ej.: yo@midominio.com>");
			Props.set("mailAddr",eml);
		}
		// Overwrites any sender typed in an earlier showing, so each call starts from the saved
		// value.
		txFrom.set(eml);
		
		sentOk = false;
		if (saveAs!=null && saveAs.length()>0) attachSaveAs = saveAs;
		else attachSaveAs = attachFile;
		txTo.set(to);
		txSubject.set(subj);
		txBody.setText(body);
		lbAttach.setText(attachFile);
		this.show();
		// Reached only after the dialog is hidden: true after a successful send, false after
		// Cancel or a failed send.
		return sentOk;
	}

	void bOk_actionPerformed(ActionEvent e)
	{
		try
		{
			Properties props = System.getProperties();
			// System.getProperties returns the JVM's live property set, so the host written here
			// stays set for the rest of the process.
			props.put("mail.smtp.host", txHost.get());
			Session session = Session.getDefaultInstance(props, null);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(txFrom.get()));
			message.addRecipient(Message.RecipientType.TO,new InternetAddress(txTo.get()));
			message.setSubject(txSubject.get());

			// The first part is the plain body text; attachments follow in order.
			BodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setText(txBody.getText());
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);

			messageBodyPart = new MimeBodyPart();
			// The file path comes from the label text, and the part is named attachSaveAs rather
			// than the path.
			DataSource source = new FileDataSource(lbAttach.getText());
			messageBodyPart.setDataHandler(new DataHandler(source));
			messageBodyPart.setFileName(attachSaveAs);
			multipart.addBodyPart(messageBodyPart);
			
			// The second attachment is added only when a path was given.
			if (attach2!=null && attach2.length()>0)
			{
				messageBodyPart = new MimeBodyPart();
				source = new FileDataSource(attach2);
				messageBodyPart.setDataHandler(new DataHandler(source));
				messageBodyPart.setFileName(attach2SaveAs);
				multipart.addBodyPart(messageBodyPart);			
			}
			
			message.setContent(multipart);
			
			Transport.send(message);
		}
		catch (Exception ex)
		{
			// On failure the error is shown and the method returns before sentOk and hide, leaving
			// the dialog open with the typed values.
			Alert.error(ex.getMessage(),L.t("Error en el env\u00EDo"));
			ex.printStackTrace();
			return;
		}
		sentOk = true;
		// Hiding releases the modal show() in sendMail, which then returns true.
		hide();
	}

	void bCancel_actionPerformed(ActionEvent e)
	{
		// sentOk stays false, so sendMail returns false.
		hide();
	}

	void bSaveConfig_actionPerformed(ActionEvent e)
	{
		// Writes the host and sender now shown into Props and persists them, so the next Mailer
		// starts with them.
		Props.set("mailHost",txHost.get());
		Props.set("mailAddr",txFrom.get());
		Props.store();
	}

	/**
	 * Button that reports itself as not focus-traversable, so keyboard focus skips it.
	 */
	class JButtonNF extends JButton
	{
		public boolean isFocusTraversable()
		{
			return false;
		}
	}
}
