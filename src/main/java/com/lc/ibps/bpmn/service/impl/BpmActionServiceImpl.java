/*
 * Runs configured action settings for process nodes and keeps to-do data in step with task events
 * in two places: local task-list rows written through BpmTaskList, and records sent over HTTP to a
 * sync service whose URLs join the configured address with per-operation paths. The sync methods
 * first check that the process definition has to-do sync turned on and return at once if not. They
 * then write instance records (query, insert or update) and task records (insert or delete by
 * condition). Integer record types such as running, not processed, end and abandoned all come from
 * BpmsSyncConfig.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.delegate.BpmVariable;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmActionService;
import com.lc.ibps.bpmn.config.BpmsSyncConfig;
import com.lc.ibps.bpmn.domain.BpmTaskList;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;
import com.lc.ibps.bpmn.repository.BpmDefineActionSettingRepository;
import com.lc.ibps.bpmn.strategy.action.setting.BpmActionSettingStrategyExecutor;
import com.lc.ibps.bpmn.utils.BpmsHttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class BpmActionServiceImpl implements BpmActionService {
	
	@Resource
	@Lazy
	private BpmDefineActionSettingRepository bpmDefineActionSettingRepository;
	
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	
	@Resource
	@Lazy
	private BpmTaskList bpmTaskList;
	
	@Autowired
    @Lazy
    private BpmsSyncConfig bpmsSyncConfig;
	
	/**
	 * Accepts exactly six setting types, ignoring case; any other value, including null, gives
	 * false.
	 */
	private boolean  isValid(String settingType) {
		if(!"prevHandler".equalsIgnoreCase(settingType)
				&& !"postHandler".equalsIgnoreCase(settingType)
				&& !"createScript".equalsIgnoreCase(settingType)
				&& !"completeScript".equalsIgnoreCase(settingType)
				&& !"startScript".equalsIgnoreCase(settingType)
				&& !"endScript".equalsIgnoreCase(settingType)) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean execute(ActionCmd cmd, String procDefId, String nodeId, String settingType, String actionName, IBpmNodeDefine nodeDef, BpmVariable delegateTask) {
		// An unknown setting type returns false before the repository is queried.
		if(!isValid(settingType)) {
			return false;
		}
		// Settings are matched on setting type, definition id, node id and action name together.
		List<BpmDefineActionSettingPo> settings = bpmDefineActionSettingRepository.findByExecute(settingType, procDefId, nodeId, actionName);
		if(BeanUtils.isNotEmpty(settings)){
			// 通过策略执行器执行任务
			BpmActionSettingStrategyExecutor.execute(cmd, settings, nodeDef, delegateTask);
			// True means at least one matching setting was handed to the strategy executor; false
			// means none was found or the type was rejected.
			return true;
		}
		return false;
	}
	
	////////////////////////////////////  待办任务数据创建 ///////////////////////////////////////////////
	
	/*************************待办任务数据维护开始*************************/
	
	public void createTaskDataByBatch(BpmDelegateTask execution, ActionCmd cmd) {
		List<BpmIdentity> assignments = execution.getExecutors();
		// The instance is read from the command variables under "processInstance" first, and from
		// the transit vars only when that is null; the result is cast to BpmInstPo.
		Object processInstObject = cmd.getVariable("processInstance");
        processInstObject = Optional.ofNullable(processInstObject).orElse(cmd.getTransitVars("processInstance"));
        BpmInstPo bpmInstPo = (BpmInstPo)processInstObject;
		List<BpmTaskListPo> bpmTaskListPos = new ArrayList<>();
		// One row is built per executor. All rows share the instance, task and node fields and
		// differ only in assigner and assign type, so three executors give three rows for one task
		// id.
		for(BpmIdentity assignment :assignments){
			BpmTaskListPo po = new BpmTaskListPo();
			po.setDataId(bpmInstPo.getBizKey());
			po.setProcDefId(bpmInstPo.getProcDefId());
			po.setProcDefKey(bpmInstPo.getProcDefKey());
			po.setProcDefName(bpmInstPo.getProcDefName());
			po.setInstId(bpmInstPo.getId());
			po.setInstSubject(bpmInstPo.getSubject());
			po.setInstStatus(ProcInstStatus.STATUS_RUNNING.getKey());
			po.setTaskId(execution.getId());
			// The task status literal is stored exactly as written here.
			po.setTaskStatus("pedding");
			po.setNodeId(execution.getTaskDefinitionKey());
			po.setNodeName(execution.getName());
			// New rows start unlocked ("N"), and the instance status is set to running whatever
			// the instance currently holds.
			po.setLocked("N");
			po.setAssigner(assignment.getId());
			po.setAssignType(assignment.getUserTypeSource());
			
			bpmTaskListPos.add(po);
		}
		// With no executors the list stays empty, and no batch insert is issued.
		if(BeanUtils.isNotEmpty(bpmTaskListPos)){
			bpmTaskList.createBatch(bpmTaskListPos);
		}
	}
	
	@Override
	public void updateTaskDataOfInstStatus(String instId, String instStatus) {
		bpmTaskList.updateInstStatus(instId, instStatus);
	}

	@Override
	public void updateTaskDataOfTaskStatus(String taskId, String taskStatus) {
		bpmTaskList.updateTaskStatus(taskId, taskStatus);
	}

	@Override
	public void updateTaskDataOfTaskLocked(String taskId, String currentUserId, String locked) {
		bpmTaskList.updateTaskLocked(taskId, currentUserId, locked);
	}

	@Override
	public void updateTasksDataOfTaskStatus(List<String> ids, String status) {
		// Batch form of the task status update, applying one status to every id in the list.
		bpmTaskList.updateTasksStatus(ids, status);
	}
	
	/*************************待办任务数据维护结束*************************/
	
	////////////////////////////////////  协同待办任务数据创建 ///////////////////////////////////////////////
	
	/*************************协同待办任务数据维护开始*************************/
	
	public void createBpmsTaskDataByBatch(BpmDelegateTask execution, ActionCmd cmd) {
		List<BpmIdentity> assignments = execution.getExecutors();
		Object processInstObject = cmd.getVariable("processInstance");
		processInstObject = Optional.ofNullable(processInstObject).orElse(cmd.getTransitVars("processInstance"));
		BpmInstPo bpmInstPo = (BpmInstPo)processInstObject;
		//仅对开启同步待办的流程生效
		if(!isSynToDo(bpmInstPo.getProcDefId())) return;
		//是否为开始节点
		Boolean isStart = bpmDefineReader.isStartNode(bpmInstPo.getProcDefId(),execution.getTaskDefinitionKey());
		int type = bpmsSyncConfig.getSyncInstRunning();
		//type获取标记
		type = isStart ? bpmsSyncConfig.getSyncInstNotProcessed() : type;
		//实例未同步则新增，否则更新
		if(!(BpmsHttpUtils.syncInstQuery(getSyncUrl(bpmsSyncConfig.getInstQuery()), bpmInstPo.getId()))) {
			//同步实例数据
			BpmsHttpUtils.syncInstInsert(getSyncUrl(bpmsSyncConfig.getInstInsert()),createSyncInstData(execution,bpmInstPo,cmd,type));
			}else {
				BpmsHttpUtils.syncInstUpdate(getSyncUrl(bpmsSyncConfig.getInstUpdate()), updateSyncInstData(execution,bpmInstPo,type));
			}
		//定义个存Sync任务的集合
		List<Map<String,Object>> list = new ArrayList<>();
		//构建各执行人的同步任务数据
		for (BpmIdentity assignment :assignments){
			// Every executor's record carries the same node, instance and type chosen above.
			Map<String,Object> paramMap = createToDoSyncTaskRecord(execution.getTaskDefinitionKey(),execution.getName(),bpmInstPo.getId(),assignment,type);
			list.add(paramMap);
		}
		//同步任务数据
		BpmsHttpUtils.syncTaskRecordInsert(getSyncUrl(bpmsSyncConfig.getRecordInsert()),list);
	}

	//更新实例当前节点用户为已办
	public void updateBpmsTaskDatas(BpmDelegateTask execution, ActionCmd cmd) {
		Object processInstObject = cmd.getVariable("processInstance");
        processInstObject = Optional.ofNullable(processInstObject).orElse(cmd.getTransitVars("processInstance"));
        BpmInstPo bpmInstPo = (BpmInstPo)processInstObject;
        //仅对开启同步待办的流程生效
        if(!isSynToDo(bpmInstPo.getProcDefId())) return;
        // The keys here are the ones syncModifyDataAsDone reads back, so the two must stay
        // aligned.
        Map<String,Object> params = new HashMap<>();
        params.put("instId", bpmInstPo.getId());
        params.put("curUser", cmd.getCurUser());
        params.put("curUserName", cmd.getCurUserName());
        params.put("nodeId", execution.getTaskDefinitionKey());
        params.put("nodeName", execution.getName());
        syncModifyDataAsDone(params);
	}
	
	//将实例标记为废弃并移除其同步任务数据
	@Override
	public void updateBpmsInstData(Map<String, Object> params) {
		String defId = (String)params.get("defId");
		String instId = (String)params.get("instId");
		//仅对开启同步待办的流程生效
        if(!isSynToDo(defId)) return;
		// Marks the instance abandoned and clears its current task, then deletes all of its task
		// records. The delete condition has no type or node, so pending and done records go alike.
		BpmsHttpUtils.syncInstUpdate(getSyncUrl(bpmsSyncConfig.getInstUpdate()),createAbandonedSyncInstData(instId));
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("instId", instId);
		BpmsHttpUtils.syncTaskRecordDeleteByCondition(getSyncUrl(bpmsSyncConfig.getRecordDelete()),paramMap);
	}
	//当前执行节点的待办任务数据移除
	@Override
	public void updateBpmsTaskDatas(Map<String, Object> params) {
		String defId = (String)params.get("defId");
        //仅对开启同步待办的流程生效
        if(!isSynToDo(defId)) return;
		Map<String,Object> deleteParams = new HashMap<>();
        //构建删除当前节点的待办任务
		deleteParams.put("instId", params.get("instId"));
		deleteParams.put("nodeId",params.get("nodeId"));
		// Only records of the running type at this node are deleted. Records of other types for
		// the same instance, such as not-processed or done ones, are left in place.
		deleteParams.put("type", bpmsSyncConfig.getSyncInstRunning());
		BpmsHttpUtils.syncTaskRecordDeleteByCondition(getSyncUrl(bpmsSyncConfig.getRecordDelete()),deleteParams);
	}
	
	/*************************协同待办任务数据维护结束*************************/
	
	///////////////////////////////////////辅助方法///////////////////////////////////////
	private Boolean isSynToDo(String defId) {
		
		// Reads the sync flag from the definition's extended attributes. When those attributes are
		// empty the flow counts as not synced.
		IBpmProcDefine<IBpmProcExtendDefine> procDef = bpmDefineReader.getBpmProcDefine(defId);
		IBpmProcExtendDefine procExt = procDef.getBpmProcExtendDefine();
		BpmDefineAttributes extProperties = procExt.getExtendAttributes();
		if(BeanUtils.isEmpty(extProperties)) return false;
		return extProperties.isSyncToDo();
	}
	/**
	 * 同步修改任务状态已办
	 * @param params
	 */
	public void syncModifyDataAsDone(Map<String,Object> params){
		String instId = (String)params.get("instId");
		String curUser = (String)params.get("curUser");
		String curUserName = (String)params.get("curUserName");
		String nodeId = (String)params.get("nodeId");
		String nodeName = (String)params.get("nodeName");
		String recordDeleteUrl = getSyncUrl(bpmsSyncConfig.getRecordDelete());
		//移除该实例其他待办任务数据
        List<Integer> typeList = new ArrayList<>();
        // Removes every pending record of the instance, of both the not-processed and the running
        // types, for all nodes and users, not only the current user's.
        typeList.add(bpmsSyncConfig.getSyncInstNotProcessed());
        typeList.add(bpmsSyncConfig.getSyncInstRunning());
        BpmsHttpUtils.syncTaskRecordDeleteByCondition(recordDeleteUrl,
                createDeleteUpcomingSyncTaskRecord(instId,typeList));
        //移除当前用户在该实例的已办任务数据
        BpmsHttpUtils.syncTaskRecordDeleteByCondition(recordDeleteUrl,createDeleteDoneSyncTaskRecord(instId,curUser,bpmsSyncConfig.getSyncInstEnd()));
        //同步“已办任务”数据
        List<Map<String,Object>> list = new ArrayList<>();
        // The done record is built from the ids passed in params; the third identity argument is
        // null.
        BpmIdentity bpmIdentity = new DefaultBpmIdentity(curUser, curUserName, null);
        list.add(createToDoSyncTaskRecord(nodeId, nodeName, instId, bpmIdentity, bpmsSyncConfig.getSyncInstEnd()));
        BpmsHttpUtils.syncTaskRecordInsert(getSyncUrl(bpmsSyncConfig.getRecordInsert()),list);
	}

	/**
	 * Full instance record for a first insert. The flow state is the type worked out by the
	 * caller, and create and update times come from two separate Date calls.
	 */
	private Map<String, Object> createSyncInstData(BpmDelegateTask execution,BpmInstPo bpmInstPo,ActionCmd cmd,int type) {
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("id", bpmInstPo.getId());
		paramMap.put("instName", bpmInstPo.getSubject());
		paramMap.put("curNodeId", execution.getTaskDefinitionKey());
		paramMap.put("curNodeName", execution.getName());
		paramMap.put("curTaskId", execution.getId());
		paramMap.put("flowState",type);
		paramMap.put("creatorEmployeeId", cmd.getCurUser());
		paramMap.put("creatorUserName", cmd.getCurUserName());
		paramMap.put("createTime", new Date());
		paramMap.put("updateTime", new Date());
		return paramMap;
	}
	
	/**
	 * Update payload for abandoning an instance. The curTaskId key is put with a null value so
	 * that it still shows up in the attributes list.
	 */
	private Map<String,Object> createAbandonedSyncInstData(String instId){
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("id", instId);
		paramMap.put("curTaskId", null);
		paramMap.put("flowState", bpmsSyncConfig.getSyncInstAbandoned());
		paramMap.put("updateTime", new Date());
		List<String> updateFields = new ArrayList<>();
		// Every key except id is collected before "attributes" itself is added, so attributes
		// never names itself. Because HashMap order is unspecified, the same three names
		// (curTaskId, flowState, updateTime) may come out in any order.
		for(String field : paramMap.keySet()) {
			if(field.equals("id")) continue;
			updateFields.add(field);
		}
		paramMap.put("attributes", StringUtil.join(updateFields, ","));
		return paramMap;
	}
	
	/**
	 * Partial update for an instance that already exists. Creator fields and create time are left
	 * out, and attributes names the five fields being changed.
	 */
	private Map<String, Object> updateSyncInstData(BpmDelegateTask execution,BpmInstPo bpmInstPo,int type) {
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("id", bpmInstPo.getId());
		paramMap.put("curNodeId", execution.getTaskDefinitionKey());
		paramMap.put("curNodeName", execution.getName());
		paramMap.put("curTaskId", execution.getId());
		paramMap.put("flowState",type);
		paramMap.put("updateTime", new Date());
		List<String> updateFields = new ArrayList<>();
		for(String field : paramMap.keySet()) {
			if(field.equals("id")) continue;
			updateFields.add(field);
		}
		paramMap.put("attributes", StringUtil.join(updateFields, ","));
		return paramMap;
	}
	
	/**
	 * Shared by pending and done records; only the type argument tells them apart. The executor id
	 * and name come from the given identity.
	 */
	private Map<String,Object> createToDoSyncTaskRecord(String nodeId,String nodeName,String instId,BpmIdentity assignment,int type){
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("instId", instId);
		paramMap.put("type",type);
		paramMap.put("nodeId", nodeId);
		paramMap.put("nodeName", nodeName);
		paramMap.put("executorEmployeeId", assignment.getId());
		paramMap.put("executorUserName", assignment.getName());
		paramMap.put("createTime", new Date());
		return paramMap;
	}
	
	/**
	 * The delete condition matches the instance together with any type in the list.
	 */
	private Map<String,Object> createDeleteUpcomingSyncTaskRecord(String instId, List<Integer> typeList){
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("instId", instId);
		paramMap.put("typeList",typeList);
		return paramMap;
	}
    
	/**
	 * The delete condition matches the instance, the executor and a single type.
	 */
	private Map<String,Object> createDeleteDoneSyncTaskRecord(String instId, String executorEmployeeId,int type){
		Map<String,Object> paramMap = new HashMap<>();
		paramMap.put("instId", instId);
		paramMap.put("executorEmployeeId", executorEmployeeId);
		paramMap.put("type",type);
		return paramMap;

	}
	
	/**
	 * Every sync endpoint is the configured address combined with the path from config.
	 */
	private String getSyncUrl(String url) {
        return StringUtil.build(bpmsSyncConfig.getIpAddress(), url);
    }
}
