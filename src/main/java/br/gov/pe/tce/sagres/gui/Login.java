/*
 * Starts the program and lets the user pick a management unit and type a user name. main sets the
 * locale and shows this frame on the event thread. conecta then opens the main database and fills
 * the combo with its units, sorted by code. Pressing Entrar checks the inputs and calls entrar,
 * which opens the unit database, finds or creates that unit's record and builds the Principal
 * window. This frame is disposed only once that window is visible, and both databases' settings
 * come from the shared static ConfigDB.
 */
package br.gov.pe.tce.sagres.gui;

import br.gov.pe.tce.sagres.entity.v2015.CodigoUnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pe.tce.sagres.utilssagres.ConfigDB;
import br.gov.pe.tce.sagres.utilssagres.Constantes;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

/**
 * Tela de entrada: escolha da unidade gestora (banco principal) e do usuário.
 */
public class Login extends javax.swing.JFrame {

    /**
     * This is static and shared: conecta and entrar both read the URLs, driver and parameters from
     * this one instance.
     */
    public static ConfigDB configDB = new ConfigDB();
    /** Fábrica do banco principal, que lista as unidades gestoras e suas UGs administrativas. */
    public static EntityManagerFactory entityManagerFactory;

    /**
     * The constructor only builds the widgets; no database is touched until conecta is called.
     */
    public Login() {
        initComponents();
        setLocationRelativeTo(null);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jCBUnidadeGestora = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jTFUsuario = new javax.swing.JTextField();
        jBtEntrar = new javax.swing.JButton();

        // Closing this frame ends the JVM.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("SAGRES PESSOAL 2015 - Login");
        setIconImage(new javax.swing.ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());

        jLabel1.setText("Unidade Gestora:");

        jLabel2.setText("Usuário:");

        jBtEntrar.setText("Entrar");
        jBtEntrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtEntrarActionPerformed(evt);
            }
        });
        // Pressing Enter anywhere in the frame triggers Entrar.
        getRootPane().setDefaultButton(jBtEntrar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jCBUnidadeGestora, javax.swing.GroupLayout.PREFERRED_SIZE, 320, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFUsuario, javax.swing.GroupLayout.PREFERRED_SIZE, 320, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtEntrar))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jCBUnidadeGestora, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTFUsuario, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBtEntrar)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Abre o banco principal (criando-o na primeira vez) e lista as suas unidades gestoras.
     */
    public void conecta() {
        try {
            // A factory left open by an earlier call is closed first, so calling conecta again
            // replaces it instead of leaving it open.
            if (entityManagerFactory != null && entityManagerFactory.isOpen()) {
                entityManagerFactory.close();
            }
            configDB.criarBanco(configDB.getUrlBancoPrincipal(), "sql/principal.sql");
            entityManagerFactory = Persistence.createEntityManagerFactory("principal", configDB.getParametrosBancoPrincipal());
            EntityManager em = entityManagerFactory.createEntityManager();
            // The entity manager is closed right after the query, so the combo holds detached
            // CodigoUnidadeGestora objects, shown through their toString.
            List<CodigoUnidadeGestora> lista = em.createQuery("FROM CodigoUnidadeGestora ORDER BY codigoUG").getResultList();
            em.close();
            jCBUnidadeGestora.setModel(new DefaultComboBoxModel(lista.toArray()));
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível conectar ao banco de dados principal.",
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jBtEntrarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtEntrarActionPerformed
        // Surrounding spaces are removed, so a name of only spaces counts as empty.
        String usuario = jTFUsuario.getText().trim();
        if (usuario.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Informe o usuário.", "Atenção...", JOptionPane.WARNING_MESSAGE);
            return;
        }
        CodigoUnidadeGestora codigo = (CodigoUnidadeGestora) jCBUnidadeGestora.getSelectedItem();
        // This is null when the combo is empty, e.g. after conecta failed or when the main
        // database lists no unit.
        if (codigo == null) {
            JOptionPane.showMessageDialog(this, "Selecione a unidade gestora.", "Atenção...", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            // The new window is shown before this one is disposed. If entrar throws, the login
            // stays open for another attempt.
            entrar(codigo, usuario).setVisible(true);
            dispose();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível abrir o banco de dados da unidade gestora.",
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_jBtEntrarActionPerformed

    /**
     * Abre o banco da UG (criando-o na primeira vez), carrega ou cria a unidade gestora escolhida e
     * constrói a janela principal.
     */
    Principal entrar(CodigoUnidadeGestora codigo, String usuario) throws Exception {
        // This is called before any factory is built on the unit URL.
        configDB.criarBanco(configDB.getUrlBancoUG(), "sql/ug.sql");
        // These are static fields of Principal, set before its constructor runs, so they already
        // hold this unit database's URL and driver.
        Principal.URL_BANCO_UG = configDB.getUrlBancoUG();
        Principal.DRIVER_BANCO = configDB.getDriver();
        // Two separate factories over the same "ug" unit and parameters are both handed to
        // Principal; each keeps its own connections and caches.
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("ug", configDB.getParametrosBancoUG());
        EntityManagerFactory emfView = Persistence.createEntityManagerFactory("ug", configDB.getParametrosBancoUG());

        EntityManager em = emf.createEntityManager();
        // This finds the local record by the code chosen in the combo; with several matches only
        // the first is used.
        List<UnidadeGestora> lista = em.createQuery("FROM UnidadeGestora WHERE codigoUG = :codigoUG")
                .setParameter("codigoUG", codigo.getCodigoUG()).getResultList();
        UnidadeGestora ug;
        // On the first login for this code, a record is created with the description copied from
        // the main database. It is committed at once, so the identity id is filled before
        // Principal receives it.
        if (lista.isEmpty()) {
            // A new unit starts at month 1 of the year the program covers.
            ug = new UnidadeGestora();
            ug.setCodigoUG(codigo.getCodigoUG());
            ug.setDescricao(codigo.getDescricao());
            ug.setMesInicial(1);
            // Integer.valueOf accepts the constant whether it is held as text or as a number. For
            // text, a value that is not a number throws NumberFormatException, which reaches the
            // error dialog in jBtEntrarActionPerformed.
            ug.setAnoInicial(Integer.valueOf(Constantes.ANO_VIGENCIA));
            ug.setMesReferencia(1);
            ug.setAnoReferencia(Integer.valueOf(Constantes.ANO_VIGENCIA));
            em.getTransaction().begin();
            em.persist(ug);
            em.getTransaction().commit();
        } else {
            ug = lista.get(0);
        }
        // The entity manager is closed on both paths. The returned unit is detached, and both
        // factories stay open for Principal.
        em.close();
        return new Principal(emf, emfView, ug, usuario);
    }

    /**
     * This is the entry point; the frame is built and conecta runs on the Swing event thread.
     */
    public static void main(String args[]) {
        // Portuguese texts in the standard dialogs ("Sim", "Não").
        java.util.Locale.setDefault(new java.util.Locale("pt", "BR"));
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                Login login = new Login();
                login.setVisible(true);
                // This is called after setVisible, so the frame is already on screen as the parent
                // of any error dialog. The database work still runs on the event thread and blocks
                // the UI until it is done.
                login.conecta();
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jBtEntrar;
    private javax.swing.JComboBox jCBUnidadeGestora;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField jTFUsuario;
    // End of variables declaration//GEN-END:variables
}
