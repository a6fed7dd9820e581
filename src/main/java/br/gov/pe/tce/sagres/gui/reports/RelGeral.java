/*
 * Builds a small panel that generates a report for a chosen reference month and year. The checked
 * values go into a per-run copy of the caller's parameter map, together with the unit description
 * and a SQL text under CONSULTA. An ExibeRelThread is then set up with the report path and the
 * unit database connection, and started. The SQL is the one given by the caller; when none was
 * given, it is one of two ConsultaRelatorio queries chosen by the report file name. A static field
 * holds the open panel until its frame closes.
 */
package br.gov.pe.tce.sagres.gui.reports;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.sql.ConsultaRelatorio;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Painel dos relatórios da competência: mês e ano, Gerar e Fechar. O relatório roda com a SQL de
 * ConsultaRelatorio (ou a consulta recebida) como parâmetro CONSULTA.
 */
public class RelGeral extends TceJPanel {
    /** O painel aberto; null depois que a sua janela fecha. */
    public static RelGeral relGeral;
    /**
     * Report file name under reports/; the name "relResumoRemessa" also selects the receipts
     * summary SQL when no query was given.
     */
    private String nomeArquivoJasper;
    private String nomeRelatorio;
    /**
     * The caller's base parameters, which are never changed here because each run fills a copy.
     */
    private Map parametros;
    /**
     * Report SQL from the caller; null or empty means the SQL is built from the month and year on
     * each run.
     */
    private String query;
    private JButton jBtFechar;
    private JButton jBtGerar;
    private JLabel jLAno;
    private JLabel jLMes;
    private JTextField jTFAno;
    private JTextField jTFMes;

    public RelGeral(JFrame frame, String nomeArquivoJasper, String nomeRelatorio) {
        // Passes an empty parameter map and an empty query, so every run of this panel uses a
        // ConsultaRelatorio query.
        this(frame, nomeArquivoJasper, new HashMap(), "", "", "", nomeRelatorio);
    }

    public RelGeral(JFrame frame, String nomeArquivoJasper, Map parametros, String query, String atributoAno,
            String atributoMes, String nomeRelatorio) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        this.nomeArquivoJasper = nomeArquivoJasper;
        this.nomeRelatorio = nomeRelatorio;
        this.parametros = parametros;
        this.query = query;
        initComponents();
        jTFMes.setText(String.valueOf(getMes()));
        jTFAno.setText(String.valueOf(getAno()));
        // Each new panel replaces the previous one in the static field; the frame listener below
        // clears it again.
        relGeral = this;
        super.setJFramePai(frame);
        // Fechada a janela (por Fechar ou pela barra de título), o menu abre um painel novo.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                relGeral = null;
            }
        });
        addListenerWindowClosing();
    }

    private void initComponents() {
        jLMes = new JLabel("Mês:");
        jTFMes = new JTextField(3);
        jLAno = new JLabel("Ano:");
        jTFAno = new JTextField(5);
        jBtGerar = new JButton("Gerar", new ImageIcon(getClass().getResource("/img/imprimir.png")));
        jBtFechar = new JButton("Fechar", new ImageIcon(getClass().getResource("/img/sair.png")));

        jBtGerar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtGerarActionPerformed(evt);
            }
        });
        jBtFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        // All components sit on one row. The gap before the buttons is at least 30 and takes all
        // extra width, which pushes Gerar and Fechar to the right edge.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addComponent(jLMes)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLAno)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, Short.MAX_VALUE)
                .addComponent(jBtGerar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBtFechar));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLMes)
                .addComponent(jTFMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLAno)
                .addComponent(jTFAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBtGerar)
                .addComponent(jBtFechar));
    }

    private void jBtGerarActionPerformed(ActionEvent evt) {
        int mes, ano;
        try {
            // Unparsable month text becomes 0, so the range check warns about it too. Leading
            // zeros are lost, so " 03 " becomes 3 and reaches the queries as "3".
            mes = Integer.parseInt(jTFMes.getText().trim());
        } catch (NumberFormatException e) {
            mes = 0;
        }
        if (mes < 1 || mes > 12) {
            JOptionPane.showMessageDialog(this, "Informe um mês entre 1 e 12.", "Atenção...", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            ano = Integer.parseInt(jTFAno.getText().trim());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Informe o ano com números.", "Atenção...", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String consulta = query;
        // The built-in SQL is used only when the query is missing or empty. relResumoRemessa gets
        // the receipts summary, and every other file name gets the payroll query, both for the
        // typed month and year.
        if (consulta == null || consulta.isEmpty()) {
            consulta = nomeArquivoJasper.equals("relResumoRemessa")
                    ? ConsultaRelatorio.getResumoReceita("" + mes, "" + ano)
                    : ConsultaRelatorio.getFolhaPagamento("" + mes, "" + ano);
        }
        // Uma cópia por relatório: o preenchimento acrescenta valores ao mapa que recebe.
        Map p = new HashMap(parametros);
        // Keys put here override any key of the same name in the caller's map, and month and year
        // go in as Integer values.
        p.put("MES_REFERENCIA", mes);
        p.put("ANO_REFERENCIA", ano);
        p.put("UGESTORA", Principal.unidadeGestora.getDescricao());
        p.put("CONSULTA", consulta);
        ExibeRelThread exibeRel = new ExibeRelThread(nomeRelatorio);
        // The connection URL and driver come from Principal constants, while the user and password
        // come from Login.configDB.
        exibeRel.exibeRelatorioTabelas("reports/" + nomeArquivoJasper, p, Principal.URL_BANCO_UG,
                Principal.DRIVER_BANCO, Login.configDB.getUsuario(), Login.configDB.getSenha());
        exibeRel.start();
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }

    /**
     * Returns the parent frame stored through setJFramePai in the constructor.
     */
    public JFrame getJFrame() {
        return getJFramePai();
    }
}
