package br.gov.pe.tce.sagres.gui.reports;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.util.Map;

import javax.swing.JFrame;

public class RelGeral extends TceJPanel {
    public static RelGeral relGeral;

    public RelGeral(JFrame frame, String nomeArquivoJasper, String nomeRelatorio) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
    }

    public RelGeral(JFrame frame, String nomeArquivoJasper, Map parametros, String query, String atributoAno,
            String atributoMes, String nomeRelatorio) {
        this(frame, nomeArquivoJasper, nomeRelatorio);
    }

    public JFrame getJFrame() {
        return getJFramePai();
    }
}
