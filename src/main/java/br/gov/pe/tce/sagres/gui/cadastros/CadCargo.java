/*
 * Maintains the cargos of the logged-in unit for the current competência: a read-only table lists
 * them and the fields below edit one at a time. carregar fills lista and the table rows in the
 * same order, so a selected row index picks the matching Cargo, which is copied into the fields
 * and kept in cargo; Novo clears that. Salvar validates, creates and stamps a Cargo when none is
 * chosen, copies the fields into it and persists it in a transaction. Excluir removes the chosen
 * cargo after confirmation, and both then reload. The panel's EntityManager closes with its
 * dialog.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.entity.v2015.Cargo;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.ItemTabela;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Objects;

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
 * Cadastro dos cargos da unidade gestora na competência.
 */
public class CadCargo extends TceJPanel {
    public Principal principal;
    /** Entity Manager. */
    private EntityManager entityManager;
    /** Cargos da competência, na ordem da tabela. */
    private List<Cargo> lista;
    /** Cargo escolhido na tabela; null enquanto se cadastra um novo. */
    private Cargo cargo;
    private JButton jBtNovo;
    private JButton jBtSalvar;
    private JButton jBtExcluir;
    private JButton jBtFechar;
    private JComboBox jCBEscolaridade;
    private JLabel jLCodigo;
    private JLabel jLNome;
    private JLabel jLCargaHoraria;
    private JLabel jLEscolaridade;
    private JScrollPane jScrollPane1;
    private JTable jTBCargo;
    private JTextField jTFCodigo;
    private JTextField jTFNome;
    private JTextField jTFCargaHoraria;

    public CadCargo(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        entityManager = Principal.entityManagerFactory.createEntityManager();
        initComponents();
        // The escolaridade choices are ItemTabela items built from the id and description columns
        // of TCE.TIPO_ESCOLARIDADE, ordered by NU_TIPOESCOLARIDADE. The model is set before
        // carregar, whose reset clears the combo's selection. ItemTabela.selecionar and
        // idSelecionado later set and read the choice through these items.
        jCBEscolaridade.setModel(new DefaultComboBoxModel(ItemTabela.listar(entityManager,
                "SELECT ID_TIPOESCOLARIDADE, DE_TIPOESCOLARIDADE FROM TCE.TIPO_ESCOLARIDADE ORDER BY NU_TIPOESCOLARIDADE")
                .toArray()));
        carregar();
        super.setjDialogPai(dialog);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                // Runs once the dialog is disposed. From then on the cargos in lista are detached
                // from this manager.
                entityManager.close();
            }
        });
        addListenerWindowClosing();
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTBCargo = new JTable();
        jLCodigo = new JLabel("Código:");
        jLNome = new JLabel("Nome:");
        jLCargaHoraria = new JLabel("Carga Horária:");
        jLEscolaridade = new JLabel("Escolaridade:");
        jTFCodigo = new JTextField();
        jTFNome = new JTextField();
        jTFCargaHoraria = new JTextField();
        jCBEscolaridade = new JComboBox();
        jBtNovo = new JButton("Novo");
        jBtSalvar = new JButton("Salvar");
        jBtExcluir = new JButton("Excluir");
        jBtFechar = new JButton("Fechar", new ImageIcon(getClass().getResource("/img/sair.png")));

        FormListener formListener = new FormListener();
        jBtNovo.addActionListener(formListener);
        jBtSalvar.addActionListener(formListener);
        jBtExcluir.addActionListener(formListener);
        jBtFechar.addActionListener(formListener);

        jTBCargo.setModel(new DefaultTableModel(new String[] {"Código", "Nome", "Carga Horária"}, 0));
        // a tabela só mostra; edita-se nos campos
        jTBCargo.setDefaultEditor(Object.class, null);
        // With single selection, getSelectedRow names the one chosen row. The listener also fires
        // when the selection is cleared, and then sees -1.
        jTBCargo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTBCargo.getSelectionModel().addListSelectionListener(formListener);
        jScrollPane1.setViewportView(jTBCargo);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup()
                                .addComponent(jLCodigo)
                                .addComponent(jLNome)
                                .addComponent(jLCargaHoraria)
                                .addComponent(jLEscolaridade))
                        .addGroup(layout.createParallelGroup()
                                .addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jTFNome)
                                .addComponent(jTFCargaHoraria, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jCBEscolaridade, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtNovo).addComponent(jBtSalvar)
                        .addComponent(jBtExcluir).addComponent(jBtFechar)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLCodigo).addComponent(jTFCodigo))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLNome).addComponent(jTFNome))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLCargaHoraria).addComponent(jTFCargaHoraria))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLEscolaridade).addComponent(jCBEscolaridade))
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
            jTBCargoValueChanged(evt);
        }
    }

    /** Lê os cargos da unidade na competência para a tabela e limpa os campos. */
    private void carregar() {
        // The table has no row sorter, and its rows are added below in the order of lista, so row
        // i always shows lista.get(i). jTBCargoValueChanged relies on that match.
        lista = CadServidorMain.listar(entityManager, this, Cargo.class, "numero");
        DefaultTableModel modelo = (DefaultTableModel) jTBCargo.getModel();
        // The previous rows are dropped before refilling, so a reload never appends duplicates.
        modelo.setRowCount(0);
        for (Cargo c : lista) {
            modelo.addRow(new Object[] {c.getNumero(), c.getNome(), c.getCargaHoraria()});
        }
        // The reset ignores its event argument, so null is enough here. After every load the form
        // starts empty with no cargo chosen.
        jBtNovoActionPerformed(null);
    }

    private void jTBCargoValueChanged(ListSelectionEvent evt) {
        int linha = jTBCargo.getSelectedRow();
        if (linha >= 0) {
            // The cargo taken from lista is the instance this manager loaded, so Salvar edits it
            // in place and Excluir can remove it.
            cargo = lista.get(linha);
            jTFCodigo.setText(cargo.getNumero());
            jTFNome.setText(cargo.getNome());
            // Objects.toString shows a missing carga horária as empty text rather than "null".
            jTFCargaHoraria.setText(Objects.toString(cargo.getCargaHoraria(), ""));
            ItemTabela.selecionar(jCBEscolaridade, cargo.getTipoEscolaridade());
        }
    }

    private void jBtNovoActionPerformed(ActionEvent evt) {
        // Clearing the selection triggers jTBCargoValueChanged with -1, which changes nothing, so
        // cargo is reset only by the next line.
        jTBCargo.clearSelection();
        cargo = null;
        jTFCodigo.setText("");
        jTFNome.setText("");
        jTFCargaHoraria.setText("");
        // Index -1 leaves no escolaridade chosen.
        jCBEscolaridade.setSelectedIndex(-1);
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        // The text is trimmed first, so a field holding only spaces counts as empty.
        String codigo = jTFCodigo.getText().trim();
        String nome = jTFNome.getText().trim();
        String carga = jTFCargaHoraria.getText().trim();
        // até 9 dígitos, para caber num Integer
        String aviso = codigo.isEmpty() || nome.isEmpty() ? "Informe o código e o nome."
                : !carga.matches("\\d{1,9}") ? "A carga horária deve ser um número." : null;
        // The first failing check sets the message. Code and name must both be non-empty; then
        // carga horária must be 1 to 9 digits, so "40" passes while "", "4h" or "1234567890" fail.
        // Integer.valueOf below therefore gets a number that fits.
        if (aviso != null) {
            JOptionPane.showMessageDialog(this, aviso, "Atenção...", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Only a new cargo receives the competência and the unit id. A chosen cargo keeps the
        // values it was loaded with.
        if (cargo == null) {
            cargo = new Cargo();
            cargo.setAnoReferencia((int) getAno());
            cargo.setMesReferencia((int) getMes());
            cargo.setUnidadeGestora(Principal.unidadeGestora.getId());
        }
        cargo.setNumero(codigo);
        cargo.setNome(nome);
        cargo.setCargaHoraria(Integer.valueOf(carga));
        cargo.setTipoEscolaridade(ItemTabela.idSelecionado(jCBEscolaridade));
        entityManager.getTransaction().begin();
        // um cargo já gravado está no contexto: persist não o duplica
        entityManager.persist(cargo);
        // After the commit, carregar reads the list again and clears the form, so the saved cargo
        // appears as a table row and nothing stays selected. If the commit throws, the reload does
        // not run.
        entityManager.getTransaction().commit();
        carregar();
    }

    private void jBtExcluirActionPerformed(ActionEvent evt) {
        // Nothing happens when no row is chosen. The removal runs only when perguntar returns 0.
        if (cargo != null && UtilsSagres.perguntar(this, "Excluir o cargo " + cargo.getNumero() + "?",
                "Excluir...") == 0) {
            entityManager.getTransaction().begin();
            // remove needs an instance managed by this manager, and cargo is one because it came
            // from lista.
            entityManager.remove(cargo);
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
