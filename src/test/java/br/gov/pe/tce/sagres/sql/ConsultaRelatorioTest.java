/*
 * Checks that the report SQL gets month and year only after they are parsed as whole numbers:
 * surrounding blanks and leading zeros disappear, as in " 07 " becoming 7, and any text that does
 * not parse makes the call throw NumberFormatException instead of building SQL.
 */
package br.gov.pe.tce.sagres.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The report SQL takes month and year only as whole numbers.
 */
public class ConsultaRelatorioTest {

    @Test
    public void mesComZerosEEspacosViraNumero() {
        String folha = ConsultaRelatorio.getFolhaPagamento(" 07 ", "2015");
        assertTrue(folha.contains("FP.DT_ANOREFERENCIA = 2015 AND FP.DT_MESREFERENCIA = 7 ORDER BY"));
        String resumo = ConsultaRelatorio.getResumoReceita("03", " 2015");
        assertTrue(resumo.contains("ID_TIPOVINCULO = 1 AND DT_MESREFERENCIA = 3 AND DT_ANOREFERENCIA = 2015)"));
        assertTrue(resumo.endsWith("WHERE DT_ANOREFERENCIA = 2015"));
        // "03" must not appear anywhere, so no value is copied into the SQL as typed.
        assertFalse(resumo.contains("03"));
    }

    @Test
    public void mesNaoNumericoERecusado() {
        // Text that would extend the WHERE clause, an empty string and a letter must all fail to
        // parse, as the month of getFolhaPagamento and as the year of getResumoReceita.
        for (String mes : new String[] {"1 OR 1=1", "", "x"}) {
            try {
                ConsultaRelatorio.getFolhaPagamento(mes, "2015");
                throw new AssertionError(mes);
            } catch (NumberFormatException e) {
            }
            try {
                ConsultaRelatorio.getResumoReceita("1", mes);
                throw new AssertionError(mes);
            } catch (NumberFormatException e) {
            }
        }
    }
}
