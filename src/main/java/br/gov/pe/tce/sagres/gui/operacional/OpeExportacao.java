package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OpeExportacao extends TceJPanel {
    public static OpeExportacao opeExportacao;
    public JFrame getJFrame() { return getJFramePai(); }
    public OpeExportacao(JDialog dialog, Principal principal) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
    }
}
