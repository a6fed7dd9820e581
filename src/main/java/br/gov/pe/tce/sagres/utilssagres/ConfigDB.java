/*
 * Loads database settings from banco.properties on the classpath once, at construction, and hands
 * them out as plain getters and as Hibernate connection property maps. Both databases share the
 * driver, user and password and differ only by URL. criarBanco opens a database with the same
 * credentials and, when schema TCE has no tables, runs a classpath SQL script one statement at a
 * time.
 */
package br.gov.pe.tce.sagres.utilssagres;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import br.gov.pi.tce.sagres.utils.ManipulaBD;

/**
 * Configuração dos bancos de dados, lida de banco.properties no classpath.
 */
public class ConfigDB {

    private final Properties propriedades = new Properties();

    public ConfigDB() {
        try (InputStream in = ConfigDB.class.getResourceAsStream("/banco.properties")) {
            // A missing file makes getResourceAsStream return null and load throw, which surfaces
            // as IllegalStateException; read errors surface the same way.
            propriedades.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("Não foi possível ler banco.properties.", e);
        }
    }

    public boolean isBancoEmbutido() {
        // parseBoolean gives false for a missing key or for any text other than "true", ignoring
        // case.
        return Boolean.parseBoolean(propriedades.getProperty("banco.embutido"));
    }

    public String getDriver() {
        return propriedades.getProperty("banco.driver");
    }

    public String getUsuario() {
        return propriedades.getProperty("banco.usuario");
    }

    public String getSenha() {
        return propriedades.getProperty("banco.senha");
    }

    public String getUrlBancoPrincipal() {
        return propriedades.getProperty("banco.url.principal");
    }

    public String getUrlBancoUG() {
        return propriedades.getProperty("banco.url.ug");
    }

    /** Propriedades da unidade de persistência "principal". */
    public Map<String, String> getParametrosBancoPrincipal() {
        return parametros(getUrlBancoPrincipal());
    }

    /** Propriedades da unidade de persistência "ug". */
    public Map<String, String> getParametrosBancoUG() {
        return parametros(getUrlBancoUG());
    }

    private Map<String, String> parametros(String url) {
        // A new map is built on each call, so callers may change it freely.
        Map<String, String> parametros = new HashMap<String, String>();
        parametros.put("hibernate.connection.url", url);
        parametros.put("hibernate.connection.driver_class", getDriver());
        parametros.put("hibernate.connection.username", getUsuario());
        parametros.put("hibernate.connection.password", getSenha());
        return parametros;
    }

    /**
     * Cria as tabelas do banco pelo script (sql/principal.sql ou sql/ug.sql) quando o esquema TCE
     * ainda não tem tabelas.
     */
    public void criarBanco(String url, String script) throws Exception {
        ManipulaBD mBD = new ManipulaBD(getUsuario(), getSenha(), url, getDriver());
        try {
            mBD.consulta("SELECT COUNT(*) FROM SYS.SYSTABLES T, SYS.SYSSCHEMAS S "
                    + "WHERE T.SCHEMAID = S.SCHEMAID AND S.SCHEMANAME = 'TCE' AND T.TABLETYPE = 'T'");
            mBD.getRs().next();
            // Only an empty schema gets the script; if any table exists, the script is skipped
            // entirely.
            if (mBD.getRs().getInt(1) == 0) {
                String texto;
                try (BufferedReader in = new BufferedReader(new InputStreamReader(
                        ConfigDB.class.getResourceAsStream("/" + script), StandardCharsets.UTF_8))) {
                    texto = in.lines().collect(Collectors.joining("\n"));
                }
                // A statement ends at a semicolon followed by optional spaces and a line break.
                // The last statement has no line break after it, so it keeps its semicolon, which
                // replaceAll strips: "A;\nB;" splits into "A" and "B;" and runs as A and B.
                for (String sql : texto.split(";\\s*\n")) {
                    if (!sql.trim().isEmpty()) {
                        mBD.executeUpdate(sql.trim().replaceAll(";$", ""));
                    }
                }
            }
        } finally {
            // Disconnects even when a statement fails and the exception propagates.
            mBD.desconecta();
        }
    }
}
