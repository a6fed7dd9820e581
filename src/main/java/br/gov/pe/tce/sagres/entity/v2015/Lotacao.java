/*
 * Maps a workplace entry of one competência to TCE.LOTACAO, with a code, a description and a
 * many-to-one link to the local UnidadeGestoraAdm. The key comes from the database on insert, and
 * year and month have setters only.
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
 * Lotação de uma competência, ligada a uma UG administrativa.
 */
@Entity
@Table(name = "LOTACAO", schema = "TCE")
public class Lotacao implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_LOTACAO")
    private Integer id;
    @Column(name = "DT_ANOREFERENCIA")
    private Integer anoReferencia;
    @Column(name = "DT_MESREFERENCIA")
    private Integer mesReferencia;
    @Column(name = "NU_CODIGO")
    private String numero;
    @Column(name = "DE_LOTACAO")
    private String descricao;
    /**
     * This points to UnidadeGestoraAdm (table UGESTORAADM), not to CodigoUGestoraAdm of the main
     * database. The ID_UGESTORAADM foreign key is written from this object's id, and no cascade is
     * declared, so the referenced row must be persisted before the lotação is saved.
     */
    @ManyToOne
    @JoinColumn(name = "ID_UGESTORAADM")
    private UnidadeGestoraAdm unidadeGestoraAdm;

    public void setAnoReferencia(Integer anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public void setMesReferencia(Integer mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm unidadeGestoraAdm) {
        this.unidadeGestoraAdm = unidadeGestoraAdm;
    }
}
