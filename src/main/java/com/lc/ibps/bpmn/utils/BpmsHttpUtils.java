/*
 * Sends process-instance and task-record sync requests to a remote HTTP service and checks the
 * JSON answer. post and get send the request through ApacheHttpClient with headers from
 * createHeaders, which carry the current access token and the Seata global transaction id. An
 * answer whose "code" is not 1000 fails, and every exception is rethrown wrapped in a
 * BaseException. The sync methods place their parameters under the "paramMap" key of a data map
 * that post or get reads.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;

import io.seata.core.context.RootContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class BpmsHttpUtils {

    public static void post(String url, Header[] headers, Map<String, Object> dataMap) {
        // An empty data map means no request is sent.
        if(BeanUtils.isEmpty(dataMap)){
            return ;
        }
        try {
            // Only the "paramMap" entry is sent as the request body. Other entries in dataMap are
            // ignored.
            Object paramMap = dataMap.get("paramMap");
            String responseDataString = ApacheHttpClient.doPost(url, paramMap, null, null, headers);
            Map<String, Object> responseData = JacksonUtil.getDTO(responseDataString, Map.class);
            // The code is compared with the Integer 1000. A missing "code" makes equals fail with
            // an exception, which the catch below also wraps.
            if (BeanUtils.isEmpty(responseData) || !responseData.get("code").equals(1000)) {
                throw new BaseException(StateEnum.ERROR_BPMS_REQUEST.getCode(), StateEnum.ERROR_BPMS_REQUEST.getText());
            }
        }catch (Exception e){
            // The BaseException thrown above is caught here too and wrapped again.
            throw new BaseException(e);
        }
    }

    public static String get(String url, Header[] headers, Map<String, Object> dataMap) {
        String responseDataString =null;
        try {
            // Unlike post, get has no empty check. syncInstQuery passes a map with no "paramMap"
            // entry, so the value here is null.
            Map<String, String> paramMap = (Map<String, String>) dataMap.get("paramMap");
            responseDataString = ApacheHttpClient.doGet(url, paramMap, null, null, headers);
            Map<String, Object> responseData = JacksonUtil.getDTO(responseDataString, Map.class);
            if (BeanUtils.isEmpty(responseData) || !responseData.get("code").equals(1000)) {
                throw new BaseException(StateEnum.ERROR_BPMS_REQUEST.getCode(), StateEnum.ERROR_BPMS_REQUEST.getText());
            }
        }catch (Exception e){
            throw new BaseException(e);
        }
        // The raw answer text is returned, and callers parse it again.
        return responseDataString;
    }

    public static void syncInstInsert(String url, Map<String, Object> paramMap) {

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("paramMap",paramMap);

        post(url,createHeaders(),dataMap);
    }

    public static Boolean syncInstQuery(String url, String instId){
        Map<String, Object> dataMap = new HashMap<>();
        // instId is appended after "?" as is. A failed check in get throws; the instance is
        // synced when the answer's data is not empty.
        String responseDataString = get(StringUtil.build(url, "?", instId),createHeaders(),dataMap);
        Map<String, Object> responseData = JacksonUtil.getDTO(responseDataString, Map.class);
        return BeanUtils.isNotEmpty(responseData.get("data"));
    }

    public static void syncInstUpdate(String url, Map<String, Object> paramMap) {
        // The "attributes" entry is taken out of the body and appended to the URL after "?".
        String attributes = (String) paramMap.get("attributes");
        paramMap.remove("attributes");

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("paramMap",paramMap);
        post(StringUtil.build(url,"?",attributes),createHeaders(),dataMap);
    }

    public static void syncTaskRecordInsert(String url, List<Map<String, Object>> paramList) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("paramMap",paramList);
        post(url,createHeaders(),dataMap);
    }

    public static void syncTaskRecordDeleteByCondition(String url, Map<String, Object> paramMap) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("paramMap",paramMap);
        post(url,createHeaders(),dataMap);
    }



    private static Header[] createHeaders() {
        // TX_XID carries the Seata global transaction id. RootContext.getXID() returns null when
        // no global transaction is bound to the thread.
        return ApacheHttpClient.HearderBuilder.create().a("access_token", ContextUtil.getCurrentAccessToken()).a("TX_XID",RootContext.getXID()).build();
    }
}
