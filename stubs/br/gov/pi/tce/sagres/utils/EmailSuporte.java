/*
 * Stand-in for the class of the same name in the library br.gov.pi.tce.sagres.utils, which no
 * registry serves. It keeps the sender's unit; the project sends no e-mail through it.
 */
package br.gov.pi.tce.sagres.utils;

public class EmailSuporte {

    private final String remetente;

    public EmailSuporte(String remetente) {
        this.remetente = remetente;
    }
}
