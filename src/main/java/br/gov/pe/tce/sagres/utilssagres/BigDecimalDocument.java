package br.gov.pe.tce.sagres.utilssagres;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Documento customizado para aceitar somente números decimais.
 */
public class BigDecimalDocument extends PlainDocument {
    /**
     * Optional dot-ended groups, at least one digit, then an optional comma and decimals:
     * "1.234,5" matches, while "," and "1." do not.
     */
    private final static Pattern DIGITS = 
         Pattern.compile( "(\\d*\\.)*\\d+,?\\d*" );

    @Override
    public void insertString( int offs, String text, AttributeSet a )
        throws BadLocationException {
        // Tests the current text with the new text inserted at its offset; null or non-matching
        // input is dropped silently, so a dot typed at the end is accepted only when it arrives
        // together with a following digit.
        if ( ( text != null ) && 
            ( DIGITS.matcher( new StringBuilder( getText( 0, getLength() ) ).insert( offs, text ) ).matches() ) ) {
            super.insertString( offs, text, a );
        }
    }

    public static void main(String[] args){
        System.out.println("1 - " + DIGITS.matcher( "asdasdsa" ).matches());
        System.out.println("2 - " + DIGITS.matcher( "asd,a.sdas." ).matches());
        System.out.println("3 - " + DIGITS.matcher( "12212121" ).matches());
        System.out.println("4 - " + DIGITS.matcher( "12.12,21.12" ).matches());
        System.out.println("5 - " + DIGITS.matcher( "12.123312.12313.12,123213" ).matches());
        System.out.println("6 - " + DIGITS.matcher( "1221,21" ).matches());
        System.out.println("7 - " + DIGITS.matcher( "12312,21321" ).matches());
        System.out.println("8 - " + DIGITS.matcher( "12.,21" ).matches());
    }

}
