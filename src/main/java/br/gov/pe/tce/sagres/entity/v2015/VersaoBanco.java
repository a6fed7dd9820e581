/*
 * Maps a row of TCE.VERSAOBANCO, with a version number and a description; the key comes from the
 * database on insert.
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
 * Versão do esquema do banco da UG.
 */
@Entity
@Table(name = "VERSAOBANCO", schema = "TCE")
public class VersaoBanco implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_VERSAOBANCO")
    private Integer id;
    /**
     * The version is held as text, so versions compare as strings: "10" sorts before "9" unless
     * the caller parses them.
     */
    @Column(name = "NU_VERSAO")
    private String numero;
    @Column(name = "DE_VERSAO")
    private String descricao;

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
}
