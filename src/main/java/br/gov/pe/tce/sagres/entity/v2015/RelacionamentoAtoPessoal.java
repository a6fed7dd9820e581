/*
 * Maps TCE.RELACIONAMENTO_ATOPESSOAL, pairing an entry act type with an exit act type. It has no
 * accessors, so only JPA queries or native SQL reach its columns.
 */
package br.gov.pe.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Ato de entrada que um ato de saída pode encerrar.
 */
@Entity
@Table(name = "RELACIONAMENTO_ATOPESSOAL", schema = "TCE")
public class RelacionamentoAtoPessoal implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_RELACIONAMENTOATOPESSOAL")
    private Integer id;
    /**
     * Both columns hold raw TipoAtoPessoal keys, not mapped relations.
     */
    @Column(name = "ID_TIPOATOPESSOAL_ENTRADA")
    private Integer tipoAtoPessoalEntrada;
    @Column(name = "ID_TIPOATOPESSOAL_SAIDA")
    private Integer tipoAtoPessoalSaida;
}
