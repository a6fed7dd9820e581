/*
 * Lists the payroll records of the logged unit for the panel's reference month and year in a
 * read-only table, and edits them through a form of combo boxes and text fields. The servant and
 * position combos hold ItemTabela entries built from the same competence. The table finds the
 * names it shows by looking up each record's ids in those combos, so the combos must be filled
 * before carregar runs. Picking a row makes mostrar keep that entity in folha and copy it into the
 * fields. Salvar writes the fields back into it, or into a new entity when folha is null, persists
 * it and reloads, which clears the form again.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.entity.v2015.Cargo;
import br.gov.pe.tce.sagres.entity.v2015.FolhaPagamento;
import br.gov.pe.tce.sagres.entity.v2015.ServidorPensionista;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.BigDecimalDocument;
import br.gov.pe.tce.sagres.utilssagres.ItemTabela;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Cadastro das folhas de pagamento da unidade gestora na competência.
 */
public class CadFolhaPagamento extends TceJPanel {
    public Principal principal;
    /**
     * Created in the constructor and used for every query and transaction of the panel. The
     * entities in folhas stay managed by it, so Salvar and Excluir act on the same instances the
     * table shows.
     */
    private EntityManager entityManager;
    /** Folhas da competência, na ordem da tabela. */
    private List<FolhaPagamento> folhas;
    /** A folha mostrada nos campos; null para uma nova. */
    private FolhaPagamento folha;
    /**
     * Rows are added in the order of folhas and no sorter is set, so a selected row index is also
     * an index into folhas.
     */
    private JTable jTFolhas;
    private DefaultTableModel modelo;
    private JButton jBtNovo, jBtSalvar, jBtExcluir, jBtFechar;
    /**
     * All four hold ItemTabela entries, and the entry's id is what gets stored in the record;
     * descricao casts every item to ItemTabela.
     */
    private JComboBox<Object> jCBServidor, jCBCargo, jCBTipoFolha, jCBFonteRecurso;
    /**
     * Filled from one array in initComponents; the last five are money fields.
     */
    private JTextField jTFMesFolha, jTFAnoFolha, jTFCargaHoraria, jTFVencimentoBase, jTFRemuneracaoTotal,
            jTFRemuneracaoLiquida, jTFBaseContribuicao, jTFBaseIR;

    /**
     * The entity manager must exist before initComponents, which queries the combo contents
     * through it. initComponents must finish before carregar, which reads the combos and writes
     * the fields.
     */
    public CadFolhaPagamento(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        entityManager = Principal.entityManagerFactory.createEntityManager();
        initComponents();
        super.setjDialogPai(dialog);
        addListenerWindowClosing();
        carregar();
    }

    private void initComponents() {
        modelo = new DefaultTableModel(new Object[] {"Servidor", "Cargo", "Mês/Ano", "Remuneração Total"}, 0);
        jTFolhas = new JTable(modelo);
        // Removing the default editor makes the cells read-only, so all changes go through the
        // form fields.
        jTFolhas.setDefaultEditor(Object.class, null);
        jTFolhas.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jTFolhasValueChanged(evt);
            }
        });
        // Servidores e cargos da unidade na competência, como itens de lista (id e descrição).
        List<ItemTabela> servidores = new ArrayList<ItemTabela>();
        // The ItemTabela id is the entity id, which descricao and ItemTabela.selecionar later
        // match against a record's servant.
        for (ServidorPensionista s : CadServidorMain.listar(entityManager, this, ServidorPensionista.class, "nome")) {
            servidores.add(new ItemTabela(s.getId(), s.toString()));
        }
        List<ItemTabela> cargos = new ArrayList<ItemTabela>();
        for (Cargo c : CadServidorMain.listar(entityManager, this, Cargo.class, "nome")) {
            cargos.add(new ItemTabela(c.getId(), c.toString()));
        }
        jCBServidor = new JComboBox<Object>(servidores.toArray());
        jCBCargo = new JComboBox<Object>(cargos.toArray());
        // Each lookup query returns an id column and a description column, ordered by the code
        // column rather than by the description.
        jCBTipoFolha = new JComboBox<Object>(ItemTabela.listar(entityManager,
                "SELECT ID_TIPOFOLHA, DE_TIPOFOLHA FROM TCE.TIPO_FOLHA ORDER BY NU_TIPOFOLHA").toArray());
        jCBFonteRecurso = new JComboBox<Object>(ItemTabela.listar(entityManager, "SELECT ID_TIPOFONTERECURSO, "
                + "DE_TIPOFONTERECURSO FROM TCE.TIPO_FONTERECURSO ORDER BY NU_TIPOFONTERECURSO").toArray());
        // The array index fixes each field's role, matching the assignments below: 0 to 2 are
        // month, year and hours, and 3 to 7 are the monetary values.
        JTextField[] textos = new JTextField[8];
        for (int i = 0; i < textos.length; i++) {
            textos[i] = new JTextField();
            // Os valores em dinheiro só aceitam números no formato 1.234,56.
            if (i >= 3) {
                textos[i].setDocument(new BigDecimalDocument());
            }
        }
        jTFMesFolha = textos[0]; jTFAnoFolha = textos[1]; jTFCargaHoraria = textos[2];
        jTFVencimentoBase = textos[3]; jTFRemuneracaoTotal = textos[4]; jTFRemuneracaoLiquida = textos[5];
        jTFBaseContribuicao = textos[6]; jTFBaseIR = textos[7];

        // One listener serves the four buttons and picks the handler by comparing the event source
        // with each button.
        FormListener formListener = new FormListener();
        jBtNovo = new JButton("Novo");
        jBtSalvar = new JButton("Salvar");
        jBtExcluir = new JButton("Excluir");
        // getResource returns null when the image is not on the classpath.
        jBtFechar = new JButton("Fechar", new ImageIcon(getClass().getResource("/img/sair.png")));
        for (JButton b : new JButton[] {jBtNovo, jBtSalvar, jBtExcluir, jBtFechar}) {
            b.addActionListener(formListener);
        }
        // Labels and components are paired by position, so both arrays must keep the same order;
        // montarLayout places two pairs per row.
        CadServidorMain.montarLayout(this, new JScrollPane(jTFolhas),
                new String[] {"Servidor:", "Cargo:", "Tipo de folha:", "Fonte de recurso:", "Mês da folha:",
                    "Ano da folha:", "Carga horária:", "Vencimento base:", "Remuneração total:",
                    "Remuneração líquida:", "Base de contribuição previdenciária:", "Base do IR:"},
                new JComponent[] {jCBServidor, jCBCargo, jCBTipoFolha, jCBFonteRecurso, jTFMesFolha, jTFAnoFolha,
                    jTFCargaHoraria, jTFVencimentoBase, jTFRemuneracaoTotal, jTFRemuneracaoLiquida,
                    jTFBaseContribuicao, jTFBaseIR},
                jBtNovo, jBtSalvar, jBtExcluir, jBtFechar);
    }

    private class FormListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtNovo) {
                CadFolhaPagamento.this.jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtSalvar) {
                CadFolhaPagamento.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtExcluir) {
                CadFolhaPagamento.this.jBtExcluirActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                CadFolhaPagamento.this.jBtFecharActionPerformed(evt);
            }
        }
    }

    /** Lê as folhas da unidade e da competência para a tabela e limpa os campos. */
    private void carregar() {
        // Ordered by id, so the table lists records in id order. The new list replaces the
        // previous one, keeping row indexes in step with the rebuilt table.
        folhas = CadServidorMain.listar(entityManager, this, FolhaPagamento.class, "id");
        // Old rows are dropped first; otherwise the table would grow on each reload and its
        // indexes would no longer match folhas.
        modelo.setRowCount(0);
        for (FolhaPagamento f : folhas) {
            // descricao returns the combo item itself, shown through its toString. A servant or
            // position id absent from the combos leaves the cell empty.
            modelo.addRow(new Object[] {descricao(jCBServidor, f.getServidor()), descricao(jCBCargo, f.getCargo()),
                f.getMesFolha() + "/" + f.getAnoFolha(), valor(f.getRemuneracaoTotal())});
        }
        // Besides clearing the fields, this sets folha to null, so the next Salvar creates a new
        // record.
        mostrar(null);
    }

    /** A descrição do item de id dado numa lista. */
    private static Object descricao(JComboBox<Object> lista, Integer id) {
        // Linear scan comparing each item's id with the given one. A null id never matches, so the
        // result is then null.
        for (int i = 0; i < lista.getItemCount(); i++) {
            if (((ItemTabela) lista.getItemAt(i)).getId().equals(id)) {
                return lista.getItemAt(i);
            }
        }
        return null;
    }

    private static String valor(BigDecimal v) {
        // A null amount is passed on as null; otherwise the plain BigDecimal text, such as
        // 1234.56, is handed to formataMonetario.
        return UtilsSagres.formataMonetario(v == null ? null : v.toString());
    }

    private void mostrar(FolhaPagamento f) {
        // folha is set before the null case is replaced, so folha stays null for a new record
        // while the blank entity's empty getters clear every field.
        folha = f;
        if (f == null) {
            f = new FolhaPagamento();
        }
        ItemTabela.selecionar(jCBServidor, f.getServidor());
        ItemTabela.selecionar(jCBCargo, f.getCargo());
        ItemTabela.selecionar(jCBTipoFolha, f.getTipoFolha());
        ItemTabela.selecionar(jCBFonteRecurso, f.getFonteRecurso());
        // Objects.toString turns a null number into an empty field instead of the text "null".
        jTFMesFolha.setText(Objects.toString(f.getMesFolha(), ""));
        jTFAnoFolha.setText(Objects.toString(f.getAnoFolha(), ""));
        jTFCargaHoraria.setText(Objects.toString(f.getCargaHoraria(), ""));
        jTFVencimentoBase.setText(valor(f.getVencimentoBase()));
        jTFRemuneracaoTotal.setText(valor(f.getRemuneracaoTotal()));
        jTFRemuneracaoLiquida.setText(valor(f.getRemuneracaoLiquida()));
        jTFBaseContribuicao.setText(valor(f.getBaseContribuicaoPrevidenciaria()));
        jTFBaseIR.setText(valor(f.getBaseIR()));
    }

    private void jTFolhasValueChanged(ListSelectionEvent evt) {
        int linha = jTFolhas.getSelectedRow();
        // Events still adjusting during a drag are skipped. A row of -1, as after clearSelection
        // or when a reload empties the table, is ignored because it has no entry in folhas.
        if (!evt.getValueIsAdjusting() && linha >= 0) {
            mostrar(folhas.get(linha));
        }
    }

    private void jBtNovoActionPerformed(ActionEvent evt) {
        // The selection is cleared first; its event carries row -1 and is ignored, so the
        // following mostrar(null) is what resets folha and the fields.
        jTFolhas.clearSelection();
        mostrar(null);
    }

    /** O número inteiro do campo; null quando vazio ou não numérico. */
    private static Integer inteiro(JTextField campo) {
        String t = campo.getText().trim();
        return t.matches("\\d{1,9}") ? Integer.valueOf(t) : null;
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        Integer mes = inteiro(jTFMesFolha);
        String critica = null;
        // Checks run in order and only the first failure is reported. Type, source, year, hours
        // and amounts are optional and may be saved as null.
        if (jCBServidor.getSelectedIndex() < 0) {
            critica = "Escolha o servidor.";
        } else if (jCBCargo.getSelectedIndex() < 0) {
            critica = "Escolha o cargo.";
        } else if (mes == null || mes < 1 || mes > 12) {
            critica = "O mês da folha deve estar entre 1 e 12.";
        }
        if (critica != null) {
            JOptionPane.showMessageDialog(this, critica, "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        FolhaPagamento f = folha;
        // Only a new record gets the unit and competence, taken from the logged unit and the
        // panel, so editing never moves a record to another month.
        if (f == null) {
            f = new FolhaPagamento();
            f.setUnidadeGestora(Principal.unidadeGestora.getId());
            f.setAnoReferencia((int) getAno());
            f.setMesReferencia((int) getMes());
        }
        f.setServidor(ItemTabela.idSelecionado(jCBServidor));
        f.setCargo(ItemTabela.idSelecionado(jCBCargo));
        f.setTipoFolha(ItemTabela.idSelecionado(jCBTipoFolha));
        f.setFonteRecurso(ItemTabela.idSelecionado(jCBFonteRecurso));
        f.setMesFolha(mes);
        f.setAnoFolha(inteiro(jTFAnoFolha));
        f.setCargaHoraria(inteiro(jTFCargaHoraria));
        // Each monetary field's formatted text is converted back by limpaFormatacaoMonetario
        // before being stored.
        f.setVencimentoBase(UtilsSagres.limpaFormatacaoMonetario(jTFVencimentoBase.getText()));
        f.setRemuneracaoTotal(UtilsSagres.limpaFormatacaoMonetario(jTFRemuneracaoTotal.getText()));
        f.setRemuneracaoLiquida(UtilsSagres.limpaFormatacaoMonetario(jTFRemuneracaoLiquida.getText()));
        f.setBaseContribuicaoPrevidenciaria(UtilsSagres.limpaFormatacaoMonetario(jTFBaseContribuicao.getText()));
        f.setBaseIR(UtilsSagres.limpaFormatacaoMonetario(jTFBaseIR.getText()));
        entityManager.getTransaction().begin();
        // For a new record persist schedules an insert. An edited folha is already managed, so the
        // commit writes its changed fields.
        entityManager.persist(f);
        entityManager.getTransaction().commit();
        // Reloading rebuilds the table from the database and clears the form, so folha is null
        // again after saving.
        carregar();
    }

    private void jBtExcluirActionPerformed(ActionEvent evt) {
        // Nothing happens when no record is shown, and removal needs answer 0 from perguntar.
        // folha is a managed entity loaded by this entity manager, as remove requires.
        if (folha != null && UtilsSagres.perguntar(this, "Confirma a exclusão da folha selecionada?",
                "Excluir") == 0) {
            entityManager.getTransaction().begin();
            entityManager.remove(folha);
            entityManager.getTransaction().commit();
            carregar();
        }
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        // The panel is disposed only when cancelarOperacao returns true.
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }
}
