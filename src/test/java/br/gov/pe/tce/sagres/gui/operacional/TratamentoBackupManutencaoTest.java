/*
 * Tests three operational screens against the database: changing the competência, making a backup,
 * and compacting and checking every table. Each test logs in again as "maria", builds the screen
 * on a fresh JDialog, fills its text fields, clicks a button and compares the message that click
 * produced through TesteSagres. Results are then checked in the database, in the static
 * Principal.unidadeGestora and in the main window's competência field. The tests share one
 * database, so recusasNaoMudamNada compares against whatever is stored when it starts rather than
 * a fixed value.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.gui.TesteSagres;

import java.awt.Component;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.Before;
import org.junit.Test;

/**
 * Tratamento de Dados, Backup and Manutenção on the project's database.
 */
public class TratamentoBackupManutencaoTest {

    /**
     * Gives the stored competência as "month/year" text, one row per row of UGESTORA; mes 2 and
     * ano 2015 come back as "2/2015", so List.of("2/2015") also asserts there is a single row.
     */
    private static final String COMPETENCIA = "SELECT TRIM(CHAR(DT_MESREFERENCIA)) || '/' || TRIM(CHAR(DT_ANOREFERENCIA)) FROM TCE.UGESTORA";
    private Principal principal;

    @Before
    public void entrar() throws Exception {
        // Runs before every test, so principal always shows the competência stored at that moment.
        principal = TesteSagres.entrar("maria");
    }

    private static String clicar(Component tela, String botao) throws InterruptedException {
        // The count taken before the click lets esperarMensagem(antes) return the message this
        // click caused, not one left by an earlier step.
        int antes = TesteSagres.mensagens.size();
        TesteSagres.clicar(tela, botao);
        return TesteSagres.esperarMensagem(antes);
    }

    private String alterar(String mes, String ano) throws InterruptedException {
        // Month and year are set by component position, 1 and 3; reordering the screen's
        // components would put the values in the wrong fields.
        OpeTratamentoDados tela = new OpeTratamentoDados(new JDialog(), principal);
        ((JTextField) tela.getComponent(1)).setText(mes);
        ((JTextField) tela.getComponent(3)).setText(ano);
        return clicar(tela, "Alterar");
    }

    private String backup(String pasta) throws InterruptedException {
        OpeBackup tela = new OpeBackup(new JDialog());
        TesteSagres.buscar(tela, JTextField.class).setText(pasta);
        return clicar(tela, "Fazer Backup");
    }

    @Test
    public void alterarMudaACompetencia() throws Exception {
        // A change must reach the message, the table, the static unit, the open window and a fresh
        // login as "joao".
        assertEquals("Competência alterada para 2/2015.", alterar("2", "2015"));
        assertEquals(List.of("2/2015"), TesteSagres.linhas(COMPETENCIA));
        assertEquals("2/2015", Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());
        assertEquals("2/2015", principal.getJTFCompetencia().getText());
        assertEquals("2/2015", TesteSagres.entrar("joao").getJTFCompetencia().getText());
    }

    @Test
    public void backupFazUmaCopiaQueODerbyAbre() throws Exception {
        // Only the parent folder is typed in; the screen writes into its "ug" subfolder, which the
        // expected message names.
        File copia = new File("target/backup-teste/ug").getAbsoluteFile();
        assertEquals("Backup realizado em " + copia, backup(copia.getParent()));
        // Opening the copy as a Derby database proves the backup is usable, not just files on
        // disk.
        try (Connection c = DriverManager.getConnection("jdbc:derby:" + copia)) {
            ResultSet rs = c.createStatement().executeQuery(
                    "SELECT NU_UGESTORA, (SELECT COUNT(*) FROM TCE.TIPO_ATOPESSOAL) FROM TCE.UGESTORA");
            rs.next();
            assertEquals("201001", rs.getString(1));
            // With one column, linhas gives plain values, so get(0) is the live count, compared
            // with the copy's count.
            assertEquals(TesteSagres.linhas("SELECT COUNT(*) FROM TCE.TIPO_ATOPESSOAL").get(0), rs.getInt(2));
        }
    }

    @Test
    public void manutencaoCompactaEVerificaCadaTabela() throws Exception {
        // A compressed table gets a new conglomerate.
        String sql = "SELECT T.TABLENAME, C.CONGLOMERATENUMBER FROM SYS.SYSTABLES T, SYS.SYSSCHEMAS S, SYS.SYSCONGLOMERATES C "
                + "WHERE T.SCHEMAID = S.SCHEMAID AND C.TABLEID = T.TABLEID AND S.SCHEMANAME = 'TCE' AND NOT C.ISINDEX ORDER BY 1";
        // Ordered by table name, so index i in antes, depois and the screen's list names the same
        // table.
        List<?> antes = TesteSagres.linhas(sql);
        OpeManutencaoDerbyDB tela = new OpeManutencaoDerbyDB(new JDialog());
        TesteSagres.clicar(tela, "Executar");
        ListModel<?> lista = TesteSagres.buscar(tela, JList.class).getModel();
        List<?> depois = TesteSagres.linhas(sql);
        // The screen lists one line per TCE table, 28 of them, matching the snapshot.
        assertEquals(28, lista.getSize());
        assertEquals(28, antes.size());
        for (int i = 0; i < antes.size(); i++) {
            Object[] a = (Object[]) antes.get(i);
            assertEquals(a[0] + ": compactada; verificação sem erros.", lista.getElementAt(i));
            // For the same table, the conglomerate number before and after must differ.
            assertNotEquals(a[1], ((Object[]) depois.get(i))[1]);
        }
    }

    @Test
    public void recusasNaoMudamNada() throws Exception {
        // Snapshot of the stored competência and the window's field, compared after all refusals.
        List<?> gravada = TesteSagres.linhas(COMPETENCIA);
        String tela = principal.getJTFCompetencia().getText();
        // Refusals in order: month 13 outside 1..12, empty month, a letter "o" in the year, and
        // 12/2014, which is before the unit's initial 1/2015.
        assertEquals("Informe um mês de 1 a 12.", alterar("13", "2015"));
        assertEquals("Informe um mês de 1 a 12.", alterar("", "2015"));
        assertEquals("Informe o ano em números.", alterar("2", "2o15"));
        assertEquals("A competência não pode ser anterior à competência inicial da unidade (1/2015).",
                alterar("12", "2014"));
        assertEquals(gravada, TesteSagres.linhas(COMPETENCIA));
        assertEquals(tela, principal.getJTFCompetencia().getText());
        assertEquals(tela, Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());

        // Blanks alone count as no folder given.
        assertEquals("Informe a pasta do backup.", backup("  "));
        // A path naming a file instead of a folder makes the backup fail; only the start of the
        // message is fixed, since the rest may vary.
        assertTrue(backup("pom.xml").startsWith("Não foi possível fazer o backup."));
    }
}
