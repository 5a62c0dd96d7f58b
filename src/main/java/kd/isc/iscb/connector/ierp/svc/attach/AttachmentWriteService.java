/*
 * Serves write_attachment. It checks WRITE permission on the entity named inside fileInfo, then
 * stores the hex-decoded data at entity/id/name and returns whatever the file service's upload
 * gives back.
 */
package kd.isc.iscb.connector.ierp.svc.attach;

import java.util.Map;

import kd.bos.fileservice.FileServiceFactory;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.dt.i.Hex;

public class AttachmentWriteService extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		Map<String, Object> fileInfo = (Map<String, Object>) params.get("fileInfo");
		String entity = D.s(fileInfo.get("entity"));
		IerpConnectorUtil.checkPermission(ctx, entity, ConnectorContext.Operation.WRITE);
		String url = entity + "/" + D.s(fileInfo.get("id")) + "/" + D.s(fileInfo.get("name"));
		// data is a hex string of two characters per byte, so "6869" writes a two-byte file; the
		// permission check above runs before anything is stored.
		return FileServiceFactory.getAttachmentFileService().upload(url, Hex.decode(D.s(params.get("data"))));
	}

	@Override
	public String getCommand() {
		return "write_attachment";
	}
}
