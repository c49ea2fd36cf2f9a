/*
 * Shows modal option-pane dialogs over App.frame. The one-argument forms add a title translated
 * through L.t and delegate to the two-argument forms.
 */
package mauto.ui;

import javax.swing.JOptionPane;

import mauto.lang.L;

/**
 * The program's messages: errors, notices and Ok/Cancel questions.
 */
public class Alert {

    public static void error(String msg) {
        error(msg, L.t("Error"));
    }

    public static void error(String msg, String title) {
        JOptionPane.showMessageDialog(App.frame, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void info(String msg, String title) {
        JOptionPane.showMessageDialog(App.frame, msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean konfirma(String msg) {
        return konfirma(msg, L.t("Confirmar"));
    }

    /**
     * True when the user answers Ok.
     */
    public static boolean konfirma(String msg, String title) {
        // Closing the dialog without choosing returns CLOSED_OPTION, so it counts as Cancel and
        // gives false.
        return JOptionPane.showConfirmDialog(App.frame, msg, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
    }
}
