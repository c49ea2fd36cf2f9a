/*
 * Builds a floating tool bar dialog from a .bar properties file under the application root, and
 * writes its position and visibility back to that file. load fills props, then sets the title,
 * location, buttons and visibility from it. save updates location and visibility in the same props
 * and rewrites the file, so button entries loaded earlier are kept. Calling save before load
 * writes only those three keys.
 */
package mauto.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import mauto.lang.L;

public class KustomBar extends JDialog
{

	FlowLayout flowLayout1 = new FlowLayout();
	Properties props = new Properties();
	/**
	 * When true, internal buttons hide the bar after running their command; see
	 * KustomButtonInternal.
	 */
	boolean autoCierre = false;

	public KustomBar()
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

	public KustomBar( boolean cerrar )
	{
		try
		{
			autoCierre = cerrar;
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void add( KustomButton aButton )
	{
		this.getContentPane().add(aButton, null);
	}

	public void load( String fileName )
	{
		try
		{
			// A missing or unreadable file is only printed, and the bar is then built from an
			// empty props with no buttons.
			InputStream in = new FileInputStream(App.getRootPath() + fileName + ".bar");
			props.load(in);
			in.close();
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}

		this.setTitle(L.t(props.getProperty("title")));

		try
		{
			// A missing or non-numeric left or top leaves the default location.
			this.setLocation(Integer.parseInt(props.getProperty("left")), Integer.parseInt(props.getProperty("top")));
		}
		catch (Exception ex1)
		{
			;
		}

		// buttons are stored as "type;action;icon;text;tooltip" under keys 1, 2, 3...
		for( int i = 1; i < 999; i++ )
		{
			String val = props.getProperty(Integer.toString(i));
			if (val == null) break;
			// StringTokenizer treats consecutive semicolons as one separator, so an empty field
			// shifts the later ones left; missing trailing fields stay empty strings.
			StringTokenizer st = new StringTokenizer(val, ";");
			KustomButton b;
			String typ = new String(), fun = new String(), iko = new String(), txt = new String(), tip = new String();
			if (st.hasMoreTokens())
				typ = st.nextToken();
			if (st.hasMoreTokens())
				fun = st.nextToken();
			if (st.hasMoreTokens())
				iko = st.nextToken();
			if (st.hasMoreTokens())
				txt = L.t(st.nextToken());
			if (st.hasMoreTokens())
				tip = L.t(st.nextToken());

			if (typ.equalsIgnoreCase("I"))
				b = new KustomButtonInternal(this, iko, txt, fun, tip);
			else if (typ.equalsIgnoreCase("U"))
				b = new KustomButtonURL(iko, txt, fun, tip);
			else if (typ.equalsIgnoreCase("S"))
				b = new KustomButtonSystem(iko, txt, fun, tip);
			else
				b = new KustomButton(iko, txt, fun, tip);
			if (b != null) this.add(b);
		}
		pack();

		try
		{
			// A missing visible key gives new Boolean(null), which is false, so the bar stays
			// hidden.
			this.setVisible(new Boolean(props.getProperty("visible")).booleanValue());
		}
		catch (Exception ex)
		{
			;
		}
	}

	public void save( String fileName )
	{
		try
		{
			Point loc = this.getLocation();
			props.setProperty("left", Integer.toString(loc.x));
			props.setProperty("top", Integer.toString(loc.y));
		}
		catch (Exception e)
		{
			;
		}

		pack();
		try
		{
			props.setProperty("visible", new Boolean(this.isVisible()).toString());
		}
		catch (Exception e)
		{
			;
		}
		try
		{
			OutputStream out = new FileOutputStream(App.getRootPath() + fileName + ".bar");
			props.store(out, "");
			out.close();
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}

	public static void main( String[] args )
	{
		KustomBar kustomBar = new KustomBar();
		kustomBar.load("uno");
		kustomBar.setVisible(true);
	}

	private void jbInit() throws Exception
	{

        Frame f = JOptionPane.getFrameForComponent(this);
        f.setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("mAuto16.gif")));
        
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.setFont(new Font("Dialog", 0, 10));
		this.getContentPane().setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);
		this.getContentPane().setBackground(new Color(0, 74, 0));
	}

}
