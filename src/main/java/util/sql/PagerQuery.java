package util.sql;

/**
 * This class is used to implement pagination.
 * Sub classes should implement the queries of database.
 */
public abstract class PagerQuery {

	/**
	 * Pagination init query without select/count segment
	 * @return
	 */
	protected abstract String getInitQuery ();
	
	/**
	 * Pagination init query with select/count segment
	 * @return
	 */
	protected abstract String getInitQueryForTotalPages ();
	
	/**
	 * End pagination query
	 * @return
	 */
	protected abstract String getEndQuery ();

	/**
	 * End pagination query post count
	 * @return
	 */
	protected abstract String getEndQueryForTotalPages ();
	
	/**
	 * Pages are numbered from 1. The setters ignore values of 0 or below, so both fields stay at
	 * least 1.
	 */
	private int numList = 1;
	private int rowsPerPage = 1000;
	
	/**
	 * Returns the current page number
	 * @return
	 */
	public int getNumList () {
		return numList;
	}
	
	/**
	 * Returns the number of rows per page
	 * @return
	 */
	public int getRowsPerPage () {
		return rowsPerPage;
	}
	
	/**
	 * Returns the total number of pages for nRows.
	 * @param nRows
	 * @return
	 */
	public int getTotalPages (long nRows) {
		if(nRows <= 0)
			return 0;
		// Rounds up, so 2500 rows at 1000 per page gives 3 pages.
		return (int)Math.ceil((double)nRows/getRowsPerPage());
	}
	
	/**
	 * Process the query to be used with pagination.
	 * @param query
	 * @return
	 */
	public String processQuery (String query) {
		// The caller's query sits between the subclass's opening and closing fragments, separated
		// by spaces.
		return getInitQuery() + " " + query + " " + getEndQuery(); 
	}
	
	/**
	 * Process the query to get the count query with pagination.
	 * @param query
	 * @return
	 */
	public String processQueryForTotalPages (String query) {
		return getInitQueryForTotalPages() + " " + query + " " + getEndQueryForTotalPages(); 		
	}

	/**
	 * Sets the current page.
	 * @param num
	 */
	public void setNumList (int num) {
		if (num > 0)
			numList = num;
	}
	
	/**
	 * Sets the rows per page.
	 * @param rows
	 */
	public void setRowsPerPage (int rows) {
		if (rows > 0)
			rowsPerPage = rows;
	}
}
