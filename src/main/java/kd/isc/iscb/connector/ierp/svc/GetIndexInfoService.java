/*
 * Describes the indexes of a table in the public schema: each index's name, whether it is unique,
 * and its columns. JDBC metadata returns one row per indexed column, so the rows are grouped by
 * index name in first-seen order.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class GetIndexInfoService extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String table = D.s(params.get("table"));
		IerpConnectorUtil.checkReadOrWritePermission(ctx, table);
		Connection cn = ctx.getConnection();
		// The first false asks for all indexes, not only the unique ones.
		try (ResultSet rs = cn.getMetaData().getIndexInfo(null, "public", table, false, false)) {
			Map<String, Map<String, Object>> indexes = new LinkedHashMap<>();
			while (rs.next()) {
				// For an index on (a, b) two rows arrive. The second finds the existing map and
				// only appends b to its column list.
				Map<String, Object> index = indexes.computeIfAbsent(rs.getString("INDEX_NAME"), name -> new HashMap<>());
				index.put("name", rs.getString("INDEX_NAME"));
				// NON_UNIQUE is inverted so that the result states uniqueness directly.
				index.put("unique", !rs.getBoolean("NON_UNIQUE"));
				((List<String>) index.computeIfAbsent("columns", k -> new ArrayList<String>())).add(rs.getString("COLUMN_NAME"));
			}
			return new ArrayList<>(indexes.values());
		} catch (SQLException e) {
			// SQL errors are rethrown unchecked, and dispose still runs.
			throw new IllegalStateException(e);
		} finally {
			ctx.dispose(cn);
		}
	}

	@Override
	public String getCommand() {
		return "get_index_info";
	}
}
