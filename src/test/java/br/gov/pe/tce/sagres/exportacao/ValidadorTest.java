/*
 * Checks the data validator end to end. The test logs in, inserts rows into four TCE tables
 * through executar, runs Validador for the current unit and compares its messages with an exact
 * ordered list. Rows of month 2 or of unit 999 sit next to the month 1 rows of the current unit
 * and must produce no message.
 */
package br.gov.pe.tce.sagres.exportacao;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JProgressBar;

import org.junit.Test;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.gui.TesteSagres;

/** Rows that break each rule and rows that keep it; those of month 2 or unit 999 do not count. */
public class ValidadorTest {

    /**
     * Runs the statements in one transaction on a fresh entity manager; ?1 is bound to the current
     * unit id only in statements that contain it.
     */
    public static void executar(String... sql) {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        for (String s : sql) {
            Query q = em.createNativeQuery(s);
            if (s.contains("?1")) {
                q.setParameter(1, Principal.unidadeGestora.getId());
            }
            q.executeUpdate();
        }
        em.getTransaction().commit();
        em.close();
    }

    @Test
    public void cadaRegraApontaSoQuemAQuebra() throws Exception {
        TesteSagres.entrar("maria");
        // Row 1 shows that a CPF written with dots and a dash passes, while its blank origin
        // number, missing origin name and origin CPF of repeated digits are each reported. Row 3
        // fills every origin field and yields nothing.
        executar("INSERT INTO TCE.SERVIDOR_PENSIONISTA (ID_SERVIDOR, DT_ANOREFERENCIA, DT_MESREFERENCIA, ID_UGESTORA,"
                + " NU_MATRICULA, NU_CPF, ID_TIPOSITUACAOFUNCIONAL, NU_MATRICULASERVIDORORIGEM, NO_SERVIDORORIGEM,"
                + " NU_CPFSERVIDORORIGEM) VALUES (1, 2015, 1, ?1, '004', '111.444.777-35', 2, ' ', NULL, '11111111111'),"
                + " (2, 2015, 1, ?1, '002', '12345678900', 0, NULL, NULL, NULL),"
                + " (3, 2015, 1, ?1, '003', '11144477735', 2, '9', 'Ana', '52998224725'),"
                + " (4, 2015, 1, ?1, '001', '52998224725', 1, NULL, NULL, NULL),"
                + " (5, 2015, 1, ?1, '005', NULL, 0, NULL, NULL, NULL),"
                + " (6, 2015, 2, ?1, '006', '1', 2, NULL, NULL, NULL), (7, 2015, 1, 999, '007', '1', 2, NULL, NULL, NULL)",
                "INSERT INTO TCE.HISTORICO_FUNCIONAL (DT_ANOREFERENCIA, DT_MESREFERENCIA, ID_UGESTORA, ID_SERVIDOR,"
                + " ID_TIPOATOPESSOAL, DT_OBITO, DE_TIPOATOOUTROS) VALUES (2015, 1, ?1, 3, 99, NULL, ' '),"
                + " (2015, 1, ?1, 2, 11, NULL, NULL), (2015, 1, ?1, 4, 11, '2015-01-10', NULL),"
                + " (2015, 1, ?1, 4, 99, NULL, 'Cessão'), (2015, 1, ?1, 4, 1, NULL, NULL),"
                + " (2015, 2, ?1, 4, 11, NULL, NULL), (2015, 1, 999, 4, 99, NULL, NULL)",
                "INSERT INTO TCE.DEPENDENTE (DT_ANOREFERENCIA, DT_MESREFERENCIA, ID_UGESTORA, ID_SERVIDOR, NO_DEPENDENTE,"
                + " NU_CPF) VALUES (2015, 1, ?1, 4, 'Bia', NULL), (2015, 1, ?1, 4, 'Caio', '12345678900'),"
                + " (2015, 1, ?1, 2, 'Davi', '52998224725'), (2015, 2, ?1, 4, 'Eva', '1'), (2015, 1, 999, 4, 'Rui', '1')",
                "INSERT INTO TCE.CODIGO_VANTAGEM_DESCONTO (DT_ANOREFERENCIA, DT_MESREFERENCIA, NU_CODIGO,"
                + " TP_VANTAGEMDESCONTO) VALUES (2015, 1, '40', NULL), (2015, 1, '10', 1), (2015, 1, '30', 3),"
                + " (2015, 1, '20', 2), (2015, 2, '50', 3)");

        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        List<String> criticas = new Validador(em, Principal.unidadeGestora).validar(new JProgressBar());
        String s = "Servidor/Pensionista de matrícula ", h = "Histórico funcional do servidor de matrícula ";
        // Servidor messages follow matrícula order (002, 004, 005, although inserted as ids 2, 1,
        // 5), and vantagem/desconto messages follow code order (30 before 40). A dependent with no
        // CPF, codes of type 1 and 2 and an Outros act with a description give no message.
        assertEquals(List.of(s + "002: CPF inválido ou não informado.",
                s + "004: matrícula do servidor de origem não informada.",
                s + "004: nome do servidor de origem não informado.",
                s + "004: CPF do servidor de origem inválido ou não informado.",
                s + "005: CPF inválido ou não informado.",
                h + "002: ato de falecimento sem a data de óbito.",
                h + "003: ato do tipo Outros sem a descrição.",
                "Dependente Caio do servidor de matrícula 001: CPF inválido.",
                "Código de vantagem/desconto 30: o tipo não é vantagem nem desconto.",
                "Código de vantagem/desconto 40: o tipo não é vantagem nem desconto."), criticas);
    }
}
