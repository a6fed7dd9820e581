/*
 * Static helpers for the Swing screens: yes/no prompts, folder choice, dialog setup, date text
 * checks and conversion, CPF/CNPJ validation and money text conversion. Document validation runs
 * as a chain: strip non-digits, reject all-same-digit strings, require the exact length, then
 * recompute both mod-11 check digits. transformarData reads fixed character positions and does no
 * checking of its own.
 */
package br.gov.pe.tce.sagres.utilssagres;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.Utils;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UtilsSagres {

	public static final int CNPJ_DIGITS = 14;
	public static final int CPF_DIGITS = 11;
	private static final String VAZIO = "";

	public static int perguntar(Component component, String texto, String barraTitulo) {
		String[] opcoes = {"Sim", "Não"};
		// Returns 0 for "Sim", 1 for "Não" and -1 when the dialog is closed.
		return JOptionPane.showOptionDialog(component, texto, barraTitulo, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null,opcoes, "Não");
	}

	/**
	 * Needs a zero-padded dd/MM/yyyy string of at least 10 characters, so "05/03/2015" gives day
	 * 5, month index 2 and year 2015 at local midnight. The calendar stays lenient, so
	 * "31/02/2015" rolls over to 3 March.
	 */
	public static Date transformarData(String data) {
		int dia = Integer.valueOf(data.substring(0,2));
		int mes = Integer.valueOf(data.substring(3,5)) - 1;
		int ano = Integer.valueOf(data.substring(6,10));
		Calendar cal = GregorianCalendar.getInstance();
		cal.set(Calendar.YEAR, ano);
		cal.set(Calendar.MONTH, mes);
		cal.set(Calendar.DATE, dia);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0	);
		return new Date(cal.getTimeInMillis());
	}

	public static boolean dataValida(String data) {
		boolean valida = false;
		// Accepts one- or two-digit day and month and years 1900 to 2099. The regex alone allows
		// 31/04, so validateDayMonth checks the real calendar, and the && keeps it from running on
		// text that did not match.
		String regex = "(0[1-9]|[1-9]|[12][0-9]|3[01])/(0[1-9]|1[0-2]|[1-9])/(19|20)[0-9][0-9]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(data);				
		if (m.matches() && validateDayMonth(data)) {
			valida = true;				
		}

		return valida;
	}

	public static boolean validateDayMonth(String strDate)	{
		boolean isValid = false;

		String[] dateArray = strDate.split("/");
		int day = Integer.valueOf(dateArray[0]);
		int month = Integer.valueOf(dateArray[1]);
		int year = Integer.valueOf(dateArray[2]);

		if (day > 0 && day <= 31 && month > 0 && month <= 12)
		{	
			isValid = true;
			try {
				GregorianCalendar cal = new GregorianCalendar();
				cal.setLenient(false);
				cal.set(year, month-1, day);
				// set() on a non-lenient calendar does not validate. add() forces the fields to be
				// computed, which throws IllegalArgumentException for impossible dates, so
				// 29/02/2015 is rejected and 29/02/2016 accepted.
				cal.add(Calendar.SECOND, 1);
			} catch (IllegalArgumentException iae) {
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * All-same-digit strings satisfy the check-digit arithmetic. For 11111111111, weights 2 to 10
	 * sum to 54, 54 mod 11 is 10, and 11 minus 10 gives 1, matching the tenth digit, so these
	 * strings are rejected by lookup.
	 */
	final static List<String> REPETIDOS= Arrays.asList("99999999999", "88888888888", "77777777777", "66666666666",
			"55555555555", "44444444444", "33333333333", "22222222222", "11111111111", "00000000000",
			"99999999999999", "88888888888888", "77777777777777", "66666666666666",
			"55555555555555", "44444444444444", "33333333333333", "22222222222222",
			"11111111111111", "00000000000000");

	public static boolean isCPFValido(String valor) {
		String CPF = limpaFormatacao(valor);
		// isValid accepts both 11 and 14 digits, so the exact length comes from isDigitoValida. A
		// null value throws NullPointerException in limpaFormatacao.
		return !isNumerosRepetidos(CPF) && isDigitoValida(CPF, CPF_DIGITS)&& isValid(CPF);
	}

	public static boolean isCNPJValido(String valor) {
		String CNPJ = limpaFormatacao(valor);
		return !isNumerosRepetidos(CNPJ) && isDigitoValida(CNPJ, CNPJ_DIGITS)&& isValid(CNPJ);
	}

	public static boolean isNumerosRepetidos(String valor) {
		return valor != null && !valor.equals(VAZIO) && REPETIDOS.contains(valor);
	}

	private static String limpaFormatacao(String documento) {
		return documento.replaceAll("[^0-9]*", "");
	}

	private static boolean isValid(String cpfOrCnpj) {
		if (cpfOrCnpj == null) {
			return false;
		}

		String documento = cpfOrCnpj.replaceAll("[^0-9]", "");

		boolean isCnpj = documento.length() == CNPJ_DIGITS;
		boolean isCpf = documento.length() == CPF_DIGITS;
		if (!(isCpf || isCnpj)) {
			return false;
		}

		int[] foundDv = { 0, 0 };

		int dv1 = Integer.parseInt(String.valueOf(documento.charAt(documento.length() - 2)));
		int dv2 = Integer.parseInt(String.valueOf(documento.charAt(documento.length() - 1)));

		for (int j = 0; j < 2; j++) {
			int sum = 0;
			int coeficient = 2;
			// Weights start at 2 on the digit just left of the check digit being computed, and for
			// j = 1 they include the first check digit. CNPJ weights wrap from 9 back to 2, while
			// CPF weights rise to 10 or 11.
			for (int i = documento.length() - 3 + j; i >= 0; i--) {
				int digit = Integer.parseInt(String.valueOf(documento.charAt(i)));

				sum += digit * coeficient;
				if (++coeficient > 9 && isCnpj) {
					coeficient = 2;// reset.
				}
			}
			// Remainders 0 and 1 give 11 and 10, and both become check digit 0.
			foundDv[j] = (11 - (sum % 11));
			if (foundDv[j] >= 10) {
				foundDv[j] = 0;
			}
		}
		return (dv1 == foundDv[0]) && (dv2 == foundDv[1]);
	}

	private static char getModule11Dv(String number, boolean isCpf) {
		int sum = 0;
		int coeficient = 2;

		for (int i = number.length() - 1; i >= 0; i--) {

			int digit = Integer.parseInt(String.valueOf(number.charAt(i)));

			sum += digit * coeficient;
			if (++coeficient > 9 && isCpf == false) {
				coeficient = 2; // reset.
			}
		}

		int dv = 11 - (sum % 11);
		if (dv >= 10) {
			dv = 0;
		}
		return Integer.toString(dv).charAt(0);
	}

	private static boolean isDigitoValida(String valor, int tamanho) {
		if(valor == null || valor.equals(VAZIO)){
			return false;
		}

		StringBuffer padrao = new StringBuffer();

		// A length of 0 accepts any non-empty run of digits. Otherwise the whole string must be
		// exactly that many digits.
		if (tamanho != 0) {
			padrao.append("\\d{" + tamanho + "}");
		} else {
			padrao.append("\\d{1,}");
		}

		Pattern pattern = Pattern.compile(padrao.toString());
		Matcher mat = pattern.matcher(valor);
		return mat.matches();
	}

	/** Escolha de uma pasta, a partir da que o campo já tem; a escolhida vai para o campo. */
	public static void escolherPasta(Component component, JTextField campo) {
		JFileChooser chooser = new JFileChooser(campo.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(component) == JFileChooser.APPROVE_OPTION) {
			campo.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	public static JDialog showJDialog(JPanel jPanel, JDialog dialog, Class<?> classe) {
		dialog.setContentPane(jPanel);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setTitle(dialog.getTitle() + " v." + Principal.VERSAO_SAGRES);
		dialog.pack();

		// A null argument centers the dialog on the screen. For a modal dialog, setVisible blocks
		// until it closes.
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		return dialog;
	}
	
	private static final String PONTO = ".";
    private static final String BR_VIRGULA = ",";
    private static final String US_VIRGULA = ".";
	
	/**
	 * Dots count as thousands separators and the comma as the decimal point, so "1.234,56" becomes
	 * 1234.56 and "1.5" becomes 15. Empty text returns null, null throws NullPointerException, and
	 * other non-numeric text throws NumberFormatException.
	 */
	public static BigDecimal limpaFormatacaoMonetario(String valor) {
		BigDecimal retorno = null;
		if (valor.contains(PONTO)) {
			valor = valor.replaceAll("\\.", VAZIO);
		}		
		valor = valor.replace(BR_VIRGULA, US_VIRGULA);
		if (!valor.equals(VAZIO)) {
			retorno = new BigDecimal(valor);
		}
		
		return retorno;
	}

		
        
    public static String formataMonetario(String valorDoFormulario) {
		String valorParaLeitura ="";
		
		if(valorDoFormulario != null){			
			
			
				valorParaLeitura = Utils.formataValor(valorDoFormulario);
		}
		return valorParaLeitura;
	}


                
	public static void main(String... args){

	}
	
}
