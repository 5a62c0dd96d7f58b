/*
 * Writes one record and its entry rows straight to database tables. The request names a main
 * table, an action and a data map: its "id" is the key, and keys that match entry table names
 * carry lists of entry rows. Entry tables are those with a foreign key to the main table, and one
 * write permission check covers them all. Delete removes entry rows and then the main row; update
 * replaces the main columns and any supplied entry lists; any other action inserts. The result is
 * the total number of rows affected.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.db.Table;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.Pair;

public class DoDataActionService extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String table = D.s(params.get("table"));
		String action = D.s(params.get("action"));
		// This works on a copy, so removing "id" and the entry lists leaves the caller's map
		// unchanged.
		Map<String, Object> main = new LinkedHashMap<>((Map<String, Object>) params.get("data"));
		Object id = main.remove("id");
		Connection cn = ctx.getConnection();
		try {
			Map<String, Pair<Table, String>> entryTables = GetTableService.getEntryTables(cn, table);
			IerpConnectorUtil.checkPermission(ctx, table, entryTables, ConnectorContext.Operation.WRITE);
			// entry rows come under their table's name and replace the ones linked to the main row
			Map<String, Object> entries = new LinkedHashMap<>();
			int count = 0;
			for (Map.Entry<String, Pair<Table, String>> e : entryTables.entrySet()) {
				if (main.containsKey(e.getKey())) {
					entries.put(e.getKey(), main.remove(e.getKey()));
				}
				// Delete clears every entry table, while update clears only the tables whose rows
				// were supplied, so entry tables left out of an update keep their rows.
				if ("delete".equals(action) || "update".equals(action) && entries.containsKey(e.getKey())) {
					count += DbUtil.executeUpdate(cn, "DELETE FROM \"" + e.getKey() + "\" WHERE \"" + e.getValue().getB() + "\" = ?", Collections.singletonList(id), null);
				}
			}
			if ("delete".equals(action)) {
				// Delete returns here, so entry lists sent with a delete are never inserted.
				return count + DbUtil.executeUpdate(cn, "DELETE FROM \"" + table + "\" WHERE id = ?", Collections.singletonList(id), null);
			} else if ("update".equals(action)) {
				List<Object> values = new ArrayList<>(main.values());
				values.add(id);
				// With main keys a and b this builds SET "a" = ?, "b" = ? WHERE id = ?, and the
				// values are bound as a, b, id in map order.
				count += DbUtil.executeUpdate(cn, "UPDATE \"" + table + "\" SET " + columns(main, " = ?, ") + " = ? WHERE id = ?", values, null);
			} else {
				// For an insert, id is put back and lands last in the column list.
				main.put("id", id);
				count += insert(cn, table, main);
			}
			for (Map.Entry<String, Object> e : entries.entrySet()) {
				for (Map<String, Object> row : (List<Map<String, Object>>) e.getValue()) {
					Map<String, Object> entry = new LinkedHashMap<>(row);
					// Each entry row gets its link column set to the main id, overriding any value
					// it carried.
					entry.put(entryTables.get(e.getKey()).getB(), id);
					count += insert(cn, e.getKey(), entry);
				}
			}
			return count;
		} finally {
			ctx.dispose(cn);
		}
	}

	/**
	 * Quotes each key and joins them; for keys a and b with ", " it yields "a", "b".
	 */
	private static String columns(Map<String, Object> row, String separator) {
		return '"' + String.join('"' + separator + '"', row.keySet()) + '"';
	}

	private static int insert(Connection cn, String table, Map<String, Object> row) {
		// One placeholder per column, in the same key order as the values list.
		String marks = String.join(", ", Collections.nCopies(row.size(), "?"));
		return DbUtil.executeUpdate(cn, "INSERT INTO \"" + table + "\" (" + columns(row, ", ") + ") VALUES (" + marks + ")", new ArrayList<>(row.values()), null);
	}

	@Override
	public String getCommand() {
		return "do_data_action";
	}
}
