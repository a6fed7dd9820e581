/*
 * Generates reports from the main window's menus and checks the texts on the filled pages. dados
 * runs once for the class, inserting rows for 1/2015 plus rows for 1/2014 that the reports must
 * leave out. gerar clicks a menu item, types month and year into the shared RelGeral.relGeral
 * panel, clicks Gerar, then joins every live ExibeRelThread and collects its page texts. The panel
 * is one static instance shared by the tests, so folhaDePagamento, resumoDaRemessa and
 * mesEAnoRecusados each end with fechar, which waits until the panel has cleared itself.
 */
package br.gov.pe.tce.sagres.gui.reports;

import static org.junit.Assert.*;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.gui.TesteSagres;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;

import java.awt.Component;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;

import org.junit.BeforeClass;
import org.junit.Test;

/** The reports from the menus, on data of 1/2015 (and of 1/2014, which they leave out). */
public class RelatoriosTest {

    private static Principal principal;

    @BeforeClass
    public static void dados() throws Exception {
        // Set before login so money prints in Brazilian format, e.g. 1500.50 as "1.500,50".
        Locale.setDefault(new Locale("pt", "BR"));
        principal = TesteSagres.entrar("maria");
        // A plain DriverManager connection starts in auto-commit, so each insert is already
        // visible to the report's own connection.
        Statement s = java.sql.DriverManager.getConnection(Principal.URL_BANCO_UG).createStatement();
        // Servers 91 and 92 are in 1/2015; 93 is in 1/2014, so the summary counts 2 servers.
        s.executeUpdate("INSERT INTO TCE.SERVIDOR_PENSIONISTA (ID_SERVIDOR, DT_ANOREFERENCIA, DT_MESREFERENCIA, NU_MATRICULA, "
                + "NU_CPF, NO_SERVIDOR) VALUES (91, 2015, 1, 'M1', '11144477735', 'ANA'), (92, 2015, 1, 'M2', '5', 'BIA'), "
                + "(93, 2014, 1, 'M3', '5', 'CAIO')");
        // Type 1 totals: 1000+2000 = 3000, 1500.50+2500 = 4000.50, 1200+2100.25 = 3300.25; folha
        // 83 of type 3 adds 1 to each, giving the general totals 3001, 4001.50 and 3301.25.
        s.executeUpdate("INSERT INTO TCE.FOLHA_PAGAMENTO (ID_FOLHAPAGAMENTO, ID_SERVIDOR, DT_ANOREFERENCIA, DT_MESREFERENCIA, "
                + "ID_TIPOFOLHA, VL_VENCIMENTOBASE, VL_REMUNERACAOTOTAL, VL_REMUNERACAOLIQUIDA) VALUES "
                + "(81, 91, 2015, 1, 1, 1000, 1500.50, 1200), (82, 92, 2015, 1, 1, 2000, 2500, 2100.25), (83, 91, 2015, 1, 3, 1, 1, 1)");
        // In 1/2015 one row each for vínculo 5, vínculo 1 and another vínculo (0); the 2014 row is
        // left out.
        s.executeUpdate("INSERT INTO TCE.HISTORICO_FUNCIONAL (DT_ANOREFERENCIA, DT_MESREFERENCIA, ID_TIPOVINCULO) "
                + "VALUES (2015, 1, 5), (2015, 1, 1), (2015, 1, 0), (2014, 1, 5)");
        s.executeUpdate("INSERT INTO TCE.CODIGO_VANTAGEM_DESCONTO (ID_CODIGOVANTAGEMDESCONTO, TP_VANTAGEMDESCONTO) VALUES (71, 1), (72, 2)");
        // Code 71 counts as a vantagem: 500 + 300.10 = 800.10; code 72 as a desconto: 200; the
        // 1000 of 2014 is left out.
        s.executeUpdate("INSERT INTO TCE.VANTAGEM_DESCONTO (DT_ANOREFERENCIA, DT_MESREFERENCIA, ID_CODIGOVANTAGEMDESCONTO, "
                + "VL_VANTAGEMDESCONTO) VALUES (2015, 1, 71, 500), (2015, 1, 71, 300.10), (2015, 1, 72, 200), (2014, 1, 71, 1000)");
    }

    private static JMenuItem item(MenuElement m, String texto) {
        for (MenuElement e : m.getSubElements()) {
            // Depth-first search of the menu tree: the first item whose text starts with texto
            // wins, and null means no match anywhere below m.
            JMenuItem i = e instanceof JMenuItem && ((JMenuItem) e).getText().startsWith(texto) ? (JMenuItem) e : item(e, texto);
            if (i != null) {
                return i;
            }
        }
        return null;
    }

    /** Menu, then mes, ano and Gerar: the filled report's texts. */
    private static List<String> gerar(String menu, String mes, String ano) throws Exception {
        item(principal.getJMenuBar(), menu).doClick();
        // A null month means the menu fills its report directly, without the month and year panel.
        if (mes != null) {
            Component[] c = RelGeral.relGeral.getComponents();
            ((JTextField) c[1]).setText(mes);
            ((JTextField) c[3]).setText(ano);
            TesteSagres.clicar(RelGeral.relGeral, "Gerar");
        }
        List<String> textos = new ArrayList<>();
        // Only live threads are listed; join waits until each report has been filled before its
        // pages are read. When the input is refused no report thread runs, so the list stays
        // empty.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ExibeRelThread) {
                t.join();
                for (JRPrintPage p : ((ExibeRelThread) t).getJasperPrint().getPages()) {
                    // Every element on the pages is cast to JRPrintText, so the reports checked
                    // here may hold only text elements.
                    p.getElements().forEach(e -> textos.add(((JRPrintText) e).getFullText()));
                }
            }
        }
        return textos;
    }

    private static void fechar() throws Exception {
        TesteSagres.clicar(RelGeral.relGeral, "Fechar");
        // Waits at most 100 × 50 ms = 5 s for the panel to clear the static field.
        for (int i = 0; i < 100 && RelGeral.relGeral != null; i++) {
            Thread.sleep(50);
        }
        assertNull(RelGeral.relGeral);
    }

    @Test
    public void tabelasInternas() throws Exception {
        List<String> t = gerar("Tabelas Internas", null, null);
        assertEquals(11, t.stream().filter(x -> x.startsWith("Tabela TIPO_")).count());
        // After the TIPO_FOLHA title come two headers and three number/description pairs, then the
        // next table's title.
        int i = t.indexOf("Tabela TIPO_FOLHA");
        assertEquals(List.of("Número", "Descrição", "1", "Normal", "2", "Complementar", "3", "Décimo Terceiro",
                "Tabela TIPO_FONTERECURSO"), t.subList(i + 1, i + 10));
    }

    @Test
    public void folhaDePagamento() throws Exception {
        List<String> t = gerar("Folha De", "1", "2015");
        // From the "Normal" title: i+1..i+6 is ANA's row, i+7..i+12 BIA's, and i+13 starts the
        // type's totals followed by the general totals.
        int i = t.indexOf("Tipo de folha: Normal");
        assertEquals(List.of("ANA", "11144477735", "M1", "1.000,00", "1.500,50", "1.200,00"), t.subList(i + 1, i + 7));
        assertEquals(List.of("Total do tipo: 2 folha(s)", "3.000,00", "4.000,50", "3.300,25", "Total geral: 3 folha(s)",
                "3.001,00", "4.001,50", "3.301,25"), t.subList(i + 13, i + 21));
        // Eleven texts earlier: the Décimo Terceiro title, then its single row (6 texts) and its
        // total (4 texts), so that section comes first.
        assertEquals("Tipo de folha: Décimo Terceiro", t.get(i - 11));

        // Either menu shows the open panel. No data: empty report.
        RelGeral rel = RelGeral.relGeral;
        // 2/2015 has no rows, so the report holds only the empty-competência text.
        assertTrue(gerar("Resumo", "2", "2015").get(0).endsWith("Nenhuma folha nesta competência."));
        // Opening the other menu while the panel is open reuses the same panel instance.
        assertSame(rel, RelGeral.relGeral);
        fechar();
    }

    @Test
    public void resumoDaRemessa() throws Exception {
        List<String> t = gerar("Resumo", "1", "2015");
        // Label/value pairs: each value must be the text right after its label on the page.
        String[] esperado = {"Inativos (vínculo 1)", "1", "Cargos comissionados (vínculo 5)", "1", "Demais vínculos", "1", "Servidores / pensionistas", "2",
            "Servidores nesta folha (folhas de pagamento)", "3", "Total de vantagens", "800,10", "Total de descontos", "200,00"};
        for (int i = 0; i < esperado.length; i += 2) {
            assertEquals(esperado[i], esperado[i + 1], t.get(t.indexOf(esperado[i]) + 1));
        }
        fechar();
    }

    @Test
    public void mesEAnoRecusados() throws Exception {
        int antes = TesteSagres.mensagens.size();
        // A refused month starts no report thread; each refusal adds exactly one message, hence
        // antes and antes + 1.
        assertEquals(List.of(), gerar("Folha De", "13", "2015"));
        assertEquals("Informe um mês entre 1 e 12.", TesteSagres.esperarMensagem(antes));
        assertEquals(List.of(), gerar("Folha De", "12", "2O15"));
        assertEquals("Informe o ano com números.", TesteSagres.esperarMensagem(antes + 1));
        fechar();
    }
}
