/*
 * Lists the names of all tables in the public schema that the caller may read or write. It uses
 * JDBC metadata and the context's per-table permission check. Tables the caller may not access are
 * left out silently, and the call still succeeds.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;

public class GetMetaListService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		Connection cn = ctx.getConnection();
		try (ResultSet rs = cn.getMetaData().getTables(null, "public", "%", null)) {
			List<String> tables = new ArrayList<>();
			while (rs.next()) {
				String table = rs.getString("TABLE_NAME");
				if (ctx.isValid(table, ConnectorContext.Operation.READ) || ctx.isValid(table, ConnectorContext.Operation.WRITE)) {
					tables.add(table);
				}
			}
			return tables;
		} catch (SQLException e) {
			// Metadata errors become IllegalStateException, while dispose still returns the
			// connection.
			throw new IllegalStateException(e);
		} finally {
			ctx.dispose(cn);
		}
	}

	@Override
	public String getCommand() {
		return "get_meta_list";
	}
}
