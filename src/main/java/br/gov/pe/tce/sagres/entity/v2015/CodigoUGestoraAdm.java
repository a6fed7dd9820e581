/*
 * Maps a row of TCE.CODIGO_UGESTORAADM read-only: there are only getters, and the key is not
 * generated, so rows come from the database as they are.
 */
package br.gov.pe.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * UG administrativa de uma unidade gestora (banco principal).
 */
@Entity
@Table(name = "CODIGO_UGESTORAADM", schema = "TCE")
public class CodigoUGestoraAdm implements Serializable {

    @Id
    @Column(name = "ID_CODIGOUGESTORAADM")
    private Integer id;
    @Column(name = "NU_CODUGESTORAADM")
    private String numeroUGAdm;
    @Column(name = "DE_UGESTORAADM")
    private String descricao;
    @Column(name = "ST_UGESTORAADM")
    private Boolean status;
    /**
     * This is loaded through the ID_CODIGOUGESTORA foreign key as a CodigoUnidadeGestora entity;
     * no getter exposes it.
     */
    @ManyToOne
    @JoinColumn(name = "ID_CODIGOUGESTORA")
    private CodigoUnidadeGestora codigoUnidadeGestora;

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public String getDescricao() {
        return descricao;
    }

    public Boolean getStatus() {
        return status;
    }
}
