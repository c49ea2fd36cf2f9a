package mauto.ui;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * una barrita que va informando de los procesos que se lanzan en carga inicial
 */
public class ProgressBar extends JFrame {
	public static final int ONE_SECOND = 1000;
	private JProgressBar progressBar;
	private Timer timer;
	private JTextArea taskOutput;
	private JLabel label;
	private String newline = System.getProperty("line.separator");

	/**
	 * @param lab
	 *            etiqueta de la tarea
	 */
	public void setLab(String lab) {
		// The task name is shown after the fixed prefix "Proceso ".
		label.setText("Proceso " + lab);
	}

	/***
	 * @param posicion
	 *            posicion a que situar la barra
	 * @param texto
	 *            texto a situar en el area de salida
	 */
	public void acumulaBar(int posicion, String texto) {
		{
			// posicion is on the 0..size scale given in the constructor, not a percentage.
			progressBar.setValue(posicion);
			progressBar.setVisible(true);
			progressBar.repaint();
			taskOutput.append(texto + "\n");
			// cuando se añade texto me aseguro de que siempre lo ve
			taskOutput.setCaretPosition(taskOutput.getDocument().getLength());
		}
	}

	/**
	 * constructor de la clase
	 */

	public ProgressBar(int size) {
		super("Progreso de la Carga Inicial");
		label = new JLabel("Porcentaje del proceso: ");
		// The bar's maximum is the number of steps passed in by the caller.
		progressBar = new JProgressBar(0, size);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		// The text area has 5 rows and 40 columns, wrapped in a scroll pane in the centre.
		taskOutput = new JTextArea(5, 40);
		taskOutput.setMargin(new Insets(5, 5, 5, 5));
		taskOutput.setEditable(false);

		JPanel panel = new JPanel();
		panel.add(label);
		panel.add(progressBar);
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(panel, BorderLayout.NORTH);
		contentPane.add(new JScrollPane(taskOutput), BorderLayout.CENTER);
		contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		setContentPane(contentPane);
	}

}
