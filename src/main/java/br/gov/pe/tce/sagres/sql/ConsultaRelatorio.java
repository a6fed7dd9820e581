/*
 * Builds SQL text for payroll reports over TCE tables and returns it as strings for the caller to
 * run. The constant lists every payroll row across all periods. getFolhaPagamento limits the same
 * join to one month and year, and getResumoReceita returns one row of counts and earning/deduction
 * totals for a month. Both methods pass month and year through numero before concatenating them,
 * so only integer text reaches the SQL.
 */
package br.gov.pe.tce.sagres.sql;

/**
 * Holds only static SQL builders and keeps no state, so the methods can be called in any order.
 */
public class ConsultaRelatorio {
    /**
     * Has no WHERE, so it spans all months and years, and it adds the reference month and year
     * columns so rows from different periods can be told apart. The LEFT JOINs keep payroll rows
     * whose servant, payroll type or management unit has no match, leaving those columns NULL.
     * ORDER BY uses the select aliases.
     */
    public static final String RELATORIO_FOLHAPAGAMENTO =
    			"SELECT "
    			+ "FP.VL_VENCIMENTOBASE AS VENCIMENTOBASE, "
    			+ "FP.VL_REMUNERACAOTOTAL AS REMUNERACAOTOTAL, "
    			+ "FP.VL_REMUNERACAOLIQUIDA AS REMUNERACAOLIQUIDA, "
    			+ "SP.NU_CPF AS CPF, "
    			+ "SP.NO_SERVIDOR AS NOMESERVIDOR, "
    			+ "SP.NU_MATRICULA AS MATRICULASERVIDOR, "
    			+ "TF.DE_TIPOFOLHA AS TIPOFOLHA, "
    			+ "UG.DE_UGESTORA AS NOMEUG, "
    			+ "FP.DT_MESREFERENCIA, "
    			+ "FP.DT_ANOREFERENCIA "
    			+ "FROM TCE.FOLHA_PAGAMENTO FP "
    			+ "LEFT JOIN TCE.SERVIDOR_PENSIONISTA SP "
    			+ "ON SP.ID_SERVIDOR = FP.ID_SERVIDOR "
    			+ "LEFT JOIN TCE.TIPO_FOLHA TF "
    			+ "ON FP.ID_TIPOFOLHA = TF.ID_TIPOFOLHA "
    			+ "LEFT JOIN TCE.UGestora UG "
    			+ "ON FP.ID_UGESTORA = UG.id_UGestora "
    			+ "ORDER BY TIPOFOLHA, NOMESERVIDOR, CPF, MATRICULASERVIDOR";

    private static String numero(String valor) {
    	// Parses and reprints the value, so " 03 " becomes "3" and "-1" stays "-1". A null throws
    	// NullPointerException from trim, and text that is not an int, such as "03/2015" or "",
    	// throws NumberFormatException before any SQL is built.
    	return String.valueOf(Integer.parseInt(valor.trim()));
    }

    public static String getFolhaPagamento(String mes, String ano) {    	
    	// A bad month or year fails here in Java rather than in the database. There is no range
    	// check, so 13 or 0 passes and simply matches no rows.
    	mes = numero(mes);
    	ano = numero(ano);
    	// Same join and ordering as RELATORIO_FOLHAPAGAMENTO but without the month and year
    	// columns, since the WHERE fixes them. For mes "3" and ano "2015" the condition reads
    	// FP.DT_ANOREFERENCIA = 2015 AND FP.DT_MESREFERENCIA = 3.
    	return 
    			"SELECT "
    			+ "FP.VL_VENCIMENTOBASE AS VENCIMENTOBASE, "
    			+ "FP.VL_REMUNERACAOTOTAL AS REMUNERACAOTOTAL, "
    			+ "FP.VL_REMUNERACAOLIQUIDA AS REMUNERACAOLIQUIDA, "
    			+ "SP.NU_CPF AS CPF, "
    			+ "SP.NO_SERVIDOR AS NOMESERVIDOR, "
    			+ "SP.NU_MATRICULA AS MATRICULASERVIDOR, "
    			+ "TF.DE_TIPOFOLHA AS TIPOFOLHA, "
    			+ "UG.DE_UGESTORA AS NOMEUG "
    			+ "FROM TCE.FOLHA_PAGAMENTO FP "
    			+ "LEFT JOIN TCE.SERVIDOR_PENSIONISTA SP "
    			+ "ON SP.ID_SERVIDOR = FP.ID_SERVIDOR "
    			+ "LEFT JOIN TCE.TIPO_FOLHA TF "
    			+ "ON FP.ID_TIPOFOLHA = TF.ID_TIPOFOLHA "
    			+ "LEFT JOIN TCE.UGestora UG "
    			+ "ON FP.ID_UGESTORA = UG.id_UGestora "    			
    			+ "WHERE "
    			+ "FP.DT_ANOREFERENCIA = " + ano + " "
    			+ "AND FP.DT_MESREFERENCIA = " + mes + " "
    			+ "ORDER BY TIPOFOLHA, NOMESERVIDOR, CPF, MATRICULASERVIDOR";
    }
    
    // Quantidades e totais do mes e do ano de referencia
    public static String getResumoReceita(String mes, String ano) {
		// Every scalar subquery repeats these two literals, so they are normalized once and
		// reused. Rows with a NULL ID_TIPOVINCULO fall in no bucket, because NOT IN with a NULL
		// left operand is not true in SQL.
		mes = numero(mes);
		ano = numero(ano);

		// The outer FROM filters by year only, so a row comes back only if HISTORICO_FUNCIONAL has
		// rows for that year; with none, the result is empty. DISTINCT collapses those identical
		// rows into one. The counts and sums cover that month of that year, and the SUM subqueries
		// yield NULL when nothing matches.
		String consulta = " SELECT DISTINCT "           
                    //QUANTIDADES DE INATIVOS  TIPOVINCULO = 1 
                    + "     (SELECT COUNT(*) FROM TCE.HISTORICO_FUNCIONAL WHERE ID_TIPOVINCULO = 1 AND DT_MESREFERENCIA = " + mes + " AND DT_ANOREFERENCIA = " + ano + ") AS INATIVO, " 
                    
                    //QUANTIDADES DE PENSIONISTA  TIPOVINCULO = 2 
                    + "    (SELECT COUNT(*) FROM TCE.HISTORICO_FUNCIONAL WHERE ID_TIPOVINCULO = 2 AND DT_MESREFERENCIA = " + mes + " AND DT_ANOREFERENCIA = " + ano + ") AS PENSIONISTA_PREVIDENCIARIO, " 
            
                    //QUANTIDADES DE EVM TIPOVINCULO = 3
                    + "    (SELECT COUNT(*) FROM TCE.HISTORICO_FUNCIONAL WHERE ID_TIPOVINCULO = 3 AND DT_MESREFERENCIA = " + mes + " AND DT_ANOREFERENCIA = " + ano + ") AS EVM, " 
                    
                    //CARGOS ELETIVOS TIPOVINCULO = 4
                    + "    (SELECT COUNT(*) FROM TCE.HISTORICO_FUNCIONAL WHERE ID_TIPOVINCULO = 4 AND DT_MESREFERENCIA = " + mes + " AND DT_ANOREFERENCIA = " + ano + ") AS ELETIVO, " 
                    
                    //CARGOS COMISSIONADO TIPOVINCULO = 5
                    + "    (SELECT COUNT(*) FROM TCE.HISTORICO_FUNCIONAL WHERE ID_TIPOVINCULO = 5 AND DT_MESREFERENCIA = " + mes + " AND DT_ANOREFERENCIA = " + ano + ") AS CARGO_COMISSIONADO, " 
                    
                    //EMPREGO PUBLICO TIPOVINCULO = 8
                    + "    (SELECT COUNT(*) FROM TCE.HISTORICO_FUNCIONAL WHERE ID_TIPOVINCULO = 8 AND DT_MESREFERENCIA = " + mes + " AND DT_ANOREFERENCIA = " + ano + ") AS EMPREGO_PUBLICO, " 
                    
                    //QUANTIDADES DE DEMAIS TIPOS    
                    + "    (SELECT COUNT(*) FROM TCE.HISTORICO_FUNCIONAL WHERE ID_TIPOVINCULO NOT IN(1,2,3,4,5,8) AND DT_MESREFERENCIA =  " + mes + " AND DT_ANOREFERENCIA = " + ano + ") AS DEMAIS_TIPOS, " 
                    
                    //QUANTIDADES DE SERVIDORPENSIONISTA
                    + "    (SELECT COUNT(*) FROM TCE.SERVIDOR_PENSIONISTA WHERE DT_MESREFERENCIA =  " + mes + " AND DT_ANOREFERENCIA = " + ano + " )   AS SERVIDOR_PENSIONISTA, " 
                    
                    //QUANTIDADES DE CARGO
                    + "    (SELECT COUNT(*) FROM TCE.CARGO WHERE DT_MESREFERENCIA =  " + mes + " AND DT_ANOREFERENCIA = " + ano + " )   AS CARGOS, " 
                    
                    //QUANTIDADES DE CLASSENIVELFAIXA
                    + "    (SELECT COUNT(*) FROM TCE.CLASSE_NIVEL_FAIXA WHERE DT_MESREFERENCIA =  " + mes + " AND DT_ANOREFERENCIA = " + ano + " ) AS CLASSE_NIVEL_FAIXA, " 
                    
                    //QUANTIDADES DE HISTORICOPESSOAL 
                    + "    (SELECT COUNT(*) FROM TCE.HISTORICO_PESSOAL WHERE DT_MESREFERENCIA =   " + mes + " AND DT_ANOREFERENCIA = " + ano + " ) AS HISTORICO_PESSOAL, " 
                    
                    //QUANTIDADES DE DEPENDENTE
                    + "    (SELECT COUNT(*) FROM TCE.DEPENDENTE WHERE DT_MESREFERENCIA =          " + mes + " AND DT_ANOREFERENCIA = " + ano + " ) AS DEPENDENTE, " 
                    
                    //QUANTIDADES DE LOTACAO
                    + "    (SELECT COUNT(*) FROM TCE.LOTACAO WHERE DT_MESREFERENCIA =             " + mes + " AND DT_ANOREFERENCIA = " + ano + " ) AS LOTACAO, " 
                    
                    //VANTAGENS TPVANTAGENSDESCONTOS = 1
                    + "    (SELECT SUM(VD.VL_VANTAGEMDESCONTO) FROM TCE.VANTAGEM_DESCONTO VD "
                    + "        INNER JOIN TCE.CODIGO_VANTAGEM_DESCONTO  CVD ON VD.ID_CODIGOVANTAGEMDESCONTO = CVD.ID_CODIGOVANTAGEMDESCONTO "
                    + "        WHERE CVD.TP_VANTAGEMDESCONTO = 1 AND VD.DT_MESREFERENCIA =        " + mes + " AND VD.DT_ANOREFERENCIA = " + ano + " ) AS VANTAGENS, " 
                    
                    //DESCONTO TPVANTAGENSDESCONTOS = 2
                    + "    (SELECT SUM(VD.VL_VANTAGEMDESCONTO) FROM TCE.VANTAGEM_DESCONTO VD "
                    + "        INNER JOIN TCE.CODIGO_VANTAGEM_DESCONTO  CVD ON VD.ID_CODIGOVANTAGEMDESCONTO = CVD.ID_CODIGOVANTAGEMDESCONTO "
                    + "        WHERE CVD.TP_VANTAGEMDESCONTO = 2 AND VD.DT_MESREFERENCIA =        " + mes + " AND VD.DT_ANOREFERENCIA = " + ano + " ) AS DESCONTOS, " 
                    
                    //QUANTIDADES DE SERVIDORES NESTA FOLHA
                    + "    (SELECT COUNT(*)   FROM TCE.FOLHA_PAGAMENTO WHERE DT_MESREFERENCIA =   " + mes + " AND DT_ANOREFERENCIA = " + ano + " )   AS QTDE_DE_SERVIDORES_NESTA_FOLHA "

                    + "    FROM TCE.HISTORICO_FUNCIONAL " 
                    + "        WHERE DT_ANOREFERENCIA = " + ano + "";

		
		return consulta;
	}    
}
