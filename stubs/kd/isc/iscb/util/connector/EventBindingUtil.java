// Stand-in for the connector SDK's clean-up of hub rows, event bindings and queued events.
package kd.isc.iscb.util.connector;

import java.sql.Connection;
import java.util.Collections;

import kd.isc.iscb.util.db.DbUtil;

public class EventBindingUtil {

	public static void deleteIscHub(Connection cn) {
		DbUtil.executeUpdate(cn, "DELETE FROM T_ISC_HUB_SERVER", Collections.emptyList(), null);
	}

	public static void batchDeleteEventBind(Connection cn, String iscHub) {
		DbUtil.executeUpdate(cn, "DELETE FROM T_ISCB_CON_EVT_BND WHERE fisc_hub = ?", Collections.singletonList(iscHub), null);
	}

	public static void batchDeleteEventQue(Connection cn, String iscHub) {
		DbUtil.executeUpdate(cn, "DELETE FROM T_ISCB_CON_EVT_QUE WHERE fisc_hub = ?", Collections.singletonList(iscHub), null);
	}
}
