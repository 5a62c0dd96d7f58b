/*
 * Streams an attachment, found by fileInfo.srcUrl, back to the caller as hex-encoded chunks. exec
 * reads the file byte by byte into a buffer and hands each full buffer to output, which sends it
 * through Returns with its byte count and a hasMore flag. isSync is false, so results go out in
 * parts rather than as one return value.
 */
package kd.isc.iscb.connector.ierp.svc.attach;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.orm.util.Assert;
import kd.isc.iscb.util.connector.server.CommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.Returns;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.dt.i.Hex;
import kd.isc.iscb.util.err.CommonError;

public class AttachmentReadService implements CommandExecutor {
    /**
     * 4 MiB, which is 4194304 raw bytes per chunk.
     */
    private static final int BATCH_SIZE = 4 * 1024 * 1024;

    @Override
    @SuppressWarnings("unchecked")
    public void exec(ConnectorContext ctx, Map<String, Object> params, Returns returns) {
        // fileInfo must be present and must carry a non-null srcUrl, which is checked before the
        // stream is opened.
        Map<String, Object> fileInfo = (Map<String, Object>) params.get("fileInfo");
        String url = D.s(fileInfo.get("srcUrl"));
        Assert.notNull(url, ResManager.loadKDString("附件URL为空，无法读取附件信息。", "AttachmentReadService_0", "isc-iscb-connector-ierp"));

        BufferedInputStream in = new BufferedInputStream(FileServiceFactory.getAttachmentFileService().getInputStream(url));
        try {
            // Send the attachment in chunks of BATCH_SIZE bytes; the last chunk has hasMore = false
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(BATCH_SIZE);
            int length = 0, temp;
            while ((temp = in.read()) > -1) {
                buffer.write(temp);
                ++length;
                if (length == BATCH_SIZE) {
                    output(returns, buffer.toByteArray(), BATCH_SIZE, true);
                    length = 0;
                    buffer = new ByteArrayOutputStream(BATCH_SIZE);
                }
            }
            // The last chunk is always sent, even when empty. A 9 MiB file gives two full chunks
            // with hasMore true, then a final 1 MiB chunk. A file of exactly 8 MiB ends with a
            // zero-length chunk.
            output(returns, buffer.toByteArray(), length, false);
        } catch (IOException e) {
            // Read failures are rethrown as CommonError.INPUT_READER_FAILURE, and the finally
            // block passes the stream to DbUtil.close whether reading succeeds or fails.
            throw CommonError.INPUT_READER_FAILURE.wrap(e);
        } finally {
            DbUtil.close(in);
        }
    }

    private void output(Returns returns, byte[] bytes, int length, boolean hasMore) {
        Map<String, Object> data = new HashMap<>();
        data.put("length", length);
        data.put("data", Hex.encode(bytes));
        returns.setResult(data, hasMore);
    }

    @Override
    public String getCommand() {
        return "retrieve_attachment";
    }
    
    @Override
	public boolean isSync() {
		return false;
	}
}
