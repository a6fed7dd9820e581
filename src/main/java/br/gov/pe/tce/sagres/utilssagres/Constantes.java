/*
 * Shared constants: a reference year as text, plus integer codes for movement types, functional
 * situations, personnel-act types and the split between earnings and deductions.
 */
package br.gov.pe.tce.sagres.utilssagres;

public interface Constantes {
	public static final String ANO_VIGENCIA = "2015";

	public static final Integer TIPO_MOVIMENTACAO_ENTRADA = 1;
	public static final Integer TIPO_MOVIMENTACAO_SAIDA = 2;
	public static final Integer TIPO_MOVIMENTACAO_ENTRADA_E_SAIDA = 3;
	public static final Integer TIPO_MOVIMENTACAO_OUTRO = 4;

	public static final int TIPO_SITUACAO_FUNCIONAL_PENSIONISTA = 2;
	public static final int TIPO_SITUACAO_FUNCIONAL_ATIVO = 0;

	public static final int TIPO_ATOPESSOAL_NUMERO_OUTRO_BENEFICIO = 21;
	public static final int TIPO_ATOPESSOAL_FALECIMENTO = 11;
	public static final int TIPO_ATOPESSOAL_RESERVA = 6;
	public static final int TIPO_ATOPESSOAL_REFORMA = 7;
	public static final int TIPO_ATOPESSOAL_ENTRADA_POR_APOSENTADORIA = 54;
	public static final int TIPO_ATOPESSOAL_OUTROS = 99;
	
	/**
	 * Same values as the TP_VANTAGEMDESCONTO literals 1 and 2 written into getResumoReceita's SQL.
	 */
	public static final int VANTAGEM = 1;
	public static final int DESCONTO = 2;
}
