/*
 * Stand-in for the class of the same name in the library br.gov.pi.tce.sagres.utils, which no
 * registry serves: a JDBC connection with the calls the project makes.
 */
package br.gov.pi.tce.sagres.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One connection outside auto-commit: commit() makes the changes permanent, and desconecta()
 * commits what is pending before it closes the connection.
 */
public class ManipulaBD {

    private final Connection connection;
    private ResultSet rs;

    public ManipulaBD(String usuario, String senha, String url, String driver) throws Exception {
        Class.forName(driver);
        connection = DriverManager.getConnection(url, usuario, senha);
        connection.setAutoCommit(false);
    }

    /** Runs a query; its rows are read through getRs(). */
    public void consulta(String sql) throws SQLException {
        rs = connection.createStatement().executeQuery(sql);
    }

    public ResultSet getRs() {
        return rs;
    }

    public int executeUpdate(String sql) throws SQLException {
        try (Statement stm = connection.createStatement()) {
            return stm.executeUpdate(sql);
        }
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    public void desconecta() throws SQLException {
        if (!connection.isClosed()) {
            connection.commit();
            connection.close();
        }
    }

    public Connection getConnection() {
        return connection;
    }
}
