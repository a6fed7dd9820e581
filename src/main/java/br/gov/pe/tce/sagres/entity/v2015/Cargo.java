/*
 * Maps one row of TCE.CARGO for a competência (year and month) and a management unit, with plain
 * accessors. The unit and the schooling type are held as raw integer keys, not as mapped entities,
 * so no join is loaded and nothing checks that the key exists.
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
 * Cargo, função ou emprego da unidade gestora numa competência.
 */
@Entity
@Table(name = "CARGO", schema = "TCE")
public class Cargo implements Serializable {

    /**
     * The database assigns the key on insert (identity column) and there is no setter, so getId
     * returns null until the row is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CARGO")
    private Integer id;
    @Column(name = "DT_ANOREFERENCIA")
    private Integer anoReferencia;
    @Column(name = "DT_MESREFERENCIA")
    private Integer mesReferencia;
    @Column(name = "NU_CODIGO")
    private String numero;
    @Column(name = "NO_CARGO")
    private String nome;
    @Column(name = "NU_CARGAHORARIA")
    private Integer cargaHoraria;
    /**
     * This is a raw key column; the entity does not follow it to another table, and the unit
     * column below works the same way.
     */
    @Column(name = "ID_TIPOESCOLARIDADE")
    private Integer tipoEscolaridade;
    @Column(name = "ID_UGESTORA")
    private Integer unidadeGestora;

    public Integer getId() {
        return id;
    }

    public Integer getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Integer anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public Integer getMesReferencia() {
        return mesReferencia;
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

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getCargaHoraria() {
        return cargaHoraria;
    }

    public void setCargaHoraria(Integer cargaHoraria) {
        this.cargaHoraria = cargaHoraria;
    }

    public Integer getTipoEscolaridade() {
        return tipoEscolaridade;
    }

    public void setTipoEscolaridade(Integer tipoEscolaridade) {
        this.tipoEscolaridade = tipoEscolaridade;
    }

    public Integer getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(Integer unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }

    @Override
    public String toString() {
        // This yields text such as "12 - Professor"; a null número or nome is printed as the word
        // null.
        return numero + " - " + nome;
    }
}
