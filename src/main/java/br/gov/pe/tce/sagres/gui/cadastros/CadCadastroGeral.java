package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class CadCadastroGeral extends TceJPanel {

    public CadCadastroGeral(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
    }
}
