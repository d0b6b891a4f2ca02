/*
 * Loads a definition's XML from the database by id, parses it into node and definition objects,
 * and keeps the result in memory for the life of the bean. parse walks one process element and
 * recurses into each subprocess with the same node map, so every node, nested or not, ends up in
 * one id-keyed map that getNode reads. Sequence flows are linked only after all sibling elements
 * have been built.
 */
package com.lc.ibps.bpmn.define;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.model.define.DefaultBpmNodeDefine;
import com.lc.ibps.bpmn.model.define.DefaultBpmProcDefine;
import com.lc.ibps.bpmn.model.define.DefaultButton;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * 读取 bpm_define.def_xml 中的 BPMN 定义，解析一次后缓存
 */
@Service
public class BpmDefineReader implements IBpmDefineReader {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * Entries are never removed, so a changed def_xml for an id already loaded is not read again.
	 * A failed load leaves no entry, so the next call tries again.
	 */
	private final Map<String, DefaultBpmProcDefine> cache = new ConcurrentHashMap<>();

	@Override
	public IBpmProcDefine<IBpmProcExtendDefine> getBpmProcDefine(String defId) {
		return cache.computeIfAbsent(defId, this::load);
	}

	@Override
	public IBpmNodeDefine getNode(String defId, String nodeId) {
		// Returns null for an id that is not in the definition. Subprocess nodes are found because
		// they share the main map.
		return cache.computeIfAbsent(defId, this::load).getNodes().get(nodeId);
	}

	@Override
	public Boolean isStartNode(String defId, String nodeId) {
		// Checks only the main definition's start nodes, so a node that follows a subprocess's own
		// start event gives false.
		return getBpmProcDefine(defId).getStartNodes().stream().anyMatch(node -> node.getNodeId().equals(nodeId));
	}

	private DefaultBpmProcDefine load(String defId) {
		// queryForObject throws unless exactly one row matches. The call sits outside the try, so
		// that error is not wrapped.
		String xml = jdbcTemplate.queryForObject("select def_xml from bpm_define where id = ?", String.class, defId);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Needed so that getLocalName returns the tag without its prefix; without it, DOM
			// reports null local names and no element would match.
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			// Only the first process element is read; if there is none, get(0) throws and the
			// error is wrapped below.
			return parse(children(root, "process").get(0), null, new HashMap<>());
		} catch (Exception e) {
			throw new IllegalStateException("Cannot parse definition " + defId, e);
		}
	}

	private DefaultBpmProcDefine parse(Element process, IBpmNodeDefine parent, Map<String, IBpmNodeDefine> nodes) {
		boolean syncToDo = Boolean.parseBoolean(process.getAttribute("syncToDo"));
		BpmDefineAttributes attributes = () -> syncToDo;
		DefaultBpmProcDefine define = new DefaultBpmProcDefine(() -> attributes, nodes);
		List<Element> flows = new ArrayList<>();
		for (Element child : children(process, null)) {
			if ("sequenceFlow".equals(child.getLocalName())) {
				flows.add(child);
				continue;
			}
			// An absent attribute gives null, so the node can tell "unset" from false; any value
			// other than "true" (case-insensitive) gives false.
			Boolean continuousReject = child.hasAttribute("continuousReject") ? Boolean.valueOf(child.getAttribute("continuousReject")) : null;
			// Every element other than a sequence flow becomes a node, with a null type if its tag
			// is not listed in NodeType.
			DefaultBpmNodeDefine node = new DefaultBpmNodeDefine(child.getAttribute("id"), child.getAttribute("name"),
					NodeType.fromKey(child.getLocalName()), () -> continuousReject, parent, define);
			for (Element button : children(child, "button")) {
				// An empty or missing operationTimes becomes 0 and "3" becomes 3; non-numeric text
				// throws and fails the whole load.
				String times = button.getAttribute("operationTimes");
				node.getButtonList().add(new DefaultButton(button.getAttribute("code"), button.getAttribute("approveMode"),
						times.isEmpty() ? 0 : Integer.parseInt(times), button.getAttribute("enableOperationTimes")));
			}
			nodes.put(node.getNodeId(), node);
			// The nested call builds the subprocess's own definition around the shared map; its
			// return value is dropped because the child nodes already reference it.
			if (node.getType() == NodeType.SUBPROCESS) {
				parse(child, node, nodes);
			}
		}
		// Flows run after all siblings exist, so a flow may come before its nodes in the XML. For
		// example, start1 → task1 adds start1 to task1's incoming list, and because start1 is a
		// start event, adds task1 to this definition's start nodes.
		for (Element flow : flows) {
			IBpmNodeDefine source = nodes.get(flow.getAttribute("sourceRef"));
			IBpmNodeDefine target = nodes.get(flow.getAttribute("targetRef"));
			target.getIncomeNodeList().add(source);
			if (source.getType() == NodeType.START) {
				define.getStartNodes().add(target);
			}
		}
		return define;
	}

	/**
	 * Collects direct element children only, filtered by local name; a null name means every
	 * element child.
	 */
	private static List<Element> children(Element parent, String localName) {
		List<Element> list = new ArrayList<>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && (localName == null || localName.equals(child.getLocalName()))) {
				list.add((Element) child);
			}
		}
		return list;
	}
}
