package br.gov.pe.tce.sagres.utilssagres;

/**
 * Uma linha da lista impressa de inconsistências.
 */
public class RelatorioExportacao {

    private final String mensagem;

    public RelatorioExportacao(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getMensagem() {
        return mensagem;
    }
}
