/*
 * Wraps the given JFreeChart in a ChartPanel above a close button. The constructor shows the
 * window itself, without modality, so the caller goes on running. Closing the window disposes it.
 */
package mauto.form;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import mauto.lang.L;
import mauto.ui.BasicDialog;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Ventana que muestra un gráfico (el de la estadística, cuando se pide por pantalla). No es
 * modal: el listado sigue mientras se ve el gráfico.
 */
public class FormChart extends BasicDialog {

    JPanel jPanel1 = new JPanel();
    JButton bCancel = new JButton();
    ChartPanel chartPanel;

    public FormChart(String titulo, JFreeChart chart) {
        try {
            // The panel must exist before jbInit, which sizes it and adds it.
            chartPanel = new ChartPanel(chart);
            jbInit(titulo);
            // Non-modal before setVisible, so the constructor returns as soon as the window
            // appears.
            setModal(false);
            zenter();
            setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit(String titulo) throws Exception {
        this.setTitle(titulo);
        this.getContentPane().setLayout(new GridBagLayout());
        bCancel.setText(L.t("Cerrar"));
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bCancel_actionPerformed(e);
            }
        });
        // A 700 by 350 chart inside a 740 by 440 window leaves room for the insets and the button
        // row.
        chartPanel.setPreferredSize(new Dimension(700, 350));
        this.getContentPane().add(chartPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.getContentPane().add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(bCancel, null);
        this.setSize(new Dimension(740, 440));
    }

    void bCancel_actionPerformed(ActionEvent e) {
        // Disposes rather than hides, because each chart gets a new FormChart.
        dispose();
    }
}
