/*
 * Holds one saved table layout, kept either for a user id or for a session id, with the table type
 * saying which table it belongs to. It is a plain mutable bean with no checks: every field may be
 * null, and the Date getters hand back the stored object itself. The string fields carry the
 * layout as text that the tests write and read back, such as comma-separated field lists and
 * "field:width" pairs.
 */
package com.dorbetro.component.table.domain;

import java.util.Date;

/**
 * 用户表格配置信息，对应表tb_user_config_info
 */
public class TbUserConfigInfo {

    private Long seq;
    private String userId;
    private String sessionId;
    private String tableType;
    /**
     * Comma-separated field names of hidden columns, e.g. "p.id".
     */
    private String columnHidden;
    /**
     * Fields in display order, joined by commas, e.g. "p.age,p.name".
     */
    private String columnOrder;
    /**
     * Comma-separated "field:width" pairs, e.g. "p.age:100,p.name:80".
     */
    private String columnWidth;
    private String resizeMode;
    private String tabWidth;
    /**
     * Sort field and direction in one string, e.g. "p.age desc".
     */
    private String sort;
    private Date ctime;
    private Date mtime;

    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getColumnHidden() {
        return columnHidden;
    }

    public void setColumnHidden(String columnHidden) {
        this.columnHidden = columnHidden;
    }

    public String getColumnOrder() {
        return columnOrder;
    }

    public void setColumnOrder(String columnOrder) {
        this.columnOrder = columnOrder;
    }

    public String getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(String columnWidth) {
        this.columnWidth = columnWidth;
    }

    public String getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(String resizeMode) {
        this.resizeMode = resizeMode;
    }

    public String getTabWidth() {
        return tabWidth;
    }

    public void setTabWidth(String tabWidth) {
        this.tabWidth = tabWidth;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public Date getMtime() {
        return mtime;
    }

    public void setMtime(Date mtime) {
        this.mtime = mtime;
    }
}
