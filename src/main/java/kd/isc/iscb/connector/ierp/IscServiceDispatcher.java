/*
 * Receives integration-hub commands through the platform web API plugin hook, checks the caller's
 * API permission, and hands the command parameters to CommandDispatcher inside a trace callback.
 * The static initializer runs once, when the class loads, and before any request can be served. It
 * installs the task executor, registers every command executor, and installs a per-call binary
 * encoder selector. Both doCustomService overloads end in the Map variant. The WebApiContext
 * variant first merges the isc_hub query parameter into the body map. Dispatch results come back
 * as a success ApiResult, and a Throwable returned or thrown becomes a failed ApiResult.
 */
package kd.isc.iscb.connector.ierp;

import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;
import kd.isc.iscb.connector.ierp.svc.AttachEventsService;
import kd.isc.iscb.connector.ierp.svc.CallApiService;
import kd.isc.iscb.connector.ierp.svc.CallDataHandlerService;
import kd.isc.iscb.connector.ierp.svc.CallScriptApiService;
import kd.isc.iscb.connector.ierp.svc.CallService;
import kd.isc.iscb.connector.ierp.svc.CheckInitStateService;
import kd.isc.iscb.connector.ierp.svc.CreateDataCopyExecutionService;
import kd.isc.iscb.connector.ierp.svc.CreateDataFlowService;
import kd.isc.iscb.connector.ierp.svc.CreateFlowInstService;
import kd.isc.iscb.connector.ierp.svc.DataCopyExecutionResultService;
import kd.isc.iscb.connector.ierp.svc.DetachEventsService;
import kd.isc.iscb.connector.ierp.svc.DoBatchBizActionService;
import kd.isc.iscb.connector.ierp.svc.DoBizActionService;
import kd.isc.iscb.connector.ierp.svc.DoDataActionService;
import kd.isc.iscb.connector.ierp.svc.ExecuteFlowService;
import kd.isc.iscb.connector.ierp.svc.FindMappingValueService;
import kd.isc.iscb.connector.ierp.svc.GetEntityInfoService;
import kd.isc.iscb.connector.ierp.svc.GetEnumInfoService;
import kd.isc.iscb.connector.ierp.svc.GetIndexInfoService;
import kd.isc.iscb.connector.ierp.svc.GetMetaListService;
import kd.isc.iscb.connector.ierp.svc.GetRootOrgId;
import kd.isc.iscb.connector.ierp.svc.GetSaltService;
import kd.isc.iscb.connector.ierp.svc.GetServiceInfoService;
import kd.isc.iscb.connector.ierp.svc.GetServiceInfoServiceX;
import kd.isc.iscb.connector.ierp.svc.GetTableInfoService;
import kd.isc.iscb.connector.ierp.svc.GetTableService;
import kd.isc.iscb.connector.ierp.svc.InitEnvService;
import kd.isc.iscb.connector.ierp.svc.LookupTargetOIDService;
import kd.isc.iscb.connector.ierp.svc.PublishEntityEventDataService;
import kd.isc.iscb.connector.ierp.svc.PushPermissionService;
import kd.isc.iscb.connector.ierp.svc.RaiseEventService;
import kd.isc.iscb.connector.ierp.svc.RemoteDeployService;
import kd.isc.iscb.connector.ierp.svc.RemoteUndeployService;
import kd.isc.iscb.connector.ierp.svc.RepushEventData;
import kd.isc.iscb.connector.ierp.svc.RetrieveDataService;
import kd.isc.iscb.connector.ierp.svc.SignalFlowInstService;
import kd.isc.iscb.connector.ierp.svc.StartFlowService;
import kd.isc.iscb.connector.ierp.svc.StartTriggerService;
import kd.isc.iscb.connector.ierp.svc.SyncExecuteTriggerService;
import kd.isc.iscb.connector.ierp.svc.TestService;
import kd.isc.iscb.connector.ierp.svc.attach.AttachmentChangedService;
import kd.isc.iscb.connector.ierp.svc.attach.AttachmentListRetrieveService;
import kd.isc.iscb.connector.ierp.svc.attach.AttachmentReadService;
import kd.isc.iscb.connector.ierp.svc.attach.AttachmentWriteService;
import kd.isc.iscb.connector.ierp.svc.event.EventHandleService;
import kd.isc.iscb.connector.ierp.svc.workflow.GetWorkflowState;
import kd.isc.iscb.connector.ierp.svc.workflow.InitiateWorkflow;
import kd.isc.iscb.connector.ierp.svc.workflow.QueryWorkflowState;
import kd.isc.iscb.platform.core.api.UserPermissionUtil;
import kd.isc.iscb.platform.core.trace.TraceStack;
import kd.isc.iscb.platform.core.util.ContextUtil;
import kd.isc.iscb.util.connector.server.CommandDispatcher;
import kd.isc.iscb.util.connector.server.TaskExecutor;
import kd.isc.iscb.util.connector.server.e.BinaryEncoder;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.StringUtil;
import kd.isc.iscb.util.trace.TraceTask;

/**
 * Web API plugin that forwards every request to the shared CommandDispatcher, so adding a command
 * only needs a registration in the static block below.
 */
public class IscServiceDispatcher implements IBillWebApiPlugin {

	/**
	 * Equals the simple class name that CreateDataCopyExecutionService returns from getCommand.
	 */
	public static final String LOOKUP_TARGET_OID_SERVICE = "LookupTargetOIDService";
	public static final String CREATE_DATA_COPY_EXECUTION_SERVICE = "CreateDataCopyExecutionService";

	static {
		// The task executor is set before any executor is registered or any command runs, so
		// commands that schedule work find it installed.
		TaskExecutor.INSTANCE.set(new IerpTaskExecutor());

		// Each instance is registered with CommandDispatcher, and each executor gives its command
		// name through getCommand. An executor left out of this list cannot be reached through
		// doCustomService.
		CommandDispatcher.addExecutor(new CreateDataCopyExecutionService());
		CommandDispatcher.addExecutor(new PublishEntityEventDataService());
		CommandDispatcher.addExecutor(new LookupTargetOIDService());
		CommandDispatcher.addExecutor(new FindMappingValueService());
		CommandDispatcher.addExecutor(new GetMetaListService());
		CommandDispatcher.addExecutor(new GetEntityInfoService());
		CommandDispatcher.addExecutor(new RemoteDeployService());
		CommandDispatcher.addExecutor(new TestService());
		CommandDispatcher.addExecutor(new RetrieveDataService());
		CommandDispatcher.addExecutor(new GetTableService());
		CommandDispatcher.addExecutor(new GetTableInfoService());
		CommandDispatcher.addExecutor(new GetEnumInfoService());
		CommandDispatcher.addExecutor(new DoBizActionService());
		CommandDispatcher.addExecutor(new DoBatchBizActionService());
		CommandDispatcher.addExecutor(new DoDataActionService());
		CommandDispatcher.addExecutor(new RepushEventData());
		CommandDispatcher.addExecutor(new GetIndexInfoService());
		CommandDispatcher.addExecutor(new StartTriggerService());
		CommandDispatcher.addExecutor(new PushPermissionService());
		CommandDispatcher.addExecutor(new AttachEventsService());
		CommandDispatcher.addExecutor(new DetachEventsService());
		CommandDispatcher.addExecutor(new CallDataHandlerService());
		CommandDispatcher.addExecutor(new CheckInitStateService());
		CommandDispatcher.addExecutor(new InitEnvService());
		CommandDispatcher.addExecutor(new RaiseEventService());
		CommandDispatcher.addExecutor(new CallService());
		CommandDispatcher.addExecutor(new GetServiceInfoService());
		CommandDispatcher.addExecutor(new GetServiceInfoServiceX());
		CommandDispatcher.addExecutor(new DataCopyExecutionResultService());
		CommandDispatcher.addExecutor(new CreateFlowInstService());
		CommandDispatcher.addExecutor(new SignalFlowInstService());
		CommandDispatcher.addExecutor(new AttachmentChangedService());
		CommandDispatcher.addExecutor(new AttachmentListRetrieveService());
		CommandDispatcher.addExecutor(new AttachmentReadService());
		CommandDispatcher.addExecutor(new AttachmentWriteService());
		CommandDispatcher.addExecutor(new CallApiService());
		CommandDispatcher.addExecutor(new StartFlowService());
		CommandDispatcher.addExecutor(new GetSaltService());
		CommandDispatcher.addExecutor(new InitiateWorkflow());
		CommandDispatcher.addExecutor(new GetWorkflowState());
		CommandDispatcher.addExecutor(new QueryWorkflowState());
		CommandDispatcher.addExecutor(new RemoteUndeployService());
		CommandDispatcher.addExecutor(new CreateDataFlowService());
		CommandDispatcher.addExecutor(new EventHandleService());
		CommandDispatcher.addExecutor(new GetRootOrgId());
		CommandDispatcher.addExecutor(new SyncExecuteTriggerService());
		CommandDispatcher.addExecutor(new ExecuteFlowService());
		CommandDispatcher.addExecutor(new CallScriptApiService());

		// The tenant property is read inside select() rather than once here, so every selection
		// sees the current tenant's setting and not a value frozen at class load.
		BinaryEncoder.IMPL.set(new BinaryEncoder.Selector() {

			@Override
			public BinaryEncoder select() {
				String algo = ContextUtil.getTenantProperty("ISC_BINARY_ENCODER_FOR_QUERY");
				return BinaryEncoder.select(algo);
			}
		});
	}

	/**
	 * Main entry: check the permission, run the command under a trace, then turn the outcome into
	 * an ApiResult.
	 */
	@Override
	public ApiResult doCustomService(final Map<String, Object> params) {
		try {
			/**
			 * 做服务凭证校验
			 */
			ApiResult apiResult = UserPermissionUtil.checkAPIPermByParam("isc_api_authentication", "4TASW06SC8=5");
			if (!apiResult.getSuccess()) {// 校验不通过,返回错误
				return apiResult;
			}

			// The command value also labels the trace entry. isc_hub is captured as a final local
			// for the anonymous task below.
			final String command = D.s(params.get("command"));
			final String iscHub = D.s(params.get("isc_hub"));
			// The dispatch can hand back a Throwable as its result instead of throwing it, which
			// is why the result is type-checked below.
			Object returns = TraceStack.traceCallback(command, new TraceTask() {
				@Override
				public Object invoke() {
					return CommandDispatcher.execute(new IerpConnectorContext(iscHub), params);
				}
			});

			// A returned Throwable becomes a failed result with a message. Any other value, null
			// included, is wrapped as success.
			if (returns instanceof Throwable) {
				return this.wrapError(returns);
			} else {
				return ApiResult.success(returns);
			}
		} catch (Throwable e) {
			return ApiResult.ex(e);
		}
	}

	/**
	 * Precondition: returns must be a Throwable, since the cast below fails otherwise. Only the
	 * instanceof branch in doCustomService calls it.
	 */
	private ApiResult wrapError(Object returns) {
		ApiResult result = new ApiResult();
		result.setSuccess(false);
		// The throwable's string form gets a fixed marker suffix, which tells the receiver that
		// the error came from this side.
		result.setMessage(StringUtil.toString((Throwable) returns) + "\t@IERP　\r\n　");
		return result;
	}

	@Override
	public ApiResult doCustomService(WebApiContext ctx) {
		Map<String, Object> query = ctx.getQueryString();
		Map<String, Object> data = ctx.getData();
		String iscHub = D.s(query.get("isc_hub"));
		if (iscHub != null) {
			// This mutates the map returned by ctx.getData() in place, rather than a copy.
			data.put("isc_hub", iscHub);
		}
		return doCustomService(data);
	}

	@Override
	public String getVersion() {
		return "2.0";
	}

}
