/*
 * Saves a user's table resize mode for one table type. setResizeMode reads userId, tableType,
 * resizeMode and the session id from the request. The private resizeMode method then updates that
 * value on the TbUserConfigInfo row found for the user or session, or inserts a new row holding
 * only it.
 */
package com.dorbetro.component.table.service;

import com.dorbetro.component.table.dao.TbUserConfigInfoDao;
import com.dorbetro.component.table.dao.impl.TbUserConfigInfoDaoImpl;
import com.dorbetro.component.table.domain.TbUserConfigInfo;
import com.dorbetro.component.util.DbUtil;

import javax.servlet.http.HttpServletRequest;

public class ResizeModeService {
    public void setResizeMode(HttpServletRequest request) {
        String userId = request.getParameter("userId");
        String tableType = request.getParameter("tableType");
        String sessionId = request.getSession(true).getId();
        // InitParamService.setTabWidth keeps a saved "overflow" and treats any other non-empty
        // value as fit. It defers to the posted mode when this value is null or empty.
        String resizeMode = request.getParameter("resizeMode");
        resizeMode(userId, sessionId, tableType, resizeMode);
    }

    /**
     * 设置用户table的显示模式
     *
     * @param userId     用户的id
     * @param sessionId  会话Id
     * @param tableType  表格的类型
     * @param resizeMode 列表的显示模式
     */
    private static void resizeMode(String userId, String sessionId, String tableType, String resizeMode) {
        TbUserConfigInfoDao dao = new TbUserConfigInfoDaoImpl(new DbUtil());
        TbUserConfigInfo tbUserConfigInfo = dao.queryByUserIdOrSession(userId, sessionId, tableType);
        if (tbUserConfigInfo == null) {
            tbUserConfigInfo = new TbUserConfigInfo();
            tbUserConfigInfo.setUserId(userId);
            tbUserConfigInfo.setResizeMode(resizeMode);
            tbUserConfigInfo.setSessionId(sessionId);
            tbUserConfigInfo.setTableType(tableType);
            dao.insert(tbUserConfigInfo);
        } else {
            tbUserConfigInfo.setResizeMode(resizeMode);
            dao.update(tbUserConfigInfo);
        }
    }

}
