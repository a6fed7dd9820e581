/*
 * Maps an administrative unit of TCE.UGESTORAADM, with its code, description, status flag and a
 * many-to-one link to the owning UnidadeGestora; Lotacao rows point to it. The key is generated on
 * insert, and toString shows the code and description.
 */
package br.gov.pe.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * UG administrativa da unidade gestora, copiada do banco principal.
 */
@Entity
@Table(name = "UGESTORAADM", schema = "TCE")
public class UnidadeGestoraAdm implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_UGESTORAADM")
    private Integer id;
    @Column(name = "NU_CODUGESTORAADM")
    private String numeroUGAdm;
    @Column(name = "DE_UGESTORAADM")
    private String descricao;
    /**
     * This is a Boolean wrapper, so null is possible besides true and false. Unboxing a null in a
     * condition throws NullPointerException.
     */
    @Column(name = "ST_UGESTORAADM")
    private Boolean status;
    /**
     * No cascade is declared, so the UnidadeGestora must already be persisted when this row is
     * saved.
     */
    @ManyToOne
    @JoinColumn(name = "ID_UGESTORA")
    private UnidadeGestora unidadeGestora;

    public Integer getId() {
        return id;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public void setNumeroUGAdm(String numeroUGAdm) {
        this.numeroUGAdm = numeroUGAdm;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }

    @Override
    public String toString() {
        // This yields text such as "01 - Secretaria"; null parts print as null.
        return numeroUGAdm + " - " + descricao;
    }
}
