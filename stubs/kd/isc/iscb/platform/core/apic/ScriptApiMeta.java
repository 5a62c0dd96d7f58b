// Stand-in for the integration platform's script API definition, seeded in t_isc_script_api.
package kd.isc.iscb.platform.core.apic;

import java.sql.Connection;
import java.util.Collections;

import kd.bos.db.tx.TX;
import kd.isc.iscb.util.db.DbUtil;

public class ScriptApiMeta {
	final String number;

	private ScriptApiMeta(String number) {
		this.number = number;
	}

	public static ScriptApiMeta getByNumber(String number) {
		Connection cn = TX.getConnection("ISCB", true);
		try {
			Object found = DbUtil.executeScalar(cn, "SELECT number FROM t_isc_script_api WHERE number = ?", Collections.singletonList(number), null);
			return found == null ? null : new ScriptApiMeta(number);
		} finally {
			DbUtil.close(cn);
		}
	}
}
