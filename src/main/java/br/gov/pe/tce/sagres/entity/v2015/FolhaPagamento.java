/*
 * Maps one line of TCE.FOLHA_PAGAMENTO: a server's pay for a competência in a management unit,
 * with the base salary, totals and tax bases as BigDecimal. Unit, server, post, sheet type and
 * funding source are kept as raw integer keys, so the caller must set them to ids of existing
 * rows; the entity loads no related object and checks none. The competência fields and the unit
 * have setters only, and the key comes from the database on insert.
 */
package br.gov.pe.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Folha de pagamento de um servidor numa competência.
 */
@Entity
@Table(name = "FOLHA_PAGAMENTO", schema = "TCE")
public class FolhaPagamento implements Serializable {

    /**
     * This is an identity key: it stays null on a new object until the object is persisted and
     * flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_FOLHAPAGAMENTO")
    private Integer id;
    @Column(name = "DT_ANOREFERENCIA")
    private Integer anoReferencia;
    @Column(name = "DT_MESREFERENCIA")
    private Integer mesReferencia;
    @Column(name = "ID_UGESTORA")
    private Integer unidadeGestora;
    /**
     * It is an Integer key in the same ID_SERVIDOR column that ServidorPensionista uses as its id;
     * no mapping enforces the link.
     */
    @Column(name = "ID_SERVIDOR")
    private Integer servidor;
    /**
     * It is an Integer key in the ID_CARGO column that Cargo uses as its id; nothing here checks
     * that the row exists.
     */
    @Column(name = "ID_CARGO")
    private Integer cargo;
    @Column(name = "ID_TIPOFOLHA")
    private Integer tipoFolha;
    @Column(name = "ID_TIPOFONTERECURSO")
    private Integer fonteRecurso;
    /**
     * The sheet's own month and year sit in columns separate from DT_MESREFERENCIA and
     * DT_ANOREFERENCIA, and nothing here keeps the two pairs equal.
     */
    @Column(name = "DT_MESFOLHA")
    private Integer mesFolha;
    @Column(name = "DT_ANOFOLHA")
    private Integer anoFolha;
    @Column(name = "NU_CARGAHORARIA")
    private Integer cargaHoraria;
    /**
     * BigDecimal keeps exact decimal cents. Compare values with compareTo, not equals, since
     * equals also compares scale (10.0 is not equal to 10.00).
     */
    @Column(name = "VL_VENCIMENTOBASE")
    private BigDecimal vencimentoBase;
    @Column(name = "VL_REMUNERACAOTOTAL")
    private BigDecimal remuneracaoTotal;
    /**
     * Nothing here checks that the net value stays below the total or that the tax bases agree
     * with it; the values are stored as given.
     */
    @Column(name = "VL_REMUNERACAOLIQUIDA")
    private BigDecimal remuneracaoLiquida;
    @Column(name = "VL_BASECONTRIPREV")
    private BigDecimal baseContribuicaoPrevidenciaria;
    @Column(name = "VL_BASEIR")
    private BigDecimal baseIR;

    public Integer getId() {
        return id;
    }

    public void setAnoReferencia(Integer anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public void setMesReferencia(Integer mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public void setUnidadeGestora(Integer unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }

    public Integer getServidor() {
        return servidor;
    }

    public void setServidor(Integer servidor) {
        this.servidor = servidor;
    }

    public Integer getCargo() {
        return cargo;
    }

    public void setCargo(Integer cargo) {
        this.cargo = cargo;
    }

    public Integer getTipoFolha() {
        return tipoFolha;
    }

    public void setTipoFolha(Integer tipoFolha) {
        this.tipoFolha = tipoFolha;
    }

    public Integer getFonteRecurso() {
        return fonteRecurso;
    }

    public void setFonteRecurso(Integer fonteRecurso) {
        this.fonteRecurso = fonteRecurso;
    }

    public Integer getMesFolha() {
        return mesFolha;
    }

    public void setMesFolha(Integer mesFolha) {
        this.mesFolha = mesFolha;
    }

    public Integer getAnoFolha() {
        return anoFolha;
    }

    public void setAnoFolha(Integer anoFolha) {
        this.anoFolha = anoFolha;
    }

    public Integer getCargaHoraria() {
        return cargaHoraria;
    }

    public void setCargaHoraria(Integer cargaHoraria) {
        this.cargaHoraria = cargaHoraria;
    }

    public BigDecimal getVencimentoBase() {
        return vencimentoBase;
    }

    public void setVencimentoBase(BigDecimal vencimentoBase) {
        this.vencimentoBase = vencimentoBase;
    }

    public BigDecimal getRemuneracaoTotal() {
        return remuneracaoTotal;
    }

    public void setRemuneracaoTotal(BigDecimal remuneracaoTotal) {
        this.remuneracaoTotal = remuneracaoTotal;
    }

    public BigDecimal getRemuneracaoLiquida() {
        return remuneracaoLiquida;
    }

    public void setRemuneracaoLiquida(BigDecimal remuneracaoLiquida) {
        this.remuneracaoLiquida = remuneracaoLiquida;
    }

    public BigDecimal getBaseContribuicaoPrevidenciaria() {
        return baseContribuicaoPrevidenciaria;
    }

    public void setBaseContribuicaoPrevidenciaria(BigDecimal baseContribuicaoPrevidenciaria) {
        this.baseContribuicaoPrevidenciaria = baseContribuicaoPrevidenciaria;
    }

    public BigDecimal getBaseIR() {
        return baseIR;
    }

    public void setBaseIR(BigDecimal baseIR) {
        this.baseIR = baseIR;
    }
}
