package br.gov.pe.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Tabela interna de atos de pessoal; o id é igual ao número.
 */
@Entity
@Table(name = "TIPO_ATOPESSOAL", schema = "TCE")
public class TipoAtoPessoal implements Serializable {

    @Id
    @Column(name = "ID_TIPOATOPESSOAL")
    private Integer id;
    @Column(name = "NU_TIPOATOPESSOAL")
    private Integer numero;
    @Column(name = "DE_TIPOATOPESSOAL")
    private String descricao;
}
