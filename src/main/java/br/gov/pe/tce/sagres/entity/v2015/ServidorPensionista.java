/*
 * Maps a server or pensioner of one competência and one management unit to
 * TCE.SERVIDOR_PENSIONISTA. It holds identity documents, the birth date, the parents, the origin
 * server a pension derives from, and a professional body registration. Documents such as CPF and
 * RG are plain strings, and the unit, state and functional situation are raw integer keys, so the
 * entity checks no format or link. Validador reads the same table by SQL and reports bad CPFs and,
 * for pensioners, missing origin-server data.
 */
package br.gov.pe.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Servidor ou pensionista da unidade gestora numa competência.
 */
@Entity
@Table(name = "SERVIDOR_PENSIONISTA", schema = "TCE")
public class ServidorPensionista implements Serializable {

    /**
     * The database generates this key on insert. Pay sheets, functional histories and dependents
     * refer to it through their own ID_SERVIDOR columns.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_SERVIDOR")
    private Integer id;
    @Column(name = "DT_ANOREFERENCIA")
    private Integer anoReferencia;
    @Column(name = "DT_MESREFERENCIA")
    private Integer mesReferencia;
    /**
     * This is the raw key of the unit; Validador filters on this column with the unit's id.
     */
    @Column(name = "ID_UGESTORA")
    private Integer unidadeGestora;
    /**
     * The matrícula is a string, so codes keep leading zeros. Validador orders by it as text, so
     * "10" comes before "9".
     */
    @Column(name = "NU_MATRICULA")
    private String matricula;
    /**
     * Validador reports a null value here, or one that UtilsSagres.isCPFValido rejects; the entity
     * itself stores any text.
     */
    @Column(name = "NU_CPF")
    private String cpf;
    @Column(name = "NU_RG")
    private String rg;
    @Column(name = "NO_SIGLAEMISSOR")
    private String siglaEmissor;
    /**
     * This is the raw key of a state (UF) row, not a mapped entity.
     */
    @Column(name = "ID_CODIGOUF")
    private Integer uf;
    @Column(name = "NO_SERVIDOR")
    private String nome;
    /**
     * It is mapped as a SQL DATE, so any time of day on the Date is dropped when stored.
     */
    @Temporal(TemporalType.DATE)
    @Column(name = "DT_NASCIMENTO")
    private Date dataNascimento;
    /**
     * This is stored as free text; no set of values is enforced here.
     */
    @Column(name = "TP_SEXO")
    private String sexo;
    @Column(name = "NU_TITULOELEITOR")
    private String tituloEleitor;
    /**
     * This is a raw key into TCE.TIPO_SITUACAOFUNCIONAL. Validador joins on it, and when the
     * joined number equals Constantes.TIPO_SITUACAO_FUNCIONAL_PENSIONISTA it requires the three
     * origin-server fields below.
     */
    @Column(name = "ID_TIPOSITUACAOFUNCIONAL")
    private Integer situacaoFuncional;
    @Column(name = "NO_PAI")
    private String nomePai;
    @Column(name = "NO_MAE")
    private String nomeMae;
    @Column(name = "NU_CPFPAI")
    private String cpfPai;
    @Column(name = "NU_CPFMAE")
    private String cpfMae;
    /**
     * These are the origin server's matrícula, name and CPF. For a pensioner, Validador reports
     * each one left blank, and also reports the CPF when it is invalid.
     */
    @Column(name = "NU_MATRICULASERVIDORORIGEM")
    private String matriculaOrigem;
    @Column(name = "NO_SERVIDORORIGEM")
    private String nomeOrigem;
    @Column(name = "NU_CPFSERVIDORORIGEM")
    private String cpfOrigem;
    /**
     * These are the registration in a professional body: the number, the name and the body's state
     * key. None of them is checked here.
     */
    @Column(name = "NU_ORGAO_CLASSE")
    private String numeroOrgaoClasse;
    @Column(name = "NO_ORGAO_CLASSE")
    private String nomeOrgaoClasse;
    @Column(name = "ID_CODIGOUF_ORGAO_CLASSE")
    private Integer ufOrgaoClasse;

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

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getSiglaEmissor() {
        return siglaEmissor;
    }

    public void setSiglaEmissor(String siglaEmissor) {
        this.siglaEmissor = siglaEmissor;
    }

    public Integer getUf() {
        return uf;
    }

    public void setUf(Integer uf) {
        this.uf = uf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Date getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(Date dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public String getTituloEleitor() {
        return tituloEleitor;
    }

    public void setTituloEleitor(String tituloEleitor) {
        this.tituloEleitor = tituloEleitor;
    }

    public Integer getSituacaoFuncional() {
        return situacaoFuncional;
    }

    public void setSituacaoFuncional(Integer situacaoFuncional) {
        this.situacaoFuncional = situacaoFuncional;
    }

    public String getNomePai() {
        return nomePai;
    }

    public void setNomePai(String nomePai) {
        this.nomePai = nomePai;
    }

    public String getNomeMae() {
        return nomeMae;
    }

    public void setNomeMae(String nomeMae) {
        this.nomeMae = nomeMae;
    }

    public String getCpfPai() {
        return cpfPai;
    }

    public void setCpfPai(String cpfPai) {
        this.cpfPai = cpfPai;
    }

    public String getCpfMae() {
        return cpfMae;
    }

    public void setCpfMae(String cpfMae) {
        this.cpfMae = cpfMae;
    }

    public String getMatriculaOrigem() {
        return matriculaOrigem;
    }

    public void setMatriculaOrigem(String matriculaOrigem) {
        this.matriculaOrigem = matriculaOrigem;
    }

    public String getNomeOrigem() {
        return nomeOrigem;
    }

    public void setNomeOrigem(String nomeOrigem) {
        this.nomeOrigem = nomeOrigem;
    }

    public String getCpfOrigem() {
        return cpfOrigem;
    }

    public void setCpfOrigem(String cpfOrigem) {
        this.cpfOrigem = cpfOrigem;
    }

    public String getNumeroOrgaoClasse() {
        return numeroOrgaoClasse;
    }

    public void setNumeroOrgaoClasse(String numeroOrgaoClasse) {
        this.numeroOrgaoClasse = numeroOrgaoClasse;
    }

    public String getNomeOrgaoClasse() {
        return nomeOrgaoClasse;
    }

    public void setNomeOrgaoClasse(String nomeOrgaoClasse) {
        this.nomeOrgaoClasse = nomeOrgaoClasse;
    }

    public Integer getUfOrgaoClasse() {
        return ufOrgaoClasse;
    }

    public void setUfOrgaoClasse(Integer ufOrgaoClasse) {
        this.ufOrgaoClasse = ufOrgaoClasse;
    }

    @Override
    public String toString() {
        // This yields text such as "00123 - NOME"; a null part prints as null.
        return matricula + " - " + nome;
    }
}
