/*
 * Implements the Oracle side of the database-helper interface. It reads and overwrites a binary
 * column in one row matched by column/value pairs, builds an Oracle collection for binding, pulls
 * the readable part out of an ORA- error text, and produces case- and accent-insensitive LIKE
 * fragments. One shared instance is created when the class loads. The single-key blob methods wrap
 * their id in a one-entry map and delegate to the map versions.
 */
package util.sql;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import oracle.jdbc.OracleResultSet;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.BLOB;

import org.jboss.resource.adapter.jdbc.WrappedResultSet;

import util.StringUtil;

/**
 * This class is used to implements oracle specific queries
 */
public class OracleUtilDBFunctions implements UtilDBFunctions {

	private static OracleUtilDBFunctions instance = null;

	public static OracleUtilDBFunctions getInstance() {
		return instance;
	}

	static {
		instance = new OracleUtilDBFunctions();
	}

	/**
	 * Default Constructor
	 */
	private OracleUtilDBFunctions () {};

	/*
	 * (non-Javadoc)
	 * 
	 * @see util.sql.UtilDBFunctions#getBlobByID(Connection,String,HashMap<String,String>,
	 * String)
	 */
	public byte[] getBlobByID(Connection con, String tableName, HashMap<String, String> fieldName, String fieldBlob) throws SQLException {
		byte[] blobData = null;
		PreparedStatement ps = null;
		String whereStr = "";
		String whereCond = "";

		Iterator<String> it = fieldName.keySet().iterator();
		Iterator<String> itVal = fieldName.values().iterator();
		List<String> whereValues = new ArrayList<String>();
		try {
			while (it.hasNext() && itVal.hasNext()) {
				// values are passed as bind parameters
				whereStr = whereStr + whereCond + " " + it.next().toString() + " = ?";
				whereValues.add(itVal.next().toString());
				whereCond = " and ";
			}
			String getBlobQuery = "SELECT " + fieldBlob + " FROM " + tableName + " WHERE " + whereStr;
			ps = con.prepareStatement(getBlobQuery);
			for (int i = 0; i < whereValues.size(); i++) {
				ps.setString(i + 1, whereValues.get(i));
			}
			ResultSet rs = ps.executeQuery();
			if (rs != null) {
				// Only the first matching row is read. If no row matches, or the column is SQL
				// NULL, the result stays null.
				if (rs.next()) {
					Blob blob = rs.getBlob(1);
					if(blob != null)
						blobData = blob.getBytes(1L, (int) blob.length());
				}
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				// If prepareStatement failed, ps is still null and the resulting
				// NullPointerException is swallowed here. Closing the statement also closes the
				// result set it produced.
				ps.close();
			} catch (Throwable t) {
			}
		}
		return blobData;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see util.sql.UtilDBFunctions#getBlobByID(Connection,String,String,String, String)
	 */
	public byte[] getBlobByID(Connection con, String tableName, String fieldName, String idValue, String fieldBlob) throws SQLException {
		HashMap<String, String> fieldNameMap = new HashMap<String, String>();
		fieldNameMap.put(fieldName, idValue);

		return getBlobByID(con, tableName, fieldNameMap, fieldBlob);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see util.sql.UtilDBFunctions#getErrorMessage(String)
	 */
	public String getErrorMessage(String errorMessage) {
		return StringUtil.subString("ORA-[0-9]+: (.*?)(ORA-(.*)|$)", errorMessage, 1, Pattern.MULTILINE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see util.sql.UtilDBFunctions#getInputArray(Connection,String,String[])
	 */
	public Array getInputArray(Connection conn, String arrayName, String[] elements) throws SQLException {
		Connection oracleConn = conn.getMetaData().getConnection();
		ArrayDescriptor arrayDescriptor = ArrayDescriptor.createDescriptor(arrayName,oracleConn);		
		return new ARRAY(arrayDescriptor, oracleConn, elements);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see util.sql.UtilDBFunctions#ignoreAcentsQuery(String)
	 */
	public String ignoreAcentsQuery(String fieldName) {
		return replaceIgnoreAcentsQueryKeys("%", "%", fieldName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see util.sql.UtilDBFunctions#putBlobByID(Connection,String,HashMap<String,String>,
	 * String, byte[])
	 */
	public void putBlobByID(Connection con, String tableName, HashMap<String, String> fieldName, String fieldBlob, byte[] blobData) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String whereStr = "";
		String whereCond = "";

		Iterator<String> it = fieldName.keySet().iterator();
		Iterator<String> itVal = fieldName.values().iterator();
		List<String> whereValues = new ArrayList<String>();

		try {
			while (it.hasNext() && itVal.hasNext()) {
				// values are passed as bind parameters
				whereStr = whereStr + whereCond + " " + it.next().toString() + " = ?";
				whereValues.add(itVal.next().toString());
				whereCond = " and ";
			}
			// FOR UPDATE locks the selected row so the LOB can be written in place. The lock lasts
			// until the caller's transaction ends.
			String putBlobQuery = "SELECT " + fieldBlob + " FROM " + tableName + " WHERE " + whereStr + " FOR UPDATE ";
			ps = con.prepareStatement(putBlobQuery);
			for (int i = 0; i < whereValues.size(); i++) {
				ps.setString(i + 1, whereValues.get(i));
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				// The result set is cast to the application server's wrapper to reach the driver's
				// own result set, whose getBLOB returns a writable LOB. A result set from any
				// other source fails with ClassCastException.
				BLOB blob = ((OracleResultSet)((WrappedResultSet)rs).getUnderlyingResultSet()).getBLOB(1);
				if (blob != null && blobData != null) {
					// Truncating to length 0 first means shorter new data leaves none of the old
					// bytes behind. A null LOB or a null blobData writes nothing and raises no
					// error.
					blob.trim(0);
					OutputStream outstream = blob.getBinaryOutputStream();

					try {
						outstream.write(blobData);
						outstream.flush();
					} finally {
						outstream.close();
					}
				}
			} else {
				throw new SQLException("Nao encontrou o registo ");
			};
		} catch (SQLException e) {
			throw e;
		} catch (IOException e) {
			// An IOException while writing reaches the caller as an SQLException.
			throw new SQLException(e);
		} finally {
			try {
				ps.close();
				rs.close();
			} catch (Throwable t) {
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see util.sql.UtilDBFunctions#putBlobByID(Connection,String,String,String, String,
	 * byte[])
	 */
	public void putBlobByID(Connection con, String tableName, String fieldName, String idValue, String fieldBlob, byte[] blobData) throws SQLException {
		HashMap<String, String> fieldNameMap = new HashMap<String, String>();
		fieldNameMap.put(fieldName, idValue);
		putBlobByID(con, tableName, fieldNameMap, fieldBlob, blobData);
	}

	/*
	 * Fills the field name and the LIKE prefix/suffix into the accent-ignoring query.
	 */
	private String replaceIgnoreAcentsQueryKeys (String start, String end, String fieldName) {
		// For example, "name" with "%" and "%" yields "... LIKE '%'|| TRANSLATE (UPPER (?),...) ||
		// '%'".
		String query = Q_IGNORE_ACCENTS_QUERY;
		// replace treats the field name literally, but replaceAll reads "$" and "\" in its
		// replacement specially. The callers pass only "%" and "" for start and end.
		query = query.replace("@field_name", fieldName);
		query = query.replaceAll("@start", start);
		return query.replaceAll("@end", end);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see util.sql.UtilDBFunctions#startsWithIgnoreAcentsQuery(String)
	 */
	public String startsWithIgnoreAcentsQuery(String fieldName) {
		return replaceIgnoreAcentsQueryKeys("", "%", fieldName);
	}

	/**
	 * TRANSLATE maps each character in its second argument to the character at the same position
	 * in the third. The column and the single bound ? go through the same UPPER and TRANSLATE, so
	 * both are compared in the same form.
	 */
	private static final String Q_IGNORE_ACCENTS_QUERY = " TRANSLATE (UPPER(@field_name),'\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd','AEIOUAEIOUCAA') LIKE '@start'|| TRANSLATE (UPPER (?),'\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd','AEIOUAEIOUCAA') || '@end' ";
}
