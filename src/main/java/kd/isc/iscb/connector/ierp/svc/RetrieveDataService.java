/*
 * Runs the asynchronous "retrieve_data" command, which streams an entity's rows back to the caller
 * in batches. Unless a tenant property turns it off, it first checks read permission on the
 * entity. It then opens a RetrieveData reader with the requested fields, filter and ordering,
 * sends a batch each time 200 rows pile up, and ends with a final batch flagged as the last. Every
 * batch carries the reader's total count, and the reader is closed even when reading or sending
 * fails.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.platform.core.connector.self.RetrieveData;
import kd.isc.iscb.platform.core.util.ContextUtil;
import kd.isc.iscb.util.connector.server.CommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.Returns;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.io.ObjectReader;

public class RetrieveDataService implements CommandExecutor{
    public static final int BATCH_SIZE = 200;

    @Override
    public void exec(ConnectorContext ctx, Map<String, Object> params, Returns returns) {
        String entity = D.s(params.get("entity"));
        // The permission check is skipped only when D.x treats the
        // "isc_ignore_ierp_entity_query_perm" tenant property as true.
        if (!D.x(ContextUtil.getTenantProperty("isc_ignore_ierp_entity_query_perm"))) {
            IerpConnectorUtil.checkPermission(ctx, entity, ConnectorContext.Operation.READ);
        }
        Map<String, Object> requires = (Map<String, Object>) params.get("requires");
        List<Map<String, Object>> filter = (List<Map<String, Object>>) params.get("filter");
        List<Map<String, String>> orderBy = (List<Map<String, String>>) params.get("order_by");
        List<Map<String, Object>> data = new ArrayList<>();
        ObjectReader<Map<String, Object>> reader = RetrieveData.get(entity, requires, filter, orderBy);
        try {
            // Full batches go out with more=true, and the remainder goes out after the loop with
            // more=false. With 450 rows that gives 200, 200, then 50. With 400 rows or none, the
            // last message carries an empty list.
            for (Map<String, Object> row = reader.read(); row != null; row = reader.read()) {
                data.add(row);
                if (data.size() >= BATCH_SIZE) {
                    batchOutput(returns, data, reader);
                    data = new ArrayList<>();
                }
            }
            // There is always exactly one more=false message, so the caller can rely on it to mark
            // the end of the stream.
            output(returns, data, reader.getTotalCount(), false);
        } finally {
            reader.close();
        }
    }
    
    private void batchOutput(Returns returns, List<Map<String, Object>> data, ObjectReader<Map<String, Object>> reader) {
        // When the JVM property ISC_READ_NEW_TX is "true", each full batch is sent inside a new
        // transaction that closes right after the send.
        if("true".equals(System.getProperty("ISC_READ_NEW_TX"))) {
        	try(TXHandle tx = TX.requiresNew()){
        		output(returns, data, reader.getTotalCount(), true);
        	}
        } else {
            output(returns, data, reader.getTotalCount(), true);
        }
    }
    
    private void output(Returns returns, List<Map<String, Object>> data, int count, boolean more) {
        Map<String, Object> meta = new HashMap<>();
        meta.put("count", count);
        meta.put("data", data);
        returns.setResult(meta, more);
    }

    @Override
    public String getCommand() {
        return "retrieve_data";
    }
    
    @Override
    public boolean isSync() {
    	return false;
    }
}
