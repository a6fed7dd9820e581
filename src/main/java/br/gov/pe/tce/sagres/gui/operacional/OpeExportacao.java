/*
 * Exports the unit's data for the reference month and year as a zip of semicolon-separated text
 * files, one per view in the TCE schema. A click on Gerar first runs Validador over the screen's
 * own EntityManager and, if it returns messages, lists them and writes nothing. Otherwise it reads
 * the views and their columns from Derby's catalog and builds one SELECT per view, filtered by
 * whichever period and unit columns that view has. Each result becomes one entry of the zip. The
 * static opeExportacao holds the open screen and, like the EntityManager, is released when the
 * dialog closes.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.exportacao.Validador;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Gera as informacoes para o CFE: valida os dados e grava um VIEW_x.txt por view da
 * competencia, num zip na pasta escolhida.
 */
public class OpeExportacao extends TceJPanel {
    /** The screen while its window is open; null once the window has closed. */
    public static OpeExportacao opeExportacao = null;
    /** Colunas de cada view, lidas do catalogo do Derby. */
    private static final String SQL_VIEWS = "SELECT T.TABLENAME, C.COLUMNNAME FROM SYS.SYSTABLES T, "
            + "SYS.SYSSCHEMAS S, SYS.SYSCOLUMNS C WHERE T.SCHEMAID = S.SCHEMAID AND C.REFERENCEID = T.TABLEID "
            + "AND S.SCHEMANAME = 'TCE' AND T.TABLETYPE = 'V' ORDER BY T.TABLENAME, C.COLUMNNUMBER";
    /**
     * Created in the constructor and closed by the dialog's windowClosed listener; it is used only
     * for validation, while the export itself uses a separate EntityManager from the view factory.
     */
    private EntityManager entityManager;
    private JButton jBtFechar;
    private JButton jBtGerar;
    private JButton jBtPasta;
    private JLabel jLPasta;
    private JList<Object> jLTHistorico;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane1;
    private JTextField jTFPasta;

    public OpeExportacao(JDialog dialog, Principal principal) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        // The EntityManager is created before the components, so the validator always has one
        // while the screen exists.
        entityManager = Principal.entityManagerFactory.createEntityManager();
        initComponents();
        super.setjDialogPai(dialog);
        // However the window closes, the menu may open the screen again.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                // windowClosed runs after the dialog is disposed, so clearing the static field
                // here covers the close button and the title-bar close alike.
                opeExportacao = null;
                // Closing here ties the EntityManager's lifetime to the window; a new screen
                // creates its own.
                entityManager.close();
            }
        });
        addListenerWindowClosing();
        // The static reference is set last, once the screen is fully built.
        opeExportacao = this;
    }

    private void initComponents() {
        jLPasta = new JLabel("Pasta do arquivo:");
        jTFPasta = new JTextField(40);
        jBtPasta = new JButton("...");
        jScrollPane1 = new JScrollPane();
        jLTHistorico = new JList<Object>();
        jProgressBar1 = new JProgressBar();
        jBtGerar = new JButton("Gerar");
        jBtFechar = new JButton("Fechar");

        // One listener serves all three buttons and dispatches on the event source.
        FormListener formListener = new FormListener();
        jBtPasta.addActionListener(formListener);
        jBtGerar.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jBtGerar.addActionListener(formListener);
        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.addActionListener(formListener);
        jScrollPane1.setViewportView(jLTHistorico);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Folder row, history list, progress bar and button row share one column, so they line up
        // on their trailing edge; the list and bar start at 600 pixels wide and stretch.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup().addComponent(jLPasta)
                                .addComponent(jTFPasta)
                                .addComponent(jBtPasta))
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                        .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup().addComponent(jBtGerar)
                                .addComponent(jBtFechar))));
        // The history list grows vertically from 250 pixels, while the progress bar stays at its
        // 21-pixel preferred height.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLPasta)
                        .addComponent(jTFPasta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addComponent(jBtPasta))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jBtGerar).addComponent(jBtFechar)));
    }

    /**
     * Compares the source by identity against each button field; an event from any other component
     * is ignored.
     */
    private class FormListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtPasta) {
                OpeExportacao.this.jBtPastaActionPerformed(evt);
            } else if (evt.getSource() == jBtGerar) {
                OpeExportacao.this.jBtGerarActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                OpeExportacao.this.jBtFecharActionPerformed(evt);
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

    /** Valida; sem inconsistencias, grava o zip com as views da competencia e da unidade. */
    private void jBtGerarActionPerformed(ActionEvent evt) {
        // Trimmed, so blanks alone count as no folder and stop the export before any validation.
        String pasta = jTFPasta.getText().trim();
        if (pasta.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Informe a pasta onde o arquivo será gravado.", "Atenção...",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Validation reports progress on jProgressBar1 and returns one message per inconsistency;
        // an empty list means the export may go on.
        List<String> criticas = new Validador(entityManager, Principal.unidadeGestora).validar(jProgressBar1);
        if (!criticas.isEmpty()) {
            // The inconsistencies replace whatever the history list showed, and the method returns
            // before any file is created.
            jLTHistorico.setListData(criticas.toArray());
            JOptionPane.showMessageDialog(this, "Foram encontradas " + criticas.size()
                    + " inconsistência(s) nos dados cadastrados. Nenhum arquivo foi gerado.\n"
                    + "Corrija-as antes da exportação (Dados > Validar dados cadastrados).",
                    "Inconsistências...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The name is the unit code, year and month joined by underscores and written as plain
        // numbers, so month 5 ends the name in _5.zip with no zero padding.
        File zip = new File(pasta, Principal.unidadeGestora.getCodigoUG() + "_" + getAno() + "_" + getMes()
                + ".zip");
        List<String> historico = new ArrayList<String>();
        // Only values that are java.util.Date, which includes the SQL date and timestamp types,
        // are printed with this day/month/year pattern.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        // A separate EntityManager reads the views; the finally block closes it on every path.
        EntityManager emView = Principal.entityManagerFactoryView.createEntityManager();
        // Try-with-resources closes the zip stream before the catch block runs, so the partial
        // file can be deleted there.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A LinkedHashMap keeps the catalog query's order, so views are written alphabetically
            // and each view's columns stay in column-number order.
            Map<String, List<String>> views = new LinkedHashMap<String, List<String>>();
            for (Object o : emView.createNativeQuery(SQL_VIEWS).getResultList()) {
                Object[] r = (Object[]) o;
                // Each catalog row is a view name and a column name; the first row of a view
                // creates its list and later rows append to it.
                views.computeIfAbsent((String) r[0], v -> new ArrayList<String>()).add((String) r[1]);
            }
            for (Map.Entry<String, List<String>> view : views.entrySet()) {
                List<String> colunas = view.getValue();
                // Filtra pela competencia e pela unidade onde a view tem essas colunas.
                String sql = "SELECT " + String.join(", ", colunas) + " FROM TCE." + view.getKey() + " WHERE 1 = 1";
                // Insertion order is kept so that the AND conditions follow the view's column
                // order.
                Map<String, Object> parametros = new LinkedHashMap<String, Object>();
                for (String c : colunas) {
                    // Column names are matched exactly as the catalog stores them.
                    if (c.equals("ANOREFERENCIA")) {
                        parametros.put(c, (int) getAno());
                    } else if (c.equals("MESREFERENCIA")) {
                        parametros.put(c, (int) getMes());
                    } else if (c.equals("IDUNIDADEGESTORA") || c.equals("ID_UGESTORA")) {
                        parametros.put(c, Principal.unidadeGestora.getId());
                    }
                }
                // A view with ANOREFERENCIA and ID_UGESTORA gets WHERE 1 = 1 AND ANOREFERENCIA =
                // :ANOREFERENCIA AND ID_UGESTORA = :ID_UGESTORA, and a view with none of these
                // columns is exported whole; the 1 = 1 lets every condition begin with AND.
                for (String c : parametros.keySet()) {
                    sql += " AND " + c + " = :" + c;
                }
                Query query = emView.createNativeQuery(sql);
                // Binds each collected value to the named parameter of the same column.
                parametros.forEach(query::setParameter);
                // The first line of every file is its column names joined by semicolons, in the
                // same order as the selected values.
                StringBuilder texto = new StringBuilder(String.join(";", colunas)).append('\n');
                List<?> linhas = query.getResultList();
                for (Object o : linhas) {
                    Object[] r = (Object[]) o;
                    for (int i = 0; i < r.length; i++) {
                        Object v = r[i];
                        // Null becomes an empty field, dates use the day/month/year pattern,
                        // decimals go through formataMonetario, and every other value uses
                        // toString.
                        texto.append(i > 0 ? ";" : "").append(v == null ? ""
                                : v instanceof Date ? formato.format(v)
                                : v instanceof BigDecimal ? UtilsSagres.formataMonetario(v.toString())
                                : v.toString());
                    }
                    texto.append('\n');
                }
                // Each view becomes one entry named after the view, with its text encoded as
                // UTF-8.
                out.putNextEntry(new ZipEntry(view.getKey() + ".txt"));
                out.write(texto.toString().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
                // Records the number of data rows written, not counting the header line.
                historico.add(view.getKey() + ".txt: " + linhas.size() + " registro(s).");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during reading or writing removes the partial zip, and the return skips
            // the success messages.
            zip.delete();
            JOptionPane.showMessageDialog(this, "Não foi possível gerar o arquivo " + zip + ":\n" + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // Runs on success and on failure alike, so the view EntityManager never outlives the
            // click.
            emView.close();
        }
        // Reached only when every view was written; the history shows one line per view and then
        // the file's full path.
        historico.add("Arquivo gerado: " + zip.getAbsolutePath());
        jLTHistorico.setListData(historico.toArray());
        JOptionPane.showMessageDialog(this, "Arquivo gerado: " + zip.getAbsolutePath(), "Exportação...",
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Exposes the parent frame that the superclass keeps.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }
}
