/*
 * Drives the payroll screen through its labelled fields. Two payrolls are saved for a servidor and
 * a cargo inserted by SQL, then one is shown and deleted. Each refusal must leave the table
 * unchanged.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import static br.gov.pe.tce.sagres.gui.cadastros.CadServidorMainTest.campo;
import static br.gov.pe.tce.sagres.gui.cadastros.CadServidorMainTest.consultar;
import static org.junit.Assert.assertEquals;

import javax.persistence.EntityManager;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.gui.TesteSagres;

public class CadFolhaPagamentoTest {

    private static void salvar(CadFolhaPagamento tela, String servidor, String cargo, String mes, String total) {
        campo(tela, "Servidor:", servidor);
        campo(tela, "Cargo:", cargo);
        campo(tela, "Mês da folha:", mes);
        campo(tela, "Remuneração total:", total);
        TesteSagres.clicar(tela, "Salvar");
    }

    @Test
    public void incluiMostraExcluiERecusa() throws Exception {
        TesteSagres.entrar("ana");
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // Both rows are in competence 2015/1 of UG 1, which the screen's combo boxes then list as
        // "code - name".
        em.createNativeQuery("INSERT INTO TCE.CARGO (DT_ANOREFERENCIA, DT_MESREFERENCIA, NU_CODIGO, NO_CARGO, "
                + "ID_UGESTORA) VALUES (2015, 1, '7', 'Professor', 1)").executeUpdate();
        em.createNativeQuery("INSERT INTO TCE.SERVIDOR_PENSIONISTA (DT_ANOREFERENCIA, DT_MESREFERENCIA, "
                + "NU_MATRICULA, NO_SERVIDOR, ID_UGESTORA) VALUES (2015, 1, '10', 'Ana', 1)").executeUpdate();
        em.getTransaction().commit();

        CadFolhaPagamento tela = new CadFolhaPagamento(new JDialog());
        String a = "10 - Ana", p = "7 - Professor", mes = "O mês da folha deve estar entre 1 e 12.";
        // Months 1 and 12 are the ends of the accepted range. Totals use the Brazilian format, so
        // "1.234,56" is stored as 1234.56.
        salvar(tela, a, p, "1", "1.234,56");
        salvar(tela, a, p, "12", "99,9");
        // Selecting row 0 loads the month-1 payroll into the fields, and Excluir below removes
        // that payroll.
        TesteSagres.buscar(tela, JTable.class).setRowSelectionInterval(0, 0);
        assertEquals("1.234,56", ((JTextComponent) campo(tela, "Remuneração total:", null)).getText());
        String sql = "SELECT DT_MESFOLHA, VL_REMUNERACAOTOTAL, DT_MESREFERENCIA, ID_UGESTORA FROM TCE.FOLHA_PAGAMENTO";
        assertEquals("[1, 1234.56, 1, 1][12, 99.90, 1, 1]", consultar(sql + " ORDER BY 1"));
        TesteSagres.clicar(tela, "Excluir");

        // An empty name matches no combo item, so campo leaves nothing chosen; 0 and 13 lie just
        // outside 1 to 12.
        String[][] casos = {{"", p, "1", "Escolha o servidor."}, {a, "", "1", "Escolha o cargo."},
            {a, p, "0", mes}, {a, p, "13", mes}};
        for (String[] caso : casos) {
            int antes = TesteSagres.mensagens.size();
            salvar(tela, caso[0], caso[1], caso[2], "1,00");
            assertEquals(caso[3], TesteSagres.esperarMensagem(antes));
        }
        // Only the month-12 row remains, because Excluir removed month 1 and no refused case saved
        // anything.
        assertEquals("[12, 99.90, 1, 1]", consultar(sql));
    }
}
