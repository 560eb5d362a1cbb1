/*
 * Saves which columns of one table type a user has hidden. setUserHiddenColumn collects userId,
 * tableType, hiddenColumn and the session id from the request. updateUserHiddenColumn then writes
 * the value onto the TbUserConfigInfo row found for that user or session, inserting a new row when
 * there is none.
 */
package com.dorbetro.component.table.service;

import com.dorbetro.component.table.dao.TbUserConfigInfoDao;
import com.dorbetro.component.table.dao.impl.TbUserConfigInfoDaoImpl;
import com.dorbetro.component.table.domain.TbUserConfigInfo;
import com.dorbetro.component.util.DbUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 隐藏列
 */
public class HiddenColumnService {

    public void setUserHiddenColumn(HttpServletRequest request) {
        String userId = request.getParameter("userId");
        String tableType = request.getParameter("tableType");
        String sessionId = request.getSession(true).getId();
        // InitParamService reads this back as comma-separated field names. An empty string makes
        // every column visible again, while a null value leaves the client's own visibility flags
        // untouched.
        String hiddenColumn = request.getParameter("hiddenColumn");
        updateUserHiddenColumn(userId, sessionId, tableType, hiddenColumn);
    }

    /**
     * 更新用户table需要隐藏的列
     * @param userId        用户的id
     * @param sessionId     会话Id
     * @param tableType     需要隐藏的表格的类型
     * @param hiddenColumn  需要隐藏的列的标识
     */
    private static void updateUserHiddenColumn(String userId, String sessionId, String tableType, String hiddenColumn) {
        TbUserConfigInfoDao dao = new TbUserConfigInfoDaoImpl(new DbUtil());
        TbUserConfigInfo tbUserConfigInfo = dao.queryByUserIdOrSession(userId, sessionId, tableType);
        if (tbUserConfigInfo == null) {
            tbUserConfigInfo = new TbUserConfigInfo();
            tbUserConfigInfo.setUserId(userId);
            tbUserConfigInfo.setColumnHidden(hiddenColumn);
            tbUserConfigInfo.setSessionId(sessionId);
            tbUserConfigInfo.setTableType(tableType);
            dao.insert(tbUserConfigInfo);
        } else {
            tbUserConfigInfo.setColumnHidden(hiddenColumn);
            dao.update(tbUserConfigInfo);
        }
    }
}
