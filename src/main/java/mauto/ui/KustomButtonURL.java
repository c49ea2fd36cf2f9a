/*
 * Button that passes its command to the Windows rundll32 URL handler, which opens it with the
 * associated program; launch failures are printed.
 */
package mauto.ui;

import java.awt.event.ActionEvent;

class KustomButtonURL extends KustomButton
{

	public KustomButtonURL( String img, String txt, String akt, String tip )
	{
		super(img, txt, akt, tip);
	}

	void kommand( ActionEvent e )
	{
		try
		{
			String cmd = "rundll32 url.dll,FileProtocolHandler " + aktion;
			Runtime.getRuntime().exec(cmd);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
