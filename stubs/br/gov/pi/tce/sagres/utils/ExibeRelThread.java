/*
 * Stand-in for the class of the same name in the library br.gov.pi.tce.sagres.utils, which no
 * registry serves: compiles a report from the classpath, fills it and shows it on its own thread.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.view.JasperViewer;

public class ExibeRelThread extends Thread {

    private JRDataSource dataSource;
    private String relatorio;
    private Map parametros;
    private boolean visualizar = true;
    private String url, driver, usuario, senha;
    private JasperPrint jasperPrint;

    public ExibeRelThread(String nome) {
        super(nome);
    }

    /**
     * Fills "relatorio" (a .jrxml path on the classpath, without its extension) from the data
     * source. visualizar true shows the report in the viewer; false sends it to the printer.
     */
    public void exibeRelatorioSemConexao(JRDataSource dataSource, String relatorio, Map parametros, boolean visualizar) {
        this.dataSource = dataSource;
        this.relatorio = relatorio;
        this.parametros = parametros;
        this.visualizar = visualizar;
    }

    /** Fills "relatorio" from its own query, on a JDBC connection opened when the thread runs. */
    public void exibeRelatorioTabelas(String relatorio, Map parametros, String url, String driver, String usuario, String senha) {
        this.relatorio = relatorio;
        this.parametros = parametros;
        this.url = url;
        this.driver = driver;
        this.usuario = usuario;
        this.senha = senha;
    }

    @Override
    public void run() {
        try {
            jasperPrint = preencher();
            if (visualizar) {
                // Closing the viewer does not end the program; the screen that opens it is a modal
                // dialog, which would block the viewer until it is closed.
                JasperViewer viewer = new JasperViewer(jasperPrint, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(jasperPrint, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Não foi possível gerar o relatório: " + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private JasperPrint preencher() throws Exception {
        JasperReport report;
        try (InputStream jrxml = getClass().getClassLoader().getResourceAsStream(relatorio + ".jrxml")) {
            report = JasperCompileManager.compileReport(jrxml);
        }
        if (dataSource != null) {
            return JasperFillManager.fillReport(report, parametros, dataSource);
        }
        Class.forName(driver);
        try (Connection connection = DriverManager.getConnection(url, usuario, senha)) {
            return JasperFillManager.fillReport(report, parametros, connection);
        }
    }

    /** The report filled by the last run, or null before it. */
    public JasperPrint getJasperPrint() {
        return jasperPrint;
    }
}
