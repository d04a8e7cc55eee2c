/*
 * Exercises the PostgreSQL and Oracle helpers on one PostgreSQL connection: blob storage by single
 * and composite key, accent-insensitive search fragments, and error-message extraction. Each test
 * runs in a transaction that is rolled back afterwards.
 */
package util.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UtilDBFunctionsTest {

	private Connection con;

	@Before
	public void open() throws Exception {
		con = JBossConnection.open();
		// With autocommit off, the rollback in close discards every table and row a test creates.
		con.setAutoCommit(false);
	}

	@After
	public void close() throws Exception {
		con.rollback();
		con.close();
	}

	@Test
	public void pgBlobsArePutAndGotByKey() throws Exception {
		PGUtilDBFunctions db = PGUtilDBFunctions.getInstance();
		Statement st = con.createStatement();
		st.execute("CREATE TEMP TABLE blob_test (id int, kind varchar(10), content oid)");
		// Id 2 appears twice, so only the map of id and kind picks out a single row.
		st.execute("INSERT INTO blob_test VALUES (1, 'a', NULL), (2, 'a', NULL), (2, 'b', NULL)");

		byte[] one = "first blob".getBytes();
		db.putBlobByID(con, "blob_test", "id", "1", "content", one);
		assertArrayEquals(one, db.getBlobByID(con, "blob_test", "id", "1", "content"));

		HashMap<String, String> keys = new HashMap<String, String>();
		keys.put("id", "2");
		keys.put("kind", "b");
		byte[] two = new byte[] { 0, 1, 2, (byte) 255 };
		db.putBlobByID(con, "blob_test", keys, "content", two);
		assertArrayEquals(two, db.getBlobByID(con, "blob_test", keys, "content"));

		keys.put("kind", "a");
		// Row (2, 'a') was never given a blob, so its NULL content reads back as null.
		assertNull(db.getBlobByID(con, "blob_test", keys, "content"));
	}

	@Test
	public void searchFragmentsMatchContainsOrStartsWithInEitherCase() throws Exception {
		// The fragments from both dialects run against this PostgreSQL connection.
		for (UtilDBFunctions db : new UtilDBFunctions[] { PGUtilDBFunctions.getInstance(), OracleUtilDBFunctions.getInstance() }) {
			// 'ana' is found inside Ana, Joana and Mariana regardless of case, and never in Bruno.
			assertEquals(Arrays.asList("Ana", "Joana", "Mariana"), names(db.ignoreAcentsQuery("name"), "ana"));
			// Once case is ignored, only Ana starts with 'ANA'.
			assertEquals(Arrays.asList("Ana"), names(db.startsWithIgnoreAcentsQuery("name"), "ANA"));
		}
	}

	private List<String> names(String fragment, String word) throws Exception {
		// The fragment must hold exactly one placeholder, which receives the word.
		PreparedStatement ps = con.prepareStatement("SELECT name FROM (VALUES ('Ana'), ('Bruno'), ('Joana'), ('Mariana')) AS t(name) WHERE "
				+ fragment + " ORDER BY name");
		ps.setString(1, word);
		ResultSet rs = ps.executeQuery();
		List<String> names = new ArrayList<String>();
		while (rs.next())
			names.add(rs.getString(1));
		ps.close();
		return names;
	}

	@Test
	public void errorMessagesAreMadeFriendly() {
		UtilDBFunctions oracle = OracleUtilDBFunctions.getInstance();
		// Oracle keeps the text between the ORA-20001 code and the next ORA- code, trailing space
		// included, and a newline also ends it. Text without an ORA code gives null, while
		// PostgreSQL returns the message unchanged.
		assertEquals("Bad value ", oracle.getErrorMessage("ORA-20001: Bad value ORA-06512: at line 3"));
		assertEquals("Bad value", oracle.getErrorMessage("ORA-20001: Bad value\nORA-06512: at line 3"));
		assertNull(oracle.getErrorMessage("Connection refused"));
		assertEquals("Connection refused", PGUtilDBFunctions.getInstance().getErrorMessage("Connection refused"));
	}
}
