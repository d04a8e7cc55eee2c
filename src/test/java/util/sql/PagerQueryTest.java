/*
 * Runs a PostgreSQL page query and its count query over 25 generated rows, then checks how the
 * page count is rounded.
 */
package util.sql;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PagerQueryTest {

	@Test
	public void pgPagerReturnsTheRequestedPageAndTheCount() throws Exception {
		PagerQuery pager = new PGPagerQuery();
		pager.setRowsPerPage(10);
		pager.setNumList(3);
		// The test expects zero and negative values to be ignored, so page 3 at 10 rows per page,
		// which is rows 21 to 25, stays selected.
		pager.setNumList(0);
		pager.setRowsPerPage(-1);
		String query = "SELECT n FROM generate_series(1, 25) AS n ORDER BY n";

		Connection con = JBossConnection.open();
		ResultSet rs = con.createStatement().executeQuery(pager.processQuery(query));
		List<Integer> rows = new ArrayList<Integer>();
		while (rs.next())
			rows.add(rs.getInt(1));
		assertEquals(Arrays.asList(21, 22, 23, 24, 25), rows);

		rs = con.createStatement().executeQuery(pager.processQueryForTotalPages(query));
		rs.next();
		assertEquals(25, rs.getLong(1));
		con.close();

		assertEquals(3, pager.getTotalPages(25));
		assertEquals(0, pager.getTotalPages(0));
		pager.setRowsPerPage(1);
		// With one row per page, a count beyond float precision must come back exact.
		assertEquals(16777217, pager.getTotalPages(16777217));
	}
}
