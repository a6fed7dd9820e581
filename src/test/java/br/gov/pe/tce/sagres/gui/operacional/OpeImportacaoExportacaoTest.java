/*
 * Tests Ler Arquivos Intermediários and Gerar Informações para o CFE together. The tests run in
 * name order: a_ imports the files built from ARQUIVOS, b_ exports what a_ stored, and c_ and d_
 * check refusals on that data. Importing maps the ids in the files to new rows of the current
 * competence and UG. The export writes one text file per view into a zip named after the UG and
 * the competence.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static org.junit.Assert.*;

import br.gov.pe.tce.sagres.gui.*;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;
import javax.persistence.EntityManager;
import javax.swing.*;
import org.junit.*;
import org.junit.runners.MethodSorters;

/** Ler Arquivos Intermediarios, then Gerar Informacoes para o CFE on what it stored. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OpeImportacaoExportacaoTest {

    /**
     * Pairs of table name and file text, where each text is a header of column names followed by
     * rows separated by semicolons. The ids in the files only link rows to each other; e.g.
     * HISTORICO_FUNCIONAL row 61 points to entry row 60 and to servidor 50.
     */
    static final String[] ARQUIVOS = { "LOTACAO", "ID_LOTACAO;NU_CODIGO;ID_UGESTORAADM\n10;L01;1\n11;L02;1",
        "CARGO", "ID_CARGO;NU_CODIGO;DT_ANOREFERENCIA\n20;C01;1999\n21;C02;1999",
        "CLASSE_NIVEL_FAIXA", "ID_CLASSENIVELFAIXA;ID_CARGO;NU_CLASSENIVELFAIXA\n30;20;A1\n31;21;B1",
        "CODIGO_VANTAGEM_DESCONTO", "ID_CODIGOVANTAGEMDESCONTO;NU_CODIGO;TP_VANTAGEMDESCONTO;ST_OBRIGRATORIO\n40;001;1;true\n41;002;2;false",
        "SERVIDOR_PENSIONISTA", "ID_SERVIDOR;NU_MATRICULA;NU_CPF;NO_SERVIDOR;DT_NASCIMENTO;TP_SEXO;ID_CODIGOUF\n"
            + "50;M1;11144477735;Ana Lima;05/03/1980;F;17\n51;M2;52998224725;Bruno Reis;20/11/1975;M;17",
        "HISTORICO_FUNCIONAL", "ID_HISTORICOFUNCIONAL;ID_HISTORICOFUNCIONALENTRADA;DT_MOVIMENTACAO;ID_SERVIDOR;ID_TIPOATOPESSOAL;ID_LOTACAO;ID_CLASSENIVELFAIXA\n"
            + "60;;02/01/2015;50;1;10;30\n61;60;15/01/2015;50;2;10;30\n62;;02/01/2015;51;25;11;31",
        "FOLHA_PAGAMENTO", "ID_FOLHAPAGAMENTO;ID_SERVIDOR;ID_CARGO;DT_MESFOLHA;VL_BASECONTRIPREV;VL_BASEIR\n"
            + "70;50;20;1;2.500,00;2.225,00\n71;51;21;1;1.234,56;1.098,76",
        "VANTAGEM_DESCONTO", "ID_VANTAGEMDESCONTO;ID_CODIGOVANTAGEMDESCONTO;ID_FOLHAPAGAMENTO;VL_VANTAGEMDESCONTO\n80;40;70;2.500,00\n81;41;71;136,45" };

    /** ARQUIVOS in a new folder; mais ends FOLHA_PAGAMENTO.txt. */
    static String pasta(String mais) throws Exception {
        File p = Files.createTempDirectory("imp").toFile();
        for (int i = 0; i < ARQUIVOS.length; i += 2) {
            Files.writeString(new File(p, ARQUIVOS[i] + ".txt").toPath(), ARQUIVOS[i + 1] + (i == 12 ? mais : "") + "\n");
        }
        return p.getPath();
    }

    /** Fills the folder field, clicks botao: the message shown. */
    static String clicar(JPanel tela, String pasta, String botao) throws Exception {
        // The folder field is the first text field found depth-first.
        TesteSagres.buscar(tela, JTextField.class).setText(pasta);
        int antes = TesteSagres.mensagens.size();
        TesteSagres.clicar(tela, botao);
        return TesteSagres.esperarMensagem(antes);
    }

    static String importar(String pasta) throws Exception {
        return clicar(new OpeImportacao(new JDialog()), pasta, "Importar");
    }

    static String gerar(String pasta) throws Exception {
        return clicar(new OpeExportacao(new JDialog(), null), pasta, "Gerar");
    }

    static List<String> consultar(String sql) {
        var r = new ArrayList<String>();
        for (Object o : TesteSagres.linhas(sql)) {
            // A one-column result gives plain values rather than arrays, so both forms are turned
            // into text.
            r.add(o instanceof Object[] ? Arrays.toString((Object[]) o) : String.valueOf(o));
        }
        return r;
    }

    @BeforeClass
    public static void entrar() throws Exception {
        TesteSagres.entrar("ana");
    }

    @Test
    public void a_importaNaCompetenciaTraduzindoAsChaves() throws Exception {
        assertEquals("Importação concluída.", importar(pasta("")));
        // The view shows codes instead of ids, and "2.500,00" from the file is stored as 2500.00.
        assertEquals(List.of("[M1, C01, 001, 2500.00]", "[M2, C02, 002, 136.45]"), consultar("SELECT MATRICULA, NUMEROCARGO, "
            + "CODIGOCODIGOVANTAGEMDESCONTO, VL_VANTAGEMDESCONTO FROM TCE.VIEW_VANTAGEM_DESCONTO ORDER BY 1"));
        // Only M1's second movement has an entry row, so only that row gets an entry date in the
        // join.
        assertEquals(List.of("[M1, L01, A1, C01, 2015-01-02]", "[M1, L01, A1, C01, null]", "[M2, L02, B1, C02, null]"), consultar(
            "SELECT MATRICULA, CODIGOLOTACAO, CODIGOCLASSENIVELFAIXA, CODIGOCARGO, e.DT_MOVIMENTACAO FROM TCE.VIEW_HISTORICO_FUNCIONAL h "
            + "LEFT JOIN TCE.HISTORICO_FUNCIONAL e ON IDHISTORICOFUNCIONALENTRADA = e.ID_HISTORICOFUNCIONAL ORDER BY 1, 5"));
        // Every imported row must be in competence 1/2015, even in CARGO, whose file says 1999.
        // The four tables with ID_UGESTORA must also belong to the logged-in unit.
        for (int i = 0; i < ARQUIVOS.length; i += 2) {
            // contains checks for substrings of this list, and none of the other four table names
            // occurs in it.
            String t = "TCE." + ARQUIVOS[i], ug = "CARGO SERVIDOR_PENSIONISTA HISTORICO_FUNCIONAL FOLHA_PAGAMENTO".contains(ARQUIVOS[i])
                ? " AND ID_UGESTORA = " + Principal.unidadeGestora.getId() : "";
            assertEquals(t, consultar("SELECT COUNT(*) FROM " + t),
                consultar("SELECT COUNT(*) FROM " + t + " WHERE DT_ANOREFERENCIA = 2015 AND DT_MESREFERENCIA = 1" + ug));
        }
    }

    @Test
    public void b_geraOZipDasViews() throws Exception {
        // 201001 is the UG code checked in InicioTest, followed by the year and the month.
        File pasta = Files.createTempDirectory("exp").toFile(), zip = new File(pasta, "201001_2015_1.zip");
        assertEquals("Arquivo gerado: " + zip, gerar(pasta.getPath()));
        var txt = new HashMap<String, String>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                txt.put(e.getName(), new String(z.getInputStream(e).readAllBytes(), "UTF-8"));
            }
        }
        // There is one entry per view, matching the 23 views counted in InicioTest.
        assertEquals(23, txt.size());
        // UF id 17 from the file comes out as PE, and rows are numbered from 1 in export order.
        assertTrue(txt.get("VIEW_SERVIDOR_PENSIONISTA.txt").endsWith(";IDUNIDADEGESTORA"
            + "\n1;2015;1;M1;11144477735;;;PE;Ana Lima;05/03/1980;F;;;;;;;;;;;;;1"
            + "\n2;2015;1;M2;52998224725;;;PE;Bruno Reis;20/11/1975;M;;;;;;;;;;;;;1\n"));
        assertTrue(txt.get("VIEW_FOLHA_PAGAMENTO.txt").endsWith(";BCIMPOSTORENDA"
            + "\n1;M1;C01;11144477735;2015;1;1;;1;;;;2.500,00;2.225,00"
            + "\n2;M2;C02;52998224725;2015;1;1;;1;;;;1.234,56;1.098,76\n"));
        // Row 61's entry, row 60, is written under its renumbered id 1.
        assertTrue(txt.get("VIEW_HISTORICO_FUNCIONAL.txt").endsWith(";IDTIPOMOVIMENTACAO"
            + "\n1;;2015;1;02/01/2015;;M1;11144477735;C01;L01;1;1;1;;;;;;;A1;M111144477735102/01/2015;"
            + "\n2;1;2015;1;15/01/2015;;M1;11144477735;C01;L01;1;2;1;;;;;;;A1;M111144477735215/01/2015;"
            + "\n3;;2015;1;02/01/2015;;M2;52998224725;C02;L02;1;25;2;;;;;;;B1;M2529982247252502/01/2015;\n"));
    }

    @Test
    public void c_recusasDaImportacaoELinhaRuimNaoGravaNada() throws Exception {
        assertEquals("Informe a pasta dos arquivos.", importar(" "));
        // A folder with no table files is refused.
        assertTrue(importar(Files.createTempDirectory("vazia").toString()).startsWith("Nenhum arquivo de tabela"));
        String contar = "SELECT COUNT(*) FROM TCE.LOTACAO UNION ALL SELECT COUNT(*) FROM TCE.SERVIDOR_PENSIONISTA";
        List<String> antes = consultar(contar);
        assertEquals("Arquivo FOLHA_PAGAMENTO.txt, linha 4: valor inválido \"1.0x\" na coluna VL_BASEIR\nNada foi importado.",
            importar(pasta("\n72;51;21;1;1,00;1.0x")));
        assertTrue(importar(pasta("\n72;51;21;1")).startsWith("Arquivo FOLHA_PAGAMENTO.txt, linha 4: 4 campos"));
        assertEquals(antes, consultar(contar));

        // Closed by its close box, the screen can be opened again from the menu.
        JDialog dialog = new JDialog();
        new OpeImportacao(dialog);
        dialog.pack();
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        // Running the empty task waits until the event queue has handled what the close put on it.
        SwingUtilities.invokeAndWait(() -> { });
        // The static reference is null again, so the menu can build the screen anew.
        assertNull(OpeImportacao.opeImportacao);
    }

    /** The CPF refusal comes from the Validador's rule 1. */
    @Test
    public void d_recusasDaExportacao() throws Exception {
        assertEquals("Informe a pasta onde o arquivo será gravado.", gerar(" "));
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // M2 gets CPF 11144477736, which the export's validation must refuse.
        em.createNativeQuery("UPDATE TCE.SERVIDOR_PENSIONISTA SET NU_CPF = '11144477736' WHERE NU_MATRICULA = 'M2'").executeUpdate();
        em.getTransaction().commit();
        em.close();
        File pasta = Files.createTempDirectory("exp").toFile();
        assertTrue(gerar(pasta.getPath()).contains("Validar dados cadastrados"));
        // The refused export wrote nothing into the folder.
        assertEquals(0, pasta.list().length);
    }
}
