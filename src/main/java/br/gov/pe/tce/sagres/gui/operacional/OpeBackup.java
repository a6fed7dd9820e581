/*
 * Copies the unit's embedded Derby database into a folder the user picks. The folder is typed or
 * chosen into jTFPasta. The backup button reads it back, opens its own connection with the
 * settings in Login.configDB and calls Derby's backup procedure on it. It then reports where the
 * copy landed, taking the subfolder name from the connection URL. The close button disposes the
 * screen only when cancelarOperacao agrees.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ManipulaBD;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.CallableStatement;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Backup do banco de dados da UG (Derby embutido) numa pasta escolhida.
 */
public class OpeBackup extends TceJPanel {
    private JButton jBtBackup;
    private JButton jBtFechar;
    private JButton jBtPasta;
    private JLabel jLPasta;
    private JTextField jTFPasta;

    /**
     * Passes the unit's reference month and year to the superclass as shorts.
     * Principal.unidadeGestora must already be set before this screen is built.
     */
    public OpeBackup(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());

        // Builds the components before the parent dialog is attached and the closing listener is
        // added.
        initComponents();

        super.setjDialogPai(dialog);
        addListenerWindowClosing();
    }

    private void initComponents() {

        jLPasta = new JLabel();
        jTFPasta = new JTextField();
        jBtPasta = new JButton();
        jBtBackup = new JButton();
        jBtFechar = new JButton();

        jLPasta.setText("Pasta do backup:");
        jTFPasta.setColumns(30);

        jBtPasta.setText("...");
        jBtPasta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtPastaActionPerformed(evt);
            }
        });

        // Both icons are loaded from the classpath under /img, so those image files must ship with
        // the application.
        jBtBackup.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jBtBackup.setText("Fazer Backup");
        jBtBackup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtBackupActionPerformed(evt);
            }
        });

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        // The mnemonic lets F4, with the look-and-feel's mnemonic modifier, press this button; the
        // underlined F4 in the HTML label shows that shortcut.
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        // Puts the label, the stretching text field and the folder button on one row, and the two
        // action buttons right-aligned on the row below.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLPasta)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTFPasta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBtPasta))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jBtBackup)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        // Both rows align on their text baselines, with an 18-pixel gap between the folder row and
        // the button row.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLPasta)
                                .addComponent(jTFPasta)
                                .addComponent(jBtPasta))
                        .addGap(18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jBtBackup)
                                .addComponent(jBtFechar))
                        .addContainerGap()));
    }

    /**
     * The screen is disposed only when cancelarOperacao returns true; otherwise it stays open.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }

    /**
     * The chosen folder reaches the backup only through jTFPasta, so a path the user types by hand
     * works just as well.
     */
    private void jBtPastaActionPerformed(ActionEvent evt) {
        UtilsSagres.escolherPasta(this, jTFPasta);
    }

    /**
     * Copia o banco da UG com o procedimento de backup do Derby, que grava a cópia numa pasta
     * com o nome do banco dentro da pasta escolhida.
     */
    private void jBtBackupActionPerformed(ActionEvent evt) {
        // Surrounding blanks are trimmed, so a field holding only spaces counts as empty.
        String pasta = jTFPasta.getText().trim();
        // With no folder, only a warning is shown and no connection is opened.
        if (pasta.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Informe a pasta do backup.", "Atenção...",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The URL is kept in a variable because it serves both to connect and to derive the backup
        // subfolder name.
        String url = Login.configDB.getUrlBancoUG();
        ManipulaBD mBD = null;
        try {
            // Each click opens a fresh connection, which the finally block disconnects.
            mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), url,
                    Login.configDB.getDriver());
            // The procedure backs up the database of the connection it runs on, so connecting to
            // the unit's URL decides which database is copied.
            CallableStatement cs = mBD.getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)");
            cs.setString(1, pasta);
            cs.execute();
            // "jdbc:derby:banco/ug;create=true" -> "ug"
            String nome = url.split(";")[0].replaceAll(".*[:/\\\\]", "");
            // The shown path joins the chosen folder with the database name, which is the
            // subfolder Derby writes into.
            JOptionPane.showMessageDialog(this, "Backup realizado em " + new File(pasta, nome).getAbsolutePath(),
                    "Backup...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            // The stack trace goes to the console, and the user sees the exception message under a
            // fixed first line.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível fazer o backup.\n" + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Disconnecting runs after success and after failure alike, and any exception it
            // raises is dropped so that it does not replace the dialog already shown.
            try {
                mBD.desconecta();
            } catch (Exception e) {
            }
        }
    }
}
