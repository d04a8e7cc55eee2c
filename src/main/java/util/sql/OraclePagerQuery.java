package util.sql;

/**
 * This class is used to implement Oracle pagination queries, with ROWNUM so any version serves
 */
public class OraclePagerQuery extends PagerQuery {

	protected String getInitQuery() {
		return "SELECT * FROM (SELECT PAGER_QUERY.*, ROWNUM PAGER_ROW FROM (";
	}

	protected String getInitQueryForTotalPages() {
		return "SELECT COUNT(*) FROM (";
	}

	protected String getEndQuery() {
		// ROWNUM is assigned before the outer filter, so only the upper bound can sit inside; page
		// 3 of 10 rows keeps PAGER_ROW 21 to 30.
		return ") PAGER_QUERY WHERE ROWNUM <= " + getNumList() * getRowsPerPage() + ") WHERE PAGER_ROW > " + (getNumList() - 1) * getRowsPerPage();
	}

	protected String getEndQueryForTotalPages() {
		return ") PAGER_QUERY";
	}
}
