package br.gov.pe.tce.sagres.gui.listener;

import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Leva o fechamento da janela principal pela barra de título à pergunta de sair().
 */
public class ListenerGUIPrincipal extends WindowAdapter {

    private final Principal principal;

    public ListenerGUIPrincipal(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        principal.sair();
    }
}
