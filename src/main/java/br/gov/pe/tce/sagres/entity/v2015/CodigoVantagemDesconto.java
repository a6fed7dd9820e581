/*
 * Maps a pay code of one competência to TCE.CODIGO_VANTAGEM_DESCONTO, with its number,
 * description, type and mandatory flag. The database generates the key, and year and month have
 * setters but no getters. Validador reads the type column directly with SQL and reports rows
 * outside the two allowed constants.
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
 * Código de vantagem ou desconto de uma competência; tipo é Constantes.VANTAGEM ou DESCONTO.
 */
@Entity
@Table(name = "CODIGO_VANTAGEM_DESCONTO", schema = "TCE")
public class CodigoVantagemDesconto implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CODIGOVANTAGEMDESCONTO")
    private Integer id;
    @Column(name = "DT_ANOREFERENCIA")
    private Integer anoReferencia;
    @Column(name = "DT_MESREFERENCIA")
    private Integer mesReferencia;
    @Column(name = "NU_CODIGO")
    private String numero;
    @Column(name = "DE_VANTAGEMDESCONTO")
    private String descricao;
    /**
     * This is a nullable Integer. Validador treats a null here as 0, so a null type is reported as
     * invalid unless 0 is itself one of the two allowed constants.
     */
    @Column(name = "TP_VANTAGEMDESCONTO")
    private Integer tipo;
    /**
     * This is a Boolean wrapper, so the flag may be null as well as true or false.
     */
    @Column(name = "ST_OBRIGRATORIO")
    private Boolean obrigatorio;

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

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public Boolean getObrigatorio() {
        return obrigatorio;
    }

    public void setObrigatorio(Boolean obrigatorio) {
        this.obrigatorio = obrigatorio;
    }
}
