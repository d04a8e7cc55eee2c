/*
 * Inserts a row for the given file, stores the file's bytes as a blob keyed by the new id, and
 * reads them back to print their size. It then prints the first page of stored names that match
 * the word, followed by the page count.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import util.html.SpecialChars;
import util.sql.JBossConnection;
import util.sql.PGPagerQuery;
import util.sql.PagerQuery;
import util.sql.PGUtilDBFunctions;
import util.sql.UtilDBFunctions;

/**
 * Stores a file as a blob, reads it back, and lists the first page of the stored names that
 * contain a word.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: Example <file> <word>");
			return;
		}
		Path file = Paths.get(args[0]);
		UtilDBFunctions db = PGUtilDBFunctions.getInstance();
		Connection con = JBossConnection.open();
		// The content column holds a large object reference, which the blob helpers fill only
		// after the row exists.
		con.createStatement().execute("CREATE TABLE IF NOT EXISTS example_file (id serial PRIMARY KEY, name varchar(255), content oid)");

		PreparedStatement insert = con.prepareStatement("INSERT INTO example_file (name) VALUES (?) RETURNING id");
		insert.setString(1, file.getFileName().toString());
		ResultSet rs = insert.executeQuery();
		rs.next();
		String id = rs.getString(1);
		db.putBlobByID(con, "example_file", "id", id, "content", Files.readAllBytes(file));
		con.commit();
		byte[] content = db.getBlobByID(con, "example_file", "id", id, "content");
		System.out.println("stored " + file.getFileName() + ": " + content.length + " bytes");

		PagerQuery pager = new PGPagerQuery();
		pager.setRowsPerPage(10);
		// The accent-insensitive fragment carries one placeholder, which is bound to the word
		// below.
		String query = "SELECT name FROM example_file WHERE " + db.ignoreAcentsQuery("name") + " ORDER BY id";
		PreparedStatement search = con.prepareStatement(pager.processQuery(query));
		search.setString(1, args[1]);
		rs = search.executeQuery();
		while (rs.next())
			System.out.println(SpecialChars.processString(rs.getString(1)));
		// Counting reuses the same query, so its placeholder is bound again.
		PreparedStatement count = con.prepareStatement(pager.processQueryForTotalPages(query));
		count.setString(1, args[1]);
		rs = count.executeQuery();
		rs.next();
		System.out.println("page 1 of " + pager.getTotalPages(rs.getLong(1)));
		// Rollback undoes only work done after the commit, so the stored row and blob stay.
		con.rollback();
		con.close();
	}
}
