/*
 * Button that runs its command string as an operating system process; launch failures are silently
 * ignored.
 */
package mauto.ui;

import java.awt.event.ActionEvent;

class KustomButtonSystem extends KustomButton
{

	public KustomButtonSystem( String img, String txt, String akt, String tip )
	{
		super(img, txt, akt, tip);
	}

	void kommand( ActionEvent e )
	{
		try
		{
			Runtime.getRuntime().exec(aktion);
		}
		catch (Exception ex)
		{
			;
		}
	}

}
