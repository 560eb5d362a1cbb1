/*
 * Saves a user's preferred column order for one table type. setUserColumnOrder pulls userId,
 * tableType, the ordered column values and the current session id from the request and hands them
 * to setColumnOrder. setColumnOrder then updates the column order on the TbUserConfigInfo row
 * found for that user or session, or inserts a new row holding only the order when none exists.
 */
package com.dorbetro.component.table.service;

import com.dorbetro.component.table.dao.TbUserConfigInfoDao;
import com.dorbetro.component.table.dao.impl.TbUserConfigInfoDaoImpl;
import com.dorbetro.component.table.domain.TbUserConfigInfo;
import com.dorbetro.component.util.DbUtil;
import com.dorbetro.component.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

public class ColumnOrderService {
    public void setUserColumnOrder(HttpServletRequest request) {
        String userId = request.getParameter("userId");
        String tableType = request.getParameter("tableType");
        // getSession(true) creates a session when none exists, so a session id is always available
        // for the lookup and for the insert.
        String sessionId = request.getSession(true).getId();
        String[] orderColumns = request.getParameterValues("columnValue[]");
        setColumnOrder(userId, sessionId, tableType, orderColumns);
    }

    /**
     * 设置用户table列的顺序
     *
     * @param userId       用户的id
     * @param sessionId    会话Id
     * @param tableType    需要排序的表格的类型
     * @param orderColumns 按顺序排列的列
     */
    private static void setColumnOrder(String userId, String sessionId, String tableType, String[] orderColumns) {
        TbUserConfigInfoDao dao = new TbUserConfigInfoDaoImpl(new DbUtil());
        TbUserConfigInfo tbUserConfigInfo = dao.queryByUserIdOrSession(userId, sessionId, tableType);
        if (tbUserConfigInfo == null) {
            tbUserConfigInfo = new TbUserConfigInfo();
            tbUserConfigInfo.setUserId(userId);
            // InitParamService.setColumnOrder later splits this stored string on commas, so each
            // position in it must hold one column field or title.
            tbUserConfigInfo.setColumnOrder(StringUtil.getString(orderColumns));
            tbUserConfigInfo.setSessionId(sessionId);
            tbUserConfigInfo.setTableType(tableType);
            dao.insert(tbUserConfigInfo);
        } else {
            tbUserConfigInfo.setColumnOrder(StringUtil.getString(orderColumns));
            dao.update(tbUserConfigInfo);
        }
    }
}
