/*
 * Reports an entity's main table and its entry tables, each entry mapped to the column that links
 * it to the main table. DoDataActionService uses the shared getEntryTables lookup to split and
 * write entry rows, so its table and column names drive those writes.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.Table;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.Pair;

public class GetTableService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		IerpConnectorUtil.checkReadOrWritePermission(ctx, entity);
		Connection cn = ctx.getConnection();
		try {
			Map<String, String> entries = new LinkedHashMap<>();
			// Only the link column name is returned; the Table object is dropped.
			getEntryTables(cn, entity).forEach((name, entry) -> entries.put(name, entry.getB()));
			Map<String, Object> tables = new HashMap<>();
			tables.put("main", entity);
			tables.put("entries", entries);
			return tables;
		} finally {
			ctx.dispose(cn);
		}
	}

	/**
	 * Tables with a foreign key to the main table, by name, with their link column.
	 */
	static Map<String, Pair<Table, String>> getEntryTables(Connection cn, String mainTable) {
		// Insertion follows the order of the metadata rows. A table with two foreign keys to the
		// main table keeps only the last link column, because put replaces entries by name.
		Map<String, Pair<Table, String>> entries = new LinkedHashMap<>();
		try (ResultSet rs = cn.getMetaData().getExportedKeys(null, "public", mainTable)) {
			while (rs.next()) {
				String name = rs.getString("FKTABLE_NAME");
				// The link column is the referencing column in the entry table.
				entries.put(name, new Pair<>(new Table(name), rs.getString("FKCOLUMN_NAME")));
			}
			return entries;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getCommand() {
		return "get_table";
	}
}
