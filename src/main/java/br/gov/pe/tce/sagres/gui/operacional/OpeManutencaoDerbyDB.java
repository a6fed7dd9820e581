package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OpeManutencaoDerbyDB extends TceJPanel {

    public OpeManutencaoDerbyDB(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
    }
}
