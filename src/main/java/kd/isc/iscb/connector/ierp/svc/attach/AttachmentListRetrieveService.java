/*
 * Serves the retrieve_attachment_list command. It first checks READ permission on the entity, then
 * lists the files in folder entity/id of the attachment file service. Each file is described as a
 * map of name, srcUrl and size in bytes.
 */
package kd.isc.iscb.connector.ierp.svc.attach;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.fileservice.FileServiceFactory;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class AttachmentListRetrieveService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		IerpConnectorUtil.checkPermission(ctx, entity, ConnectorContext.Operation.READ);
		return list(entity, D.s(params.get("id")));
	}

	static List<Map<String, Object>> list(String entity, String id) {
		List<Map<String, Object>> files = new ArrayList<>();
		for (File file : FileServiceFactory.getAttachmentFileService().list(entity + "/" + id)) {
			Map<String, Object> info = new HashMap<>();
			info.put("name", file.getName());
			// srcUrl is the listed folder path plus the file name: entity t_demo, id 1 and file
			// a.txt give t_demo/1/a.txt. This is the same path write_attachment builds, so it can
			// be passed back to read the file.
			info.put("srcUrl", entity + "/" + id + "/" + file.getName());
			info.put("size", file.length());
			files.add(info);
		}
		return files;
	}

	@Override
	public String getCommand() {
		return "retrieve_attachment_list";
	}
}
