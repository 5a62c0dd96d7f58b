// Stand-in for the integration platform's engines: what they were handed, kept in memory under ids from a counter.
package kd.isc.iscb.platform.core;

import java.sql.Connection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.db.tx.TX;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.except.IscBizException;

public class EngineRecords {
	private static final AtomicLong IDS = new AtomicLong();
	private static final Map<Long, Map<String, Object>> RECORDS = new ConcurrentHashMap<>();

	public static Map<String, Object> add(Object... pairs) {
		Map<String, Object> record = new LinkedHashMap<>();
		long id = IDS.incrementAndGet();
		record.put("id", id);
		for (int i = 0; i < pairs.length; i += 2) {
			record.put((String) pairs[i], pairs[i + 1]);
		}
		RECORDS.put(id, record);
		return record;
	}

	public static Map<String, Object> get(long id) {
		return RECORDS.get(id);
	}

	public static DataRow require(String what, String sql, Object value) {
		Connection cn = TX.getConnection("ISCB", true);
		try {
			DataRow row = DbUtil.executeRow(cn, sql, Collections.singletonList(value), null);
			if (row == null) {
				throw new IscBizException(what + " not found: " + value);
			}
			return row;
		} finally {
			DbUtil.close(cn);
		}
	}
}
