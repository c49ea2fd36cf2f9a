package mauto.form;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class PanelChart extends BasicForm
{
int numImg=0;
String ruta="temp/chart0.jpg";

/**
 * A void method, not a constructor, so it never runs on creation. numImg starts at 0 from its
 * initializer anyway.
 */
public void PanelChart()
{
    numImg=0;
}

/**
 * Each call writes the next file and deletes the previous one. The first call writes
 * temp/chart1.jpg and deletes chart0.jpg. The path is returned even when chart is null or saving
 * failed.
 */
public String PanelChartIni(JFreeChart chart)				//Saves the chart as a JPEG image and returns its path
{
	numImg=numImg+1;
	ruta="temp/chart"+numImg+".jpg";
	PanelFinal("temp/chart"+(numImg-1)+".jpg"); 		//Si hay un gráfico anterior lo borramos
	try
	{
		File f = new File(ruta);
		if (f.exists())
		{
			f.delete();
		}
		if (chart!=null) ChartUtilities.saveChartAsJPEG(f, chart, 350, 170);
   	} catch (IOException e) {e.printStackTrace();}
   	return ruta;
}

public void PanelFinal(String ruta)
{
	File f = new File(ruta);
	if (f.exists())
	{
		f.delete();
	}
}
}
