/*
 * Tests the unidade gestora, lotação, cargo and código de vantagem/desconto screens by typing into
 * their text fields in form order and clicking their buttons. Results are then checked by counting
 * rows in the TCE tables. One login serves the whole class, so the tests share the database.
 * recusas compares counts taken before and after rather than fixed numbers, so it holds whatever
 * the other tests have stored.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import static org.junit.Assert.assertEquals;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.gui.TesteSagres;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The four cadastros through their own fields and buttons, on the program's database.
 */
public class CadastrosTest {

    @BeforeClass
    public static void entrar() throws Exception {
        TesteSagres.entrar("maria");
    }

    private static Object valor(String sql) {
        return TesteSagres.linhas(sql).get(0);
    }

    private static int contar(String sql) {
        // The argument starts with a table name and may add joins or a WHERE clause after it.
        return ((Number) valor("SELECT COUNT(*) FROM TCE." + sql)).intValue();
    }

    /** The text fields of the screen, in the order of the form. */
    private static List<JTextField> campos(Component c, List<JTextField> l) {
        // A text field's own children are not searched; other containers are walked depth-first,
        // which follows the form's order.
        if (c instanceof JTextField) {
            l.add((JTextField) c);
        } else if (c instanceof Container) {
            for (Component f : ((Container) c).getComponents()) {
                campos(f, l);
            }
        }
        return l;
    }

    /** Fills the text fields in order (null: as it is), clicks Salvar; the message it shows or null. */
    private static String salvar(JPanel tela, String... textos) {
        List<JTextField> c = campos(tela, new ArrayList<JTextField>());
        // Texts beyond the number of fields are ignored.
        for (int i = 0; i < textos.length && i < c.size(); i++) {
            if (textos[i] != null) {
                c.get(i).setText(textos[i]);
            }
        }
        int antes = TesteSagres.mensagens.size();
        TesteSagres.clicar(tela, "Salvar");
        // The message is read as soon as the click returns, without esperarMensagem's wait.
        // get(antes) takes the first message the click added.
        return TesteSagres.mensagens.size() > antes ? TesteSagres.mensagens.get(antes) : null;
    }

    /** Adds 01 and 02, changes 01, removes 02; a new screen shows 01 alone. */
    private static void cadastrar(JPanel tela, Supplier<JPanel> nova, String carga) {
        // carga goes into the third field; null leaves that field as it is on screens that need
        // none.
        assertEquals(null, salvar(tela, "01", "Primeiro", carga));
        assertEquals(null, salvar(tela, "02", "Segundo", carga));
        JTable t = TesteSagres.buscar(tela, JTable.class);
        t.setRowSelectionInterval(0, 0);
        // Selecting row 0 loads 01, whose name is in the second text field.
        assertEquals("Primeiro", campos(tela, new ArrayList<JTextField>()).get(1).getText());
        // The code field keeps 01, so this saves over the selected row.
        salvar(tela, null, "Alterado");
        t.setRowSelectionInterval(1, 1);
        TesteSagres.clicar(tela, "Excluir");
        // A fresh screen reads its rows from the database, so the count and the name show what was
        // stored.
        t = TesteSagres.buscar(nova.get(), JTable.class);
        assertEquals(1, t.getRowCount());
        assertEquals("Alterado", t.getValueAt(0, 1));
    }

    @Test
    public void unidadeGestora() {
        CadCadastroGeral tela = new CadCadastroGeral(new JDialog());
        // The first two fields are left as they are. The rest are the description, initial month 3
        // and initial year 2014, all saved in competence 1/2015.
        assertEquals("Unidade gestora salva.", salvar(tela, null, null, "Fundo Novo", "3", "2014"));
        // The logged-in unidade gestora held by Principal is updated as well as its row.
        assertEquals("Fundo Novo", Principal.unidadeGestora.getDescricao());
        assertEquals(1, contar("UGESTORA WHERE DE_UGESTORA = 'Fundo Novo' AND DT_MESINICIAL = 3"
                + " AND DT_ANOINICIAL = 2014 AND DT_MESREFERENCIA = 1 AND DT_ANOREFERENCIA = 2015"));
    }

    @Test
    public void lotacao() {
        CadLotacao tela = new CadLotacao(new JDialog());
        // The first combo box is set to index 1 before saving; the saved lotação is then checked
        // through its join to UGESTORAADM.
        TesteSagres.buscar(tela, JComboBox.class).setSelectedIndex(1);
        cadastrar(tela, () -> new CadLotacao(new JDialog()), null);
        assertEquals(1, contar("LOTACAO"));
        assertEquals(1, contar("LOTACAO L, TCE.UGESTORAADM U WHERE L.ID_UGESTORAADM = U.ID_UGESTORAADM"
                + " AND NU_CODIGO = '01' AND DE_LOTACAO = 'Alterado' AND DT_MESREFERENCIA = 1 AND DT_ANOREFERENCIA = 2015"));
    }

    @Test
    public void cargo() {
        CadCargo tela = new CadCargo(new JDialog());
        // Index 2 of the combo box is stored as escolaridade id 3 in this data.
        TesteSagres.buscar(tela, JComboBox.class).setSelectedIndex(2);
        cadastrar(tela, () -> new CadCargo(new JDialog()), "40");
        assertEquals(1, contar("CARGO"));
        assertEquals(1, contar("CARGO WHERE NU_CODIGO = '01' AND NO_CARGO = 'Alterado' AND NU_CARGAHORARIA = 40"
                + " AND ID_TIPOESCOLARIDADE = 3 AND ID_UGESTORA = " + Principal.unidadeGestora.getId()
                + " AND DT_MESREFERENCIA = 1 AND DT_ANOREFERENCIA = 2015"));
    }

    @Test
    public void codigoVantagemDesconto() {
        CadCodigoVantagemDesconto tela = new CadCodigoVantagemDesconto(new JDialog());
        // Desconto and Obrigatório are stored as TP_VANTAGEMDESCONTO 2 and ST_OBRIGRATORIO true.
        TesteSagres.clicar(tela, "Desconto");
        TesteSagres.clicar(tela, "Obrigatório");
        cadastrar(tela, () -> new CadCodigoVantagemDesconto(new JDialog()), null);
        assertEquals(1, contar("CODIGO_VANTAGEM_DESCONTO"));
        assertEquals(1, contar("CODIGO_VANTAGEM_DESCONTO WHERE NU_CODIGO = '01' AND DE_VANTAGEMDESCONTO = 'Alterado'"
                + " AND TP_VANTAGEMDESCONTO = 2 AND ST_OBRIGRATORIO = TRUE AND DT_MESREFERENCIA = 1 AND DT_ANOREFERENCIA = 2015"));
    }

    @Test
    public void recusas() {
        int linhas = contar("LOTACAO") + contar("CARGO") + contar("CODIGO_VANTAGEM_DESCONTO");
        JPanel[] telas = {new CadLotacao(new JDialog()), new CadCargo(new JDialog()),
                new CadCodigoVantagemDesconto(new JDialog())};
        for (JPanel tela : telas) {
            String aviso = tela instanceof CadCargo ? "Informe o código e o nome." : "Informe o código e a descrição.";
            // A blank code and an empty name each give the screen's single warning; the cargo
            // screen words it with "nome".
            assertEquals(aviso, salvar(tela, " ", "Nome", "40"));
            assertEquals(aviso, salvar(tela, "09", "", "40"));
        }
        // "4O" has a letter O in place of a zero, so the carga is not a number.
        assertEquals("A carga horária deve ser um número.", salvar(telas[1], "09", "Nome", "4O"));
        assertEquals(linhas, contar("LOTACAO") + contar("CARGO") + contar("CODIGO_VANTAGEM_DESCONTO"));

        CadCadastroGeral ug = new CadCadastroGeral(new JDialog());
        Object descricao = valor("SELECT DE_UGESTORA FROM TCE.UGESTORA");
        // 13 and 0 lie outside 1 to 12, and a blank description is refused. The description read
        // first must still be in the table afterwards.
        assertEquals("O mês inicial deve ser de 1 a 12.", salvar(ug, null, null, "Outra", "13", "2015"));
        assertEquals("O mês inicial deve ser de 1 a 12.", salvar(ug, null, null, "Outra", "0", "2015"));
        assertEquals("Informe a descrição.", salvar(ug, null, null, " ", "3", "2015"));
        assertEquals(descricao, valor("SELECT DE_UGESTORA FROM TCE.UGESTORA"));
    }
}
