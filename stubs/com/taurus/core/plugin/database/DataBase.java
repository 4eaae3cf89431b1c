// Stand-in for the Taurus framework's DataBase plugin (not in this project): hands on to JDBC (MariaDB driver)
// on db.url, db.user and db.password.
package com.taurus.core.plugin.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class DataBase {
    private static final DataBase db = new DataBase();

    public static DataBase use() {
        return db;
    }

    private Connection connect() throws SQLException {
        return DriverManager.getConnection(System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/taurus"),
                System.getProperty("db.user", "taurus"), System.getProperty("db.password", "taurus"));
    }

    public ITArray executeQueryByTArray(String sql) throws SQLException {
        JsonArray rows = new JsonArray();
        try (Connection c = connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                JsonObject row = new JsonObject();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    if (value instanceof Number) {
                        row.addProperty(meta.getColumnLabel(i), (Number) value);
                    } else if (value != null) {
                        row.addProperty(meta.getColumnLabel(i), value.toString());
                    }
                }
                rows.add(row);
            }
        }
        return new TArray(rows);
    }

    public int executeUpdate(String sql) throws SQLException {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            return s.executeUpdate(sql);
        }
    }
}
