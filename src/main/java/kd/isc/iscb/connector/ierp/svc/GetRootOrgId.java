/*
 * Synchronous command that returns the id of an org with no parent, or null when there is none.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;

public class GetRootOrgId extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		// Only the id field is loaded, ordered by id and capped at one row, so when several orgs
		// have no parent the lowest id wins.
		DynamicObject[] orgs = BusinessDataServiceHelper.load("bos_org", "id", new QFilter[] { new QFilter("parent", "=", null) }, "id", 1);
		return orgs.length == 0 ? null : orgs[0].getLong("id");
	}

	@Override
	public String getCommand() {
		return this.getClass().getSimpleName();
	}

	@Override
	public boolean isSync() {
		return true;
	}
}
