/*
 * Maps a row of TCE.CODIGO_UGESTORA read-only; the key is assigned, not generated.
 */
package br.gov.pe.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Unidade gestora que o login pode escolher (banco principal).
 */
@Entity
@Table(name = "CODIGO_UGESTORA", schema = "TCE")
public class CodigoUnidadeGestora implements Serializable {

    @Id
    @Column(name = "ID_CODIGOUGESTORA")
    private Integer id;
    @Column(name = "NU_UGESTORA")
    private String codigoUG;
    @Column(name = "DE_UGESTORA")
    private String descricao;

    public String getCodigoUG() {
        return codigoUG;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        // Login puts these objects straight into a combo box, whose default renderer shows this
        // text, e.g. "001 - Prefeitura".
        return codigoUG + " - " + descricao;
    }
}
