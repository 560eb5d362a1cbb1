/*
 * Contract for storing per-table user configuration records keyed by a Long seq, with lookup by
 * user id or session id together with a table type.
 */
package com.dorbetro.component.table.dao;

import com.dorbetro.component.table.domain.TbUserConfigInfo;

import java.util.List;

public interface TbUserConfigInfoDao {

    /**
     * @用户配置信息表
     * */
    public boolean insert(TbUserConfigInfo tbUserConfigInfo);

    boolean delete(Long seq);

    boolean update(TbUserConfigInfo tbUserConfigInfo);

    List<TbUserConfigInfo> query();

    TbUserConfigInfo query(Long seq);

    TbUserConfigInfo queryByUserIdOrSession(String userId,String sessionId,String tableType);
}
