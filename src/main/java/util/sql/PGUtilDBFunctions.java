/*
 * Implements the PostgreSQL side of the same helper interface. The row's column holds a
 * large-object oid: reading follows that oid to the large object, and writing creates a new large
 * object and stores its oid in the row. Both blob paths switch the connection out of auto-commit
 * and reach the driver connection through the application server's wrapper. Error messages pass
 * through unchanged, and the accent methods fill a query template as the Oracle variant does.
 */
package util.sql;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jboss.resource.adapter.jdbc.WrappedConnection;
import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

/**
 * This class is used to implements PostGre specific queries
 */
public class PGUtilDBFunctions implements UtilDBFunctions {

	private static PGUtilDBFunctions instance = null;

	public static PGUtilDBFunctions getInstance() {
		return instance;
	}

	static {
		instance = new PGUtilDBFunctions();
	}

	/**
	 * Default Constructor
	 */
	private PGUtilDBFunctions() {
	};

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

		Iterator<String> fieldNameIterator = fieldName.keySet().iterator();
		List<String> whereValues = new ArrayList<String>();
		try {
			// Large-object calls need an open transaction, so auto-commit is turned off here and
			// never turned back on. Committing or rolling back is left to the caller.
			con.setAutoCommit(false);
			LargeObjectManager lobj = ((PGConnection) ((WrappedConnection) con).getUnderlyingConnection()).getLargeObjectAPI();
			while (fieldNameIterator.hasNext()) {
				String fieldNameKey = fieldNameIterator.next().toString();
				// values are passed as untyped bind parameters
				whereStr = whereStr + whereCond + " " + fieldNameKey + " = ?";
				// String.valueOf turns a null map value into the text "null", which is then bound
				// like any other value.
				whereValues.add(String.valueOf(fieldName.get(fieldNameKey)));
				whereCond = " and ";
			}
			String getBlobQuery = "SELECT " + fieldBlob + " FROM " + tableName + " WHERE " + whereStr;
			ps = con.prepareStatement(getBlobQuery);
			for (int i = 0; i < whereValues.size(); i++) {
				// Types.OTHER lets the server infer each value's type from the column, so the text
				// "7" can compare with an integer id.
				ps.setObject(i + 1, whereValues.get(i), Types.OTHER);
			}
			ResultSet rs = ps.executeQuery();

			if (rs != null && rs.next()) {
				// getInt returns 0 for SQL NULL, so a NULL or non-positive oid leaves the result
				// null.
				int oid = rs.getInt(1);
				if (oid > 0) {
					LargeObject obj = lobj.open(oid, LargeObjectManager.READ);
					// The array is sized to the object's current size and filled in one read.
					blobData = new byte[obj.size()];
					obj.read(blobData, 0, obj.size());
					obj.close();
				}
				rs.close();
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			try {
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
		// The driver's message is returned as it is, without the ORA- extraction the Oracle
		// variant does.
		return errorMessage;
	}
	
	/* (non-Javadoc)
	 * @see util.sql.UtilDBFunctions#getInputArray(Connection,String,String[])
	 */
	public Array getInputArray (Connection conn, String arrayName, String [] elements)
	throws SQLException {
	// nothing to do
	return null;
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

		String whereStr = "";
		String whereCond = "";

		Iterator<String> fieldNameIterator = fieldName.keySet().iterator();
		List<String> whereValues = new ArrayList<String>();
		try {
			con.setAutoCommit(false);

			while (fieldNameIterator.hasNext()) {
				String fieldNameKey = fieldNameIterator.next().toString();
				// values are passed as untyped bind parameters
				whereStr = whereStr + whereCond + " " + fieldNameKey + " = ?";
				whereValues.add(String.valueOf(fieldName.get(fieldNameKey)));
				whereCond = " and ";
			}
			// For {id="7"}, table "docs" and field "data", this gives "update docs set data = ?
			// where  id = ?". The oid fills parameter 1, so the key values start at parameter 2.
			String putBlobQuery = "update " + tableName + " set " + fieldBlob + " = ? where " + whereStr;

			LargeObjectManager lobj = ((PGConnection) ((WrappedConnection) con).getUnderlyingConnection()).getLargeObjectAPI();
			// The new large object is created and written before the update runs. A null blobData
			// therefore throws NullPointerException at blobData.length, and no row is updated.
			int oid = lobj.create(LargeObjectManager.READWRITE);
			LargeObject obj = lobj.open(oid, LargeObjectManager.WRITE);
			obj.write(blobData, 0, blobData.length);
			obj.close();

			ps = con.prepareStatement(putBlobQuery);
			ps.setInt(1, oid);
			for (int i = 0; i < whereValues.size(); i++) {
				ps.setObject(i + 2, whereValues.get(i), Types.OTHER);
			}

			// A zero update count means no row matched, and it becomes an SQLException.
			if (ps.executeUpdate() == 0)
				throw new SQLException("Nao encontrou o registo ");
			ps.close();

		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				ps.close();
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
	private String replaceIgnoreAcentsQueryKeys(String start, String end, String fieldName) {
		String query = Q_IGNORE_ACCENTS_QUERY;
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

	private static final String Q_IGNORE_ACCENTS_QUERY = " TRANSLATE (UPPER(@field_name),'','AEIOUAEIOUCAA') LIKE '@start'|| TRANSLATE (UPPER (?),'','AEIOUAEIOUCAA') || '@end' ";
}
