package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OpeImportacao extends TceJPanel {
    public static OpeImportacao opeImportacao;
    public JFrame getJFrame() { return getJFramePai(); }
    public OpeImportacao(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
    }
}
