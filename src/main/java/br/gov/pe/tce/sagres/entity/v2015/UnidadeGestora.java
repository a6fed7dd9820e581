/*
 * Maps the management unit record of the unit's own database (TCE.UGESTORA), holding its code, its
 * description and the first month and year it covers. Login finds it by codigoUG and creates it on
 * first access. Validador binds the referência pair and the id into its queries.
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
 * Unidade gestora logada; mesReferencia e anoReferencia formam a competência.
 */
@Entity
@Table(name = "UGESTORA", schema = "TCE")
public class UnidadeGestora implements Serializable {

    /**
     * The key is generated on insert. Login persists a new unit before passing it on, so the id is
     * set by the time Validador binds it as ?3.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_UGESTORA")
    private Integer id;
    /**
     * This is the lookup key in Login; if several rows share a code, Login takes the first one
     * returned.
     */
    @Column(name = "NU_UGESTORA")
    private String codigoUG;
    @Column(name = "DE_UGESTORA")
    private String descricao;
    @Column(name = "DT_MESINICIAL")
    private Integer mesInicial;
    @Column(name = "DT_ANOINICIAL")
    private Integer anoInicial;
    @Column(name = "DT_MESREFERENCIA")
    private Integer mesReferencia;
    @Column(name = "DT_ANOREFERENCIA")
    private Integer anoReferencia;

    public Integer getId() {
        return id;
    }

    public String getCodigoUG() {
        return codigoUG;
    }

    public void setCodigoUG(String codigoUG) {
        this.codigoUG = codigoUG;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Integer getMesInicial() {
        return mesInicial;
    }

    public void setMesInicial(Integer mesInicial) {
        this.mesInicial = mesInicial;
    }

    public Integer getAnoInicial() {
        return anoInicial;
    }

    public void setAnoInicial(Integer anoInicial) {
        this.anoInicial = anoInicial;
    }

    public Integer getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Integer mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public Integer getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Integer anoReferencia) {
        this.anoReferencia = anoReferencia;
    }
}
