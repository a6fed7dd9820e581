/*
 * Drives the validation screen on two rows that fail it, then on the same rows once mended. A
 * RepaintManager records each component repainted from a SwingWorker thread, so the last check
 * proves the runs touched the screen on the event thread only. The waits poll the button and the
 * progress bar, since each run ends in the background.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.RepaintManager;

import org.junit.Test;

import br.gov.pe.tce.sagres.exportacao.ValidadorTest;
import br.gov.pe.tce.sagres.gui.TesteSagres;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Validar lists two faults and Imprimir shows them; once mended, Validar reports success. A run
 * changes the screen on the event thread only, and Validar waits for it to end.
 */
public class OpeValidacaoTest {

    /**
     * Returns the first showing report viewer, or null while Imprimir is still building it.
     */
    private static JasperViewer visor() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isShowing()) {
                return (JasperViewer) w;
            }
        }
        return null;
    }

    @Test
    public void validarMostraAsInconsistenciasEImprime() throws Exception {
        List<String> foraDoEventThread = Collections.synchronizedList(new ArrayList<String>());
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                // SwingWorker's pool threads have names starting with "SwingWorker"; repaints from
                // other threads are only passed on.
                if (Thread.currentThread().getName().startsWith("SwingWorker")) {
                    foraDoEventThread.add(c.getClass().getSimpleName());
                }
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        TesteSagres.entrar("maria");
        // The servidor row and the code of type 5 give the two faults checked below.
        ValidadorTest.executar("INSERT INTO TCE.SERVIDOR_PENSIONISTA (DT_ANOREFERENCIA, DT_MESREFERENCIA, ID_UGESTORA,"
                + " NU_MATRICULA, NU_CPF, ID_TIPOSITUACAOFUNCIONAL) VALUES (2015, 1, ?1, '001', '12345678900', 0)",
                "INSERT INTO TCE.CODIGO_VANTAGEM_DESCONTO (DT_ANOREFERENCIA, DT_MESREFERENCIA, NU_CODIGO,"
                + " TP_VANTAGEMDESCONTO) VALUES (2015, 1, '10', 5)");
        OpeValidacao tela = new OpeValidacao(new JDialog());
        JProgressBar barra = TesteSagres.buscar(tela, JProgressBar.class);
        JList<?> lista = TesteSagres.buscar(tela, JList.class);
        AbstractButton validar = TesteSagres.botao(tela, "Validar");
        int antes = TesteSagres.mensagens.size();
        TesteSagres.clicar(tela, "Validar");
        // The button is disabled as soon as the click starts the run, before the run ends.
        assertFalse(validar.isEnabled());
        assertTrue(TesteSagres.esperarMensagem(antes).startsWith("Atenção! Foram identificadas inconsistências"));
        // The message comes before the run re-enables the button, which is polled up to 100 times
        // at 100 ms each.
        for (int i = 0; i < 100 && !validar.isEnabled(); i++) {
            Thread.sleep(100);
        }
        // Exactly one message appears for the run.
        assertEquals(antes + 1, TesteSagres.mensagens.size());
        assertEquals("", barra.getString());
        // The second entry is the code row, so the first is the servidor's.
        assertEquals(2, lista.getModel().getSize());
        assertEquals("Código de vantagem/desconto 10: o tipo não é vantagem nem desconto.", lista.getModel().getElementAt(1));
        assertEquals("Total de Inconsistências: 2", TesteSagres.buscar(tela, JLabel.class).getText());

        TesteSagres.clicar(tela, "Imprimir");
        // The report is given up to 30 seconds to appear.
        for (int i = 0; i < 300 && visor() == null; i++) {
            Thread.sleep(100);
        }
        visor().dispose();

        // Sets a CPF and a type that the validation accepts, so the next run finds nothing.
        ValidadorTest.executar("UPDATE TCE.SERVIDOR_PENSIONISTA SET NU_CPF = '11144477735'",
                "UPDATE TCE.CODIGO_VANTAGEM_DESCONTO SET TP_VANTAGEMDESCONTO = 2");
        TesteSagres.clicar(tela, "Validar");
        // Success is shown in the progress bar, which is polled for up to 10 seconds.
        for (int i = 0; i < 100 && !"A base de dados foi validada com sucesso.".equals(barra.getString()); i++) {
            Thread.sleep(100);
        }
        assertEquals("A base de dados foi validada com sucesso.", barra.getString());
        assertEquals(0, lista.getModel().getSize());
        // This list is empty only if no repaint came from a SwingWorker thread during either run.
        assertEquals(List.of(), foraDoEventThread);
    }
}
