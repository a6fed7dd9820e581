/*
 * Stand-in for the class of the same name in the library br.gov.pi.tce.sagres.utils, which no
 * registry serves: the formatting call the project makes.
 */
package br.gov.pi.tce.sagres.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {

    /** A number written as text ("1234.5") in the Brazilian money format ("1.234,50"). */
    public static String formataValor(String valor) {
        DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        return formato.format(new BigDecimal(valor.trim()));
    }
}
