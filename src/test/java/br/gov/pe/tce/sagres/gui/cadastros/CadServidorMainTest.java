/*
 * Tests the servidor screen by finding each field from its label, saving, and reading the rows
 * back with native SQL. The helpers campo and consultar are also used by CadFolhaPagamentoTest.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import br.gov.pe.tce.sagres.gui.TesteSagres;

public class CadServidorMainTest {

    /** O campo do rótulo; com valor, digita-o ou escolhe-o na lista. */
    static Component campo(Container tela, String rotulo, String valor) {
        // Only the screen's direct children are searched, and the field must be the component
        // right after its label. If no label matches, the index runs past the array and throws.
        Component[] c = tela.getComponents();
        int i = 1;
        while (!(c[i - 1] instanceof JLabel && rotulo.equals(((JLabel) c[i - 1]).getText()))) {
            i++;
        }
        if (c[i] instanceof JComboBox && valor != null) {
            JComboBox<?> l = (JComboBox<?>) c[i];
            // Clearing the choice first means a value that matches no item leaves nothing chosen;
            // if several items match, the last one stays.
            l.setSelectedIndex(-1);
            for (int j = 0; j < l.getItemCount(); j++) {
                if (valor.equals(l.getItemAt(j).toString())) {
                    l.setSelectedIndex(j);
                }
            }
        } else if (valor != null) {
            ((JTextComponent) c[i]).setText(valor);
        }
        return c[i];
    }

    static String consultar(String sql) {
        StringBuilder s = new StringBuilder();
        for (Object o : TesteSagres.linhas(sql)) {
            // Each row must be an Object[], as multi-column native queries give. Rows are joined
            // with no separator, e.g. "[11, Ana Maria, ...][20, Bia, ...]".
            s.append(Arrays.toString((Object[]) o));
        }
        return s.toString();
    }

    private static void salvar(CadServidorMain tela, String... valores) {
        // Values fill these labels in order, and fields past the last value keep their text, as
        // the third save below relies on.
        String[] rotulos = {"Matrícula:", "CPF:", "Nome:", "Data de nascimento:", "UF:", "Situação funcional:",
            "Matrícula do servidor de origem:", "CPF do servidor de origem:"};
        for (int i = 0; i < valores.length; i++) {
            campo(tela, rotulos[i], valores[i]);
        }
        TesteSagres.clicar(tela, "Salvar");
    }

    @Test
    public void incluiAlteraERecusa() throws Exception {
        TesteSagres.entrar("ana");
        CadServidorMain tela = new CadServidorMain(new JDialog());
        salvar(tela, "10", "111.444.777-35", "Ana", "05/03/1980", "PE", "Ativo");
        // Bia is a pensionista whose origin is Ana's matrícula and CPF.
        salvar(tela, "20", "52998224725", "Bia", "01/12/2001", "PB", "Pensionista", "10", "111.444.777-35");
        TesteSagres.buscar(tela, JTable.class).setRowSelectionInterval(0, 0);
        // With row 0 (Ana) selected, this changes her matrícula to 11 and her name, leaving the
        // other fields as loaded.
        salvar(tela, "11", "111.444.777-35", "Ana Maria");

        // A new screen reloads from the database, so the date shown proves the change kept it.
        tela = new CadServidorMain(new JDialog());
        TesteSagres.buscar(tela, JTable.class).setRowSelectionInterval(0, 0);
        assertEquals("05/03/1980", ((JTextComponent) campo(tela, "Data de nascimento:", null)).getText());
        String banco = "[11, Ana Maria, 1, 2015, 1, null][20, Bia, 1, 2015, 1, 111.444.777-35]";
        String sql = "SELECT NU_MATRICULA, NO_SERVIDOR, DT_MESREFERENCIA, DT_ANOREFERENCIA, ID_UGESTORA, "
                + "NU_CPFSERVIDORORIGEM FROM TCE.SERVIDOR_PENSIONISTA ORDER BY 2";
        assertEquals(banco, consultar(sql));

        // Novo clears the selection, so each case below would be saved as a new row.
        TesteSagres.clicar(tela, "Novo");
        String[][] casos = {{"0", "", "Informe a matrícula."}, {"2", " ", "Informe o nome."},
            {"4", "", "Informe a UF."}, {"1", "111.444.777-36", "CPF inválido: 111.444.777-36"},
            {"3", "31/02/2015", "Data de nascimento inválida."}};
        for (String[] caso : casos) {
            String[] valores = {"10", "111.444.777-35", "Ana", "05/03/1980", "PE"};
            // caso[0] indexes valores, so each case spoils one field; e.g. index 3 gets
            // 31/02/2015, a day that February lacks.
            valores[Integer.parseInt(caso[0])] = caso[1];
            int antes = TesteSagres.mensagens.size();
            salvar(tela, valores);
            assertEquals(caso[2], TesteSagres.esperarMensagem(antes));
        }
        // No refused case reached the database.
        assertEquals(banco, consultar(sql));
    }
}
