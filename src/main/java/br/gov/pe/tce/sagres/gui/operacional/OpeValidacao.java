/*
 * Swing panel that checks the managing unit's data before export, lists each inconsistency found,
 * shows how many there are, and can print them as a report. Each instance owns an entity manager
 * whose transaction is begun in the constructor, rolled back at the start of every validation run,
 * and rolled back again when the parent window closes. The Validar button starts a SwingWorker
 * that runs the validator off the event thread and then refills the shared message list on the
 * event thread. The panel listens to the worker's property changes to drive the progress bar text.
 * The print button turns the last run's messages into report rows.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.exportacao.Validador;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.RelatorioExportacao;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.TceJPanel;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Painel de validacao das informacoes antes da exportacao.
 */
public class OpeValidacao extends TceJPanel implements PropertyChangeListener {
    /** Variavel log responsavel por tratar mensagens de erro. */
    private Logger log = Logger.getLogger(OpeValidacao.class);
    /** Objeto utilizado para o envio de e-mails ao suporte. */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora
	    .getDescricao());
    /** Entity Manager. */
    private EntityManager entityManager;
    /** Objeto utilizado para a captura da instancia na classe. */
    public static OpeValidacao opeValidacao = null;
    /** Objeto que representa a lista de criticas. */
    List<String> listaCriticas = new ArrayList<String>();
    /** Task de Validacao dos dados. */
    private TarefaValidar tarefaValidar;
    /** Botao Validar. */
    private JButton jBTValidar;
    /** Botao Fechar. */
    private JButton jBtFechar;
    /** Botao Imprimir. */
    private JButton jBtImprimir;
    /** Label Quantidade de Inconsistencias. */
    private JLabel jLInconsistencias;
    /** Lista com o Historico. */
    private JList jLTHistorico;
    /** Painel do Historico. */
    private JPanel jPNHistorico;
    /** Barra de Progressao da validacao. */
    private JProgressBar jProgressBar1;
    /** Scroll da Lista. */
    private JScrollPane jScrollPane1;
    /** Guia Principal. */
    private JTabbedPane jTabbedPane1;

    /**
     * Builds the panel for a frame parent; the transaction must be open before the first
     * validation run, because that run starts by rolling it back, which needs an active
     * transaction.
     */
    public OpeValidacao(JFrame jFramePai) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());

        entityManager = Principal.entityManagerFactory.createEntityManager();

        initComponents();

        if (!Beans.isDesignTime()) {
            // Outside design time only, so the GUI builder can create the panel without touching
            // the database.
            getEntityManager().getTransaction().begin();
        }

        // Publishes this instance in the static field; jBtFecharActionPerformed sets it back to
        // null when the panel is closed.
        opeValidacao = this;
        super.setJFramePai(jFramePai);

        // adicionando listener ao finalizar a janela pai..
        jFramePai.addWindowListener(new WindowAdapter() {
            // Rolls back the transaction begun in the constructor and closes the entity manager
            // when the parent window closes. Both exceptions are ignored so that closing still
            // works when the transaction is no longer active.
            @Override
            public void windowClosed(WindowEvent evt) {
                try {
                    getEntityManager().getTransaction().rollback();
                } catch (RollbackException r) {
                } catch (Exception e) {
                }
                // The panel is not used again once its window has closed.
                getEntityManager().close();
            }
        });

        controlaSelecaoMasterTable();
        addListenerWindowClosing();

    }

    /**
     * Same setup as the frame constructor, but the parent is a dialog and the close listener is
     * attached to that dialog.
     */
    public OpeValidacao(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());

        entityManager = Principal.entityManagerFactory.createEntityManager();

        initComponents();

        // Caso nao seja Design Time, inicia a transacao
        if (!Beans.isDesignTime()) {
            getEntityManager().getTransaction().begin();
        }

        opeValidacao = this;
        super.setjDialogPai(dialog);

        // adicionando listener ao finalizar a janela pai..
        dialog.addWindowListener(new WindowAdapter() {
            // This class never commits, so on close any changes left by validation runs are
            // discarded; the entity manager is closed even when the rollback fails.
            @Override
            public void windowClosed(WindowEvent evt) {
                try {
                    getEntityManager().getTransaction().rollback();
                } catch (RollbackException r) {
                } catch (Exception e) {
                }
                // The panel is not used again once its window has closed.
                getEntityManager().close();
            }
        });

        controlaSelecaoMasterTable();
        addListenerWindowClosing();

    }

    /**
     * Creates the buttons, list, label and progress bar, wires all three buttons to one shared
     * FormListener, and lays them out with GroupLayout.
     */
    private void initComponents() {

        jBtImprimir = new JButton();
        jBtFechar = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPNHistorico = new JPanel();
        jScrollPane1 = new JScrollPane();
        jLTHistorico = new JList<Object>();
        jBTValidar = new JButton();
        jLInconsistencias = new JLabel();
        jProgressBar1 = new JProgressBar();

        FormListener formListener = new FormListener();

        // Icons are loaded from the classpath under /img; each image must be present there for the
        // panel to be built.
        jBtImprimir.setIcon(new ImageIcon(getClass().getResource(
                "/img/imprimir.png")));
        jBtImprimir.setMnemonic(KeyEvent.VK_F12);
        jBtImprimir.setText("Imprimir");
        jBtImprimir.addActionListener(formListener);

        jBtFechar.setIcon(new ImageIcon(getClass().getResource(
                "/img/sair.png")));
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        // The underlined F4 in the label matches the mnemonic set on the line above.
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jScrollPane1.setViewportView(jLTHistorico);

        GroupLayout jPNHistoricoLayout = new GroupLayout(jPNHistorico);
        jPNHistorico.setLayout(jPNHistoricoLayout);
        jPNHistoricoLayout.setHorizontalGroup(jPNHistoricoLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        jPNHistoricoLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        717, Short.MAX_VALUE)
                                .addContainerGap()));
        // The list has a fixed preferred height of 291, while its width can stretch up to
        // Short.MAX_VALUE, so resizing the panel widens the history but does not make it taller.
        jPNHistoricoLayout.setVerticalGroup(jPNHistoricoLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        jPNHistoricoLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1,
                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                        291,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(14, Short.MAX_VALUE)));

        jTabbedPane1.addTab("Validação", new ImageIcon(getClass().getResource(
                "/img/lancamentos.png")),
                jPNHistorico); // NOI18N

        jBTValidar.setIcon(new ImageIcon(getClass().getResource(
                "/img/graficos.png")));
        jBTValidar.setText("Validar");
        jBTValidar.addActionListener(formListener);

        // Initial text before any run; doInBackground replaces it with the count of messages
        // found.
        jLInconsistencias.setText("Total de Inconsistências:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(
                                                GroupLayout.Alignment.LEADING)
                                                .addComponent(
                                                        jTabbedPane1,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        742, Short.MAX_VALUE)
                                                .addGroup(
                                                        layout.createSequentialGroup()
                                                                .addComponent(
                                                                        jLInconsistencias)
                                                                .addPreferredGap(
                                                                        LayoutStyle.ComponentPlacement.RELATED,
                                                                        310,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(
                                                                        jBTValidar)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        jBtImprimir)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        jBtFechar,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE))
                                                .addComponent(
                                                        jProgressBar1,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        742, Short.MAX_VALUE))
                                .addContainerGap()));
        // The tab (352) and the progress bar (21) have fixed heights; only the gap above the
        // button row grows when the panel is taller.
        layout.setVerticalGroup(layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE,
                                352, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jProgressBar1,
                                GroupLayout.PREFERRED_SIZE, 21,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                                20, Short.MAX_VALUE)
                        .addGroup(
                                layout.createParallelGroup(
                                        GroupLayout.Alignment.BASELINE)
                                        .addComponent(jBtFechar,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jBtImprimir).
                                        addComponent(jBTValidar)
                                        .addComponent(jLInconsistencias))
                        .addContainerGap()));
    }

    /**
     * One instance serves all three buttons and dispatches by comparing the event source with each
     * button reference.
     */
    private class FormListener implements ActionListener {
        FormListener() {
        }

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtImprimir) {
                OpeValidacao.this.jBtImprimirActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                OpeValidacao.this.jBtFecharActionPerformed(evt);
            } else if (evt.getSource() == jBTValidar) {
                OpeValidacao.this.jBTValidarActionPerformed(evt);
            }
        }
    }

    /**
     * Método que é chamado quando o botão 'Fechar' é acionado. O método
     * "cancelarOperacao" retorna um boolean que pode ser utilizado para realizar
     * uma verificação antes.
     *
     * @param evt
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        // Closes only when the superclass's cancelarOperacao returns true; otherwise the panel and
        // its static reference stay as they are.
        if (super.cancelarOperacao()) {
            opeValidacao = null;
            super.dispose();
        }
    }

    /**
     * Método para validação dos dados a serem exportados.
     *
     * @param evt
     */
    private void jBTValidarActionPerformed(ActionEvent evt) {
        // Executa a tarefa de validação.
        // Each click builds a new worker, because a SwingWorker can run only once; the flag always
        // starts as false here.
        tarefaValidar = new TarefaValidar(jProgressBar1, false);
        // The panel receives the worker's state and progress events, which propertyChange turns
        // into progress bar text.
        tarefaValidar.addPropertyChangeListener(this);
        // The runs share the entity manager and the list, so the button waits for done().
        jBTValidar.setEnabled(false);
        // doInBackground runs on a worker thread; done runs on the event thread afterwards,
        // whether the run succeeded or failed.
        tarefaValidar.execute();
    }

    private void jBtImprimirActionPerformed(ActionEvent evt) {
        // Before any run, or after a run with no messages, there is nothing to print and the
        // button does nothing.
        if (listaCriticas == null || listaCriticas.size() == 0)
            return;
        try {

            // Each message becomes one RelatorioExportacao row, in the same order as the list on
            // screen.
            Collection<RelatorioExportacao> relatorioExportacao = new ArrayList<RelatorioExportacao>();
            for (String s : listaCriticas) {
                relatorioExportacao.add(new RelatorioExportacao(s));
            }
            ColecaoDataSource colecaoDataSource = new ColecaoDataSource(
                    relatorioExportacao);
            Map<Object, Object> parametros = new HashMap<Object, Object>();
            parametros.put("UGESTORA", Principal.unidadeGestora.getDescricao());
            // The Number values are joined by string concatenation without padding, so month 3
            // gives a value that starts with "3/" and is followed by the year.
            parametros.put("COMPETENCIA", Principal.unidadeGestora
                    .getMesReferencia()
                    + "/" + Principal.unidadeGestora.getAnoReferencia());
            ExibeRelThread exibeRel = new ExibeRelThread("relProcessamentoExp");
            // The report is configured before the thread is started.
            exibeRel.exibeRelatorioSemConexao(colecaoDataSource,
                    "reports/relProcessamentoExp", parametros, true);
            exibeRel.start();
        } catch (Exception e) {
            // Any failure while building or showing the report is logged to standard error and
            // shown to the user; the panel stays usable.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Não foi possível gerar o relatório: " + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    // método para configuração da master table
    public void controlaSelecaoMasterTable() {
    }

    private EntityManager getEntityManager() {
        return entityManager;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Stays 0 when no worker has been created yet, which selects the waiting text.
        int progress = 0;

        // Every event first makes the bar indeterminate; it becomes determinate again only when
        // the progress is non-zero.
        jProgressBar1.setIndeterminate(true);
        jProgressBar1.setStringPainted(true);

        if (tarefaValidar != null) {
            progress = tarefaValidar.getProgress();
        }

        // The worker's STARTED state event arrives while progress is still 0, so the waiting text
        // stays up for the whole run; the only other value the worker sets is 100.
        if (progress == 0) {
            jProgressBar1.setString("Aguarde! Validando informações...");
        } else {
            // False means the run found no messages and did not fail; when it is true the text is
            // cleared, and the label and the dialog report the result instead.
            if (!tarefaValidar.verificaErro) {
                jProgressBar1
                        .setString("A base de dados foi validada com sucesso.");
            } else {
                jProgressBar1.setString("");
            }
            jProgressBar1.setIndeterminate(false);
            jProgressBar1.setValue(progress);
        }
    }

    /**
     * Each run gets a new instance; verificaErro is written inside invokeAndWait or in done and
     * read in propertyChange, so all of these run on the event thread.
     */
    class TarefaValidar extends SwingWorker<Void, Void> {
        final JProgressBar jPBWait;
        boolean verificaErro = false;

        public TarefaValidar(JProgressBar jPBWait, boolean verificaErro) {
            this.jPBWait = jPBWait;
            this.verificaErro = verificaErro;
        }

        @Override
        protected Void doInBackground() throws Exception {
            // Progress stays at 0 until the run finishes, so the bar shows no partial percentage.
            setProgress(0);
            // Calculos longos e entrada de banco de dados
            String[] linhaEmBranco = { "" };
            // Shows a single blank entry while the run is in progress, so results from a previous
            // run are not left on screen. Swing components are touched on the event thread only.
            SwingUtilities.invokeLater(() -> jLTHistorico.setListData(linhaEmBranco));

            // Discards whatever the open transaction holds and starts a fresh one, so each run
            // reads the database state without earlier uncommitted changes; if no transaction is
            // active, the exception reaches done and is reported there.
            getEntityManager().getTransaction().rollback();
            getEntityManager().getTransaction().begin();

            Validador validador = new Validador(getEntityManager(),
                    Principal.unidadeGestora);
            // Each returned string becomes one line in the list and one row in the printed report.
            List<String> criticas = validador.validar(jPBWait);
            // The list is shared with the print button, so it is cleared and refilled in place
            // rather than replaced, on the event thread; printing always sees the result of the
            // last finished run. The dialog is answered before the run ends.
            SwingUtilities.invokeAndWait(() -> {
                listaCriticas.clear();
                listaCriticas.addAll(criticas);

                // The JList receives an array copy, so later changes to listaCriticas do not reach
                // the list until setListData is called again.
                jLTHistorico.setListData(listaCriticas.toArray());

                jLInconsistencias.setText("Total de Inconsistências: "
                        + listaCriticas.size());
                // For example, three messages give the label "Total de Inconsistências: 3", the
                // error dialog, and verificaErro true, so the bar later ends at 100 with an empty
                // text.
                if (listaCriticas.size() > 0) {
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Atenção! Foram identificadas inconsistências nas informações prestadas ao Sagres.\nAntes de efetuar a exportação, corrija estas inconsistencias.",
                                    "Inconsistencias...",
                                    JOptionPane.ERROR_MESSAGE);
                    verificaErro = true;
                }
            });

            // Set only after invokeAndWait returns, so the progress event that propertyChange
            // receives already sees verificaErro in its final value.
            setProgress(100);
            return null;
        }

        @Override
        public void done() {
            // get rethrows a failure from doInBackground wrapped in an ExecutionException, which
            // is why the dialog shows the cause rather than the wrapper.
            try {
                get();
            } catch (Exception e) {
                // A run that failed is reported, and the bar leaves the waiting text without
                // claiming success.
                log.error("Erro na validação dos dados.", e);
                // verificaErro is set before the progress change, so the event that moves the bar
                // from 0 to 100 picks the empty text rather than the success message.
                verificaErro = true;
                setProgress(100);
                JOptionPane.showMessageDialog(null, "Não foi possível validar os dados: " + e.getCause(),
                        "Erro...", JOptionPane.ERROR_MESSAGE);
            }
            // Runs after both success and failure, so the button is always enabled again and a
            // beep marks the end of every run.
            jBTValidar.setEnabled(true);
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
