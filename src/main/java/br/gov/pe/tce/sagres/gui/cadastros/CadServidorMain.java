/*
 * Maintains the servants and pensioners of the logged unit for the panel's reference month and
 * year, using the same table-and-form pattern. The constructor builds twenty labelled inputs,
 * filling the UF and functional-situation combos from TCE lookup tables, then carregar loads the
 * records ordered by name. Selecting a row makes mostrar keep the entity in servidor and copy it
 * into the fields. Salvar first runs criticar, then copies the trimmed texts (empty ones as null)
 * and the chosen ids into that entity or a new one, persists it and reloads. The static listar and
 * montarLayout supply the unit-and-competence query and the layout that CadFolhaPagamento also
 * uses.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.entity.v2015.ServidorPensionista;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.ItemTabela;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MaskFormatter;

/**
 * Cadastro dos servidores e pensionistas da unidade gestora na competência.
 */
public class CadServidorMain extends TceJPanel {
    /**
     * One per panel, created in the constructor. Entities in servidores stay managed by it, so
     * editing writes through the same instances.
     */
    private EntityManager entityManager;
    /** Servidores da competência, na ordem da tabela. */
    private List<ServidorPensionista> servidores;
    /** O servidor mostrado nos campos; null para um novo. */
    private ServidorPensionista servidor;
    /**
     * Matches the ##/##/#### mask, so a stored birth date is shown in the exact shape the field
     * accepts.
     */
    private SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Rows are added in the order of servidores with no sorter, so a selected row is an index into
     * servidores.
     */
    private JTable jTServidores;
    private DefaultTableModel modelo;
    private JButton jBtNovo, jBtSalvar, jBtExcluir, jBtFechar;
    private JTextField jTFMatricula, jTFCpf, jTFRg, jTFSiglaEmissor, jTFNome, jTFTituloEleitor, jTFNomePai,
            jTFCpfPai, jTFNomeMae, jTFCpfMae, jTFMatriculaOrigem, jTFNomeOrigem, jTFCpfOrigem,
            jTFNumeroOrgao, jTFNomeOrgao;
    private JFormattedTextField jFTDataNascimento;
    /**
     * jCBUf, jCBSituacao and jCBUfOrgao hold ItemTabela entries whose ids are stored; jCBSexo
     * holds the plain strings M and F.
     */
    private JComboBox<Object> jCBUf, jCBSexo, jCBSituacao, jCBUfOrgao;

    /**
     * Same order as the other panels: entity manager first, then the components that query through
     * it, then carregar, which fills them.
     */
    public CadServidorMain(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        entityManager = Principal.entityManagerFactory.createEntityManager();
        initComponents();
        super.setjDialogPai(dialog);
        addListenerWindowClosing();
        carregar();
    }

    private void initComponents() {
        modelo = new DefaultTableModel(new Object[] {"Matrícula", "Nome", "CPF"}, 0);
        jTServidores = new JTable(modelo);
        jTServidores.setDefaultEditor(Object.class, null);
        jTServidores.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jTServidoresValueChanged(evt);
            }
        });
        // The index fixes which field each one becomes, as assigned below.
        JTextField[] textos = new JTextField[15];
        for (int i = 0; i < textos.length; i++) {
            textos[i] = new JTextField();
        }
        jTFMatricula = textos[0]; jTFCpf = textos[1]; jTFRg = textos[2]; jTFSiglaEmissor = textos[3];
        jTFNome = textos[4]; jTFTituloEleitor = textos[5]; jTFNomePai = textos[6]; jTFCpfPai = textos[7];
        jTFNomeMae = textos[8]; jTFCpfMae = textos[9]; jTFMatriculaOrigem = textos[10];
        jTFNomeOrigem = textos[11]; jTFCpfOrigem = textos[12]; jTFNumeroOrgao = textos[13];
        jTFNomeOrgao = textos[14];
        try {
            // MaskFormatter throws its checked ParseException for a malformed mask, so it is
            // rethrown unchecked and stops construction.
            jFTDataNascimento = new JFormattedTextField(new MaskFormatter("##/##/####"));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        // One query feeds both UF combos. Each toArray call gives a separate array, so the two
        // combos keep separate models and selections.
        List<ItemTabela> ufs = ItemTabela.listar(entityManager,
                "SELECT ID_CODIGOUF, DE_UF FROM TCE.CODIGO_UF ORDER BY DE_UF");
        jCBUf = new JComboBox<Object>(ufs.toArray());
        jCBUfOrgao = new JComboBox<Object>(ufs.toArray());
        jCBSexo = new JComboBox<Object>(new Object[] {"M", "F"});
        jCBSituacao = new JComboBox<Object>(ItemTabela.listar(entityManager, "SELECT ID_TIPOSITUACAOFUNCIONAL, "
                + "DE_TIPOSITUACAOFUNCIONAL FROM TCE.TIPO_SITUACAOFUNCIONAL ORDER BY NU_TIPOSITUACAOFUNCIONAL").toArray());

        FormListener formListener = new FormListener();
        jBtNovo = new JButton("Novo");
        jBtSalvar = new JButton("Salvar");
        jBtExcluir = new JButton("Excluir");
        jBtFechar = new JButton("Fechar", new ImageIcon(getClass().getResource("/img/sair.png")));
        for (JButton b : new JButton[] {jBtNovo, jBtSalvar, jBtExcluir, jBtFechar}) {
            b.addActionListener(formListener);
        }
        // Twenty labels and twenty components, paired by position. The layout order differs from
        // the order in which the text fields were created.
        montarLayout(this, new JScrollPane(jTServidores),
                new String[] {"Matrícula:", "CPF:", "Nome:", "Data de nascimento:", "RG:", "Sigla do emissor:",
                    "UF:", "Sexo:", "Título de eleitor:", "Situação funcional:", "Nome do pai:", "CPF do pai:",
                    "Nome da mãe:", "CPF da mãe:", "Matrícula do servidor de origem:", "Nome do servidor de origem:",
                    "CPF do servidor de origem:", "Número do órgão de classe:", "Nome do órgão de classe:",
                    "UF do órgão de classe:"},
                new JComponent[] {jTFMatricula, jTFCpf, jTFNome, jFTDataNascimento, jTFRg, jTFSiglaEmissor, jCBUf,
                    jCBSexo, jTFTituloEleitor, jCBSituacao, jTFNomePai, jTFCpfPai, jTFNomeMae, jTFCpfMae,
                    jTFMatriculaOrigem, jTFNomeOrigem, jTFCpfOrigem, jTFNumeroOrgao, jTFNomeOrgao, jCBUfOrgao},
                jBtNovo, jBtSalvar, jBtExcluir, jBtFechar);
    }

    /** A tabela em cima, os pares rótulo/campo em duas colunas e os botões embaixo, à direita. */
    static void montarLayout(JPanel painel, JScrollPane tabela, String[] rotulos, JComponent[] campos,
            JButton... botoes) {
        // The four parallel groups placed side by side are the columns label, field, label, field.
        GroupLayout layout = new GroupLayout(painel);
        painel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.SequentialGroup grade = layout.createSequentialGroup();
        GroupLayout.ParallelGroup[] colunas = new GroupLayout.ParallelGroup[4];
        for (int c = 0; c < colunas.length; c++) {
            colunas[c] = layout.createParallelGroup();
            grade.addGroup(colunas[c]);
        }
        // The table sits on top with a minimum and preferred height of 150 and grows with the
        // panel.
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup()
                .addComponent(tabela, 150, 150, Short.MAX_VALUE);
        GroupLayout.ParallelGroup linha = null;
        // Item i goes to the left pair when even and to the right pair when odd: its label goes in
        // column i % 2 * 2 and its field in the next column. So i = 5 uses columns 2 and 3, and i
        // = 4 uses columns 0 and 1. rotulos needs at least as many entries as campos.
        for (int i = 0; i < campos.length; i++) {
            // Each even index opens a new baseline row, so items 0 and 1 share the first row, and
            // an odd count leaves one pair alone on the last row. Since i starts at 0, linha is
            // always set before use.
            if (i % 2 == 0) {
                linha = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
                vertical.addGroup(linha);
            }
            JLabel rotulo = new JLabel(rotulos[i]);
            colunas[i % 2 * 2].addComponent(rotulo);
            colunas[i % 2 * 2 + 1].addComponent(campos[i], 200, 200, Short.MAX_VALUE);
            // GroupLayout needs every component in both the horizontal and the vertical group, so
            // each label and field also goes into its row.
            linha.addComponent(rotulo).addComponent(campos[i]);
        }
        // The leading gap can grow without limit, pushing the buttons to the right edge.
        GroupLayout.SequentialGroup botoesH = layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE);
        GroupLayout.ParallelGroup botoesV = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
        for (JButton b : botoes) {
            botoesH.addComponent(b);
            botoesV.addComponent(b);
        }
        layout.setHorizontalGroup(layout.createParallelGroup().addComponent(tabela).addGroup(grade)
                .addGroup(botoesH));
        // A fixed gap of 18 separates the last form row from the buttons.
        layout.setVerticalGroup(vertical.addGap(18).addGroup(botoesV));
    }

    private class FormListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtNovo) {
                CadServidorMain.this.jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtSalvar) {
                CadServidorMain.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtExcluir) {
                CadServidorMain.this.jBtExcluirActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                CadServidorMain.this.jBtFecharActionPerformed(evt);
            }
        }
    }

    /** Lê os servidores da unidade e da competência para a tabela e limpa os campos. */
    private void carregar() {
        // Ordered by name, which becomes the row order of the table.
        servidores = listar(entityManager, this, ServidorPensionista.class, "nome");
        modelo.setRowCount(0);
        for (ServidorPensionista s : servidores) {
            modelo.addRow(new Object[] {s.getMatricula(), s.getNome(), s.getCpf()});
        }
        // Besides clearing the fields, this sets servidor to null, so the next Salvar creates a
        // record.
        mostrar(null);
    }

    /** As linhas da entidade na unidade e na competência da tela. */
    static <T> List<T> listar(EntityManager em, TceJPanel tela, Class<T> classe, String ordem) {
        return em.createQuery("FROM " + classe.getSimpleName() + " WHERE unidadeGestora = :ug AND anoReferencia = :ano"
                + " AND mesReferencia = :mes ORDER BY " + ordem, classe).setParameter("ug", Principal.unidadeGestora
                .getId()).setParameter("ano", (int) tela.getAno()).setParameter("mes", (int) tela.getMes())
                .getResultList();
    }

    private void mostrar(ServidorPensionista s) {
        // servidor is set before null is replaced by a blank entity, so it stays null for a new
        // record while every field is cleared.
        servidor = s;
        if (s == null) {
            s = new ServidorPensionista();
        }
        jTFMatricula.setText(s.getMatricula());
        jTFCpf.setText(s.getCpf());
        jTFRg.setText(s.getRg());
        jTFSiglaEmissor.setText(s.getSiglaEmissor());
        ItemTabela.selecionar(jCBUf, s.getUf());
        jTFNome.setText(s.getNome());
        // The date is formatted as dd/MM/yyyy to fit the mask; null clears the field.
        jFTDataNascimento.setValue(s.getDataNascimento() == null ? null : formatoData.format(s.getDataNascimento()));
        // A null sex clears the selection. On this non-editable combo, a value other than M or F
        // leaves the current selection unchanged.
        jCBSexo.setSelectedItem(s.getSexo());
        jTFTituloEleitor.setText(s.getTituloEleitor());
        ItemTabela.selecionar(jCBSituacao, s.getSituacaoFuncional());
        jTFNomePai.setText(s.getNomePai());
        jTFCpfPai.setText(s.getCpfPai());
        jTFNomeMae.setText(s.getNomeMae());
        jTFCpfMae.setText(s.getCpfMae());
        jTFMatriculaOrigem.setText(s.getMatriculaOrigem());
        jTFNomeOrigem.setText(s.getNomeOrigem());
        jTFCpfOrigem.setText(s.getCpfOrigem());
        jTFNumeroOrgao.setText(s.getNumeroOrgaoClasse());
        jTFNomeOrgao.setText(s.getNomeOrgaoClasse());
        ItemTabela.selecionar(jCBUfOrgao, s.getUfOrgaoClasse());
    }

    private void jTServidoresValueChanged(ListSelectionEvent evt) {
        int linha = jTServidores.getSelectedRow();
        // Adjusting events are skipped. A row of -1, after clearSelection or a reload, is ignored
        // because it has no entry in servidores.
        if (!evt.getValueIsAdjusting() && linha >= 0) {
            mostrar(servidores.get(linha));
        }
    }

    private void jBtNovoActionPerformed(ActionEvent evt) {
        // The cleared selection fires an event with row -1 that is ignored; mostrar(null) does the
        // reset.
        jTServidores.clearSelection();
        mostrar(null);
    }

    /** A crítica dos campos; null quando podem ser gravados. */
    private String criticar() {
        if (texto(jTFMatricula) == null) {
            return "Informe a matrícula.";
        }
        if (texto(jTFNome) == null) {
            return "Informe o nome.";
        }
        if (jCBUf.getSelectedIndex() < 0) {
            return "Informe a UF.";
        }
        // O CPF do servidor é obrigatório; os do pai, da mãe e do servidor de origem, quando informados.
        for (JTextField cpf : new JTextField[] {jTFCpf, jTFCpfPai, jTFCpfMae, jTFCpfOrigem}) {
            // The servant's own CPF is always checked, even when blank. The father's, mother's and
            // origin servant's CPFs are checked only when not blank.
            if ((cpf == jTFCpf || texto(cpf) != null) && !UtilsSagres.isCPFValido(cpf.getText())) {
                return "CPF inválido: " + cpf.getText();
            }
        }
        // The masked text is checked as it appears in the field, so the birth date must pass
        // dataValida before anything is saved.
        if (!UtilsSagres.dataValida(jFTDataNascimento.getText())) {
            return "Data de nascimento inválida.";
        }
        return null;
    }

    private void jBtSalvarActionPerformed(ActionEvent evt) {
        String critica = criticar();
        if (critica != null) {
            JOptionPane.showMessageDialog(this, critica, "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A new record gets the unit from the logged unit and the year and month from the panel;
        // an edited one keeps its own.
        ServidorPensionista s = servidor;
        if (s == null) {
            s = new ServidorPensionista();
            s.setUnidadeGestora(Principal.unidadeGestora.getId());
            s.setAnoReferencia((int) getAno());
            s.setMesReferencia((int) getMes());
        }
        s.setMatricula(texto(jTFMatricula));
        // texto stores trimmed values, and null for blank fields.
        s.setCpf(texto(jTFCpf));
        s.setRg(texto(jTFRg));
        s.setSiglaEmissor(texto(jTFSiglaEmissor));
        s.setUf(ItemTabela.idSelecionado(jCBUf));
        s.setNome(texto(jTFNome));
        // transformarData converts the mask text into the stored date.
        s.setDataNascimento(UtilsSagres.transformarData(jFTDataNascimento.getText()));
        // Null when no sex is selected.
        s.setSexo((String) jCBSexo.getSelectedItem());
        s.setTituloEleitor(texto(jTFTituloEleitor));
        s.setSituacaoFuncional(ItemTabela.idSelecionado(jCBSituacao));
        s.setNomePai(texto(jTFNomePai));
        s.setCpfPai(texto(jTFCpfPai));
        s.setNomeMae(texto(jTFNomeMae));
        s.setCpfMae(texto(jTFCpfMae));
        s.setMatriculaOrigem(texto(jTFMatriculaOrigem));
        s.setNomeOrigem(texto(jTFNomeOrigem));
        s.setCpfOrigem(texto(jTFCpfOrigem));
        s.setNumeroOrgaoClasse(texto(jTFNumeroOrgao));
        s.setNomeOrgaoClasse(texto(jTFNomeOrgao));
        s.setUfOrgaoClasse(ItemTabela.idSelecionado(jCBUfOrgao));
        entityManager.getTransaction().begin();
        // Inserts a new record. For an edited one, the commit writes the managed entity's changes.
        entityManager.persist(s);
        entityManager.getTransaction().commit();
        // The reload rebuilds the table and clears the form.
        carregar();
    }

    /** O texto do campo sem os espaços das pontas; null quando vazio. */
    static String texto(JTextField campo) {
        String t = campo.getText().trim();
        return t.isEmpty() ? null : t;
    }

    private void jBtExcluirActionPerformed(ActionEvent evt) {
        // Runs only with a servant shown and answer 0 from the prompt, which names the servant.
        // servidor is managed by this entity manager, as remove requires.
        if (servidor != null && UtilsSagres.perguntar(this, "Confirma a exclusão do servidor "
                + servidor.getNome() + "?", "Excluir") == 0) {
            entityManager.getTransaction().begin();
            entityManager.remove(servidor);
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
