/*
 * Base tool bar button with a fixed 60x70 size and white bold text under an icon loaded from the
 * application root. A click listener calls kommand, which subclasses override to act on the
 * command string stored in aktion.
 */
package mauto.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

class KustomButton extends JButton
{

	/**
	 * Command string from the bar file; its meaning depends on the subclass.
	 */
	protected String aktion;

	public KustomButton()
	{
		init("", "", "", "");
	}

	public KustomButton( String img, String txt, String akt, String tip )
	{
		init(img, txt, akt, tip);
	}

	public void init( String img, String txt, String akt, String tip )
	{
		this.setFont(new Font("Dialog", 1, 10));
		this.setForeground(Color.white);
		this.setBorder(null);
		this.setOpaque(false);
		this.setPreferredSize(new Dimension(60, 70));
		this.setBorderPainted(false);
		this.setFocusPainted(false);
		this.setMargin(new Insets(0, 5, 0, 5));
		this.setVerticalTextPosition(AbstractButton.BOTTOM);
		this.setHorizontalTextPosition(AbstractButton.CENTER);
		// Replaces the null border set above, so the button ends with an etched border.
		this.setBorder(BorderFactory.createEtchedBorder());

		this.setText(txt);
		aktion = akt;
		this.setToolTipText(tip);
		try
		{
			// Any failure forming the URLs is ignored, leaving the button without icons; the main
			// icon is set even if its image fails to load.
			this.setIcon(new ImageIcon(new URL("file:///" + App.getRootPath() + img)));
			// the rollover icon is the same file name prefixed with "x"
			ImageIcon rollOver = new ImageIcon(new URL("file:///" + App.getRootPath() + "x" + img));
			if (rollOver.getImageLoadStatus() != MediaTracker.ERRORED) this.setRolloverIcon(rollOver);
		}
		catch (Exception ex)
		{
			;
		}

		this.addActionListener(new ActionListener()
		{

			public void actionPerformed( ActionEvent e )
			{
				kommand(e);
			}
		});
	}

	void kommand( ActionEvent e )
	{
		System.out.println("KustomButton no sabe como tratar :" + aktion);
	}

}
