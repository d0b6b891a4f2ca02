/*
 * Checks and adjusts process rejections (sending a task back to an earlier node). rejectValidation
 * reads the process definition and walks incoming nodes to decide whether a rejection may cross a
 * parallel or inclusive gateway boundary. rejectionTimes, continuousReject and
 * rejectToRejectedNodeRule read approval history and throw BaseException when the rejection is not
 * allowed. rejectApproveMode and rejectToStartOperatorOperation put executor identities for the
 * destination node on the finish command, and continuousRejectToPrevious works out a destination
 * from execution history. Every method gets its repositories and the define reader from AppUtil on
 * each call and keeps no state between calls.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程驳回的规则，工具类
 *
 */
public class BpmRejectUtil {
    private static final Logger logger = LoggerFactory.getLogger(BpmRejectUtil.class);

    /**
     * 前置验证
     *
     * @param procDefId 流程定义
     * @param srcNodeId 当前节点
     * @param tarNodeId 目标节点
     */
    public static void rejectValidation(String procDefId, String srcNodeId, String tarNodeId) {
        // The code treats a blank result as "node is not inside a parallel or inclusive gateway";
        // when both ends are blank the rejection is allowed with no further checks.
        String srcGateway = BpmUtil.readBetweenParallelOrInclusiveGateway(procDefId, srcNodeId);
        String tarGateway = BpmUtil.readBetweenParallelOrInclusiveGateway(procDefId, tarNodeId);

        if (StringUtil.isBlank(srcGateway) && StringUtil.isBlank(tarGateway)) {
            return;
        }

        // 从外部驳回到内部
        if (StringUtil.isBlank(srcGateway) && StringUtil.isNotBlank(tarGateway)) {
            if (logger.isDebugEnabled()) {
                logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
            }
            throw new BaseException(StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getCode(),
                    StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE.getText());
        }

        // 从内部到外部
        if (StringUtil.isNotBlank(srcGateway) && StringUtil.isBlank(tarGateway)) {
            if (logger.isDebugEnabled()) {
                logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
            }
            throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE.getCode(),
                    StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE.getText());
        }

        // 从内部到内部
        if (StringUtil.isNotBlank(srcGateway) && StringUtil.isNotBlank(tarGateway)) {
            // Both ends are inside gateways. The search walks backwards from the source's incoming
            // nodes, and the target passes only if it is reached before any parallel or inclusive
            // gateway.
            IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
            IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(procDefId, srcNodeId);
            List<IBpmNodeDefine> incomeNodes = nodeDefine.getIncomeNodeList();
            Set<String> readedSet = new HashSet<>();
            String nodeId = findTargetNodeUntilGateway(incomeNodes, readedSet, tarNodeId);
            // nodeId is null when neither target nor gateway was found, or it is a gateway id;
            // both fail this check. Example: source C has incoming B, B has incoming gateway G,
            // and target A lies beyond G, so the search returns G, which is not A, and an error is
            // thrown.
            if (!tarNodeId.equals(nodeId)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("{} is not support to reject to {}", srcNodeId, tarNodeId);
                }

                // The target's display name is used both to fill the message template and as an
                // extra exception argument.
                IBpmNodeDefine targetNodeDefine = bpmDefineReader.getNode(procDefId, tarNodeId);
                throw new BaseException(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getCode(),
                        String.format(StateEnum.ERROR_BPMN_REJECT_TO_NODE.getText(), targetNodeDefine.getName()), targetNodeDefine.getName());
            }
        }
    }

    /**
     * 辅助函数，查找目标节点或网关
     */
    private static String findTargetNodeUntilGateway(List<IBpmNodeDefine> incomeNodes, Set<String> readedSet, String tarNodeId) {
        // Depth-first search backwards along incoming edges. It returns the target id if the
        // target is reached, or the id of the first parallel or inclusive gateway met. It returns
        // a blank value when the list is empty or every entry was already visited. readedSet is
        // shared across the whole recursion so that loops in the graph end.
        String incomeGatewayNodeId = null;
        for (IBpmNodeDefine incomeNode : incomeNodes) {
            // 已经读过了
            if (readedSet.contains(incomeNode.getNodeId())) {
                // A node seen before is skipped; the scan goes on with the next entry.
                continue;
            }
            // A node is marked as visited before it is tested, so a cycle back to it is skipped
            // rather than recursed into.
            readedSet.add(incomeNode.getNodeId());
            // 若连到并行网关或包含网关，返回
            if (NodeType.PARALLELGATEWAY.equals(incomeNode.getType()) || NodeType.INCLUSIVEGATEWAY.equals(incomeNode.getType())) {
                // A gateway stops the scan of the remaining siblings and becomes the return value
                // at the end.
                incomeGatewayNodeId = incomeNode.getNodeId();
                break;
            }
            // 是目标节点
            if (incomeNode.getNodeId().equals(tarNodeId)) {
                return tarNodeId;
            }
            // 递归
            // Any non-blank branch result, target or gateway, ends the search; later siblings are
            // not visited.
            incomeGatewayNodeId = findTargetNodeUntilGateway(incomeNode.getIncomeNodeList(), readedSet, tarNodeId);
            if (StringUtil.isNotBlank(incomeGatewayNodeId)) {
                return incomeGatewayNodeId;
            }
        }
        // This is null if no entry was processed, or the blank result of the last recursive
        // branch.
        return incomeGatewayNodeId;
    }

    /**
     * 驳回- 按节点审批
     *
     * @param currNode        当前节点
     * @param destinationNode 要跳转的目标节点
     * @param cmd             任务办结对象
     * @param rejectMode      驳回按钮
     * @param task            当前任务
     */
    public static void rejectApproveMode(IBpmNodeDefine currNode, String destinationNode, IbpsTaskFinishCmd cmd, String rejectMode, IBpmTask task) {
        //判断是输出全部审批还是上一审批人
        List<Button> buttons = currNode.getButtonList();
        // The first button whose code equals rejectMode is used.
        Button rejectButton = null;
        for (Button button : buttons) {
            if (button.getCode().equals(rejectMode)) {
                rejectButton = button;
                break;
            }
        }

        // When no matching button exists or it has no approve mode, the command is left unchanged.
        if (BeanUtils.isEmpty(rejectButton)) {
            return;
        }

        String approveMode = rejectButton.getApproveMode();
        if (StringUtil.isBlank(approveMode)) {
            return;
        }

        List<BpmIdentity> identitys = new ArrayList<>();
        BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
        // These are the execution records of the destination node in this instance. With none, no
        // identity can be derived, so the method returns early.
        List<BpmExecPo> execPoList = bpmExecRepository.findBpmIdentityByIdNodeId(task.getProcInstId(), destinationNode);
        if (BeanUtils.isEmpty(execPoList)) {
            return;
        }
        // In "orig" mode the executor of the last record in the list is used. If task-change
        // records exist for that node, the owner of the first change record is used instead.
        if (approveMode.equals("orig")) {
            BpmTaskChangeRepository bpmTaskChangeRepository = AppUtil.getBean(BpmTaskChangeRepository.class);
            List<BpmTaskChangePo> changePos = bpmTaskChangeRepository.findByInstNode(task.getProcInstId(), destinationNode, null);
            BpmIdentity bpmIdentity;
            if (BeanUtils.isEmpty(changePos)) {//没有被抄送过
                bpmIdentity = new DefaultBpmIdentity(execPoList.get(execPoList.size() - 1).getExerId(), null, "employee");
            } else {
                // 如果抄送过那么就只驳回给自己了
                bpmIdentity = new DefaultBpmIdentity(changePos.get(0).getOwnerId(), null, "employee");
            }
            identitys.add(bpmIdentity);
        } else if (approveMode.equals("new")) {
            // In "new" mode the executor of the first record in the list is used.
            BpmIdentity bpmIdentity = new DefaultBpmIdentity(execPoList.get(0).getExerId(), null, "employee");
            identitys.add(bpmIdentity);
        }
        // For a mode other than "orig" or "new", an empty identity list is added for the
        // destination node.
        cmd.addBpmIdentity(destinationNode, identitys);
    }

    /**
     * 驳回次数
     *
     * @param currNode   当前节点
     * @param instId     流程实例id
     * @param rejectMode 驳回按钮
     */
    public static void rejectionTimes(IBpmNodeDefine currNode, String instId, String rejectMode) {
        Button rejectButton = null;
        List<Button> buttons = currNode.getButtonList();
        for (Button button : buttons) {
            if (button.getCode().equals(rejectMode)) {
                rejectButton = button;
                break;
            }
        }
        if (BeanUtils.isEmpty(rejectButton)) {
            return;
        }
        // A limit of 0 returns without any check. The count is enforced only when
        // enableOperationTimes is "Y".
        int operationTimes = rejectButton.getOperationTimes();
        if (BeanUtils.isEmpty(operationTimes) || operationTimes == 0) {
            return;
        }
        BpmApproveRepository bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
        String enableOperationTimes = rejectButton.getEnableOperationTimes();
        if (StringUtil.isNotBlank(enableOperationTimes) && enableOperationTimes.equals("Y")) {
            // Prior approval records on this node with status equal to rejectMode count as earlier
            // rejections. Example: with operationTimes 2 and two such records, the next rejection
            // throws.
            List<BpmApprovePo> rejects = bpmApproveRepository.findByInstNodeId(instId, currNode.getNodeId(), rejectMode);
            if (BeanUtils.isNotEmpty(rejects) && rejects.size() >= operationTimes) {
                throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getCode(),
                        StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getText());
            }
        }
    }

    /**
     * 是否连续允许驳回
     */
    public static void continuousReject(IBpmNodeDefine node, String instId) {
        NodeAttributes localNodeProperties = node.getLocalProperties();
        if (BeanUtils.isEmpty(localNodeProperties)) {
            return;
        }
        // Only an explicit false disables consecutive rejection. Null or true returns at once.
        Boolean continuousReject = localNodeProperties.getContinuousReject();
        if (BeanUtils.isEmpty(continuousReject) || continuousReject) {
            return;
        }

        BpmApproveRepository bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
        // The code takes the second-to-last record as the previous action, so fewer than two
        // records means there is nothing to compare.
        List<BpmApprovePo> records = bpmApproveRepository.getByInstId(instId);
        // 没有上一条审批记录
        if (records.size() < 2) {
            return;
        }
        BpmApprovePo previousAction = records.get(records.size() - 2);
        if (BeanUtils.isEmpty(previousAction)) {
            return;
        }
        // Returns unless the previous action is one of the four reject statuses. If it is one of
        // them, this rejection would be a second in a row and is refused.
        if (!previousAction.getStatus().equals(NodeStatus.REJECT_TO_NODE.getKey())
                && !previousAction.getStatus().equals(NodeStatus.REJECT.getKey())
                && !previousAction.getStatus().equals(NodeStatus.REJECT_TO_START.getKey())
                && !previousAction.getStatus().equals(NodeStatus.REJECT_TO_PREVIOUS.getKey()))
            return;

        throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getCode(),
                StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getText());
    }
    
    /**
     * 校验自由跳转规则
     */
    public static void rejectToRejectedNodeRule(IBpmNodeDefine currNode, String defId, String instId,String destinationNode) {
    	Boolean isRejected = false;
    	IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
        // When the current node is a start node, the history scan is skipped and the method throws
        // below.
        Boolean isStart = bpmDefineReader.isStartNode(defId,currNode.getNodeId());
        if (!isStart) {
        	// For a node inside a sub-process, the sub-process definition's own start nodes are
        	// also checked.
        	if(BeanUtils.isNotEmpty(currNode.getParentBpmNodeDefine())) {//判断如果当前节点属于子流程节点时，获取子流程中的开始节点
        		IBpmProcDefine<?> currentDefine= currNode.getBpmProcDefine();
        		List<IBpmNodeDefine> startNodes = currentDefine.getStartNodes();
        		for(IBpmNodeDefine nodeDefine:startNodes) {
        			if(nodeDefine.getNodeId().equals(currNode.getNodeId())) {
        				isStart=true;
        			}
        		}
        	}
        	
        	if (!currNode.getNodeId().equals("")) {
                //查找是否连续提交审核
            	BpmApproveRepository bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
                List<BpmApprovePo> records = bpmApproveRepository.getByInstId(instId);
                // The records are reversed so the scan runs newest first.
                Collections.reverse(records);//List进行倒序
                for (BpmApprovePo po:records) {
                    String nodeStatus = po.getStatus();
                    // Pending records are skipped. Reject records are examined. Any other status
                    // ends the scan, so only the unbroken run of recent rejections counts.
                    if (nodeStatus.equals(NodeStatus.PENDING.getKey())) {
                        continue;
                    }else if (nodeStatus.equals(NodeStatus.REJECT_TO_NODE.getKey())
                            || nodeStatus.equals(NodeStatus.REJECT.getKey())
                            || nodeStatus.equals(NodeStatus.REJECT_TO_START.getKey())
                            || nodeStatus.equals(NodeStatus.REJECT_TO_PREVIOUS.getKey())) {
                    	// A recent reject record made at the destination node marks the
                    	// destination as already rejected. Example: newest records are pending,
                    	// then a rejection with taskKey B; a destination of B throws.
                    	if(po.getTaskKey().equals(destinationNode)) {
                    		isRejected=true;
                    		break;
                    	}
                        continue;
                    } else {
                        break;
                    }
                }
            }
        }
        // The rejection passes only if the current node is not a start node and the destination is
        // not in that recent rejection run.
        if(!isStart&&!isRejected){
            return;
        }
        throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getCode(),
                StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY.getText());
	}

    /**
     * 驳回到起始人操作
     *
     * @param destinationNode 目标节点
     * @param cmd             任务办结对象
     * @param exec 上一执行历史对象
     */
    public static void rejectToStartOperatorOperation(String destinationNode, IbpsTaskFinishCmd cmd, BpmExecPo exec) {
        // Only instances whose parent instance id is "0" are handled.
        if (!exec.getParentProcInstId().equals("0")) {
            return;
        }
        IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
        IBpmNodeDefine currNode = bpmDefineReader.getNode(exec.getProcDefId(), destinationNode);

        // 是否是子流程内的
        IBpmNodeDefine subNodeDefine = currNode.getParentBpmNodeDefine();
        // A destination inside a sub-process is left unchanged.
        if (BeanUtils.isNotEmpty(subNodeDefine)) {
            return;
        }
        List<IBpmNodeDefine> incomes = currNode.getIncomeNodeList();
        if (BeanUtils.isNotEmpty(incomes)) {
            for (IBpmNodeDefine nodeDefine : incomes) {
                // The destination counts as the first task only when one of its incoming nodes is
                // a start node.
                if (nodeDefine.getType().equals(NodeType.START)) {
                    BpmApproveRepository bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
                    // The auditor of the first start record on "startNode" is taken as the process
                    // starter. With no such record, the command is left as it was.
                    List<BpmApprovePo> bpmApprovePos = bpmApproveRepository.findByInstNodeId(exec.getProcInstId(), "startNode", NodeStatus.START.getKey());
                    if (BeanUtils.isEmpty(bpmApprovePos)) {
                        return;
                    }
                    BpmIdentity bpmIdentity = new DefaultBpmIdentity(bpmApprovePos.get(0).getAuditor(), null, "employee");
                    List<BpmIdentity> identitys = new ArrayList<>();
                    identitys.add(bpmIdentity);
                    // Identities already on the command are cleared, so the starter is the only
                    // one added.
                    cmd.clearBpmIdentities();
                    cmd.addBpmIdentity(destinationNode, identitys);
                    break;
                }
            }
        }
    }

    /**
     * 连续驳回到上一节点
     *
     * @param currNode 当前节点
     * @param instId   流程实例id
     * @return 返回驳回到目标前一节点
     */
    public static String continuousRejectToPrevious(IBpmNodeDefine currNode, String instId) {
        String destinationNode = "";
        BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
        // Execution history is reversed below so the scan runs newest first.
        List<BpmExecPo> execs = bpmExecRepository.findByInst(instId);
        List<String> routes = new ArrayList<>();
        Boolean isFirst = true;
        Collections.reverse(execs);
        String destinationNodeType = null;
        for (BpmExecPo exec : execs) {
            Short execStatus = exec.getExecStatus();
            if (execStatus.equals(BpmExecPo.EXEC_STATUS_INIT)) {
                continue;
            } else if (BpmExecPo.EXEC_STATUS_COMPLETE.equals(execStatus)
                    || execStatus.equals(BpmExecPo.EXEC_STATUS_INIT)) {
                destinationNodeType = exec.getNodeType();

                // isFirst turns false at the first completed record. Reject records seen before it
                // do not stop the scan, but any reject status after it ends the route.
                if (isFirst)
                    isFirst = false;
                // Exclusive gateways are passed over. A parallel or inclusive gateway ends the
                // route.
                if (destinationNodeType.equals(NodeType.EXCLUSIVEGATEWAY.getKey())) {
                    continue;
                }

                if (destinationNodeType.equals(NodeType.PARALLELGATEWAY.getKey()) || destinationNodeType.equals(NodeType.INCLUSIVEGATEWAY.getKey()))
                    break;
                // routes lists completed node ids from newest to oldest.
                routes.add(exec.getNodeId());
            } else if (execStatus.equals(BpmExecPo.EXEC_STATUS_REJECT) && !isFirst
                    || execStatus.equals(BpmExecPo.EXEC_STATUS_REJECT_PREVIOUS) && !isFirst
                    || execStatus.equals(BpmExecPo.EXEC_STATUS_REJECT_STARTER) && !isFirst
                    || execStatus.equals(BpmExecPo.EXEC_STATUS_REJECT_NODE) && !isFirst) {
                break;
            }
        }

        if (BeanUtils.isNotEmpty(routes)) {
            // If the current node is the oldest entry, there is no earlier node to return to.
            if (routes.get(routes.size() - 1).equals(currNode.getNodeId())) {
                throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NODE_DOES_NOT_ALLOW_REJECTION.getCode(),
                        StateEnum.ERROR_BPMN_REJECT_NODE_DOES_NOT_ALLOW_REJECTION.getText());
            }
            // The destination is the entry just after the current node, which is the node
            // completed before it. Example: routes [C, B, A] with current B gives A. The earlier
            // check makes i + 1 stay within range.
            for (int i = 0; i < routes.size(); i++) {
                if (currNode.getNodeId().equals(routes.get(i))) {
                    destinationNode = routes.get(i + 1);
                    break;
                }
            }
            return destinationNode;
        }
        // An empty string is returned when no route was collected or the current node is not in
        // it.
        return destinationNode;
    }
}
