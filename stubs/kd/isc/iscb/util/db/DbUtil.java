// Stand-in for the connector SDK's JDBC helpers; connections here commit each statement.
package kd.isc.iscb.util.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbUtil {

	public static void close(AutoCloseable resource) {
		try {
			if (resource != null) {
				resource.close();
			}
		} catch (Exception e) {
			// nothing is left to release
		}
	}

	public static void close(Connection cn, boolean commit) {
		close(cn);
	}

	public static List<DataRow> executeList(Connection cn, String sql, List<?> params, List<Integer> types) {
		try (PreparedStatement ps = prepare(cn, sql, params, types); ResultSet rs = ps.executeQuery()) {
			return toRows(rs);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public static List<DataRow> toRows(ResultSet rs) throws SQLException {
		List<DataRow> rows = new ArrayList<>();
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			DataRow row = new DataRow();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				row.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
			}
			rows.add(row);
		}
		return rows;
	}

	public static DataRow executeRow(Connection cn, String sql) {
		return executeRow(cn, sql, Collections.emptyList(), null);
	}

	public static DataRow executeRow(Connection cn, String sql, List<?> params, List<Integer> types) {
		List<DataRow> rows = executeList(cn, sql, params, types);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static Object executeScalar(Connection cn, String sql, List<?> params, List<Integer> types) {
		DataRow row = executeRow(cn, sql, params, types);
		return row == null ? null : row.values().iterator().next();
	}

	public static int executeUpdate(Connection cn, String sql, List<?> params, List<Integer> types) {
		try (PreparedStatement ps = prepare(cn, sql, params, types)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static PreparedStatement prepare(Connection cn, String sql, List<?> params, List<Integer> types) throws SQLException {
		PreparedStatement ps = cn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			if (types == null) {
				ps.setObject(i + 1, params.get(i));
			} else {
				ps.setObject(i + 1, params.get(i), types.get(i));
			}
		}
		return ps;
	}
}
