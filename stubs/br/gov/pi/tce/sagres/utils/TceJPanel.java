/*
 * Stand-in for the class of the same name in the library br.gov.pi.tce.sagres.utils, which no
 * registry serves: the base of the program's screens, holding the competência and the window
 * that shows the screen.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TceJPanel extends JPanel {

    private final short mes;
    private final short ano;
    private JFrame jFramePai;
    private JDialog jDialogPai;

    public TceJPanel(short mes, short ano) {
        this.mes = mes;
        this.ano = ano;
    }

    /** Month of the competência the screen works on. */
    public short getMes() {
        return mes;
    }

    /** Year of the competência the screen works on. */
    public short getAno() {
        return ano;
    }

    public void setJFramePai(JFrame jFramePai) {
        this.jFramePai = jFramePai;
    }

    public JFrame getJFramePai() {
        return jFramePai;
    }

    public void setjDialogPai(JDialog jDialogPai) {
        this.jDialogPai = jDialogPai;
    }

    private Window getJanelaPai() {
        return jFramePai != null ? jFramePai : jDialogPai;
    }

    /** The title-bar close goes through the same check as the screen's Fechar button. */
    public void addListenerWindowClosing() {
        getJanelaPai().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (cancelarOperacao()) {
                    dispose();
                }
            }
        });
    }

    /** The check before closing; a screen with nothing to refuse lets it close. */
    public boolean cancelarOperacao() {
        return true;
    }

    /** Closes the window that shows the screen. */
    public void dispose() {
        getJanelaPai().dispose();
    }
}
