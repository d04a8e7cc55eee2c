/*
 * Builds PostgreSQL page and count queries by wrapping the caller's query in a derived table named
 * PAGER_QUERY.
 */
package util.sql;

/**
 * This class is used to implement PostgreSQL pagination queries
 */
public class PGPagerQuery extends PagerQuery {

	protected String getInitQuery() {
		return "SELECT * FROM (";
	}

	protected String getInitQueryForTotalPages() {
		return "SELECT COUNT(*) FROM (";
	}

	protected String getEndQuery() {
		// Page 3 at 10 rows per page gives LIMIT 10 OFFSET 20.
		return ") PAGER_QUERY LIMIT " + getRowsPerPage() + " OFFSET " + (getNumList() - 1) * getRowsPerPage();
	}

	protected String getEndQueryForTotalPages() {
		return ") PAGER_QUERY";
	}
}
