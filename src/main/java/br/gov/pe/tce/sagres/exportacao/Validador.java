/*
 * Runs a fixed series of native SQL checks over the unit's data for its current competência and
 * returns readable messages instead of throwing. validar reads four groups in turn: servers and
 * pensioners, functional histories, dependents, and pay codes. Each group goes through ler, which
 * reports progress on the bar and binds the year, the month and, when asked, the unit id; the
 * loops then test the columns by position. An empty list means no check failed.
 */
package br.gov.pe.tce.sagres.exportacao;

import br.gov.pe.tce.sagres.entity.v2015.UnidadeGestora;
import br.gov.pe.tce.sagres.utilssagres.Constantes;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Regras de consistência dos dados da competência da unidade gestora, checadas antes da
 * exportação.
 */
public class Validador {

    /** Filtro da competência (?1 ano, ?2 mês) sobre a tabela de apelido X. */
    private static final String COMPETENCIA = " WHERE X.DT_ANOREFERENCIA = ?1 AND X.DT_MESREFERENCIA = ?2";
    /** Filtro da competência e da unidade (?3). */
    private static final String UNIDADE = COMPETENCIA + " AND X.ID_UGESTORA = ?3";

    /**
     * This runs the native queries; it must stay open for the whole run of validar.
     */
    private EntityManager entityManager;
    private UnidadeGestora unidadeGestora;
    /**
     * It is set at the start of validar. ler reads it, so ler only works after validar has stored
     * a bar.
     */
    private JProgressBar jProgressBar;

    public Validador(EntityManager entityManager, UnidadeGestora unidadeGestora) {
        this.entityManager = entityManager;
        this.unidadeGestora = unidadeGestora;
    }

    /**
     * Uma mensagem por inconsistência: servidores e pensionistas, históricos funcionais,
     * dependentes e códigos de vantagem/desconto, cada grupo na ordem da matrícula ou do código.
     */
    public List<String> validar(JProgressBar jProgressBar) {
        // This must come before the first ler call, which reads this field from the event thread.
        this.jProgressBar = jProgressBar;
        List<String> criticas = new ArrayList<String>();

        // The columns by position are: 0 matrícula, 1 CPF, 2 situation number, and 3 to 5 the
        // origin matrícula, name and CPF. The LEFT JOIN keeps servers with no matching situation,
        // whose s[2] is then null.
        for (Object[] s : ler("servidores e pensionistas", "SELECT X.NU_MATRICULA, X.NU_CPF, T.NU_TIPOSITUACAOFUNCIONAL,"
                + " X.NU_MATRICULASERVIDORORIGEM, X.NO_SERVIDORORIGEM, X.NU_CPFSERVIDORORIGEM"
                + " FROM TCE.SERVIDOR_PENSIONISTA X LEFT JOIN TCE.TIPO_SITUACAOFUNCIONAL T"
                + " ON T.ID_TIPOSITUACAOFUNCIONAL = X.ID_TIPOSITUACAOFUNCIONAL" + UNIDADE
                + " ORDER BY X.NU_MATRICULA, X.ID_SERVIDOR")) {
            String nome = "Servidor/Pensionista de matrícula " + s[0] + ": ";
            if (cpfInvalido(s[1])) {
                criticas.add(nome + "CPF inválido ou não informado.");
            }
            // Native queries may return Integer, Long or BigDecimal depending on the driver, so
            // the value is read through Number.
            if (s[2] != null && ((Number) s[2]).intValue() == Constantes.TIPO_SITUACAO_FUNCIONAL_PENSIONISTA) {
                if (vazio(s[3])) {
                    criticas.add(nome + "matrícula do servidor de origem não informada.");
                }
                if (vazio(s[4])) {
                    criticas.add(nome + "nome do servidor de origem não informado.");
                }
                if (cpfInvalido(s[5])) {
                    criticas.add(nome + "CPF do servidor de origem inválido ou não informado.");
                }
            }
        }

        // The inner join drops histories with no matching act type. The LEFT JOIN to servers keeps
        // histories without a server, which then show matrícula null in the message.
        for (Object[] h : ler("históricos funcionais", "SELECT S.NU_MATRICULA, A.NU_TIPOATOPESSOAL, X.DT_OBITO,"
                + " X.DE_TIPOATOOUTROS FROM TCE.HISTORICO_FUNCIONAL X JOIN TCE.TIPO_ATOPESSOAL A"
                + " ON A.ID_TIPOATOPESSOAL = X.ID_TIPOATOPESSOAL LEFT JOIN TCE.SERVIDOR_PENSIONISTA S"
                + " ON S.ID_SERVIDOR = X.ID_SERVIDOR" + UNIDADE + " ORDER BY S.NU_MATRICULA, X.ID_HISTORICOFUNCIONAL")) {
            String nome = "Histórico funcional do servidor de matrícula " + h[0] + ": ";
            int ato = ((Number) h[1]).intValue();
            // For example, a falecimento act with DT_OBITO null adds one message; a blank
            // DE_TIPOATOOUTROS only matters for the Outros type.
            if (ato == Constantes.TIPO_ATOPESSOAL_FALECIMENTO && h[2] == null) {
                criticas.add(nome + "ato de falecimento sem a data de óbito.");
            }
            if (ato == Constantes.TIPO_ATOPESSOAL_OUTROS && vazio(h[3])) {
                criticas.add(nome + "ato do tipo Outros sem a descrição.");
            }
        }

        for (Object[] d : ler("dependentes", "SELECT X.NO_DEPENDENTE, X.NU_CPF, S.NU_MATRICULA FROM TCE.DEPENDENTE X"
                + " LEFT JOIN TCE.SERVIDOR_PENSIONISTA S ON S.ID_SERVIDOR = X.ID_SERVIDOR" + UNIDADE
                + " ORDER BY S.NU_MATRICULA, X.ID_DEPENDENTE")) {
            // A dependent's CPF is optional: a blank or null value passes, and only a filled but
            // invalid value is reported.
            if (!vazio(d[1]) && cpfInvalido(d[1])) {
                criticas.add("Dependente " + d[0] + " do servidor de matrícula " + d[2] + ": CPF inválido.");
            }
        }

        // Pay codes belong to the competência only, so this query uses COMPETENCIA and ler binds
        // no unit id.
        for (Object[] c : ler("códigos de vantagem e desconto", "SELECT X.NU_CODIGO, X.TP_VANTAGEMDESCONTO"
                + " FROM TCE.CODIGO_VANTAGEM_DESCONTO X" + COMPETENCIA + " ORDER BY X.NU_CODIGO, X.ID_CODIGOVANTAGEMDESCONTO")) {
            // A null type becomes 0 and is then tested like any other value against the two
            // allowed constants.
            int tipo = c[1] == null ? 0 : ((Number) c[1]).intValue();
            if (tipo != Constantes.VANTAGEM && tipo != Constantes.DESCONTO) {
                criticas.add("Código de vantagem/desconto " + c[0] + ": o tipo não é vantagem nem desconto.");
            }
        }
        return criticas;
    }

    /** As linhas da consulta na competência (e na unidade, se a consulta a pede). */
    @SuppressWarnings("unchecked")
    private List<Object[]> ler(String passo, String sql) {
        // The validation may run on a worker thread; the bar is changed on the event thread.
        SwingUtilities.invokeLater(() -> jProgressBar.setString("Validando " + passo + "..."));
        // Parameters 1 and 2 are bound on every call, since every query here includes COMPETENCIA.
        // The year and month are read from the unit at call time.
        Query q = entityManager.createNativeQuery(sql)
                .setParameter(1, unidadeGestora.getAnoReferencia())
                .setParameter(2, unidadeGestora.getMesReferencia());
        // Only the queries built from UNIDADE contain ?3, so only those get the unit id; the
        // pay-code query gets two parameters.
        if (sql.contains("?3")) {
            q.setParameter(3, unidadeGestora.getId());
        }
        return q.getResultList();
    }

    private static boolean vazio(Object valor) {
        // Text of only whitespace counts as empty, and non-string values are tested through
        // toString.
        return valor == null || valor.toString().trim().isEmpty();
    }

    /** isCPFValido não aceita nulo: um CPF ausente conta como inválido. */
    private static boolean cpfInvalido(Object cpf) {
        return cpf == null || !UtilsSagres.isCPFValido(cpf.toString());
    }
}
