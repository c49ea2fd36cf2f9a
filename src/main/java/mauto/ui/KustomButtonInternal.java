/*
 * Button that hands its command to the main frame, then hides its bar if the bar is set to
 * auto-close.
 */
package mauto.ui;

import java.awt.event.ActionEvent;

class KustomButtonInternal extends KustomButton
{

	KustomBar padre;

	public KustomButtonInternal( KustomBar kb, String img, String txt, String akt, String tip )
	{
		super(img, txt, akt, tip);
		padre = kb;
	}

	void kommand( ActionEvent e )
	{
		MainFrame.getInstance().internalKommand(aktion);
		padre.setVisible(!padre.autoCierre);
	}

}
