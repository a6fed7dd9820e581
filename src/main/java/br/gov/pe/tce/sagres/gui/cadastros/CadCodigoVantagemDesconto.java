/*
 * Maintains the vantagem and desconto codes of the current competência: a read-only table lists
 * them and the fields below edit one at a time. carregar queries the codes and fills lista and the
 * rows in the same order, so a selected row index picks the matching entity, which is copied into
 * the fields and kept in codigoVD; Novo sets it back to null. Salvar validates, stamps a new
 * entity with the competência when none is chosen, copies the fields into it and persists it in a
 * transaction. Excluir removes the chosen code after confirmation, and both then reload. The
 * panel's EntityManager is closed when its dialog closes.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.entity.v2015.CodigoVantagemDesconto;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.Constantes;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Cadastro dos códigos de vantagem e desconto da competência.
 */
public class CadCodigoVantagemDesconto extends TceJPanel {
    /** Entity Manager. */
    private EntityManager entityManager;
    /** Códigos da competência, na ordem da tabela. */
    private List<CodigoVantagemDesconto> lista;
    /** Código escolhido na tabela; null enquanto se cadastra um novo. */
    private CodigoVantagemDesconto codigoVD;
    private ButtonGroup bGTipo;
    private JButton jBtNovo;
    private JButton jBtSalvar;
    private JButton jBtExcluir;
    private JButton jBtFechar;
    private JCheckBox jCKObrigatorio;
    private JLabel jLCodigo;
    private JLabel jLDescricao;
    private JLabel jLTipo;
    private JRadioButton jRBVantagem;
    private JRadioButton jRBDesconto;
    private JScrollPane jScrollPane1;
    private JTable jTBCodigo;
    private JTextField jTFCodigo;
    private JTextField jTFDescricao;

    public CadCodigoVantagemDesconto(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        // Opened for this panel only, so the codes in lista are managed by it and edits to them
        // are written when it commits.
        entityManager = Principal.entityManagerFactory.createEntityManager();
        initComponents();
        carregar();
        super.setjDialogPai(dialog);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                // Runs once the dialog is disposed. From then on the codes in lista are detached
                // from this manager.
                entityManager.close();
            }
        });
        addListenerWindowClosing();
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTBCodigo = new JTable();
        jLCodigo = new JLabel("Código:");
        jLDescricao = new JLabel("Descrição:");
        jLTipo = new JLabel("Tipo:");
        jTFCodigo = new JTextField();
        jTFDescricao = new JTextField();
        jRBVantagem = new JRadioButton("Vantagem");
        jRBDesconto = new JRadioButton("Desconto");
        jCKObrigatorio = new JCheckBox("Obrigatório");
        // The group lets at most one of Vantagem and Desconto be on. jBtNovoActionPerformed turns
        // Vantagem on, so from then on exactly one of them is selected.
        bGTipo = new ButtonGroup();
        bGTipo.add(jRBVantagem);
        bGTipo.add(jRBDesconto);
        jBtNovo = new JButton("Novo");
        jBtSalvar = new JButton("Salvar");
        jBtExcluir = new JButton("Excluir");
        jBtFechar = new JButton("Fechar", new ImageIcon(getClass().getResource("/img/sair.png")));

        FormListener formListener = new FormListener();
        jBtNovo.addActionListener(formListener);
        jBtSalvar.addActionListener(formListener);
        jBtExcluir.addActionListener(formListener);
        jBtFechar.addActionListener(formListener);

        jTBCodigo.setModel(new DefaultTableModel(new String[] {"Código", "Descrição", "Tipo", "Obrigatório"}, 0));
        // a tabela só mostra; edita-se nos campos
        jTBCodigo.setDefaultEditor(Object.class, null);
        jTBCodigo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener fires on every selection change, including the clear done by the reset. In
        // that case getSelectedRow returns -1 and the handler does nothing.
        jTBCodigo.getSelectionModel().addListSelectionListener(formListener);
        jScrollPane1.setViewportView(jTBCodigo);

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
                                .addComponent(jLTipo))
                        .addGroup(layout.createParallelGroup()
                                .addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jTFDescricao)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jRBVantagem)
                                        .addComponent(jRBDesconto))
                                .addComponent(jCKObrigatorio)))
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
                        .addComponent(jLTipo)
                        .addComponent(jRBVantagem)
                        .addComponent(jRBDesconto))
                .addComponent(jCKObrigatorio)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jBtNovo).addComponent(jBtSalvar)
                        .addComponent(jBtExcluir).addComponent(jBtFechar)));
    }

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
            jTBCodigoValueChanged(evt);
        }
    }

    /** Lê os códigos da competência para a tabela e limpa os campos. */
    private void carregar() {
        // The query filters by reference year and month only, and orders by numero. The table has
        // no row sorter and rows are added in list order, so row i shows lista.get(i);
        // jTBCodigoValueChanged relies on that.
        lista = entityManager.createQuery("FROM CodigoVantagemDesconto WHERE anoReferencia = :ano"
                + " AND mesReferencia = :mes ORDER BY numero")
                .setParameter("ano", (int) getAno()).setParameter("mes", (int) getMes()).getResultList();
        DefaultTableModel modelo = (DefaultTableModel) jTBCodigo.getModel();
        modelo.setRowCount(0);
        for (CodigoVantagemDesconto c : lista) {
            // A tipo equal to Constantes.DESCONTO shows "Desconto", and any other value, null
            // included, shows "Vantagem". Obrigatório shows "Sim" only for TRUE, so null shows
            // "Não".
            modelo.addRow(new Object[] {c.getNumero(), c.getDescricao(),
                    Objects.equals(c.getTipo(), Constantes.DESCONTO) ? "Desconto" : "Vantagem",
                    Boolean.TRUE.equals(c.getObrigatorio()) ? "Sim" : "Não"});
        }
        // Passing null is enough because the reset ignores its event. The form starts blank after
        // each load.
        jBtNovoActionPerformed(null);
    }

    private void jTBCodigoValueChanged(ListSelectionEvent evt) {
        int linha = jTBCodigo.getSelectedRow();
        if (linha >= 0) {
            // This is the instance loaded by this manager, so Salvar edits it in place and Excluir
            // can remove it.
            codigoVD = lista.get(linha);
            jTFCodigo.setText(codigoVD.getNumero());
            jTFDescricao.setText(codigoVD.getDescricao());
            (Objects.equals(codigoVD.getTipo(), Constantes.DESCONTO) ? jRBDesconto : jRBVantagem).setSelected(true);
            jCKObrigatorio.setSelected(Boolean.TRUE.equals(codigoVD.getObrigatorio()));
        }
    }

    private void jBtNovoActionPerformed(ActionEvent evt) {
        jTBCodigo.clearSelection();
        codigoVD = null;
        jTFCodigo.setText("");
        jTFDescricao.setText("");
        // A new code defaults to Vantagem and to not obligatory.
        jRBVantagem.setSelected(true);
        jCKObrigatorio.setSelected(false);
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        String codigo = jTFCodigo.getText().trim();
        String descricao = jTFDescricao.getText().trim();
        // Both fields are trimmed first, so spaces alone count as empty. Tipo and obrigatório are
        // not checked, since the radio group and the checkbox always hold a value.
        if (codigo.isEmpty() || descricao.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Informe o código e a descrição.", "Atenção...",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Only a new code receives the competência. A chosen code keeps the year and month it was
        // loaded with.
        if (codigoVD == null) {
            codigoVD = new CodigoVantagemDesconto();
            codigoVD.setAnoReferencia((int) getAno());
            codigoVD.setMesReferencia((int) getMes());
        }
        codigoVD.setNumero(codigo);
        codigoVD.setDescricao(descricao);
        // With Desconto off the code is a Vantagem. This matches how carregar and the selection
        // handler read tipo back.
        codigoVD.setTipo(jRBDesconto.isSelected() ? Constantes.DESCONTO : Constantes.VANTAGEM);
        codigoVD.setObrigatorio(jCKObrigatorio.isSelected());
        entityManager.getTransaction().begin();
        // um código já gravado está no contexto: persist não o duplica
        entityManager.persist(codigoVD);
        // After the commit, carregar rereads the list and clears the form. If the commit throws,
        // the reload is skipped.
        entityManager.getTransaction().commit();
        carregar();
    }

    private void jBtExcluirActionPerformed(ActionEvent evt) {
        // Nothing happens when no code is chosen. The removal runs only when perguntar returns 0.
        if (codigoVD != null && UtilsSagres.perguntar(this, "Excluir o código " + codigoVD.getNumero() + "?",
                "Excluir...") == 0) {
            entityManager.getTransaction().begin();
            entityManager.remove(codigoVD);
            entityManager.getTransaction().commit();
            carregar();
        }
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }
}
