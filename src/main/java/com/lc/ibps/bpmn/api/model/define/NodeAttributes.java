/*
 * Per-node settings; the Boolean return lets a node leave continuous reject unset.
 */
package com.lc.ibps.bpmn.api.model.define;

/**
 * 节点属性
 */
public interface NodeAttributes {
	Boolean getContinuousReject();
}
