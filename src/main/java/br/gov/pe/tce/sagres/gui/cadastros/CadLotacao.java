/*
 * Maintains the Lotacao records of the panel's reference month and year: a read-only table of
 * code, description and administrative UG above a form that creates, edits and deletes them. The
 * constructor fills the UG combo with the UnidadeGestoraAdm entities of the logged unit, then
 * carregar queries the records and resets the form. Selecting a row puts that managed entity in
 * lotacao and copies it into the fields. Salvar writes the fields into it, or into a new entity
 * when lotacao is null, persists it and reloads. One entity manager serves the whole dialog and is
 * closed when the dialog closes.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.entity.v2015.Lotacao;
import br.gov.pe.tce.sagres.entity.v2015.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Cadastro das lotações da competência.
 */
public class CadLotacao extends TceJPanel {
    /** Entity Manager. */
    private EntityManager entityManager;
    /** Lotações da competência, na ordem da tabela. */
    private List<Lotacao> lista;
    /** Lotação escolhida na tabela; null enquanto se cadastra uma nova. */
    private Lotacao lotacao;
    private JButton jBtNovo;
    private JButton jBtSalvar;
    private JButton jBtExcluir;
    private JButton jBtFechar;
    /**
     * Holds UnidadeGestoraAdm entities themselves rather than ids. Selecting a record's UG works
     * because the record's UG and the list items come from the same entity manager and are
     * therefore the same instances.
     */
    private JComboBox jCBUGAdm;
    private JLabel jLCodigo;
    private JLabel jLDescricao;
    private JLabel jLUGAdm;
    private JScrollPane jScrollPane1;
    /**
     * Single selection, with rows in the order of lista, so getSelectedRow is also an index into
     * lista.
     */
    private JTable jTBLotacao;
    private JTextField jTFCodigo;
    private JTextField jTFDescricao;

    /**
     * The combo is filled after initComponents creates it and before carregar, whose reset sets
     * the combo's selected index.
     */
    public CadLotacao(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        entityManager = Principal.entityManagerFactory.createEntityManager();
        initComponents();
        // UGs administrativas da unidade logada
        jCBUGAdm.setModel(new DefaultComboBoxModel(entityManager
                .createQuery("FROM UnidadeGestoraAdm WHERE unidadeGestora.id = :ug ORDER BY numeroUGAdm")
                .setParameter("ug", Principal.unidadeGestora.getId()).getResultList().toArray()));
        carregar();
        super.setjDialogPai(dialog);
        // windowClosed fires once the dialog has been disposed. The entity manager therefore stays
        // open for the dialog's whole life, and no query may run after that point.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                entityManager.close();
            }
        });
        addListenerWindowClosing();
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTBLotacao = new JTable();
        jLCodigo = new JLabel("Código:");
        jLDescricao = new JLabel("Descrição:");
        jLUGAdm = new JLabel("UG Administrativa:");
        jTFCodigo = new JTextField();
        jTFDescricao = new JTextField();
        jCBUGAdm = new JComboBox();
        jBtNovo = new JButton("Novo");
        jBtSalvar = new JButton("Salvar");
        jBtExcluir = new JButton("Excluir");
        jBtFechar = new JButton("Fechar", new ImageIcon(getClass().getResource("/img/sair.png")));

        FormListener formListener = new FormListener();
        jBtNovo.addActionListener(formListener);
        jBtSalvar.addActionListener(formListener);
        jBtExcluir.addActionListener(formListener);
        jBtFechar.addActionListener(formListener);

        // Three columns, filled by carregar in the same order.
        jTBLotacao.setModel(new DefaultTableModel(new String[] {"Código", "Descrição", "UG Administrativa"}, 0));
        // a tabela só mostra; edita-se nos campos
        jTBLotacao.setDefaultEditor(Object.class, null);
        jTBLotacao.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The same FormListener also receives the table's selection events.
        jTBLotacao.getSelectionModel().addListSelectionListener(formListener);
        jScrollPane1.setViewportView(jTBLotacao);

        // Horizontally the table spans the width, labels and fields form two columns, and the
        // buttons sit at the trailing edge. Vertically the table comes first, then one
        // baseline-aligned row per label and field, then the buttons.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup()
                                .addComponent(jLCodigo)
                                .addComponent(jLDescricao)
                                .addComponent(jLUGAdm))
                        .addGroup(layout.createParallelGroup()
                                .addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jTFDescricao)
                                .addComponent(jCBUGAdm)))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtNovo).addComponent(jBtSalvar)
                        .addComponent(jBtExcluir).addComponent(jBtFechar)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLCodigo).addComponent(jTFCodigo))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLDescricao).addComponent(jTFDescricao))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLUGAdm).addComponent(jCBUGAdm))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jBtNovo).addComponent(jBtSalvar)
                        .addComponent(jBtExcluir).addComponent(jBtFechar)));
    }

    /**
     * Handles the buttons, dispatched by event source, as well as the table's selection changes.
     */
    private class FormListener implements ActionListener, ListSelectionListener {
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtNovo) {
                jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtSalvar) {
                jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtExcluir) {
                jBtExcluirActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                jBtFecharActionPerformed(evt);
            }
        }

        public void valueChanged(ListSelectionEvent evt) {
            jTBLotacaoValueChanged(evt);
        }
    }

    /** Lê as lotações da competência para a tabela e limpa os campos. */
    private void carregar() {
        // Filtered only by year and month and ordered by numero; this order is the row order of
        // the table.
        lista = entityManager
                .createQuery("FROM Lotacao WHERE anoReferencia = :ano AND mesReferencia = :mes ORDER BY numero")
                .setParameter("ano", (int) getAno()).setParameter("mes", (int) getMes()).getResultList();
        DefaultTableModel modelo = (DefaultTableModel) jTBLotacao.getModel();
        // Rows are cleared before refilling so that row indexes keep matching lista.
        modelo.setRowCount(0);
        for (Lotacao l : lista) {
            // The UG cell shows the entity through its toString.
            modelo.addRow(new Object[] {l.getNumero(), l.getDescricao(), l.getUnidadeGestoraAdm()});
        }
        // The handler ignores its event, so null is passed; it clears the selection, lotacao and
        // the fields.
        jBtNovoActionPerformed(null);
    }

    /**
     * There is no adjusting check, so during a drag this may run several times, each time just
     * copying the current row.
     */
    private void jTBLotacaoValueChanged(ListSelectionEvent evt) {
        int linha = jTBLotacao.getSelectedRow();
        // Row -1 arrives when the selection is cleared or the table is emptied, and it has no
        // entry in lista.
        if (linha >= 0) {
            lotacao = lista.get(linha);
            jTFCodigo.setText(lotacao.getNumero());
            jTFDescricao.setText(lotacao.getDescricao());
            jCBUGAdm.setSelectedItem(lotacao.getUnidadeGestoraAdm());
        }
    }

    private void jBtNovoActionPerformed(ActionEvent evt) {
        jTBLotacao.clearSelection();
        // A null lotacao marks the form as a new record for Salvar.
        lotacao = null;
        jTFCodigo.setText("");
        jTFDescricao.setText("");
        // Index -1 leaves no UG chosen.
        jCBUGAdm.setSelectedIndex(-1);
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        String codigo = jTFCodigo.getText().trim();
        String descricao = jTFDescricao.getText().trim();
        // Code and description are required after trimming. The UG is optional, and
        // getSelectedItem gives null when none is chosen.
        if (codigo.isEmpty() || descricao.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Informe o código e a descrição.", "Atenção...",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A new record gets only the competence year and month; the unit is not set here.
        if (lotacao == null) {
            lotacao = new Lotacao();
            lotacao.setAnoReferencia((int) getAno());
            lotacao.setMesReferencia((int) getMes());
        }
        lotacao.setNumero(codigo);
        lotacao.setDescricao(descricao);
        // The cast holds because the combo only contains UnidadeGestoraAdm entities or nothing.
        lotacao.setUnidadeGestoraAdm((UnidadeGestoraAdm) jCBUGAdm.getSelectedItem());
        entityManager.getTransaction().begin();
        // uma lotação já gravada está no contexto: persist não a duplica
        entityManager.persist(lotacao);
        entityManager.getTransaction().commit();
        // Reloading resets lotacao to null, so a following Salvar creates another record.
        carregar();
    }

    private void jBtExcluirActionPerformed(ActionEvent evt) {
        // The prompt names the record's code, and removal happens only with a record selected and
        // answer 0. lotacao is managed by this entity manager, as remove requires.
        if (lotacao != null && UtilsSagres.perguntar(this, "Excluir a lotação " + lotacao.getNumero() + "?",
                "Excluir...") == 0) {
            entityManager.getTransaction().begin();
            entityManager.remove(lotacao);
            entityManager.getTransaction().commit();
            carregar();
        }
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        // Disposes only when cancelarOperacao returns true.
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }
}
