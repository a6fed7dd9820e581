/*
 * Loads semicolon-separated text files, one per table named in TABELAS, from a chosen folder into
 * the TCE schema of the unit's database. Each row is stamped with the reference year, the month
 * and, where the table has the column, the unit id. Files are read in TABELAS order, and each
 * row's own key from the file is replaced by the key the database generates. The mapping is kept
 * in chaves so that later files naming that column receive the new keys. All inserts go through
 * one connection and are committed only after the last file; an error rolls back and names the
 * file and line.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ManipulaBD;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Leitura dos arquivos intermediarios: cada arquivo TABELA.txt da pasta vira linhas da tabela,
 * na competencia e na unidade gestora, numa so transacao.
 */
public class OpeImportacao extends TceJPanel {
    /** The screen while its window is open; null once the window has closed. */
    public static OpeImportacao opeImportacao = null;
    /** Tabelas na ordem de leitura, com a coluna da chave propria de cada uma. */
    private static final String[][] TABELAS = { { "LOTACAO", "ID_LOTACAO" }, { "CARGO", "ID_CARGO" },
            { "CLASSE_NIVEL_FAIXA", "ID_CLASSENIVELFAIXA" },
            { "CODIGO_VANTAGEM_DESCONTO", "ID_CODIGOVANTAGEMDESCONTO" },
            { "SERVIDOR_PENSIONISTA", "ID_SERVIDOR" }, { "HISTORICO_PESSOAL", "ID_HISTORICOPESSOAL" },
            { "DEPENDENTE", "ID_DEPENDENTE" }, { "HISTORICO_FUNCIONAL", "ID_HISTORICOFUNCIONAL" },
            { "FOLHA_PAGAMENTO", "ID_FOLHAPAGAMENTO" }, { "VANTAGEM_DESCONTO", "ID_VANTAGEMDESCONTO" } };
    private JButton jBtFechar;
    private JButton jBtImportar;
    private JButton jBtPasta;
    private JLabel jLPasta;
    private JList<Object> jLTHistorico;
    private JScrollPane jScrollPane1;
    private JTextField jTFPasta;

    /**
     * Unlike the export screen, this one holds no EntityManager; each import opens its own JDBC
     * connection.
     */
    public OpeImportacao(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        super.setjDialogPai(dialog);
        // However the window closes, the menu may open the screen again.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                // windowClosed follows disposal, so the static field is cleared however the dialog
                // was closed.
                opeImportacao = null;
            }
        });
        addListenerWindowClosing();
        // The static reference is set last, once the screen is fully built.
        opeImportacao = this;
    }

    private void initComponents() {
        jLPasta = new JLabel("Pasta dos arquivos:");
        jTFPasta = new JTextField(40);
        jBtPasta = new JButton("...");
        jScrollPane1 = new JScrollPane();
        jLTHistorico = new JList<Object>();
        jBtImportar = new JButton("Importar");
        jBtFechar = new JButton("Fechar");

        // One listener serves all three buttons and dispatches on the event source.
        FormListener formListener = new FormListener();
        jBtPasta.addActionListener(formListener);
        jBtImportar.setIcon(new ImageIcon(getClass().getResource("/img/lancamentos.png")));
        jBtImportar.addActionListener(formListener);
        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.addActionListener(formListener);
        jScrollPane1.setViewportView(jLTHistorico);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Folder row, history list and button row share one column aligned on their trailing edge;
        // the list starts at 600 by 250 pixels and stretches both ways.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup().addComponent(jLPasta)
                                .addComponent(jTFPasta)
                                .addComponent(jBtPasta))
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup().addComponent(jBtImportar)
                                .addComponent(jBtFechar))));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLPasta)
                        .addComponent(jTFPasta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addComponent(jBtPasta))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jBtImportar).addComponent(jBtFechar)));
    }

    private class FormListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtPasta) {
                OpeImportacao.this.jBtPastaActionPerformed(evt);
            } else if (evt.getSource() == jBtImportar) {
                OpeImportacao.this.jBtImportarActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                OpeImportacao.this.jBtFecharActionPerformed(evt);
            }
        }
    }

    private void jBtPastaActionPerformed(ActionEvent evt) {
        UtilsSagres.escolherPasta(this, jTFPasta);
    }

    /**
     * The screen is disposed only when cancelarOperacao returns true.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }

    /**
     * Le os arquivos na ordem de TABELAS. A chave propria de cada linha da lugar a uma chave nova,
     * e as colunas de mesmo nome dos arquivos seguintes sao traduzidas para ela.
     */
    private void jBtImportarActionPerformed(ActionEvent evt) {
        // Trimmed, so a field holding only blanks stops the import before any connection is
        // opened.
        String pasta = jTFPasta.getText().trim();
        if (pasta.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Informe a pasta dos arquivos.", "Atenção...",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        List<String> historico = new ArrayList<String>();
        // Maps an own-key column name, such as ID_CARGO, to a map from each key value read from
        // its file to the key the database generated for that row.
        Map<String, Map<String, Integer>> chaves = new HashMap<String, Map<String, Integer>>();
        // Declared outside the try so the error message can name the file and line being read when
        // something fails.
        String arquivo = null;
        int linha = 0;
        ManipulaBD mBD = null;
        try {
            mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(),
                    Login.configDB.getUrlBancoUG(), Login.configDB.getDriver());
            Connection con = mBD.getConnection();
            // TABELAS order matters: a file can have its keys translated only for tables read
            // before it.
            for (String[] tabela : TABELAS) {
                File f = new File(pasta, tabela[0] + ".txt");
                // A table without its file is skipped, and later files then receive no translation
                // for that table's key.
                if (!f.isFile()) {
                    continue;
                }
                arquivo = f.getName();
                linha = 1;
                List<String> linhas = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
                // The limit -1 keeps trailing empty fields, so the header's field count matches
                // rows that end in empty values.
                String[] cabecalho = linhas.get(0).trim().split(";", -1);

                // Tipos das colunas da tabela; so entram as colunas que ela tem.
                Map<String, Integer> tipos = new HashMap<String, Integer>();
                // Header names are checked against these metadata names exactly, so they must
                // match the database's spelling and case.
                ResultSet rs = con.getMetaData().getColumns(null, "TCE", tabela[0], null);
                while (rs.next()) {
                    tipos.put(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"));
                }
                // Competencia e unidade vem da unidade gestora, nao do arquivo.
                List<String> colunas = new ArrayList<String>();
                // The fixed columns come first, so they take parameters 1, 2 and, when the table
                // has ID_UGESTORA, 3.
                Collections.addAll(colunas, "DT_ANOREFERENCIA", "DT_MESREFERENCIA");
                if (tipos.containsKey("ID_UGESTORA")) {
                    colunas.add("ID_UGESTORA");
                }
                List<Integer> indices = new ArrayList<Integer>();
                // Every header name must be a column of the table. The own key and any name
                // already in colunas are left out of the insert, so a file cannot override the
                // period or the unit, and a repeated header name is used once.
                for (int i = 0; i < cabecalho.length; i++) {
                    if (!tipos.containsKey(cabecalho[i])) {
                        throw new IllegalArgumentException("coluna desconhecida " + cabecalho[i]);
                    }
                    if (!cabecalho[i].equals(tabela[1]) && !colunas.contains(cabecalho[i])) {
                        colunas.add(cabecalho[i]);
                        indices.add(i);
                    }
                }
                // With ID_UGESTORA in the table and a four-field header whose first field is the
                // own key, colunas holds 3 fixed plus 3 file columns, indices is [1, 2, 3], and
                // the statement has six placeholders.
                PreparedStatement ps = con.prepareStatement("INSERT INTO TCE." + tabela[0] + " ("
                        + String.join(", ", colunas) + ") VALUES ("
                        + String.join(", ", Collections.nCopies(colunas.size(), "?")) + ")",
                        Statement.RETURN_GENERATED_KEYS);
                // The fixed count is 2 or 3, the offset at which file values start among the
                // parameters.
                int fixas = colunas.size() - indices.size();
                // The fixed parameters are set once; JDBC keeps them across executions until
                // cleared, so each row sets only the file columns.
                ps.setInt(1, getAno());
                ps.setInt(2, getMes());
                if (fixas == 3) {
                    ps.setInt(3, Principal.unidadeGestora.getId());
                }
                // Position of the own key in the header, or -1 when the file does not carry it.
                int propria = List.of(cabecalho).indexOf(tabela[1]);
                Map<String, Integer> novas = new HashMap<String, Integer>();
                // The map is registered before the rows are read, and only when the file carries
                // its own key.
                if (propria >= 0) {
                    chaves.put(tabela[1], novas);
                }

                int n = 0;
                // linha runs from 2 to the size, matching the 1-based line numbers a user sees in
                // the file.
                for (linha = 2; linha <= linhas.size(); linha++) {
                    // Blank lines are skipped and not counted as imported.
                    if (linhas.get(linha - 1).trim().isEmpty()) {
                        continue;
                    }
                    String[] campos = linhas.get(linha - 1).split(";", -1);
                    // A row whose field count differs from the header's rejects the whole import.
                    if (campos.length != cabecalho.length) {
                        throw new IllegalArgumentException(campos.length + " campos, o cabeçalho tem "
                                + cabecalho.length);
                    }
                    // Parameter positions are fixas + j + 1 because file values follow the fixed
                    // columns and JDBC parameters are 1-based.
                    for (int j = 0; j < indices.size(); j++) {
                        String coluna = colunas.get(fixas + j);
                        String valor = campos[indices.get(j)].trim();
                        int tipo = tipos.get(coluna);
                        // ID_HISTORICOFUNCIONALENTRADA is translated with the HISTORICO_FUNCIONAL
                        // keys; any other column uses a map only when an earlier file registered
                        // one under its own name.
                        Map<String, Integer> traducao = chaves.get(
                                coluna.equals("ID_HISTORICOFUNCIONALENTRADA") ? "ID_HISTORICOFUNCIONAL" : coluna);
                        // An empty field is bound as SQL NULL with the column's type, even for key
                        // columns.
                        if (valor.isEmpty()) {
                            ps.setNull(fixas + j + 1, tipo);
                        } else if (traducao != null) {
                            // A reference to a key value that no earlier row produced rejects the
                            // import.
                            if (!traducao.containsKey(valor)) {
                                throw new IllegalArgumentException(coluna + " " + valor + " não encontrado");
                            }
                            ps.setInt(fixas + j + 1, traducao.get(valor));
                        } else {
                            ps.setObject(fixas + j + 1, converter(valor, tipo, coluna));
                        }
                    }
                    ps.executeUpdate();
                    ResultSet chave = ps.getGeneratedKeys();
                    // The file's key value, trimmed, is mapped to the generated key; a repeated
                    // value keeps only the last row's key.
                    if (propria >= 0 && chave.next()) {
                        novas.put(campos[propria].trim(), chave.getInt(1));
                    }
                    n++;
                }
                ps.close();
                // Reports the rows inserted from this file, blank lines excluded.
                historico.add(arquivo + ": " + n + " linha(s) importada(s).");
            }
            // Still null after the loop means no TABELAS file existed, so nothing was inserted and
            // the method returns without committing.
            if (arquivo == null) {
                JOptionPane.showMessageDialog(this, "Nenhum arquivo de tabela (LOTACAO.txt, CARGO.txt, ...) "
                        + "foi encontrado na pasta " + pasta + ".", "Atenção...", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The commit comes only after every file has been read, so an error in a later file
            // leaves earlier files uncommitted.
            mBD.commit();
            historico.add("Importação concluída.");
            jLTHistorico.setListData(historico.toArray());
            JOptionPane.showMessageDialog(this, "Importação concluída.", "Importação...",
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            try {
                // The rollback runs before the message is shown; an error from the rollback itself
                // is dropped.
                mBD.getConnection().rollback();
            } catch (Exception r) {
            }
            // Prefixes the file and line being read, when a file was reached, to the exception's
            // message.
            String msg = (arquivo == null ? "" : "Arquivo " + arquivo + ", linha " + linha + ": ")
                    + e.getMessage() + "\nNada foi importado.";
            // On failure the list shows only this message, not the per-file counts gathered so
            // far.
            jLTHistorico.setListData(new Object[] { msg });
            JOptionPane.showMessageDialog(this, msg, "Erro na importação...", JOptionPane.ERROR_MESSAGE);
        } finally {
            try {
                // Disconnects after success, failure or the early return alike; errors are
                // dropped.
                mBD.desconecta();
            } catch (Exception e) {
            }
        }
    }

    /** O texto do campo no tipo da coluna; um valor que nao se le recusa a linha. */
    private static Object converter(String valor, int tipo, String coluna) {
        // NumberFormatException and any other RuntimeException from parsing are caught below, so
        // every unreadable value ends in the same IllegalArgumentException.
        try {
            switch (tipo) {
            case Types.INTEGER:
                return Integer.valueOf(valor);
            // The cleaned money text from limpaFormatacaoMonetario is passed to setObject as
            // returned.
            case Types.DECIMAL:
                return UtilsSagres.limpaFormatacaoMonetario(valor);
            case Types.DATE:
                // An invalid date breaks out of the switch and reaches the final throw.
                if (UtilsSagres.dataValida(valor)) {
                    return new java.sql.Date(UtilsSagres.transformarData(valor).getTime());
                }
                break;
            case Types.BOOLEAN:
                // Only the exact lowercase words true and false are accepted; TRUE or 1 are
                // rejected.
                if (valor.matches("true|false")) {
                    return Boolean.valueOf(valor);
                }
                break;
            default:
                // Every other type, text columns included, receives the trimmed field unchanged
                // for the driver to convert.
                return valor;
            }
        } catch (RuntimeException e) {
        }
        // Reached by a break for an invalid date or boolean, or after a parse failure was caught.
        throw new IllegalArgumentException("valor inválido \"" + valor + "\" na coluna " + coluna);
    }

    /**
     * Exposes the parent frame that the superclass keeps.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }
}
