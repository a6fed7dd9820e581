/*
 * Shows the logged-in unidade gestora and lets the user change its description and its initial
 * month and year, while the code and the competência stay read-only. The constructor opens its own
 * EntityManager, reloads the unit by the id of Principal.unidadeGestora and fills the fields.
 * Salvar validates the text, changes the reloaded entity inside a transaction and then points
 * Principal.unidadeGestora at it. That EntityManager lives as long as the panel and is closed only
 * when the parent dialog reports windowClosed.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Dados da unidade gestora logada: código e competência só para leitura.
 */
public class CadCadastroGeral extends TceJPanel {
    /** Entity Manager. */
    private EntityManager entityManager;
    /** A unidade gestora logada, lida deste Entity Manager. */
    private UnidadeGestora unidadeGestora;
    private JButton jBtSalvar;
    private JButton jBtFechar;
    private JLabel jLCodigo;
    private JLabel jLCompetencia;
    private JLabel jLDescricao;
    private JLabel jLMesInicial;
    private JLabel jLAnoInicial;
    private JTextField jTFCodigo;
    private JTextField jTFCompetencia;
    private JTextField jTFDescricao;
    private JTextField jTFMesInicial;
    private JTextField jTFAnoInicial;

    public CadCadastroGeral(JDialog dialog) {
        // The competência given to the panel is the reference month and year of
        // Principal.unidadeGestora, narrowed to short. Both must be set before the panel is built,
        // because calling shortValue on null throws.
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        // Entities read through this manager are managed by it, so changes made to them are
        // written when it commits.
        entityManager = Principal.entityManagerFactory.createEntityManager();
        // Must come before the field filling below, because the text fields are only created here.
        initComponents();
        // Reloading by id gives an instance this manager tracks. The shared
        // Principal.unidadeGestora object is not managed by this new manager, so edits made to it
        // would not be written by its commit.
        unidadeGestora = entityManager.find(UnidadeGestora.class, Principal.unidadeGestora.getId());
        jTFCodigo.setText(unidadeGestora.getCodigoUG());
        jTFCompetencia.setText(getMes() + "/" + getAno());
        jTFDescricao.setText(unidadeGestora.getDescricao());
        jTFMesInicial.setText(String.valueOf(unidadeGestora.getMesInicial()));
        jTFAnoInicial.setText(String.valueOf(unidadeGestora.getAnoInicial()));
        super.setjDialogPai(dialog);
        // windowClosed fires once the dialog is disposed, so the panel's EntityManager is released
        // here; no other path in this class closes it.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                entityManager.close();
            }
        });
        addListenerWindowClosing();
    }

    private void initComponents() {
        jLCodigo = new JLabel("Código:");
        jLCompetencia = new JLabel("Competência:");
        jLDescricao = new JLabel("Descrição:");
        jLMesInicial = new JLabel("Mês Inicial:");
        jLAnoInicial = new JLabel("Ano Inicial:");
        jTFCodigo = new JTextField();
        jTFCodigo.setEditable(false);
        jTFCompetencia = new JTextField();
        jTFCompetencia.setEditable(false);
        jTFDescricao = new JTextField();
        jTFMesInicial = new JTextField();
        jTFAnoInicial = new JTextField();
        jBtSalvar = new JButton("Salvar");
        // getResource returns null when the image is not on the classpath, and ImageIcon then
        // throws, so the panel cannot be built without that image.
        jBtFechar = new JButton("Fechar", new ImageIcon(getClass().getResource("/img/sair.png")));

        FormListener formListener = new FormListener();
        jBtSalvar.addActionListener(formListener);
        jBtFechar.addActionListener(formListener);

        // The labels form one column beside a column of fields, with the buttons right-aligned
        // underneath. Only the description field grows with the window; the others keep fixed
        // widths.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup()
                                .addComponent(jLCodigo)
                                .addComponent(jLCompetencia)
                                .addComponent(jLDescricao)
                                .addComponent(jLMesInicial)
                                .addComponent(jLAnoInicial))
                        .addGroup(layout.createParallelGroup()
                                .addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jTFCompetencia, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jTFDescricao, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                                .addComponent(jTFMesInicial, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jTFAnoInicial, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtSalvar).addComponent(jBtFechar)));
        // Each row aligns its label and field on the text baseline, from top to bottom in the same
        // order as the horizontal columns.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLCodigo).addComponent(jTFCodigo))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLCompetencia).addComponent(jTFCompetencia))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLDescricao).addComponent(jTFDescricao))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLMesInicial).addComponent(jTFMesInicial))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLAnoInicial).addComponent(jTFAnoInicial))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jBtSalvar).addComponent(jBtFechar)));
    }

    private class FormListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // Events are dispatched by source identity, so only these two buttons reach a handler.
            if (evt.getSource() == jBtSalvar) {
                jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                jBtFecharActionPerformed(evt);
            }
        }
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        String descricao = jTFDescricao.getText().trim();
        String mes = jTFMesInicial.getText().trim();
        String ano = jTFAnoInicial.getText().trim();
        // The first failing check decides the message. The month accepts 1 to 12 with an optional
        // leading zero, so "7" and "07" pass while "0", "00" and "13" fail. The year needs exactly
        // four digits, so "2015" passes and "15" fails. After these checks, Integer.valueOf below
        // always gets a parsable number.
        String aviso = descricao.isEmpty() ? "Informe a descrição."
                : !mes.matches("0?[1-9]|1[0-2]") ? "O mês inicial deve ser de 1 a 12."
                : !ano.matches("\\d{4}") ? "Informe o ano inicial com 4 dígitos." : null;
        if (aviso != null) {
            JOptionPane.showMessageDialog(this, aviso, "Atenção...", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Because unidadeGestora is managed here, the commit writes the changed fields without a
        // persist or merge call. If the commit throws, Principal.unidadeGestora is not replaced.
        entityManager.getTransaction().begin();
        unidadeGestora.setDescricao(descricao);
        unidadeGestora.setMesInicial(Integer.valueOf(mes));
        unidadeGestora.setAnoInicial(Integer.valueOf(ano));
        entityManager.getTransaction().commit();
        // The rest of the program now sees the edited unit. This instance becomes detached when
        // the dialog closes this panel's EntityManager.
        Principal.unidadeGestora = unidadeGestora;
        JOptionPane.showMessageDialog(this, "Unidade gestora salva.", "Salvar...", JOptionPane.INFORMATION_MESSAGE);
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }
}
