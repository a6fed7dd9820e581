package br.gov.pe.tce.sagres.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import br.gov.pe.tce.sagres.entity.v2015.CodigoUnidadeGestora;

/**
 * What the tests share: logging in as a user does, on the in-memory databases of
 * src/test/resources/banco.properties, and answering the program's message dialogs.
 */
public class TesteSagres {

    /** Texts of the message dialogs answered so far. */
    public static final List<String> mensagens = Collections.synchronizedList(new ArrayList<String>());
    /** The button that answers a question ("Sim" or "Não"); a message has one button only. */
    public static volatile String resposta = "Sim";
    private static final Set<Window> vistos = new HashSet<Window>();

    static {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                    SwingUtilities.invokeAndWait(TesteSagres::responder);
                } catch (Exception e) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Login.conecta, then Entrar with the first unit and the user: the main window, not shown. */
    public static Principal entrar(String usuario) throws Exception {
        Login login = new Login();
        login.conecta();
        CodigoUnidadeGestora codigo = (CodigoUnidadeGestora) Login.entityManagerFactory.createEntityManager()
                .createQuery("FROM CodigoUnidadeGestora ORDER BY codigoUG").getResultList().get(0);
        return login.entrar(codigo, usuario);
    }

    /** The rows of a query on the UG database. */
    public static List<?> linhas(String sql) {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        List<?> linhas = em.createNativeQuery(sql).getResultList();
        em.close();
        return linhas;
    }

    /** The modal dialogs of a test stay open until answered; this waits until one has been. */
    public static String esperarMensagem(int antes) throws InterruptedException {
        for (int i = 0; i < 200 && mensagens.size() <= antes; i++) {
            Thread.sleep(50);
        }
        return mensagens.size() > antes ? mensagens.get(mensagens.size() - 1) : null;
    }

    private static void responder() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JOptionPane pane = buscar(w, JOptionPane.class);
                // Answered on the second look only: a dialog answered before its own "shown"
                // event is handled would lose the answer.
                if (pane != null && !vistos.add(w)) {
                    vistos.remove(w);
                    mensagens.add(String.valueOf(pane.getMessage()));
                    List<AbstractButton> botoes = new ArrayList<AbstractButton>();
                    todos(pane, botoes);
                    AbstractButton escolhido = botoes.get(0);
                    for (AbstractButton b : botoes) {
                        if (resposta.equals(b.getText())) {
                            escolhido = b;
                        }
                    }
                    escolhido.doClick();
                }
            }
        }
    }

    /** The first component of that type inside c, in depth-first order. */
    public static <T> T buscar(Component c, Class<T> tipo) {
        if (tipo.isInstance(c)) {
            return tipo.cast(c);
        }
        if (c instanceof Container) {
            for (Component filho : ((Container) c).getComponents()) {
                T t = buscar(filho, tipo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The button of c whose text is texto, clicked as a user clicks it. */
    public static void clicar(Component c, String texto) {
        botao(c, texto).doClick();
    }

    /** The button of c whose text is texto. */
    public static AbstractButton botao(Component c, String texto) {
        List<AbstractButton> botoes = new ArrayList<AbstractButton>();
        todos(c, botoes);
        for (AbstractButton b : botoes) {
            if (texto.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("Sem o botão " + texto);
    }

    private static void todos(Component c, List<AbstractButton> botoes) {
        if (c instanceof AbstractButton) {
            botoes.add((AbstractButton) c);
        } else if (c instanceof Container) {
            for (Component filho : ((Container) c).getComponents()) {
                todos(filho, botoes);
            }
        }
    }
}
