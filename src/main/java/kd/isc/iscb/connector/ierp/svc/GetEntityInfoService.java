/*
 * Returns the column descriptions of an entity's table after checking that the caller may read or
 * write it. The context-supplied connection is always handed back through dispose.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.util.Map;

import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class GetEntityInfoService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		IerpConnectorUtil.checkReadOrWritePermission(ctx, entity);
		Connection cn = ctx.getConnection();
		try {
			// getColumns throws IllegalArgumentException when it finds no columns, i.e. when the
			// table does not exist.
			return GetTableInfoService.getColumns(cn, entity);
		} finally {
			ctx.dispose(cn);
		}
	}

	@Override
	public String getCommand() {
		return "get_entity_info";
	}
}
