/*
 * Checks the start of the program through Login and the main window, on the in-memory UG database
 * that TesteSagres logs into. A first login builds and fills that database, and a second one, made
 * after the factory is closed, must find it unchanged. Dialog texts come from
 * TesteSagres.mensagens, which its background thread fills as it answers each dialog. Each check
 * therefore notes the list's size before acting and waits on esperarMensagem.
 */
package br.gov.pe.tce.sagres.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The start: Login opens the main window on a new database, and refuses an empty user.
 */
public class InicioTest {

    /**
     * Cast through Number because the driver chooses the count's numeric type; only the first row
     * of the result is read.
     */
    private long contar(String sql) {
        return ((Number) TesteSagres.linhas(sql).get(0)).longValue();
    }

    /**
     * Expects version "1.13", 23 views in schema TCE per the system catalog, rows 55 to 57 of
     * TIPO_ATOPESSOAL and two UGESTORAADM rows. It runs after each login, so a second run of the
     * setup would show here.
     */
    private void conferirBanco() {
        assertEquals(List.of("1.13"), TesteSagres.linhas("SELECT NU_VERSAO FROM TCE.VERSAOBANCO"));
        assertEquals(23, contar("SELECT COUNT(*) FROM SYS.SYSTABLES T, SYS.SYSSCHEMAS S "
                + "WHERE T.SCHEMAID = S.SCHEMAID AND S.SCHEMANAME = 'TCE' AND T.TABLETYPE = 'V'"));
        assertEquals(3, contar("SELECT COUNT(*) FROM TCE.TIPO_ATOPESSOAL WHERE NU_TIPOATOPESSOAL BETWEEN 55 AND 57"));
        assertEquals(2, contar("SELECT COUNT(*) FROM TCE.UGESTORAADM"));
    }

    @Test
    public void entrarCriaOBancoUmaVezSo() throws Exception {
        Principal principal = TesteSagres.entrar("maria");
        assertEquals("1/2015", principal.getJTFCompetencia().getText());
        assertEquals("201001", Principal.unidadeGestora.getCodigoUG());
        conferirBanco();
        long relacionamentos = contar("SELECT COUNT(*) FROM TCE.RELACIONAMENTO_ATOPESSOAL");

        // Closing the factory makes the next login open the database again, so the counts below
        // show whether its setup ran twice.
        Principal.entityManagerFactory.close();
        TesteSagres.entrar("joao");
        conferirBanco();
        assertEquals(relacionamentos, contar("SELECT COUNT(*) FROM TCE.RELACIONAMENTO_ATOPESSOAL"));
        assertEquals(1, contar("SELECT COUNT(*) FROM TCE.UGESTORA"));
    }

    @Test
    public void usuarioVazioERecusado() throws Exception {
        Login login = new Login();
        login.conecta();
        int antes = TesteSagres.mensagens.size();
        Object fabrica = Principal.entityManagerFactory;
        TesteSagres.buscar(login, JTextField.class).setText("  ");
        TesteSagres.clicar(login, "Entrar");
        assertEquals("Informe o usuário.", TesteSagres.esperarMensagem(antes));
        // The factory is still the same object, which proves the blank user was refused before any
        // connection was replaced.
        assertSame(fabrica, Principal.entityManagerFactory);
    }

    @Test
    public void trocarUsuarioESair() throws Exception {
        Principal principal = TesteSagres.entrar("maria");
        // resposta is static, so "Não" stays the answer for later dialogs in this JVM until it is
        // set again.
        TesteSagres.resposta = "Não";
        int antes = TesteSagres.mensagens.size();
        principal.dispatchEvent(new WindowEvent(principal, WindowEvent.WINDOW_CLOSING));
        assertEquals("Deseja sair do sistema?", TesteSagres.esperarMensagem(antes));
        assertTrue(Principal.entityManagerFactory.isOpen());

        TesteSagres.clicar(principal, "Trocar Usuário");
        assertFalse(Principal.entityManagerFactory.isOpen());
        // Login is found among all windows, because Trocar Usuário gives the test no reference to
        // it.
        boolean login = false;
        for (Window w : Window.getWindows()) {
            login |= w instanceof Login && w.isShowing();
        }
        assertTrue(login);
        TesteSagres.entrar("joao");
        assertTrue(Principal.entityManagerFactory.isOpen());
    }
}
