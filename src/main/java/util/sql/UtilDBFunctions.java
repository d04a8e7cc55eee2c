package util.sql;

import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Interface to define the database specific operations
 */
public interface UtilDBFunctions {

	/**
	 * Returns the blob stored in a record identified by field and id
	 * @param con
	 * @param tableName
	 * @param fieldName
	 * @param idValue
	 * @param fieldBlob
	 * @return
	 * @throws SQLException
	 */
	public  byte[] getBlobByID (Connection con, String tableName, String fieldName, String idValue, String fieldBlob) throws SQLException ;

	/**
	 * Returns the blob stored in a record identified by fields map
	 * @param con
	 * @param tableName
	 * @param fieldName
	 * @param fieldBlob
	 * @return
	 * @throws SQLException
	 */
	public byte[] getBlobByID (Connection con, String tableName, HashMap<String, String> fieldName, String fieldBlob) throws SQLException ;
	
	/**
	 * Parse error message and returns a more friendly one
	 * @param errorMessage
	 * @return
	 */
	public String getErrorMessage (String errorMessage);

	/**
	 * Returns an array based on a type created in the database.
	 * @param conn
	 * @param arrayName
	 * @param elements
	 * @return
	 * @throws SQLException
	 */
	public Array getInputArray (Connection conn, String arrayName, String [] elements) throws SQLException;
	   	   
	/**
	 * Returns the query to ignore accents and equal results to certain string
	 * @param fieldName
	 * @return
	 */
	public String ignoreAcentsQuery (String fieldName);
	
	/**
	 * Updates the blob of a record identified by fields map
	 * @param con
	 * @param tableName
	 * @param fieldName
	 * @param fieldBlob
	 * @param blobData
	 * @throws SQLException
	 */
	public void putBlobByID (Connection con, String tableName, HashMap<String, String> fieldName, String fieldBlob, byte[] blobData) throws SQLException ;
	
	/**
	 * Updates the blob of a record identified by field and id
	 * @param con
	 * @param tableName
	 * @param fieldName
	 * @param idValue
	 * @param fieldBlob
	 * @param blobData
	 * @throws SQLException
	 */
	public void putBlobByID (Connection con, String tableName, String fieldName, String idValue, String fieldBlob, byte[] blobData) throws SQLException ;
	
	/**
	 * Returns the query to ignore accents and starts with a certain string
	 * @param fieldName
	 * @return
	 */
	public String startsWithIgnoreAcentsQuery (String fieldName);
}
