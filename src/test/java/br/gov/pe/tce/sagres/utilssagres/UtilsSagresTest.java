/*
 * Checks UtilsSagres's rules for CPF and CNPJ check digits, date validation, parsing and
 * formatting Brazilian money, and BigDecimalDocument's filtering of what may be typed into a money
 * field. Each case is a pair of input and expected result; the BigDecimalDocument cases are
 * sequences of insertions whose accepted text accumulates.
 */
package br.gov.pe.tce.sagres.utilssagres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * The rules of UtilsSagres and BigDecimalDocument: CPF and CNPJ, dates, money and the money field.
 */
public class UtilsSagresTest {

    @Test
    public void cpfECnpj() {
        assertTrue(UtilsSagres.isCPFValido("111.444.777-35"));
        assertFalse(UtilsSagres.isCPFValido("111.444.777-36"));
        // Swapping the two check digits must fail as well.
        assertFalse(UtilsSagres.isCPFValido("111.444.777-53"));
        // Repeated digits are refused although their digits pass the check: for all ones,
        // 10·(1·10+…+1·2) = 540, and 540 mod 11 = 1.
        assertFalse(UtilsSagres.isCPFValido("111.111.111-11"));
        assertFalse(UtilsSagres.isCPFValido("1114447773"));
        assertTrue(UtilsSagres.isCNPJValido("11.222.333/0001-81"));
        assertFalse(UtilsSagres.isCNPJValido("11.222.333/0001-82"));
        assertFalse(UtilsSagres.isCNPJValido("00.000.000/0000-00"));
        // An 11-digit CPF is not taken as a CNPJ.
        assertFalse(UtilsSagres.isCNPJValido("11144477735"));
    }

    @Test
    public void datas() {
        // 2016 is a leap year, so 29/02 is valid there but not in 2015; day and month may have one
        // digit.
        assertTrue(UtilsSagres.dataValida("29/02/2016"));
        assertTrue(UtilsSagres.dataValida("5/3/2015"));
        assertFalse(UtilsSagres.dataValida("29/02/2015"));
        assertFalse(UtilsSagres.dataValida("31/04/2015"));
        assertFalse(UtilsSagres.dataValida("32/01/2015"));
        assertFalse(UtilsSagres.dataValida("01/01/1899"));
        // Only "/" is accepted as a separator.
        assertFalse(UtilsSagres.dataValida("01-01-2015"));
        // The parsed date falls at midnight, with no time part.
        assertEquals("05/03/2015 00:00:00.000", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS")
                .format(UtilsSagres.transformarData("05/03/2015")));
    }

    @Test
    public void dinheiro() throws Exception {
        // Dots are thousands separators and the comma is the decimal mark; an empty string gives
        // null.
        assertEquals(new BigDecimal("1234.56"), UtilsSagres.limpaFormatacaoMonetario("1.234,56"));
        assertEquals(new BigDecimal("1234567.8"), UtilsSagres.limpaFormatacaoMonetario("1.234.567,8"));
        assertNull(UtilsSagres.limpaFormatacaoMonetario(""));
        assertEquals("1.234,50", UtilsSagres.formataMonetario("1234.5"));
        assertEquals("0,00", UtilsSagres.formataMonetario("0"));
        // null formats to an empty string, not an error.
        assertEquals("", UtilsSagres.formataMonetario(null));

        BigDecimalDocument campo = new BigDecimalDocument();
        campo.insertString(0, "1234", null);
        // Trace: "1234"; a comma at the start is refused; "a" is refused; a comma at 4 gives
        // "1234,"; "5" gives "1234,5"; a second comma is refused.
        campo.insertString(0, ",", null);
        campo.insertString(4, "a", null);
        campo.insertString(4, ",", null);
        campo.insertString(5, "5", null);
        campo.insertString(6, ",", null);
        assertEquals("1234,5", campo.getText(0, campo.getLength()));
        // A dot is accepted as a thousands separator, giving "1.234,5".
        campo.insertString(1, ".", null);
        assertEquals("1.234,5", campo.getText(0, campo.getLength()));
        BigDecimalDocument vazio = new BigDecimalDocument();
        // In an empty field, a leading comma and the text "1." are both refused.
        vazio.insertString(0, ",", null);
        vazio.insertString(0, "1.", null);
        assertEquals("", vazio.getText(0, vazio.getLength()));
        // A whole formatted value is accepted in a single insertion.
        vazio.insertString(0, "1.234,56", null);
        assertEquals("1.234,56", vazio.getText(0, vazio.getLength()));
    }
}
