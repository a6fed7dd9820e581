/*
 * Runs maintenance on the unit's embedded Derby database from a dialog panel. Pressing Executar
 * opens a connection with the settings in Login.configDB, reads the names of the ordinary tables
 * in schema TCE, then compresses and checks each one in turn, committing after each table. Each
 * table yields one line holding either the success text or the SQL error message, and the lines
 * fill the list when the run ends. A failure outside the per-table step stops the loop and shows
 * an error dialog, and the list still shows the tables handled so far. Fechar closes the dialog
 * only when the base panel's cancel check agrees.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ManipulaBD;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

/**
 * Manutenção do banco da UG (Derby embutido): compacta e verifica as tabelas do esquema TCE.
 */
public class OpeManutencaoDerbyDB extends TceJPanel {
    private JButton jBtExecutar;
    private JButton jBtFechar;
    private JList<Object> jLTResultado;
    private JScrollPane jScrollPane1;

    /**
     * Principal.unidadeGestora must already be loaded, because its reference month and year,
     * narrowed to short, seed the base panel.
     */
    public OpeManutencaoDerbyDB(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());

        initComponents();

        super.setjDialogPai(dialog);
        addListenerWindowClosing();
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jLTResultado = new JList<Object>();
        jBtExecutar = new JButton();
        jBtFechar = new JButton();

        jScrollPane1.setViewportView(jLTResultado);

        jBtExecutar.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jBtExecutar.setText("Executar");
        jBtExecutar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtExecutarActionPerformed(evt);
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
        // The list takes all spare width and height, and the two buttons sit below it, aligned to
        // its right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jBtExecutar)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jBtExecutar)
                                .addComponent(jBtFechar))
                        .addContainerGap()));
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {
        // The dialog is disposed only when cancelarOperacao returns true; otherwise the panel
        // stays open.
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }

    /**
     * Compacta (SYSCS_COMPRESS_TABLE) e verifica (SYSCS_CHECK_TABLE) cada tabela do esquema TCE,
     * listando a tabela e o resultado.
     */
    private void jBtExecutarActionPerformed(ActionEvent evt) {
        // Lines are added in table order and shown only after the connection is released, so a run
        // that stops early still displays its partial results.
        List<String> resultado = new ArrayList<String>();
        ManipulaBD mBD = null;
        try {
            mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(),
                    Login.configDB.getUrlBancoUG(), Login.configDB.getDriver());
            List<String> tabelas = new ArrayList<String>();
            // TABLETYPE 'T' keeps only user tables, leaving out views and system tables, and
            // ordering by name makes the result list alphabetical.
            mBD.consulta("SELECT T.TABLENAME FROM SYS.SYSTABLES T, SYS.SYSSCHEMAS S "
                    + "WHERE T.SCHEMAID = S.SCHEMAID AND S.SCHEMANAME = 'TCE' AND T.TABLETYPE = 'T' ORDER BY T.TABLENAME");
            // All names are read before any maintenance call, so the loop works from its own list
            // rather than from the catalog result set across the per-table commits.
            while (mBD.getRs().next()) {
                tabelas.add(mBD.getRs().getString(1));
            }
            // Both statements are prepared once and reused with a new table name on each pass. The
            // last argument 1 asks Derby for a sequential compression, which rebuilds one index at
            // a time.
            CallableStatement compactar = mBD.getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('TCE', ?, 1)");
            PreparedStatement verificar = mBD.getConnection().prepareStatement("VALUES SYSCS_UTIL.SYSCS_CHECK_TABLE('TCE', ?)");
            for (String tabela : tabelas) {
                // The inner catch turns an error on one table into that table's result line and
                // lets the loop go on to the next table.
                try {
                    compactar.setString(1, tabela);
                    compactar.execute();
                    verificar.setString(1, tabela);
                    // SYSCS_CHECK_TABLE devolve 1, ou lança o erro que encontrar
                    verificar.executeQuery().next();
                    resultado.add(tabela + ": compactada; verificação sem erros.");
                } catch (SQLException e) {
                    resultado.add(tabela + ": erro - " + e.getMessage());
                }
                // A compactação segura a tabela até o fim da transação.
                mBD.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível fazer a manutenção.\n" + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Any exception while disconnecting is swallowed, so the list below is still updated.
            try {
                mBD.desconecta();
            } catch (Exception e) {
            }
        }
        jLTResultado.setListData(resultado.toArray());
    }
}
