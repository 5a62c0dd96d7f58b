/*
 * Describes a table in the public schema from JDBC metadata: its columns and its primary key
 * columns. The static getColumns is also used by the entity info and enum commands. Its output
 * shape and its failure on unknown tables therefore affect them too.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class GetTableInfoService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String table = D.s(params.get("table"));
		IerpConnectorUtil.checkReadOrWritePermission(ctx, table);
		Connection cn = ctx.getConnection();
		// Primary key columns come in the driver's result order, and an empty list means the table
		// has no primary key.
		try (ResultSet rs = cn.getMetaData().getPrimaryKeys(null, "public", table)) {
			List<String> primaryKey = new ArrayList<>();
			while (rs.next()) {
				primaryKey.add(rs.getString("COLUMN_NAME"));
			}
			Map<String, Object> info = new HashMap<>();
			// This is called on the same connection while the key result set is still open.
			info.put("columns", getColumns(cn, table));
			info.put("primary_key", primaryKey);
			return info;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		} finally {
			ctx.dispose(cn);
		}
	}

	/**
	 * Each column map holds the name, the type name, the size and a nullable flag.
	 */
	static List<Map<String, Object>> getColumns(Connection cn, String table) {
		List<Map<String, Object>> columns = new ArrayList<>();
		try (ResultSet rs = cn.getMetaData().getColumns(null, "public", table, null)) {
			while (rs.next()) {
				Map<String, Object> column = new HashMap<>();
				column.put("name", rs.getString("COLUMN_NAME"));
				column.put("type", rs.getString("TYPE_NAME"));
				column.put("size", rs.getInt("COLUMN_SIZE"));
				// Only columnNoNulls counts as not nullable, so columnNullableUnknown reports
				// true.
				column.put("nullable", rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
				columns.add(column);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		// No columns is taken to mean the table does not exist, e.g. a misspelled name, and this
		// happens after the result set is closed.
		if (columns.isEmpty()) {
			throw new IllegalArgumentException("no table " + table);
		}
		return columns;
	}

	@Override
	public String getCommand() {
		return "get_table_info";
	}
}
