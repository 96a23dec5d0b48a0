package com.bravimex.ultimatebungee.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The connection to the MySQL database that MySQLUtils reads and writes
 */
public class MySQL {

	private static String url;
	private static String username;
	private static String password;
	private static Connection connection;

	/**
	 * Connects through the driver the server ships and creates the data table when it is missing.
	 * Throws when no connection can be made.
	 */
	public MySQL(String hostname, String database, String username, String password, int port) throws SQLException {
		MySQL.url = "jdbc:mysql://" + hostname + ":" + port + "/" + database;
		MySQL.username = username;
		MySQL.password = password;
		connection = DriverManager.getConnection(url, username, password);
		Statement st = connection.createStatement();
		st.executeUpdate("CREATE TABLE IF NOT EXISTS TheUnderground_data (UUID varchar(36) PRIMARY KEY, Data blob)");
		st.close();
	}

	/**
	 * The open connection, opened again when it was closed.
	 */
	public static Connection getConnection() throws SQLException {
		if(connection == null || connection.isClosed()) {
			connection = DriverManager.getConnection(url, username, password);
		}
		return connection;
	}
}
