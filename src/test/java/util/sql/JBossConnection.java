package util.sql;

import java.sql.Connection;

import javax.resource.ResourceException;

import org.jboss.resource.adapter.jdbc.local.LocalManagedConnectionFactory;

/**
 * The host's part: opens a connection the way JBoss's data source hands it to the application, a
 * WrappedConnection over the PostgreSQL driver, made by JBoss's own JDBC adapter. The database is
 * set by the system properties db.url, db.user and db.password.
 */
public class JBossConnection {

	public static Connection open() throws ResourceException {
		LocalManagedConnectionFactory factory = new LocalManagedConnectionFactory();
		factory.setDriverClass("org.postgresql.Driver");
		// Each property falls back to a local PostgreSQL default when unset.
		factory.setConnectionURL(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/postgres"));
		factory.setUserName(System.getProperty("db.user", "postgres"));
		factory.setPassword(System.getProperty("db.password", "postgres"));
		// With no Subject or request info the factory's own user and password apply; the handle is
		// cast to a JDBC Connection.
		return (Connection) factory.createManagedConnection(null, null).getConnection(null, null);
	}
}
