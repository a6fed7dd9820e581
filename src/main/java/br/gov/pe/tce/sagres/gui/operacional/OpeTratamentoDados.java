/*
 * Lets the user move the current management unit to another reference month and year. The fields
 * start with the competence held by the base panel. On Alterar, the month and year are parsed and
 * checked, and the unit row is updated in its own transaction. Only after that are the shared
 * Principal.unidadeGestora object and the competence field of the main window changed. A
 * validation failure shows a warning and changes nothing.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Tratamento de dados: passa a unidade gestora para outra competência.
 */
public class OpeTratamentoDados extends TceJPanel {
    /**
     * Created in the constructor and kept for the panel's lifetime; each Alterar runs one
     * transaction on it.
     */
    private EntityManager entityManager;
    /**
     * The main window, whose competence text field is refreshed after a change.
     */
    private Principal principal;
    private JButton jBtAlterar;
    private JButton jBtFechar;
    private JLabel jLMes;
    private JLabel jLAno;
    private JTextField jTFMes;
    private JTextField jTFAno;

    public OpeTratamentoDados(JDialog dialog, Principal principal) {
        // Principal.unidadeGestora must be loaded before the panel is built, because its current
        // month and year seed the base panel and then the two fields.
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());

        entityManager = Principal.entityManagerFactory.createEntityManager();
        this.principal = principal;

        initComponents();
        jTFMes.setText(String.valueOf(getMes()));
        jTFAno.setText(String.valueOf(getAno()));

        super.setjDialogPai(dialog);
        addListenerWindowClosing();
    }

    private void initComponents() {

        jLMes = new JLabel();
        jTFMes = new JTextField();
        jLAno = new JLabel();
        jTFAno = new JTextField();
        jBtAlterar = new JButton();
        jBtFechar = new JButton();

        jLMes.setText("Mês:");
        jTFMes.setColumns(3);
        jLAno.setText("Ano:");
        jTFAno.setColumns(5);

        jBtAlterar.setIcon(new ImageIcon(getClass().getResource("/img/lancamentos.png")));
        jBtAlterar.setText("Alterar");
        jBtAlterar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtAlterarActionPerformed(evt);
            }
        });

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Month and year sit on one row, and the two buttons sit on the row below, 18 pixels lower
        // as set in the vertical group.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLMes)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTFMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jLAno)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTFAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jBtAlterar)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLMes)
                                .addComponent(jTFMes)
                                .addComponent(jLAno)
                                .addComponent(jTFAno))
                        .addGap(18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jBtAlterar)
                                .addComponent(jBtFechar))
                        .addContainerGap()));
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        // The dialog is disposed only when cancelarOperacao returns true.
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }

    /**
     * Grava a nova competência na unidade gestora e a mostra na janela principal.
     */
    private void jBtAlterarActionPerformed(ActionEvent evt) {
        int mes;
        int ano;
        try {
            // Unparsable text becomes 0, so the same range check rejects it along with
            // out-of-range months; for example, "13" and "abc" both reach the warning.
            mes = Integer.parseInt(jTFMes.getText().trim());
        } catch (NumberFormatException e) {
            mes = 0;
        }
        if (mes < 1 || mes > 12) {
            aviso("Informe um mês de 1 a 12.");
            return;
        }
        try {
            // The year has no range of its own; its only bound is the unit's initial competence,
            // checked next.
            ano = Integer.parseInt(jTFAno.getText().trim());
        } catch (NumberFormatException e) {
            aviso("Informe o ano em números.");
            return;
        }
        UnidadeGestora ug = Principal.unidadeGestora;
        // Computing year*12+month turns each competence into a single number that can be compared.
        // With an initial competence of 3/2014 the bound is 2014*12+3 = 24171, so 1/2014 (24169)
        // is refused and 3/2014 (24171) is accepted.
        if (ano * 12 + mes < ug.getAnoInicial() * 12 + ug.getMesInicial()) {
            aviso("A competência não pode ser anterior à competência inicial da unidade ("
                    + ug.getMesInicial() + "/" + ug.getAnoInicial() + ").");
            return;
        }

        // The unit is reloaded through this panel's entity manager so the change is written by
        // this transaction; the fields set on the loaded instance are written at commit.
        entityManager.getTransaction().begin();
        UnidadeGestora gravada = entityManager.find(UnidadeGestora.class, ug.getId());
        gravada.setMesReferencia(mes);
        gravada.setAnoReferencia(ano);
        entityManager.getTransaction().commit();

        // As telas abertas depois leem a competência de Principal.unidadeGestora.
        ug.setMesReferencia(mes);
        // These in-memory updates run only after the commit returns, so an exception from the
        // commit leaves the shared object and the main window unchanged.
        ug.setAnoReferencia(ano);
        // Shown as month/year without padding, for example 3/2015.
        principal.getJTFCompetencia().setText(ug.getMesReferencia() + "/" + ug.getAnoReferencia());
        JOptionPane.showMessageDialog(this, "Competência alterada para " + mes + "/" + ano + ".",
                "Tratamento de Dados...", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shared warning dialog for the three validation failures; each caller returns right after it.
     */
    private void aviso(String texto) {
        JOptionPane.showMessageDialog(this, texto, "Atenção...", JOptionPane.WARNING_MESSAGE);
    }
}
