/*
 * Saves a user's column widths and overall table width for one table type. setColumnWidth(request)
 * reads userId, tableType, columnWidth, tabWidth and the session id. The private overload then
 * either updates both width values on the TbUserConfigInfo row found for that user or session, or
 * inserts a new row carrying just them.
 */
package com.dorbetro.component.table.service;

import com.dorbetro.component.table.dao.TbUserConfigInfoDao;
import com.dorbetro.component.table.dao.impl.TbUserConfigInfoDaoImpl;
import com.dorbetro.component.table.domain.TbUserConfigInfo;
import com.dorbetro.component.util.DbUtil;

import javax.servlet.http.HttpServletRequest;

public class ColumnWidthService {
    public void setColumnWidth(HttpServletRequest request) {
        String userId = request.getParameter("userId");
        String tableType = request.getParameter("tableType");
        String sessionId = request.getSession(true).getId();
        // Stored unparsed. InitParamService.setColumnWidth reads it as comma-separated key:width
        // pairs, where the key is a column field or, for columns without a field, the column
        // position.
        String columnWidth = request.getParameter("columnWidth");
        // InitParamService applies the saved tabWidth only when columnWidth is also non-empty and
        // the resize mode ends up as overflow.
        String tabWidth = request.getParameter("tabWidth");
        setColumnWidth(userId, sessionId, tableType, columnWidth, tabWidth);
    }

    /**
     * 设置用户table列的宽
     *
     * @param userId      用户的id
     * @param sessionId   会话Id
     * @param tableType   表格的类型
     * @param columnWidth 需要设置的列宽
     * @param tabWidth    table 的宽度
     */
    private static void setColumnWidth(String userId, String sessionId, String tableType, String columnWidth, String tabWidth) {
        TbUserConfigInfoDao dao = new TbUserConfigInfoDaoImpl(new DbUtil());
        TbUserConfigInfo tbUserConfigInfo = dao.queryByUserIdOrSession(userId, sessionId, tableType);
        if (tbUserConfigInfo == null) {
            tbUserConfigInfo = new TbUserConfigInfo();
            tbUserConfigInfo.setUserId(userId);
            tbUserConfigInfo.setColumnWidth(columnWidth);
            tbUserConfigInfo.setTabWidth(tabWidth);
            tbUserConfigInfo.setSessionId(sessionId);
            tbUserConfigInfo.setTableType(tableType);
            dao.insert(tbUserConfigInfo);
        } else {
            tbUserConfigInfo.setColumnWidth(columnWidth);
            tbUserConfigInfo.setTabWidth(tabWidth);
            dao.update(tbUserConfigInfo);
        }
    }

}
